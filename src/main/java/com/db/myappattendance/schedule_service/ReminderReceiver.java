/*
 * Handles the two actions sent from the leave reminder notification. The yes action opens the
 * leave application screen, and the no action opens the attendance screen; each first cancels the
 * notification. One static flag is shared by both actions, so once either action is handled,
 * further taps on either are ignored for ten seconds.
 */
package com.db.myappattendance.schedule_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.db.myappattendance.home.AttendanceActivity;
import com.db.myappattendance.leave.ApplyLeaveActivity;
import com.db.myappattendance.utils.AppConstants;

public class ReminderReceiver extends BroadcastReceiver {

    /**
     * Shared across all receiver instances; false while the ten-second window after a handled tap
     * is open.
     */
    private static boolean isCalled = true;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // A null or empty action is ignored.
        if (!TextUtils.isEmpty(action)) {

            if (AppConstants.AutoService.LEAVE_YES.equals(action)) {

                if (isCalled) {

                    isCalled = false;

                    NotificationManagerCompat.from(context).cancel(AppConstants.AutoService.notifyIDAutoAttendanceLeave);

                    Intent applyLeaveIntent = new Intent(context, ApplyLeaveActivity.class);
                    // The extra tells the opened screen it was launched from the notification.
                    applyLeaveIntent.putExtra(AppConstants.FROM_NOTIFICATION, AppConstants.FROM_NOTIFICATION);
                    // Needed because a receiver's context is not an activity, so the new screen
                    // must start in its own task.
                    applyLeaveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(applyLeaveIntent);

                    // new Handler() binds to the calling thread's looper; onReceive runs on the
                    // main thread, so the flag resets there after 10000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCalled = true;
                        }
                    }, 10000);
                }
            } else if (AppConstants.AutoService.LEAVE_NO.equals(action)) {

                // Same gate as the yes branch, so a no tap inside the window after a yes tap is
                // also dropped.
                if (isCalled) {

                    isCalled = false;

                    NotificationManagerCompat.from(context).cancel(AppConstants.AutoService.notifyIDAutoAttendanceLeave);

                    Intent attendanceIntent = new Intent(context, AttendanceActivity.class);
                    attendanceIntent.putExtra(AppConstants.FROM_NOTIFICATION, AppConstants.FROM_NOTIFICATION);
                    attendanceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(attendanceIntent);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCalled = true;
                        }
                    }, 10000);
                }
            }
        }
    }
}
