/*
 * Restores or clears the daily shift alarm after the device finishes booting. AlarmReceiverOld
 * enables and disables this component in its set and cancel methods. On BOOT_COMPLETED it reads
 * the service data from SharedObjects and, depending on whether both auto-punch flags are "1",
 * calls AlarmReceiver's daily alarm methods, with a static flag that drops repeat broadcasts for
 * ten seconds.
 */
package com.db.myappattendance.schedule_service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

public class BootReceiver extends BroadcastReceiver {
    private AlarmReceiver mAlarmReceiver;
    SharedObjects sharedObjects;
    /**
     * This static flag is shared across instances. It is cleared when a boot broadcast is handled
     * and set back to true ten seconds later by a main-thread Handler.
     */
    private static boolean isCalled = true;
    private static boolean isCalled2Hours=true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot-completed action is handled; any other action returns without work.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

            sharedObjects=new SharedObjects(context);
            mAlarmReceiver = new AlarmReceiver();

            // If there is no service data, neither alarm method is called.
            if(sharedObjects.getServiceData()!=null){

                // Both flags must be exactly "1". An empty value or any other value takes the else
                // branch.
                if(!TextUtils.isEmpty(sharedObjects.getServiceData().getAuto_punch_flag()) && sharedObjects.getServiceData().getAuto_punch_flag().equals("1") &&
                        !TextUtils.isEmpty(sharedObjects.getServiceData().getUser_auto_punch_flag()) && sharedObjects.getServiceData().getUser_auto_punch_flag().equals("1")){

                    if(isCalled){
                        isCalled=false;

                        // The daily alarm is set only when no matching PendingIntent exists, so an
                        // alarm that is already scheduled is not replaced.
                        if (!mAlarmReceiver.isDailyAlarmRunning(context))
                            mAlarmReceiver.setDailyAlarm(context);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isCalled=true;
                            }
                        }, 10000);
                    }
                }else{
                    if(isCalled){
                        isCalled=false;

                        if (!mAlarmReceiver.isDailyAlarmRunning(context))
                            mAlarmReceiver.cancelDailyAlarm(context);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isCalled=true;
                            }
                        }, 10000);
                    }
                }
            }
        }
    }

    /**
     * These lookups target AlarmReceiver.class. Because the component is part of PendingIntent
     * matching, they do not find PendingIntents aimed at AlarmReceiverOld, even with the same
     * action and request code.
     */
    public boolean isDailyAlarmServiceRunning(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(AppConstants.AutoService.DAILY_ALARM_ACTION);
        boolean alarmRunning = (PendingIntent.getBroadcast(context, AppConstants.AutoService.DailyAlarmId, intent, PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("Boot daily alarm", " is " + (alarmRunning?"":"not") + " working...");
        return alarmRunning;
    }

    public boolean isAutoPunchAlarmServiceRunning(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_ALARM_ACTION);
        boolean alarmRunning = (PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance, intent, PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("Boot alarm", " is " + (alarmRunning?"":"not") + " working...");
        return alarmRunning;
    }

    public boolean isAutoPunchAlarm2HoursServiceRunning(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_2HOURS_ALARM_ACTION);
        boolean alarmRunning = (PendingIntent.getBroadcast(context, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance_2Hours, intent, PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("Boot alarm 2 hrs", " is " + (alarmRunning?"":"not") + " working...");
        return alarmRunning;
    }
}
