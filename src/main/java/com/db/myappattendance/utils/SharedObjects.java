/*
 * Gathers the app's helpers: a wrapper over one private SharedPreferences file, Gson decoding of
 * beans kept there as JSON strings under AppConstants keys, date text conversions, device and
 * connectivity queries, and the standard dialogs. An empty or missing stored value gives null or
 * an empty list instead of a decoded bean. The 401 dialog ties these together: its logout clears
 * the session keys, cancels the daily alarm and the notifications, and restarts at the login
 * screen in a new task.
 */
package com.db.myappattendance.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.db.myappattendance.LoginActivity;
import com.db.myappattendance.R;
import com.db.myappattendance.bean.DateLeaveBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.bean.ServiceDataBean;
import com.db.myappattendance.schedule_service.AlarmReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SharedObjects {

    /**
     * Every SharedObjects opens this same file through the application context, whatever context
     * it is built with, so all instances read and write one store.
     */
    private static final String PREFERENCES_NAME = "MyAppAttendance";

    public PreferencesEditor preferencesEditor;

    public SharedObjects(Context context) {
        preferencesEditor = new PreferencesEditor(context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
    }

    public static class PreferencesEditor {
        private final SharedPreferences preferences;

        PreferencesEditor(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        // "" when the key is not stored
        public String getPreference(String key) {
            return preferences.getString(key, "");
        }

        public void setPreference(String key, String value) {
            // commit() writes to disk before it returns, unlike apply(); its boolean result is not
            // checked.
            preferences.edit().putString(key, value).commit();
        }

        public void removeSinglePreference(String key) {
            preferences.edit().remove(key).commit();
        }
    }

    // The signed-in user stored at login, or null
    public LoginBean.Result getUserInfo() {
        String json = preferencesEditor.getPreference(AppConstants.USER_INFO);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Gson maps the stored JSON onto LoginBean.Result; malformed JSON throws
        // JsonSyntaxException rather than giving null.
        return new Gson().fromJson(json, LoginBean.Result.class);
    }

    // The auto punch parameters last fetched, or null
    public ServiceDataBean.Result getServiceData() {
        String json = preferencesEditor.getPreference(AppConstants.AutoService.SERVICE_DATA);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, ServiceDataBean.Result.class);
    }

    /**
     * Decodes a JSON array stored under the given key into leave date beans; an unset or empty
     * value gives a new empty list.
     */
    public static ArrayList<DateLeaveBean> getLeaveDates(SharedObjects sharedObjects, String key) {
        String json = sharedObjects.preferencesEditor.getPreference(key);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic element type, which ArrayList.class
        // alone would lose, so the elements decode as DateLeaveBean instead of as maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<DateLeaveBean>>() {
        }.getType());
    }

    // Dates

    // Reformats a date text; "" when it does not parse
    public static String convertDateFormat(String date, String fromFormat, String toFormat) {
        try {
            // Both formats use the default locale and time zone. parse reads only as much of the
            // text as the pattern needs, so trailing text is ignored; text that doesn't match at
            // all throws and gives "".
            Date parsed = new SimpleDateFormat(fromFormat).parse(date);
            return new SimpleDateFormat(toFormat).format(parsed);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTodaysDate(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    // Name of the day of a date text, e.g. "Monday"
    public static String getDayByDate(String date, String format) {
        return convertDateFormat(date, format, "EEEE");
    }

    // 5 -> "05"
    public static String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    // Whole days from date1 to date2
    public static int dateDifference(Date date1, Date date2) {
        // diff is in milliseconds and 24*60*60*1000 = 86,400,000 fits in an int. The division
        // truncates toward zero, so 47 hours (169,200,000 ms) gives 1, and a date2 earlier than
        // date1 gives a negative count.
        long diff = date2.getTime() - date1.getTime();
        return (int) (diff / (24 * 60 * 60 * 1000));
    }

    // Every day from fromDate to toDate (DATE_FORMAT), both included
    public static List<Date> getDates(String fromDate, String toDate) {
        List<Date> dates = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT);
        try {
            Calendar start = Calendar.getInstance();
            start.setTime(sdf.parse(fromDate));
            Calendar end = Calendar.getInstance();
            end.setTime(sdf.parse(toDate));
            // !start.after(end) includes the end day, and Calendar.add rolls over months and
            // years. When toDate is before fromDate the list stays empty, and a parse error, which
            // happens before any day is added, also gives an empty list.
            while (!start.after(end)) {
                dates.add(start.getTime());
                start.add(Calendar.DATE, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dates;
    }

    public static String getLeaveDuration(String duration) {
        // Calling equalsIgnoreCase on the literal accepts a null duration, which, like any unknown
        // code, gives "".
        if ("f".equalsIgnoreCase(duration)) {
            return "Full Day";
        } else if ("fh".equalsIgnoreCase(duration)) {
            return "First Half";
        } else if ("sh".equalsIgnoreCase(duration)) {
            return "Second Half";
        }
        return "";
    }

    // Device and connectivity

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which counts as not
        // connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as enabled; MyLocationManager
        // uses this to decide whether to open the location settings.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // The IMEI where the system still gives it to apps, else the device's Android id
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26 (O); older releases use getDeviceId. A SecurityException,
            // raised when the app may not read the IMEI, falls through to the Android id, as does
            // a null or empty IMEI.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMobileNo(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            // getLine1Number can be null, for example when the SIM holds no number; null and a
            // missing permission both give "".
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static int getBatteryPercentage(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a whole percentage from 0 to 100.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    // True when no screen of this app is in the foreground
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can be null, which counts as being in the background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only IMPORTANCE_FOREGROUND counts, so a process that is merely visible or runs a
                // foreground service is treated as being in the background.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; flags 0 hides the keyboard however it was
        // opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Dialogs

    public static void showAlertDialog(Context context, String title, String message) {
        // The null listener means OK only dismisses; the dialog stays cancelable by Back or by a
        // touch outside it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), null)
                .show();
    }

    // HTTP 406: this version is refused, the update is on the store
    public static void showUpdateAlertDialog(final Activity activity, String message) {
        // Not cancelable, so Back can't close it; Update Now dismisses it as AlertDialog buttons
        // do, and the screen stays open behind.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Update Now", (dialog, which) -> {
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                })
                .show();
    }

    // HTTP 401: the session is no longer valid; OK logs out and returns to the login screen
    public static void showAuthAlertDialog(final SharedObjects sharedObjects, final Activity activity, String message) {
        // Not cancelable, so OK is the only way out, and it always logs out.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> logout(sharedObjects, activity))
                .show();
    }

    // The same steps as the drawer's logout
    private static void logout(SharedObjects sharedObjects, Activity activity) {
        // STATUS is set to the logout value rather than removed, so a check against STATUS_LOGIN,
        // like the tests' signedIn, is false afterwards.
        sharedObjects.preferencesEditor.setPreference(AppConstants.STATUS, AppConstants.STATUS_LOGOUT);

        // Removing USER_INFO makes getUserInfo return null afterwards.
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.IS_FIRST_TIME);
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.USER_INFO);
        sharedObjects.preferencesEditor.removeSinglePreference("punch");
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.USER_IMAGE);
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.ALL_OFFICES);

        // Removing SERVICE_DATA makes getServiceData return null afterwards.
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.AutoService.SERVICE_DATA);
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.AutoService.MAX_CHECK_TIME);
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.AutoService.MIN_SHIFT_CHECK_TIME);
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.AutoService.MAX_SHIFT_CHECK_TIME);

        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.isFieldStaff);

        // Cancels the daily alarm and clears all of this app's notifications before leaving.
        new AlarmReceiver().cancelDailyAlarm(activity);
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen can't
        // return to a signed-in screen. NO_ANIMATION and overridePendingTransition(0, 0) make the
        // switch without a transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
