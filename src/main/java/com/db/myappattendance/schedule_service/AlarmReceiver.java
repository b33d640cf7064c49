/*
 * Schedules attendance work through AlarmManager broadcasts that loop back into this same
 * receiver, and offers WorkManager helpers for periodic workers. setDailyAlarm arms a daily alarm
 * 40 minutes before shift start. When it fires, onReceive arms two one-shot alarms, and when those
 * fire, onReceive queues work on MyAppJobService or MyAppJob2HoursService. Each alarm is
 * identified by its action plus request code, so the set, cancel and is-running methods must build
 * matching Intents. Static flags drop a repeat delivery of the same service within 10 seconds, and
 * BootReceiver is enabled whenever an alarm is set and disabled by the cancel paths.
 */
package com.db.myappattendance.schedule_service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Used both as the broadcast target for every alarm it schedules and as a helper object whose
 * public methods set, cancel and query those alarms and the WorkManager jobs.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    /**
     * Each method reassigns these fields before using them, so they carry no state from one call
     * to the next; they only keep the most recent manager for each alarm kind.
     */
    AlarmManager mAlarmManager, amDaily, amForAutoAttendance, amForAutoAttendance2Hours;
    /**
     * Each method rebuilds these PendingIntents from an Intent with a fixed action and request
     * code, so a later cancel or lookup can target the same alarm.
     */
    PendingIntent mPendingIntent, piDaily, piForAutoAttendance, piForAutoAttendance2Hours;
    SharedObjects sharedObjects;

    /**
     * Static, so they are shared by every receiver instance in the process. Each one is cleared
     * when its service is dispatched and set back to true 10 seconds later; a duplicate delivery
     * inside that window is ignored. A new process starts with all three true.
     */
    private static boolean isCalledDaily = true, isCalled = true, isCalled2Hours = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Alarm rec ", "Called ");

        // Built fresh per broadcast, so the login status and service data read below are the
        // current stored values.
        sharedObjects = new SharedObjects(context);

        // Only broadcasts that carry the INTENT_SERVICE extra are acted on. The alarms built by
        // setRepeatAlarm and cancelAlarm carry no such extra, so a broadcast from them returns
        // here without doing anything.
        if (intent.hasExtra(AppConstants.INTENT_SERVICE)) {

            // The empty check must come first: calling equalsIgnoreCase on an empty or missing
            // status would be meaningless or fail, and either way no work should run unless the
            // user is logged in.
            if (TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS)))
                return;

            if (!sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS).equalsIgnoreCase(AppConstants.STATUS_LOGIN))
                return;

            String service = intent.getStringExtra(AppConstants.INTENT_SERVICE);

            // The daily alarm does no attendance work itself. It only arms the two one-shot
            // alarms, whose later broadcasts come back through the other two branches.
            if (service.equalsIgnoreCase(AppConstants.INTENT_SERVICE_DAILY_ALARM)) {

                if (isCalledDaily) {
                    isCalledDaily = false;
                    setAlarmForAutoAttendance(context);
                    setAlarmForAutoAttendance2Hours(context);
                    // new Handler() binds to the looper of the thread running onReceive, which is
                    // the main thread for a manifest receiver, so the flag is reset there 10 000
                    // ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCalledDaily = true;
                        }
                    }, 10 * 1000);
                }

            } else if (service.equalsIgnoreCase(AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE)) {

                if (isCalled) {
                    isCalled = false;
                    // The same service marker is put on the work Intent, so the job service can
                    // tell which path queued it.
                    Intent i = new Intent(context, MyAppJobService.class);
                    i.putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE);
                    MyAppJobService.enqueueWork(context, i);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCalled = true;
                        }
                    }, 10 * 1000);
                }
            } else if (service.equalsIgnoreCase(AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE_2_HOURS)) {

                if (isCalled2Hours) {
                    isCalled2Hours = false;
                    // Mirrors the auto-attendance branch but sends the 2-hours marker to
                    // MyAppJob2HoursService, with its own debounce flag so the two paths never
                    // block each other.
                    Intent i = new Intent(context, MyAppJob2HoursService.class);
                    i.putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE_2_HOURS);
                    MyAppJob2HoursService.enqueueWork(context, i);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCalled2Hours = true;
                        }
                    }, 10 * 1000);
                }
            }
        }
    }


    /**
     * Arms a broadcast that repeats every 24 hours, 40 minutes before the stored shift start. It
     * does nothing unless the status is logged in and the shift start is non-empty and contains a
     * colon.
     */
    public void setDailyAlarm(Context context) {
        sharedObjects = new SharedObjects(context);

        if (!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS))) {

            if (sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS).equalsIgnoreCase(AppConstants.STATUS_LOGIN)
                    && !TextUtils.isEmpty(sharedObjects.getServiceData().getShift_start_time())
                    && sharedObjects.getServiceData().getShift_start_time().contains(":")) {

                // Only the first two parts are read, so "09:30" and "09:30:00" both give hour 9
                // and minute 30. A part that is not an integer makes parseInt throw.
                String hm[] = sharedObjects.getServiceData().getShift_start_time().split(":");

                Calendar dailyCal = Calendar.getInstance();

                dailyCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                dailyCal.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                dailyCal.set(Calendar.SECOND, 0);

                amDaily = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intentDaily = new Intent(context, AlarmReceiver.class);
                intentDaily.setAction(AppConstants.AutoService.DAILY_ALARM_ACTION);

                intentDaily.putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_DAILY_ALARM);
                // DailyAlarmId with DAILY_ALARM_ACTION is the identity that cancelDailyAlarm and
                // isDailyAlarmRunning rebuild. FLAG_CANCEL_CURRENT drops any earlier PendingIntent
                // for it, so the new one carries the current extra.
                piDaily = PendingIntent.getBroadcast(context, AppConstants.AutoService.DailyAlarmId, intentDaily, PendingIntent.FLAG_CANCEL_CURRENT);

                // Reading the fields back normalises what was set. Rebuilding on a fresh Calendar
                // then clears the milliseconds, so the trigger lands on a whole minute.
                int hour = dailyCal.get(Calendar.HOUR_OF_DAY);
                int min = dailyCal.get(Calendar.MINUTE);

                dailyCal = Calendar.getInstance();

                dailyCal.set(Calendar.HOUR_OF_DAY, hour);
                dailyCal.set(Calendar.MINUTE, min);
                dailyCal.set(Calendar.SECOND, 0);
                dailyCal.set(Calendar.MILLISECOND, 0);
                // Shift 09:30 gives 08:50 today. If it is already 10:00, then 08:50 is in the
                // past, and the next step moves the first trigger to 08:50 tomorrow.
                dailyCal.add(Calendar.MINUTE, -40);

                if (dailyCal.before(Calendar.getInstance())) {
                    dailyCal.add(Calendar.DATE, 1);
                }

                long reminderTimeInMillis = 600000;
                if (!TextUtils.isEmpty(sharedObjects.getServiceData().getReminder_time_after_shift_time())) {
                    int minutes = Integer.parseInt(sharedObjects.getServiceData().getReminder_time_after_shift_time());
                    reminderTimeInMillis = TimeUnit.MINUTES.toMillis(minutes);
                }

                // The interval converts 1 day to 86 400 000 ms. RTC_WAKEUP uses wall-clock time
                // and wakes the device when the alarm fires.
                amDaily.setRepeating(AlarmManager.RTC_WAKEUP,
                        dailyCal.getTimeInMillis(),
                        TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS),
                        piDaily);


                Log.e("Alarm daily ", "set : " + dailyCal.getTime());

                // BootReceiver stays enabled as long as a scheduled alarm may need it.
                // DONT_KILL_APP keeps the running app alive while the component state changes.
                ComponentName receiver = new ComponentName(context, BootReceiver.class);
                PackageManager pm = context.getPackageManager();

                pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

            }

        }

    }

    /**
     * Cancelling the daily alarm also tears down both one-shot alarms. The 2-hours cancel disables
     * BootReceiver again, so the receiver always ends up disabled.
     */
    public void cancelDailyAlarm(Context context) {

        amDaily = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Intent matching compares action and component but not extras. This bare Intent therefore
        // matches the one setDailyAlarm registered, even though that one carried the service
        // extra.
        Intent intentDaily = new Intent(context, AlarmReceiver.class);
        intentDaily.setAction(AppConstants.AutoService.DAILY_ALARM_ACTION);
        piDaily = PendingIntent.getBroadcast(context, AppConstants.AutoService.DailyAlarmId, intentDaily, PendingIntent.FLAG_CANCEL_CURRENT);
        amDaily.cancel(piDaily);
        // Cancelling the PendingIntent itself, and not just the alarm, is what makes the
        // FLAG_NO_CREATE lookup in isDailyAlarmRunning return null afterwards.
        piDaily.cancel();

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        cancelAlarmForAutoAttendance(context);
        cancelAlarmForAutoAttendance2Hours(context);

    }

    /**
     * FLAG_NO_CREATE returns an existing matching PendingIntent or null and never creates one. The
     * result shows whether that PendingIntent exists, not whether AlarmManager still holds an
     * alarm for it.
     */
    public boolean isDailyAlarmRunning(Context context) {
        boolean alarmUp;

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(AppConstants.AutoService.DAILY_ALARM_ACTION);
        alarmUp = (PendingIntent.getBroadcast(context, AppConstants.AutoService.DailyAlarmId,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);

        if (alarmUp) {
            Log.e("Daily Alarm", "" + " is " + ((alarmUp) ? "" : "not") + " working...");

        } else {
            Log.e("Daily Alarm", "" + " is " + ((alarmUp) ? "" : "not") + " working...");

        }

        return alarmUp;
    }


    /**
     * Arms a single exact alarm a set number of minutes from now. When it fires, onReceive queues
     * MyAppJobService. The daily alarm calls this again each day, so nothing here repeats.
     */
    public void setAlarmForAutoAttendance(Context context) {

        sharedObjects = new SharedObjects(context);

        if (!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS))) {

            if (sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS).equalsIgnoreCase(AppConstants.STATUS_LOGIN)) {

                amForAutoAttendance = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intentForAutoAttendance = new Intent(context, AlarmReceiver.class);
                intentForAutoAttendance.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_ALARM_ACTION);

                intentForAutoAttendance.putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE);
                piForAutoAttendance = PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance, intentForAutoAttendance, PendingIntent.FLAG_CANCEL_CURRENT);

                // The default is 600 000 ms, or 10 minutes. A stored reminder value of "15" gives
                // 900 000 ms, which becomes 15 minutes and a trigger 15 minutes after now.
                long reminderTimeInMillis = 600000;
                if (!TextUtils.isEmpty(sharedObjects.getServiceData().getReminder_time_after_shift_time())) {
                    int minutes = Integer.parseInt(sharedObjects.getServiceData().getReminder_time_after_shift_time());
                    reminderTimeInMillis = TimeUnit.MINUTES.toMillis(minutes);
                }

                long reminderTimeInMinute = TimeUnit.MILLISECONDS.toMinutes(reminderTimeInMillis);

                Calendar calendarDT = Calendar.getInstance();
                calendarDT.add(Calendar.MINUTE, (int) reminderTimeInMinute);

                Log.e("Alarm ", "set : " + calendarDT.getTime());

                // From API 23, setExactAndAllowWhileIdle can fire while the device is in Doze. API
                // 19 to 22 use setExact, because plain set became inexact at API 19. Older devices
                // use set, which is still exact there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    amForAutoAttendance.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            calendarDT.getTimeInMillis(),
                            piForAutoAttendance);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    amForAutoAttendance.setExact(AlarmManager.RTC_WAKEUP,
                            calendarDT.getTimeInMillis(),
                            piForAutoAttendance);
                } else {
                    amForAutoAttendance.set(AlarmManager.RTC_WAKEUP,
                            calendarDT.getTimeInMillis(),
                            piForAutoAttendance);
                }


            }

        }

    }

    /**
     * Alternative to the one-shot path: it repeats the auto-attendance broadcast from a point
     * before shift start. It uses the same action and request code as setAlarmForAutoAttendance,
     * so either one replaces the other's PendingIntent.
     */
    public void setRepeatingAlarmForAutoAttendance(Context context) {

        sharedObjects = new SharedObjects(context);

        if (!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS))) {

            if (sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS).equalsIgnoreCase(AppConstants.STATUS_LOGIN)
                    && !TextUtils.isEmpty(sharedObjects.getServiceData().getShift_start_time())
                    && sharedObjects.getServiceData().getShift_start_time().contains(":")) {

                String shiftTime = sharedObjects.getServiceData().getShift_start_time();

                // Negated so that adding it moves the time earlier. A stored value of "15" gives
                // -15, and an empty value gives 5 minutes earlier.
                int beforeShiftTimeVal = -5;

                if (!TextUtils.isEmpty(sharedObjects.getServiceData().getBefore_shift_time_notification())) {
                    beforeShiftTimeVal = -Integer.parseInt(sharedObjects.getServiceData().getBefore_shift_time_notification());
                }


                String hm[] = shiftTime.split(":");

                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                calendar.set(Calendar.SECOND, 0);

                calendar.add(Calendar.MINUTE, beforeShiftTimeVal);


                amForAutoAttendance = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intentForAutoAttendance = new Intent(context, AlarmReceiver.class);
                intentForAutoAttendance.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_ALARM_ACTION);

                intentForAutoAttendance.putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE);
                piForAutoAttendance = PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance, intentForAutoAttendance, PendingIntent.FLAG_CANCEL_CURRENT);

                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);

                Calendar calendarDT = Calendar.getInstance();
                calendarDT.set(Calendar.HOUR_OF_DAY, hour);
                calendarDT.set(Calendar.MINUTE, min);
                calendarDT.set(Calendar.SECOND, 0);
                calendarDT.set(Calendar.MILLISECOND, 0);
                // Together with the lead time this shifts the start twice. Shift 09:30 with a lead
                // of 15 gives 09:15, then 09:05; if that has passed, the first trigger moves to
                // tomorrow.
                calendarDT.add(Calendar.MINUTE, -10);

                if (calendarDT.before(Calendar.getInstance())) {
                    calendarDT.add(Calendar.DATE, 1);
                }

                // The interval defaults to 1 800 000 ms, or 30 minutes. Otherwise it is the stored
                // reminder minutes, so "20" repeats every 1 200 000 ms.
                long reminderTimeInMillis = 1800000;
                if (!TextUtils.isEmpty(sharedObjects.getServiceData().getReminder_time_after_shift_time())) {
                    int minutes = Integer.parseInt(sharedObjects.getServiceData().getReminder_time_after_shift_time());
                    reminderTimeInMillis = TimeUnit.MINUTES.toMillis(minutes);
                }

                // From API 19 setRepeating is inexact, so the system may batch or delay these
                // deliveries.
                amForAutoAttendance.setRepeating(AlarmManager.RTC_WAKEUP,
                        calendarDT.getTimeInMillis(),
                        reminderTimeInMillis,
                        piForAutoAttendance);

                Log.e("Alarm ", "set : " + calendarDT.getTime());

                ComponentName receiver = new ComponentName(context, BootReceiver.class);
                PackageManager pm = context.getPackageManager();

                pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);


            }

        }

    }

    /**
     * Rebuilds the auto-attendance identity, removes the alarm and cancels the PendingIntent.
     * Unlike the 2-hours cancel, it leaves BootReceiver's enabled state unchanged.
     */
    public void cancelAlarmForAutoAttendance(Context context) {

        amForAutoAttendance = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentForAutoAttendance = new Intent(context, AlarmReceiver.class);
        intentForAutoAttendance.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_ALARM_ACTION);

        piForAutoAttendance = PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance, intentForAutoAttendance, PendingIntent.FLAG_CANCEL_CURRENT);
        amForAutoAttendance.cancel(piForAutoAttendance);
        piForAutoAttendance.cancel();

    }

    /**
     * Same shape as setAlarmForAutoAttendance, but uses the 2-hours action and request code and
     * ignores the stored reminder value.
     */
    public void setAlarmForAutoAttendance2Hours(Context context) {

        sharedObjects = new SharedObjects(context);

        if (!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS))) {

            if (sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS).equalsIgnoreCase(AppConstants.STATUS_LOGIN)) {

                amForAutoAttendance2Hours = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intentForAutoAttendance2Hours = new Intent(context, AlarmReceiver.class);
                intentForAutoAttendance2Hours.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_2HOURS_ALARM_ACTION);

                intentForAutoAttendance2Hours.putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE_2_HOURS);
                piForAutoAttendance2Hours = PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance_2Hours,
                        intentForAutoAttendance2Hours, PendingIntent.FLAG_CANCEL_CURRENT);

                // This is fixed at 30 minutes. The round trip through minutes gives 30, so the
                // alarm fires 30 minutes after now.
                long reminderTimeInMillis = 1800000;

                long reminderTimeInMinute = TimeUnit.MILLISECONDS.toMinutes(reminderTimeInMillis);

                Calendar calendarDT = Calendar.getInstance();
                calendarDT.add(Calendar.MINUTE, (int) reminderTimeInMinute);

                Log.e("Alarm 2 hrs ", "set : " + calendarDT.getTime());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    amForAutoAttendance2Hours.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            calendarDT.getTimeInMillis(),
                            piForAutoAttendance2Hours);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    amForAutoAttendance2Hours.setExact(AlarmManager.RTC_WAKEUP,
                            calendarDT.getTimeInMillis(),
                            piForAutoAttendance2Hours);
                } else {
                    amForAutoAttendance2Hours.set(AlarmManager.RTC_WAKEUP,
                            calendarDT.getTimeInMillis(),
                            piForAutoAttendance2Hours);
                }

            }

        }

    }

    /**
     * Repeats the 2-hours broadcast every 30 minutes, starting 30 minutes before shift start.
     * Shift 09:30 gives 09:00, or 09:00 tomorrow if that has passed.
     */
    public void setRepeatingAlarmForAutoAttendance2Hours(Context context) {

        sharedObjects = new SharedObjects(context);

        if (!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS))) {

            if (sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS).equalsIgnoreCase(AppConstants.STATUS_LOGIN)
                    && !TextUtils.isEmpty(sharedObjects.getServiceData().getShift_start_time())
                    && sharedObjects.getServiceData().getShift_start_time().contains(":")) {

                String hm[] = sharedObjects.getServiceData().getShift_start_time().split(":");

                Calendar calendar2Hrs = Calendar.getInstance();

                calendar2Hrs.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                calendar2Hrs.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                calendar2Hrs.set(Calendar.SECOND, 0);

                amForAutoAttendance2Hours = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intentForAutoAttendance2Hours = new Intent(context, AlarmReceiver.class);
                intentForAutoAttendance2Hours.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_2HOURS_ALARM_ACTION);

                intentForAutoAttendance2Hours.putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE_2_HOURS);
                piForAutoAttendance2Hours = PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance_2Hours,
                        intentForAutoAttendance2Hours, PendingIntent.FLAG_CANCEL_CURRENT);

                int hour = calendar2Hrs.get(Calendar.HOUR_OF_DAY);
                int min = calendar2Hrs.get(Calendar.MINUTE);

                Calendar calendarDT = Calendar.getInstance();
                calendarDT.set(Calendar.HOUR_OF_DAY, hour);
                calendarDT.set(Calendar.MINUTE, min);
                calendarDT.set(Calendar.SECOND, 0);
                calendarDT.set(Calendar.MILLISECOND, 0);
                calendarDT.add(Calendar.MINUTE, -30);

                if (calendarDT.before(Calendar.getInstance())) {
                    calendarDT.add(Calendar.DATE, 1);
                }

                long reminderTimeInMillis = 1800000;

                amForAutoAttendance2Hours.setRepeating(AlarmManager.RTC_WAKEUP,
                        calendarDT.getTimeInMillis(),
                        reminderTimeInMillis,
                        piForAutoAttendance2Hours);

                Log.e("Alarm 2 hrs", "set : " + calendarDT.getTime());

                ComponentName receiver = new ComponentName(context, BootReceiver.class);
                PackageManager pm = context.getPackageManager();

                pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);


            }

        }

    }

    /**
     * Besides removing the 2-hours alarm, this disables BootReceiver. That also happens when it is
     * reached through cancelDailyAlarm.
     */
    public void cancelAlarmForAutoAttendance2Hours(Context context) {

        amForAutoAttendance2Hours = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentForAutoAttendance2Hours = new Intent(context, AlarmReceiver.class);
        intentForAutoAttendance2Hours.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_2HOURS_ALARM_ACTION);

        piForAutoAttendance2Hours = PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance_2Hours, intentForAutoAttendance2Hours, PendingIntent.FLAG_CANCEL_CURRENT);
        amForAutoAttendance2Hours.cancel(piForAutoAttendance2Hours);
        piForAutoAttendance2Hours.cancel();

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

    }

    /**
     * Builds an Intent with no action and uses the caller's request code, so it matches only
     * alarms created the same way, such as those from setRepeatAlarm with the same ALARM_ID.
     */
    public void cancelAlarm(Context context, int ALARM_ID) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mPendingIntent = PendingIntent.getBroadcast(context, ALARM_ID, new Intent(context, AlarmReceiver.class), 0);
        mAlarmManager.cancel(mPendingIntent);

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }


    /**
     * Registers a generic inexact repeating alarm under the caller's request code. Its Intent
     * carries no service extra, so onReceive ignores the broadcast.
     */
    public void setRepeatAlarm(Context context, Calendar calendar, int ALARM_ID, long RepeatTime) {

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        mPendingIntent = PendingIntent.getBroadcast(context, ALARM_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                RepeatTime, mPendingIntent);


        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

    }


    /**
     * Same FLAG_NO_CREATE lookup as isDailyAlarmRunning, using the auto-attendance identity shared
     * by the one-shot and repeating setters.
     */
    public boolean isAutoPunchAlarmServiceRunning(Context context) {
        boolean alarmUp;

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_ALARM_ACTION);
        alarmUp = (PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);

        if (alarmUp) {
            Log.e("Alarm", "" + " is " + ((alarmUp) ? "" : "not") + " working...");

        } else {
            Log.e("Alarm", "" + " is " + ((alarmUp) ? "" : "not") + " working...");

        }

        return alarmUp;
    }

    /**
     * Lookup for the 2-hours identity, which is shared by setAlarmForAutoAttendance2Hours and
     * setRepeatingAlarmForAutoAttendance2Hours.
     */
    public boolean isAutoPunchAlarm2HoursServiceRunning(Context context) {
        boolean alarmUp;

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_2HOURS_ALARM_ACTION);
        alarmUp = (PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance_2Hours,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);
        if (alarmUp) {
            Log.e("Alarm 2 hrs", "" + " is " + ((alarmUp) ? "" : "not") + " working...");

        } else {
            Log.e("Alarm 2 hrs", "" + " is " + ((alarmUp) ? "" : "not") + " working...");

        }
        return alarmUp;
    }


    public void releaseWakeLock() {
    }


    /**
     * Works because startMyWorkManager enqueues under this same unique name.
     */
    public void stopMyWorkManager(String workName) {
        WorkManager.getInstance().cancelUniqueWork(workName);
    }

    /**
     * startMyWorkManager tags each request with its work name, so passing that name here finds it.
     */
    public boolean isWorkScheduled(String tag) {
        boolean running = false;
        WorkManager instance = WorkManager.getInstance();
        ListenableFuture<List<WorkInfo>> statuses = instance.getWorkInfosByTag(tag);
        try {
            // get() blocks the calling thread until WorkManager answers, so calling this from the
            // main thread stalls it. An empty list leaves the result false.
            List<WorkInfo> workInfoList = statuses.get();
            // any running or enqueued work item counts
            for (WorkInfo workInfo : workInfoList) {

                WorkInfo.State state = workInfo.getState();

                // The non-short-circuit | evaluates both comparisons every time. Once any item is
                // RUNNING or ENQUEUED, the result stays true.
                running = running
                        |
                        state == WorkInfo.State.RUNNING
                        |
                        state == WorkInfo.State.ENQUEUED;
            }

            Log.e("isWorkScheduled", "call " + running);

        } catch (ExecutionException e) {
            e.printStackTrace();
            Log.e("isWorkScheduled", "ExecutionException");
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("isWorkScheduled", "InterruptedException");
        }
        return running;
    }

    /**
     * Enqueues only when nothing under this tag is running or enqueued, so a repeat call leaves
     * the existing schedule alone.
     */
    public void startMyWorkManager(String workName) {

        Log.e("startMyWorkManager", "call");

        if (!isWorkScheduled(workName)) {

            Log.e("startMyWorkManager", "start - " + workName);

            PeriodicWorkRequest periodicWorkRequest = null;
            // Each run waits until the device has a connected network.
            Constraints cons = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

            // WORKER_2_HOURS runs every 30 minutes and WORKER_90_MINS every 15 minutes. Fifteen
            // minutes is WorkManager's minimum periodic interval. Any other name leaves the
            // request null.
            if (workName.equalsIgnoreCase(AppConstants.WORKER_2_HOURS))

                periodicWorkRequest = new PeriodicWorkRequest.Builder(WorkerAA2Hours.class, 30, TimeUnit.MINUTES)
                        .addTag(workName)
                        .setConstraints(cons)
                        .build();
            else if (workName.equalsIgnoreCase(AppConstants.WORKER_90_MINS))
                periodicWorkRequest = new PeriodicWorkRequest.Builder(WorkerAA90Mins.class, 15, TimeUnit.MINUTES)
                        .addTag(workName)
                        .setConstraints(cons)
                        .build();

            // REPLACE would cancel a same-named unique job, but this line is reached only when
            // isWorkScheduled found none running or enqueued.
            if (periodicWorkRequest != null)
                WorkManager.getInstance().enqueueUniquePeriodicWork(workName, ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);

        }

    }


}
