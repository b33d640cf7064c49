/*
 * Gathers the strings and numbers that screens, services and alarms must agree on: date patterns,
 * preference keys, intent extras and actions, alarm and notification ids. It also holds static
 * fields that screens read and write at run time, plus small helpers for month names, Base64
 * photos, installed-app checks and number display.
 */
package com.db.myappattendance.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.Locale;

public class AppConstants {

    // Date and time patterns (java.text.SimpleDateFormat)
    public static final String DATE_FORMAT = "dd-MM-yyyy";
    /**
     * Year first with zero-padded month and day, so strings in this pattern sort in date order.
     */
    public static final String DATE_FORMAT_API = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT_CLOCK_IN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Lowercase hh is a 12-hour clock and needs the a marker; uppercase HH in the other patterns
     * is 24-hour.
     */
    public static final String DATE_TIME_ATTENDANCE = "hh:mm a";
    public static final String DATE_TIME_FORMAT_DISPLAY1 = "dd-MMM-yyyy hh:mm a";
    public static final String HOUR_WORK_API = "HH:mm:ss";
    public static final String TIME_SHIFT_HHMM = "HH:mm";
    public static final String DATE_FORMAT_MMM_YYYY = "MMM yyyy";
    public static final String YEAR_FORMAT = "yyyy";

    // Preference keys
    public static final String STATUS = "login_status";
    public static final String USER_INFO = "user_info";
    public static final String USER_IMAGE = "user_image";
    public static final String IS_FIRST_TIME = "is_first_time";
    public static final String ALL_OFFICES = "all_offices";
    public static final String MISPUNCH_DATE = "mispunch_date";
    public static final String ABSENT_DATE = "absent_date";
    public static final String isFieldStaff = "is_field_staff";

    // Values stored under STATUS
    public static final String STATUS_LOGIN = "login";
    /**
     * Stored under STATUS; comparing against these constants keeps readers and writers using the
     * same spelling.
     */
    public static final String STATUS_LOGOUT = "logout";

    // Intent extras
    public static final String FROM_NOTIFICATION = "from_notification";
    public static final String INTENT_SELECTED_DATE = "selectedDate";
    public static final String INTENT_SELECTED_LEAVE = "selectedLeave";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String INTENT_SERVICE = "intent_service";
    public static final String INTENT_SERVICE_DAILY_ALARM = "daily_alarm";
    public static final String INTENT_SERVICE_AUTO_ATTENDANCE = "auto_attendance";
    /**
     * Values carried under INTENT_SERVICE that tell a service which job it was started for.
     */
    public static final String INTENT_SERVICE_AUTO_ATTENDANCE_2_HOURS = "auto_attendance_2_hours";

    // Push notification types (the "type" of the message data)
    public static final String NOTIFICATION_MANAGER = "manager";
    public static final String NOTIFICATION_EMPLOYEE = "employee";

    // Company division whose clock times are hidden after a full day
    public static final String PrintMedia = "Print Media";

    // WorkManager work names
    public static final String WORKER_2_HOURS = "worker_2_hours";
    public static final String WORKER_90_MINS = "worker_90_mins";

    // Values set at run time
    public static String Token;
    /**
     * Plain static fields, not preferences: they are lost when the process ends and are shared by
     * every screen in the process.
     */
    public static int POSITION = 0;
    public static int PENDING_LEAVE_COUNT = 0;
    public static int PENDING_SELF_LEAVE_COUNT = 0;
    public static boolean REFRESH_DASHBOARD = false;
    public static boolean REFRESH_DASHBOARD_FOR_MANAGER = false;
    public static boolean USER_DISAGREE_LOCATION = false;
    public static boolean showEncashMenu = false;

    public static class ResponseStatus {
        public static final String status = "status";
        public static final String status_1 = "1";
        public static final String result = "result";
    }

    public static class AutoService {
        /**
         * Action strings begin with the package name, so they stay distinct from other apps'
         * broadcasts.
         */
        public static final String AUTO_ATTENDANCE_ALARM_ACTION = "com.db.myappattendance.AUTO_ATTENDANCE_ALARM";
        public static final String AUTO_ATTENDANCE_2HOURS_ALARM_ACTION = "com.db.myappattendance.AUTO_ATTENDANCE_2HOURS_ALARM";
        public static final String DAILY_ALARM_ACTION = "com.db.myappattendance.DAILY_ALARM";
        /**
         * Each alarm has its own id, so that setting or cancelling one does not replace another.
         */
        public static final int DailyAlarmId = 1000;
        public static final int Alarm_ID_For_Auto_Attendance = 1001;
        public static final int Alarm_ID_For_Auto_Attendance_2Hours = 1002;

        public static final String LEAVE_YES = "com.db.myappattendance.LEAVE_YES";
        public static final String LEAVE_NO = "com.db.myappattendance.LEAVE_NO";
        /**
         * Notification ids are kept apart from the alarm ids above and from each other, so posting
         * one notification does not overwrite the other.
         */
        public static final int notifyIDAutoAttendance = 2001;
        public static final int notifyIDAutoAttendanceLeave = 2002;

        // Preference keys
        public static final String SERVICE_DATA = "service_data";
        public static final String MAX_CHECK_TIME = "max_check_time";
        public static final String MIN_SHIFT_CHECK_TIME = "min_shift_check_time";
        public static final String MAX_SHIFT_CHECK_TIME = "max_shift_check_time";
    }

    // Short month name of a month number 1..12
    public static String getMonth(int month) {
        // The month is shifted to a zero-based index, so 3 reads element 2, the third short name
        // in the device locale; 0 or below throws ArrayIndexOutOfBoundsException.
        return new DateFormatSymbols(Locale.getDefault()).getShortMonths()[month - 1];
    }

    // Decodes a Base64 photo
    public static Bitmap getUserImage(String photo) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null if the bytes are not an image.
        byte[] bytes = Base64.decode(photo, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 only asks whether the package exists; a missing package raises
            // NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get null for a package that is not installed and must check for it.
            return null;
        }
    }

    // 2.0 -> "2", 1.5 -> "1.5"
    public static String formatValue(float value) {
        // The pattern keeps at most two decimals and drops trailing zeros, so 2.346 gives "2.35".
        return new DecimalFormat("0.##").format(value);
    }
}
