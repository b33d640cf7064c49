/*
 * Schedules repeating RTC_WAKEUP alarms keyed to the logged-in user's shift start time, and starts
 * WorkManager periodic jobs. Each set method reads the shift start as "HH:MM" from SharedObjects
 * and builds a broadcast PendingIntent back to this receiver, with a fixed action, request code
 * and INTENT_SERVICE extra; it then enables BootReceiver. Each cancel method rebuilds a matching
 * PendingIntent and disables BootReceiver. When an alarm fires, onReceive reads the extra and,
 * while STATUS is the login status, enqueues the matching job service, with static flags that drop
 * repeats for ten seconds. The running checks look up the same PendingIntent with FLAG_NO_CREATE,
 * so they only match when the action and request code agree with the set calls.
 */
package com.db.myappattendance.schedule_service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Work is handed to the job services through enqueueWork rather than to a wake lock held in this
 * receiver.
 */
public class AlarmReceiverOld extends WakefulBroadcastReceiver {
    SharedObjects sharedObjects;
    /**
     * These hold the last PendingIntent built by each set or cancel call. Each call overwrites
     * them, and the cancel methods rebuild their PendingIntent instead of reading these, so a
     * fresh instance of this class can still cancel.
     */
    PendingIntent mPendingIntent, piForAutoAttendance, piForAutoAttendance2Hours, piDaily;
    AlarmManager mAlarmManager, amForAutoAttendance, amForAutoAttendance2Hours, amDaily;
    /**
     * These static flags are shared by every instance in the process. A flag that is true means
     * the next broadcast of that kind is acted on; it is cleared on use and set back to true ten
     * seconds later.
     */
    private static boolean isCalled=true;
    private static boolean isCalled2Hours=true;
    private static boolean isCalledDaily=true;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Alarm rec ", "Called ");
        sharedObjects=new SharedObjects(context);
        // This gate needs the INTENT_SERVICE extra and a non-empty STATUS equal to the login
        // status, ignoring case. Otherwise the broadcast is ignored, so alarms left behind after
        // logout do no work.
        if(intent.hasExtra(AppConstants.INTENT_SERVICE) && !TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS)) && sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS).equalsIgnoreCase(AppConstants.STATUS_LOGIN)) {
        // The daily branch only toggles its debounce flag; it enqueues no work.
        if(intent.getStringExtra(AppConstants.INTENT_SERVICE).equalsIgnoreCase(AppConstants.INTENT_SERVICE_DAILY_ALARM)){
        if(isCalledDaily){
            isCalledDaily=false;
            // new Handler() binds to the current thread's Looper, which is the main thread in
            // onReceive. Worked case: with broadcasts at 0 s and 3 s, the second is dropped; a
            // third at 12 s is handled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCalledDaily=true;
                }
            }, 10000);
        }
    }else if(intent.getStringExtra(AppConstants.INTENT_SERVICE).equalsIgnoreCase(AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE)){
            if(isCalled){
                isCalled=false;
                // This reuses the local intent variable for a new intent aimed at the job service;
                // the received broadcast is not read after this point.
                intent = new Intent(context, MyAppJobService.class);
                intent.putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE);
                MyAppJobService.enqueueWork(context, intent);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isCalled=true;
                    }
                }, 10000);
            }
        }else if(intent.getStringExtra(AppConstants.INTENT_SERVICE).equalsIgnoreCase(AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE_2_HOURS)){
            if(isCalled2Hours){
                isCalled2Hours=false;
                // This mirrors the auto-attendance branch but targets the 2-hours job service and
                // its own flag, so the two kinds debounce independently.
                intent = new Intent(context, MyAppJob2HoursService.class);
                intent.putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE_2_HOURS);
                MyAppJob2HoursService.enqueueWork(context, intent);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isCalled2Hours=true;
                    }
                }, 10000);
            }
            }
        }
    }

    /**
     * The shift start must contain ':' and both parts must be plain integers, or parseInt throws.
     * Only the first two parts are used, so "09:30:00" also works.
     */
    public void setDailyAlarm(Context context) {
        sharedObjects=new SharedObjects(context);

        if(!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS))
                && sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS).equalsIgnoreCase(AppConstants.STATUS_LOGIN) &&
                !TextUtils.isEmpty(sharedObjects.getServiceData().getShift_start_time()) && sharedObjects.getServiceData().getShift_start_time().contains(":")){
            String time = sharedObjects.getServiceData().getShift_start_time();
            String[] start_time = time.split(":");

            // Writing to today's Calendar and then reading the fields back normalizes values that
            // are out of range, because Calendar is lenient by default. For example "25:70" reads
            // back as hour 2, minute 10.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start_time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(start_time[1]));
            calendar.set(Calendar.SECOND, 0);

            amDaily = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, AlarmReceiverOld.class);
            intent.setAction(AppConstants.AutoService.DAILY_ALARM_ACTION);
            intent.putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_DAILY_ALARM);
            // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with the same action and
            // request code, so calling this again replaces the earlier alarm.
            piDaily = PendingIntent.getBroadcast(context, AppConstants.AutoService.DailyAlarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);

            Calendar alarmTime = Calendar.getInstance();
            alarmTime.set(Calendar.HOUR_OF_DAY, hour);
            alarmTime.set(Calendar.MINUTE, min);
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND, 0);
            // The trigger is 40 minutes before shift start, so 09:30 gives 08:50 today. If that
            // time has already passed today, AlarmManager fires the alarm at once rather than
            // tomorrow.
            alarmTime.add(Calendar.MINUTE, -40);

            // The reminder value is parsed but the daily alarm always repeats once a day
            if(!TextUtils.isEmpty(sharedObjects.getServiceData().getReminder_time_after_shift_time())){
                int min_int = Integer.parseInt(sharedObjects.getServiceData().getReminder_time_after_shift_time());
                TimeUnit.MINUTES.toMillis(min_int);
            }
            // The interval is one day, 86,400,000 ms.
            amDaily.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(),
                    TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS), piDaily);

            Log.e("Alarm daily ", "set : " + alarmTime.getTime());

            // BootReceiver is enabled because AlarmManager drops alarms on reboot. It is a single
            // component shared by every alarm kind in this class.
            ComponentName receiver = new ComponentName(context, BootReceiver.class);
            PackageManager pm = context.getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * The intent carries no extra, but PendingIntent matching ignores extras, so the action and
     * request code find the alarm set above. After both cancels, isDailyAlarmRunning returns
     * false. Disabling BootReceiver here also affects the other alarm kinds.
     */
    public void cancelDailyAlarm(Context context) {
        amDaily = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiverOld.class);
        intent.setAction(AppConstants.AutoService.DAILY_ALARM_ACTION);
        piDaily = PendingIntent.getBroadcast(context, AppConstants.AutoService.DailyAlarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        amDaily.cancel(piDaily);
        piDaily.cancel();

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * This reports whether the PendingIntent exists, not whether AlarmManager still holds the
     * alarm.
     */
    public boolean isDailyAlarmRunning(Context context) {
        Intent intent = new Intent(context, AlarmReceiverOld.class);
        intent.setAction(AppConstants.AutoService.DAILY_ALARM_ACTION);
        boolean alarmRunning = (PendingIntent.getBroadcast(context, AppConstants.AutoService.DailyAlarmId, intent, PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("Daily Alarm", " is " + (alarmRunning?"":"not") + " working...");
        return alarmRunning;
    }

    /**
     * The trigger is the shift start minus the notification offset, minus a further 10 minutes.
     * With shift 09:30 and an offset of "15", it is 09:05; with no offset it is 09:15.
     */
    public void setAlarmForAutoAttendance(Context context) {
        sharedObjects=new SharedObjects(context);

        if(!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS))
                && sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS).equalsIgnoreCase(AppConstants.STATUS_LOGIN) &&
                !TextUtils.isEmpty(sharedObjects.getServiceData().getShift_start_time()) && sharedObjects.getServiceData().getShift_start_time().contains(":")){
            String time = sharedObjects.getServiceData().getShift_start_time();

            // The default offset is 5 minutes before the shift. A configured value N is negated so
            // that add() moves the time earlier.
            int min_before_shift=-5;
            if(!TextUtils.isEmpty(sharedObjects.getServiceData().getBefore_shift_time_notification())){
                min_before_shift=Integer.parseInt(sharedObjects.getServiceData().getBefore_shift_time_notification());
                min_before_shift=-min_before_shift;
            }

            String[] start_time = time.split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start_time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(start_time[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.add(Calendar.MINUTE, min_before_shift);

            amForAutoAttendance = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, AlarmReceiverOld.class);
            intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_ALARM_ACTION);
            intent.putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE);
            piForAutoAttendance = PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);

            Calendar alarmTime = Calendar.getInstance();
            alarmTime.set(Calendar.HOUR_OF_DAY, hour);
            alarmTime.set(Calendar.MINUTE, min);
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND, 0);
            // The extra 10 minutes is applied after any hour or day rollover from the offset,
            // through the fresh Calendar built from hour and min.
            alarmTime.add(Calendar.MINUTE, -10);

            // Repeat interval in millis, 30 minutes unless configured
            long repeatIntervalMillis = 1800000L;

            // The reminder value sets the repeat interval here, for example "20" gives 1,200,000
            // ms. A value that is not numeric throws before the alarm is set.
            if(!TextUtils.isEmpty(sharedObjects.getServiceData().getReminder_time_after_shift_time())){
                int min_int = Integer.parseInt(sharedObjects.getServiceData().getReminder_time_after_shift_time());
                repeatIntervalMillis = TimeUnit.MINUTES.toMillis(min_int);
            }

            amForAutoAttendance.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(),
                    repeatIntervalMillis, piForAutoAttendance);

            Log.e("Alarm ", "set : " + alarmTime.getTime());

            ComponentName receiver = new ComponentName(context, BootReceiver.class);
            PackageManager pm = context.getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * The action and request code match setAlarmForAutoAttendance, so this removes that alarm and
     * its PendingIntent. Afterwards isAutoPunchAlarmServiceRunning returns false.
     */
    public void cancelAlarmForAutoAttendance(Context context) {
        amForAutoAttendance = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiverOld.class);
        intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_ALARM_ACTION);
        piForAutoAttendance = PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        amForAutoAttendance.cancel(piForAutoAttendance);
        piForAutoAttendance.cancel();

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * The alarm fires 30 minutes before shift start and repeats every 30 minutes (1,800,000 ms).
     * With shift 09:30 the firings are 09:00, 09:30, 10:00 and so on.
     */
    public void setAlarmForAutoAttendance2Hours(Context context) {
        sharedObjects=new SharedObjects(context);

        if(!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS))
                && sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS).equalsIgnoreCase(AppConstants.STATUS_LOGIN) &&
                !TextUtils.isEmpty(sharedObjects.getServiceData().getShift_start_time()) && sharedObjects.getServiceData().getShift_start_time().contains(":")){
            String time = sharedObjects.getServiceData().getShift_start_time();
            String[] start_time = time.split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start_time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(start_time[1]));
            calendar.set(Calendar.SECOND, 0);

            amForAutoAttendance2Hours = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, AlarmReceiverOld.class);
            intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_2HOURS_ALARM_ACTION);
            intent.putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE_2_HOURS);
            piForAutoAttendance2Hours = PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance_2Hours, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);

            Calendar alarmTime = Calendar.getInstance();
            alarmTime.set(Calendar.HOUR_OF_DAY, hour);
            alarmTime.set(Calendar.MINUTE, min);
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND, 0);
            alarmTime.add(Calendar.MINUTE, -30);

            amForAutoAttendance2Hours.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(),
                    1800000L, piForAutoAttendance2Hours);

            Log.e("Alarm 2 hrs", "set : " + alarmTime.getTime());

            ComponentName receiver = new ComponentName(context, BootReceiver.class);
            PackageManager pm = context.getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * This matches the action and request code of setAlarmForAutoAttendance2Hours, then removes
     * both the alarm and the PendingIntent.
     */
    public void cancelAlarmForAutoAttendance2Hours(Context context) {
        amForAutoAttendance2Hours = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiverOld.class);
        intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_2HOURS_ALARM_ACTION);
        piForAutoAttendance2Hours = PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance_2Hours, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        amForAutoAttendance2Hours.cancel(piForAutoAttendance2Hours);
        piForAutoAttendance2Hours.cancel();

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * The intent has no action, so it matches only PendingIntents built without an action and with
     * the same AlarmId, such as those from setRepeatAlarm. Flag 0 creates the PendingIntent if
     * none exists.
     */
    public void cancelAlarm(Context context, int AlarmId) {
        // Get AlarmManager instance
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancel alarm
        Intent intent = new Intent(context, AlarmReceiverOld.class);
        mPendingIntent = PendingIntent.getBroadcast(context,
                AlarmId, intent, 0);
        mAlarmManager.cancel(mPendingIntent);

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * The caller supplies the first trigger time and the interval. The intent has no
     * INTENT_SERVICE extra, so onReceive's gate does not pass for these broadcasts.
     */
    public void setRepeatAlarm(Context context, Calendar calendar,
                               int AlarmId, long Repeat_Time) {

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mPendingIntent = PendingIntent.getBroadcast(context, AlarmId,
                new Intent(context, AlarmReceiverOld.class),
                PendingIntent.FLAG_CANCEL_CURRENT);

        /*
         * Inexact repeating alarm: delivery times are not guaranteed,
         * the system may batch it with other alarms to save battery.
         */
        mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                Repeat_Time, mPendingIntent);

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * FLAG_NO_CREATE returns null when no PendingIntent with this action and request code exists.
     */
    public boolean isAutoPunchAlarmServiceRunning(Context context) {
        Intent intent = new Intent(context, AlarmReceiverOld.class);
        intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_ALARM_ACTION);
        boolean alarmRunning = (PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance, intent, PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("Alarm", " is " + (alarmRunning?"":"not") + " working...");
        return alarmRunning;
    }

    /**
     * This is the same lookup as above, using the 2-hours action and request code.
     */
    public boolean isAutoPunchAlarm2HoursServiceRunning(Context context) {
        Intent intent = new Intent(context, AlarmReceiverOld.class);
        intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_2HOURS_ALARM_ACTION);
        boolean alarmRunning = (PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance_2Hours, intent, PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("Alarm 2 hrs", " is " + (alarmRunning?"":"not") + " working...");
        return alarmRunning;
    }

    /**
     * The tag is also used as the unique work name in startMyWorkManager, so this cancels the work
     * enqueued there.
     */
    public void stopMyWorkManager(String WorkTag) {
        WorkManager.getInstance().cancelUniqueWork(WorkTag);
    }

    /**
     * statuses.get() blocks the calling thread until WorkManager answers. The result is true if
     * any work with this tag is RUNNING or ENQUEUED. An empty list, an ExecutionException or an
     * InterruptedException all give false.
     */
    public boolean isWorkScheduled(String WorkTag) {
        ListenableFuture<List<WorkInfo>> statuses = WorkManager.getInstance().getWorkInfosByTag(WorkTag);
        boolean running = false;
        try {
            List<WorkInfo> workInfoList = statuses.get();
            for (WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                // == binds tighter than the non-short-circuit |, so this ORs the running flag with
                // the two state tests.
                running = running | state == WorkInfo.State.RUNNING | state == WorkInfo.State.ENQUEUED;
            }
            Log.e("isWorkScheduled", "call "+running);
            return running;
        } catch (ExecutionException e) {
            e.printStackTrace();
            Log.e("isWorkScheduled", "ExecutionException");
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("isWorkScheduled", "InterruptedException");
            return false;
        }
    }

    /**
     * This enqueues only when nothing with this tag is running or enqueued, so a call while the
     * worker is active does not reset its schedule. WORKER_2_HOURS runs WorkerAA2Hours every 30
     * minutes, and WORKER_90_MINS runs WorkerAA90Mins every 15 minutes, the WorkManager minimum.
     * Any other tag leaves mRequest null and enqueues nothing. Both requests run only while the
     * network is connected.
     */
    public void startMyWorkManager(final String Work_Manager_Tag) {
        Log.e("startMyWorkManager", "call");
        if (!isWorkScheduled(Work_Manager_Tag)) {
            Log.e("startMyWorkManager", "start - "+Work_Manager_Tag);

            Constraints constraints=new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            PeriodicWorkRequest mRequest = null;
            if (Work_Manager_Tag.equalsIgnoreCase(AppConstants.WORKER_2_HOURS)) {
                mRequest = new PeriodicWorkRequest.Builder(WorkerAA2Hours.class,
                        30, TimeUnit.MINUTES).addTag(Work_Manager_Tag).setConstraints(constraints).build();

            } else if (Work_Manager_Tag.equalsIgnoreCase(AppConstants.WORKER_90_MINS)) {
                mRequest = new PeriodicWorkRequest.Builder(WorkerAA90Mins.class,
                        15, TimeUnit.MINUTES).addTag(Work_Manager_Tag).setConstraints(constraints).build();
            }
            if (mRequest!=null) {
                // REPLACE cancels any unique work under this name first, for example work that has
                // finished or been cancelled but still has the name.
                WorkManager.getInstance().enqueueUniquePeriodicWork(Work_Manager_Tag, ExistingPeriodicWorkPolicy.REPLACE, mRequest);
            }
        }
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    public void releaseWakeLock() {
    }
}
