/*
 * Runs the home dashboard screen of the attendance app. It builds the drawer and header from the
 * stored login profile and binds every view. It then starts separate Retrofit requests whose
 * callbacks fill the leave counters, today's punch card, the team leave badge and several cached
 * preferences. Order matters: setLayout must create sharedObjects and loginInfo before initView
 * and any request reads them; onStart refreshes shift and alarm data; onResume re-applies
 * role-based drawer visibility and reloads today's punch and the office list, plus dashboard or
 * manager data when the shared refresh flags are set. State reaches other screens through
 * AppConstants statics and SharedObjects preferences.
 */
package com.db.myappattendance.home;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.annotation.IdRes;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.AnniversaryBean;
import com.db.myappattendance.bean.AttendanceDetailUserBean;
import com.db.myappattendance.bean.BirthdayBean;
import com.db.myappattendance.bean.DateLeaveBean;
import com.db.myappattendance.bean.HolidayBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.bean.ManagerLeaveHistoryBean;
import com.db.myappattendance.bean.OfficeBean;
import com.db.myappattendance.bean.PendingLeaveBean;
import com.db.myappattendance.bean.ServiceDataBean;
import com.db.myappattendance.dashboard.NavigationDrawer;
import com.db.myappattendance.icard.ICardStateActivity;
import com.db.myappattendance.leave.ApplyARLeaveActivity;
import com.db.myappattendance.leave.ApplyLeaveActivity;
import com.db.myappattendance.leave.ApplyODLeaveActivity;
import com.db.myappattendance.leave_attendance.LeaveAttendanceActivity;
import com.db.myappattendance.my_home.MyHomeActivity;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.schedule_service.AlarmReceiver;
import com.db.myappattendance.team_leave.TeamLeaveActivity;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.BadgeDrawerArrowDrawable;
import com.db.myappattendance.utils.SharedObjects;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Inherits from the shared NavigationDrawer base, which receives drawer item selections through
 * setNavigationItemSelectedListener(this). Plain click listeners registered in initView arrive in
 * onClick, while the ButterKnife-bound tiles are routed through customClick instead.
 */
public class MainActivityUFO extends NavigationDrawer implements View.OnClickListener {
    @BindView(R.id.txtDemo)
    TextView txtDemo;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;
    @BindView(R.id.llLeaveAttendance)
    LinearLayout llLeaveAttendance;
    @BindView(R.id.llCL)
    LinearLayout llCL;
    @BindView(R.id.llCO)
    LinearLayout llCO;
    @BindView(R.id.txtTeamLeaveCount)
    TextView txtTeamLeaveCount;
    @BindView(R.id.llTeamLeave)
    RelativeLayout llTeamLeave;
    @BindView(R.id.imgLeaveAttendanceUser)
    ImageView imgLeaveAttendanceUser;
    @BindView(R.id.imgLeaveAttendanceManager)
    ImageView imgLeaveAttendanceManager;
    @BindView(R.id.llPL)
    LinearLayout llPL;
    @BindView(R.id.llML)
    LinearLayout llML;
    /**
     * These views are looked up by hand in setLayout and initView. The dashboard request writes
     * the server's count strings straight into the count TextViews, and onClick later compares
     * that text with "0" to decide whether a list dialog should open.
     */
    TextView txtMispunchCount, txtHolidayCount, txtLateCount, txtAbsentCount, txtCOCount, txtCLCount, txtMLCount, txtPLCount,
            txtPendingCount, txtUserName, txtDesignation, txtCity, txtUser, txtLeaveDetail, txtDayStatus, txtHourWorked, txtClockIn,
            txtClockOut, txtClockInRange, txtClockOutRange, txtClockInType, txtClockOutType, txtDrawerAppVer, txtBirthdayCount, txtAnniversaryCount;
    CircleImageView imgUser, imgToolbarUser;
    LinearLayout llAttendance, llMyApps, llAttendanceHistory, llLeave, llICard;
    Button btnApplyOD, btnApplyAR, btnApplyLeave;
    CardView cardBirthday, cardAnniversary, llTodayClockIn;
    HorizontalScrollView hsDashboardData;
    ProgressBar progressBar;
    BadgeDrawerArrowDrawable badgeDrawerArrowDrawable;
    /**
     * Armed by the first back press and disarmed after 2000 ms or on every onResume. A second back
     * press while it is true exits the screen through the normal back handling.
     */
    private boolean doubleBackToExitPressedOnce = false;
    Toolbar toolbar;
    ActionBarDrawerToggle toggle;
    DrawerLayout drawer;
    /**
     * Created in setLayout. Every request callback and both clock detail methods read the user
     * profile through it, so nothing may touch it before setLayout has run.
     */
    SharedObjects sharedObjects;
    /**
     * The device fields start empty and are filled either straight away below Android M or after
     * the runtime permissions are granted. updateUserDeviceInfo sends whatever they hold at the
     * moment it runs.
     */
    String batteryLevel = "", imei = "", deviceName = "", deviceOs = "", mobileNo = "", appVersion = "";
    /**
     * Holds only the most recently created spinner. showProgressDialog replaces it on each call,
     * and dismissProgressDialog closes that latest one.
     */
    private ProgressDialog progressDialog;
    private NavigationView navigationView;
    /**
     * Stored login profile loaded in setLayout. Most methods read it directly, so it is expected
     * to be non-null once setLayout has run.
     */
    LoginBean.Result loginInfo;
    /**
     * The lists below are rebuilt as fresh instances on every successful dashboard response. Each
     * list dialog is handed the instance current when it opens, so a reload does not alter a
     * dialog that is already showing.
     */
    ArrayList<PendingLeaveBean> arrPendingLeave = new ArrayList<>();
    ArrayList<String> arrMispunch = new ArrayList<>();
    ArrayList<String> arrAbsent = new ArrayList<>();
    ArrayList<String> arrLate = new ArrayList<>();
    ArrayList<HolidayBean> arrHoliday = new ArrayList<>();
    ArrayList<BirthdayBean> arrBirthday = new ArrayList<>();
    ArrayList<AnniversaryBean> arrAnniversary = new ArrayList<>();
    /**
     * Fixed notification ids, one per kind, so each kind occupies its own slot. sendNotification
     * compares against these ids to choose the tap target, and skips posting when the same id is
     * already active.
     */
    int notifyHome = 12121212, notifyPending = 13131313, notifyMisPunch = 14141414, notifyAbsent = 15151515;
    /**
     * sendNotification attaches a tap action to the notification only while this is false.
     */
    Boolean isUpdateAvail = false;
    public static String shiftStart = "12:30:00";
    /**
     * Used by getDataForService to query, set and cancel the daily auto-punch alarm. It is created
     * in onCreate, which always runs before onStart can reach it.
     */
    private AlarmReceiver mAlarmReceiver;

    /**
     * Wraps the incoming context with Calligraphy so that inflated text views get the library's
     * configured font. It has to happen here, before any layout is inflated.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout inflates the layout and loads sharedObjects and loginInfo. ButterKnife.bind
        // and initView both depend on it having run first.
        setLayout();
        ButterKnife.bind(this);
        initView();
        txtDemo.setVisibility(View.GONE);
        // Firebase is initialised before the token is read so that getToken has an app instance to
        // use. The token may still be null until one has been issued; it is later sent as
        // device_id.
        FirebaseApp.initializeApp(this);
        AppConstants.Token = FirebaseInstanceId.getInstance().getToken();
        mAlarmReceiver = new AlarmReceiver();
        // Without a connection none of the requests start and only an alert is shown. onStart and
        // onResume check the connection again each time the screen returns.
        if (SharedObjects.isNetworkConnected(this)) {
            getDashboardData();
            getManagerLeaveHistory();
            // On Android M and above the device fields need runtime permissions, so they are
            // filled and sent only from the Dexter callback. Older versions grant permissions at
            // install time, so the fields are read and sent at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermission();
            } else {
                imei = SharedObjects.getDeviceImei(this);
                deviceOs = SharedObjects.getDeviceVersion();
                deviceName = SharedObjects.getDeviceName();
                mobileNo = SharedObjects.getMobileNo(this);
                appVersion = SharedObjects.getVersion(this);
                updateUserDeviceInfo();
            }
        } else {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (SharedObjects.isNetworkConnected(this)) {
            // Runs on every return to the foreground, so the shift times and the auto-punch alarm
            // are re-evaluated each time the screen becomes visible.
            getDataForService();
            // An empty latitude in the stored profile raises the My Home notification under
            // notifyHome. setMenuCounter uses the same empty-latitude test to show the drawer
            // badge for that item.
            if (loginInfo != null && TextUtils.isEmpty(loginInfo.getLatitude())) {
                sendNotification(getString(R.string.my_home), getString(R.string.home_address_message),notifyHome);
            }
        } else {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
    }

    private void launchUpdateDialog(String newVer) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Html.fromHtml("<font color='#ff3f65'>New update available!</font>"));
            builder.setMessage("Update " + newVer + " is available to download. Downloading the latest update you will get the latest features, improvements and bug fixes of " + getString(R.string.app_name));
            builder.setCancelable(false);
            builder.setPositiveButton("Update Now", (dialog, which) -> {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));

            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConstants.POSITION = 0;
        try {
            // The Home item is re-checked on every resume, so coming back here always shows it as
            // selected. The lookup is wrapped so that a failure only prints a trace and does not
            // abort onResume.
            navigationView = (NavigationView) findViewById(R.id.navigationView);
            navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        doubleBackToExitPressedOnce = false;
        // Drawer visibility is re-applied on every resume. The encashment item follows
        // AppConstants.showEncashMenu, which holds the value from the last dashboard response
        // received.
        hideDrawerMenu(loginInfo.getIs_manager());
        if (SharedObjects.isNetworkConnected(this)) {
            getTodayClockIn();
            getAllOffice();
            // Each flag is cleared before its reload starts, so exactly one request runs each time
            // another screen sets it to true.
            if (AppConstants.REFRESH_DASHBOARD) {
                AppConstants.REFRESH_DASHBOARD = false;
                getDashboardData();
            }
            if (AppConstants.REFRESH_DASHBOARD_FOR_MANAGER) {
                AppConstants.REFRESH_DASHBOARD_FOR_MANAGER = false;
                getManagerLeaveHistory();
            }
        } else {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }

        // Managers, whose is_manager is "yes" in any letter case, see the team leave tile. The two
        // leave-attendance icons swap so that exactly one of them is visible.
        if (!TextUtils.isEmpty(loginInfo.getIs_manager()) && loginInfo.getIs_manager().equalsIgnoreCase("yes")) {
            llTeamLeave.setVisibility(View.VISIBLE);
            imgLeaveAttendanceManager.setVisibility(View.GONE);
            imgLeaveAttendanceUser.setVisibility(View.VISIBLE);
        } else {
            llTeamLeave.setVisibility(View.GONE);
            imgLeaveAttendanceManager.setVisibility(View.VISIBLE);
            imgLeaveAttendanceUser.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the shift settings, stores them, derives three check times and starts or cancels the
     * daily auto-punch alarm. Example with shift 09:30 to 18:30 and no reminder values:
     * MAX_CHECK_TIME is 09:30 plus 30 × 3 = 90 minutes, giving 11:00; MIN_SHIFT_CHECK_TIME is
     * 09:00; MAX_SHIFT_CHECK_TIME is 18:30 plus 40 minutes, giving 19:10. Failures produce no
     * message: onFailure is empty and exceptions are only printed.
     */
    private void getDataForService() {
        Call<JsonElement> call;
        call = RestClient.get().getDataForService(loginInfo.getEmpl_id());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // Codes 406 and 401 are excluded explicitly and raise no dialog here, unlike
                    // the other requests. Only a successful body whose status equals status_1 goes
                    // on to the steps below.
                    if (response.code() != 406 && response.code() != 401 && response.isSuccessful()) {
                        Log.e("getDataForService", response.body().toString());
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            ServiceDataBean serviceDataBean = new Gson().fromJson(response.body().toString(), ServiceDataBean.class);
                            if (serviceDataBean.getResult() != null) {
                                // A changed shift start cancels a running alarm, so the block
                                // further down can set it again for the new time. This comparison
                                // runs before the SERVICE_DATA write below, so it compares against
                                // what an earlier response saved.
                                if (!TextUtils.isEmpty(serviceDataBean.getResult().getShift_start_time()) && serviceDataBean.getResult().getShift_start_time().contains(":")){
                                    if (sharedObjects.getServiceData()!=null){
                                        if (!serviceDataBean.getResult().getShift_start_time().equalsIgnoreCase(sharedObjects.getServiceData().getShift_start_time())) {
                                            if (mAlarmReceiver.isDailyAlarmRunning(MainActivityUFO.this)) {
                                                mAlarmReceiver.cancelDailyAlarm(MainActivityUFO.this);
                                            }
                                        }
                                    }
                                }
                                // The result is stored even when the shift start is missing or has
                                // no colon. The check times and the alarm are only touched when
                                // the start contains one.
                                sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.SERVICE_DATA,new Gson().toJson(serviceDataBean.getResult()));
                                if (!TextUtils.isEmpty(serviceDataBean.getResult().getShift_start_time()) && serviceDataBean.getResult().getShift_start_time().contains(":")) {
                                    // Defaults of 30 minutes and 3 reminders apply when the server
                                    // leaves these fields empty. A non-numeric value throws, and
                                    // the handler skips every later step while SERVICE_DATA stays
                                    // written.
                                    int reminderTimeMinutes = 30;
                                    if (!TextUtils.isEmpty(serviceDataBean.getResult().getReminder_time_after_shift_time())) {
                                        reminderTimeMinutes = Integer.parseInt(serviceDataBean.getResult().getReminder_time_after_shift_time());
                                    }
                                    int reminderFrequency = 3;
                                    if (!TextUtils.isEmpty(serviceDataBean.getResult().getReminder_frequency())) {
                                        reminderFrequency = Integer.parseInt(serviceDataBean.getResult().getReminder_frequency());
                                    }

                                    // The last reminder window ends reminderTimeMinutes ×
                                    // reminderFrequency minutes after shift start. For example, 15
                                    // × 4 gives 60 minutes after the start.
                                    int addTimeMinutes = reminderTimeMinutes * reminderFrequency;
                                    // Only the hour and minute parts are parsed, so "09:30:00" and
                                    // "09:30" produce the same check times.
                                    String[] shiftStartParts = serviceDataBean.getResult().getShift_start_time().split(":");
                                    String[] shiftEndParts = serviceDataBean.getResult().getShift_end_time().split(":");
                                    // Calendar.getInstance starts from the current moment in the
                                    // device time zone, so the stored value carries today's date
                                    // with the shift time. add() carries over into the next hour
                                    // or day, so 23:30 plus 90 minutes gives 01:00.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(shiftStartParts[0]));
                                    calendar.set(Calendar.MINUTE, Integer.parseInt(shiftStartParts[1]));
                                    calendar.set(Calendar.SECOND, 0);
                                    calendar.add(Calendar.MINUTE, addTimeMinutes);
                                    Date anotherDate = calendar.getTime();
                                    // Only the fields that the HOUR_WORK_API pattern prints reach
                                    // the stored preference.
                                    SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
                                    String dateString = formatter.format(anotherDate);
                                    sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MAX_CHECK_TIME, dateString);

                                    Calendar calendarMinShift = Calendar.getInstance();
                                    calendarMinShift.set(Calendar.HOUR_OF_DAY, Integer.parseInt(shiftStartParts[0]));
                                    calendarMinShift.set(Calendar.MINUTE, Integer.parseInt(shiftStartParts[1]));
                                    calendarMinShift.set(Calendar.SECOND, 0);
                                    // The earliest check is a fixed 30 minutes before shift start,
                                    // so 09:30 gives 09:00, whatever the reminder settings are.
                                    calendarMinShift.add(Calendar.MINUTE, -30);
                                    Date anotherDateMinShift = calendarMinShift.getTime();
                                    SimpleDateFormat formatterMinShift = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
                                    String dateStringFormatterMinShift = formatterMinShift.format(anotherDateMinShift);
                                    sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MIN_SHIFT_CHECK_TIME, dateStringFormatterMinShift);

                                    //set max shift Time For Check Leave Attendance
                                    Calendar calendarMaxShift = Calendar.getInstance();
                                    calendarMaxShift.set(Calendar.HOUR_OF_DAY, Integer.parseInt(shiftEndParts[0]));
                                    calendarMaxShift.set(Calendar.MINUTE, Integer.parseInt(shiftEndParts[1]));
                                    calendarMaxShift.set(Calendar.SECOND, 0);
                                    // The latest check is a fixed 40 minutes after shift end, so
                                    // 18:30 gives 19:10.
                                    calendarMaxShift.add(Calendar.MINUTE, 40);
                                    Date anotherDateMaxShift = calendarMaxShift.getTime();
                                    SimpleDateFormat formatterMaxShift = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
                                    String dateStringMaxShift = formatterMaxShift.format(anotherDateMaxShift);
                                    sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MAX_SHIFT_CHECK_TIME, dateStringMaxShift);

                                    // Both the company-level auto_punch_flag and the user-level
                                    // user_auto_punch_flag must be exactly "1" for the alarm to
                                    // run; any other value, including empty, cancels it. Setting
                                    // is skipped when an alarm is already registered, so the
                                    // existing one stays in place.
                                    if (!TextUtils.isEmpty(sharedObjects.getServiceData().getAuto_punch_flag()) && sharedObjects.getServiceData().getAuto_punch_flag().equals("1") && !TextUtils.isEmpty(sharedObjects.getServiceData().getUser_auto_punch_flag()) && sharedObjects.getServiceData().getUser_auto_punch_flag().equals("1")) {
                                        if (!mAlarmReceiver.isDailyAlarmRunning(MainActivityUFO.this)) {
                                            mAlarmReceiver.setDailyAlarm(MainActivityUFO.this);
                                        }
                                    } else {
                                        mAlarmReceiver.cancelDailyAlarm(MainActivityUFO.this);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
            }
        });
    }

    /**
     * Downloads the office or client list, sorts it and caches it as JSON under ALL_OFFICES for
     * other screens. An empty or missing result leaves the previously cached list untouched.
     */
    private void getAllOffice() {
        Call<JsonElement> call;
        call = RestClient.get().getAllOffices();
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // The 406 update dialog and the 401 authentication dialog are shown only while
                    // the activity is not finishing, because a dialog attached to a finishing
                    // activity can fail to get a window.
                    if (response.code() == 406) {
                        if (!isFinishing())
                            SharedObjects.showUpdateAlertDialog(MainActivityUFO.this, getString(R.string.update_msg, getString(R.string.app_name)));
                    } else if (response.code() == 401) {
                        if (!isFinishing())
                            SharedObjects.showAuthAlertDialog(sharedObjects, MainActivityUFO.this, getString(R.string.auth_failed));
                    } else if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            OfficeBean officeBean = new Gson().fromJson(response.body().toString(), OfficeBean.class);
                            if (officeBean.getResult() != null && officeBean.getResult().size() > 0) {
                                // The sort compares client names ignoring case, so "alpha" is
                                // placed before "Beta". A null client name throws, which skips the
                                // cache write.
                                Collections.sort(officeBean.getResult(), new Comparator<OfficeBean.Result>() {
                                    @Override
                                    public int compare(OfficeBean.Result u1, OfficeBean.Result u2) {
                                        return u1.getClient_name().compareToIgnoreCase(u2.getClient_name());
                                    }
                                });
                                sharedObjects.preferencesEditor.setPreference(AppConstants.ALL_OFFICES, new Gson().toJson(officeBean.getResult()));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("OfficeOrClient : ", "Error");
            }
        });
    }

    /**
     * Loads today's punch record behind a blocking spinner and hides the punch card whenever no
     * usable record arrives. A status other than status_1 also shows the server's message in an
     * alert.
     */
    private void getTodayClockIn() {
        showProgressDialog();
        Call<JsonElement> call;
        call = RestClient.get().getTodayClockIn(loginInfo.getEmpl_id());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // The spinner is closed before anything else, so every branch below, including
                    // a thrown exception, leaves no dialog open.
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        if (!isFinishing())
                            SharedObjects.showUpdateAlertDialog(MainActivityUFO.this, getString(R.string.update_msg, getString(R.string.app_name)));
                    } else if (response.code() == 401) {
                        if (!isFinishing())
                            SharedObjects.showAuthAlertDialog(sharedObjects, MainActivityUFO.this, getString(R.string.auth_failed));
                    } else if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            AttendanceDetailUserBean bean = new Gson().fromJson(response.body().toString(), AttendanceDetailUserBean.class);
                            if (bean.getResult() != null) {
                                setTodayClockInData(bean.getResult());
                                llTodayClockIn.setVisibility(View.VISIBLE);
                            } else {
                                llTodayClockIn.setVisibility(View.GONE);
                            }
                        } else {
                            llTodayClockIn.setVisibility(View.GONE);
                            SharedObjects.showAlertDialog(MainActivityUFO.this, "Today's Punch History", object.getString("message"));
                        }
                    } else {
                        llTodayClockIn.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("getLeaveHistory : ", "Error");
                dismissProgressDialog();
                llTodayClockIn.setVisibility(View.GONE);
                Toast.makeText(MainActivityUFO.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows or hides the badge view attached to a drawer item. 999 is a sentinel for the My Home
     * item: the badge appears with the pending background only when the profile has no latitude,
     * and stays hidden when loginInfo is null. A count of 0 hides the badge, and any other value
     * shows it as a number. The action view is cast to LinearLayout, so the item's action layout
     * must have that root.
     */
    private void setMenuCounter(@IdRes int itemId, int count) {

        LinearLayout view = (LinearLayout) navigationView.getMenu().findItem(itemId).getActionView();
        if (count == 999) {
            TextView txtCount = view.findViewById(R.id.txtCount);
            if (loginInfo != null) {
                if (TextUtils.isEmpty(loginInfo.getLatitude())) {
                    txtCount.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_pending));
                    view.setVisibility(View.VISIBLE);
                } else {
                    txtCount.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_late));
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            if (count == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txtCount)).setText(count > 0 ? String.valueOf(count) : null);
            }
        }
    }

    /**
     * Chooses between the leave panel and the punch panel using only the first record. "Off Day"
     * and the listed leave and holiday codes, in any case, show the leave panel with the record's
     * status. Type "a" shows punch details when a clock-in exists and shows "Absent" otherwise.
     * Every other type shows the punch panel. An empty list or a null day type throws, and the
     * catch leaves the views as they were.
     */
    private void setTodayClockInData(ArrayList<AttendanceDetailUserBean.Result> items) {
        try {
            AttendanceDetailUserBean.Result item = items.get(0);
            if (item.getDay_type().equalsIgnoreCase("Off Day")) {
                llAttendanceHistory.setVisibility(View.GONE);
                llLeave.setVisibility(View.VISIBLE);
                txtLeaveDetail.setText(item.getStatus());
            } else {
                // Half-day codes such as "CL (H)" must match including the space and brackets;
                // only letter case is ignored.
                if (item.getDay_type().equalsIgnoreCase("pl") || item.getDay_type().equalsIgnoreCase("comp") || item.getDay_type().equalsIgnoreCase("cl") || item.getDay_type().equalsIgnoreCase("od") || item.getDay_type().equalsIgnoreCase("ml") || item.getDay_type().equalsIgnoreCase("HLD") || item.getDay_type().equalsIgnoreCase("sl") || item.getDay_type().equalsIgnoreCase("tr") || item.getDay_type().equalsIgnoreCase("lwp") || item.getDay_type().equalsIgnoreCase("rl") || item.getDay_type().equalsIgnoreCase("CL (H)") || item.getDay_type().equalsIgnoreCase("OD (H)") || item.getDay_type().equalsIgnoreCase("SL (H)") || item.getDay_type().equalsIgnoreCase("ML (H)") || item.getDay_type().equalsIgnoreCase("PL (H)") || item.getDay_type().equalsIgnoreCase("COMP (H)")) {
                    llAttendanceHistory.setVisibility(View.GONE);
                    llLeave.setVisibility(View.VISIBLE);
                    txtLeaveDetail.setText(item.getStatus());

                } else {
                    if (item.getDay_type().equalsIgnoreCase("a")) {
                        // Equal in and out timestamps mean only one punch was recorded, so the out
                        // columns show "-".
                        if (!TextUtils.isEmpty(item.getTimeoftrack()) && !TextUtils.isEmpty(item.getTimeoftrackout()) && item.getTimeoftrack().equalsIgnoreCase(item.getTimeoftrackout())) {
                            clockInDetail(item);

                            txtClockOut.setText("-");
                            txtClockOutRange.setText("-");
                            txtClockOutType.setText("-");
                            llAttendanceHistory.setVisibility(View.VISIBLE);
                            llLeave.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(item.getTime_diff())) {
                                txtHourWorked.setText(item.getTime_diff());
                            } else {
                                txtHourWorked.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(item.getStatus())) {
                                // A "mis" status is shown as "-" instead of the raw code. The same
                                // rule repeats in each branch below.
                                if (item.getStatus().equalsIgnoreCase("mis")) {
                                    txtDayStatus.setText("-");
                                } else {
                                    txtDayStatus.setText(item.getStatus());
                                }
                            } else {
                                txtDayStatus.setText("-");
                            }
                        } else if (!TextUtils.isEmpty(item.getTimeoftrack()) && !TextUtils.isEmpty(item.getTimeoftrackout()) && !item.getTimeoftrack().equalsIgnoreCase(item.getTimeoftrackout())) {
                            clockInDetail(item);
                            clockOutDetail(item);
                            llAttendanceHistory.setVisibility(View.VISIBLE);
                            llLeave.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(item.getTime_diff())) {
                                txtHourWorked.setText(item.getTime_diff());
                            } else {
                                txtHourWorked.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(item.getStatus())) {
                                if (item.getStatus().equalsIgnoreCase("mis")) {
                                    txtDayStatus.setText("-");
                                } else {
                                    txtDayStatus.setText(item.getStatus());
                                }
                            } else {
                                txtDayStatus.setText("-");
                            }
                        } else if (!TextUtils.isEmpty(item.getTimeoftrack()) && TextUtils.isEmpty(item.getTimeoftrackout())) {
                            clockInDetail(item);
                            txtClockOut.setText("-");
                            txtClockOutRange.setText("-");
                            txtClockOutType.setText("-");
                            llAttendanceHistory.setVisibility(View.VISIBLE);
                            llLeave.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(item.getTime_diff())) {
                                txtHourWorked.setText(item.getTime_diff());
                            } else {
                                txtHourWorked.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(item.getStatus())) {
                                if (item.getStatus().equalsIgnoreCase("mis")) {
                                    txtDayStatus.setText("-");
                                } else {
                                    txtDayStatus.setText(item.getStatus());
                                }
                            } else {
                                txtDayStatus.setText("-");
                            }
                        } else {
                            llAttendanceHistory.setVisibility(View.GONE);
                            llLeave.setVisibility(View.VISIBLE);
                            txtLeaveDetail.setText("Absent");
                        }
                    } else {
                        // Types starting with a capital "P" show the punch panel; this test is
                        // case-sensitive, unlike the checks above. Unequal or missing times fall
                        // to the branch that fills both columns, where clockOutDetail hides an
                        // empty out time.
                        if (item.getDay_type().startsWith("P")) {
                            llAttendanceHistory.setVisibility(View.VISIBLE);
                            llLeave.setVisibility(View.GONE);
                            txtLeaveDetail.setText(item.getStatus());
                            if (!TextUtils.isEmpty(item.getTime_diff())) {
                                txtHourWorked.setText(item.getTime_diff());
                            } else {
                                txtHourWorked.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(item.getStatus())) {
                                if (item.getStatus().equalsIgnoreCase("mis")) {
                                    txtDayStatus.setText("-");
                                } else {
                                    txtDayStatus.setText(item.getStatus());
                                }
                            } else {
                                txtDayStatus.setText("-");
                            }
                            if (!TextUtils.isEmpty(item.getTimeoftrack()) && !TextUtils.isEmpty(item.getTimeoftrackout()) && item.getTimeoftrack().equalsIgnoreCase(item.getTimeoftrackout())) {
                                clockInDetail(item);
                                txtClockOut.setText("-");
                                txtClockOutRange.setText("-");
                                txtClockOutType.setText("-");
                            } else {
                                clockInDetail(item);
                                clockOutDetail(item);
                            }
                        } else {
                            llAttendanceHistory.setVisibility(View.VISIBLE);
                            llLeave.setVisibility(View.GONE);
                            txtLeaveDetail.setText(item.getStatus());
                            if (!TextUtils.isEmpty(item.getTime_diff())) {
                                txtHourWorked.setText(item.getTime_diff());
                            } else {
                                txtHourWorked.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(item.getStatus())) {
                                if (item.getStatus().equalsIgnoreCase("mis")) {
                                    txtDayStatus.setText("-");
                                } else {
                                    txtDayStatus.setText(item.getStatus());
                                }

                            } else {
                                txtDayStatus.setText("-");
                            }
                            if (!TextUtils.isEmpty(item.getTimeoftrack()) && !TextUtils.isEmpty(item.getTimeoftrackout()) && item.getTimeoftrack().equalsIgnoreCase(item.getTimeoftrackout())) {
                                clockInDetail(item);
                                txtClockOut.setText("-");
                                txtClockOutRange.setText("-");
                                txtClockOutType.setText("-");
                            } else {
                                clockInDetail(item);
                                clockOutDetail(item);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the clock-out column from the second-punch fields timeoftrackout, in_range1 and
     * punch_type1, mirroring clockInDetail, which reads the first-punch fields. The time is
     * reformatted from DATE_TIME_FORMAT_CLOCK_IN to DATE_TIME_ATTENDANCE, and an empty time hides
     * the view.
     */
    private void clockOutDetail(AttendanceDetailUserBean.Result item) {
        if (!TextUtils.isEmpty(sharedObjects.getUserInfo().getCompany_div_name()) && sharedObjects.getUserInfo().getCompany_div_name().equalsIgnoreCase(AppConstants.PrintMedia)) {
            if (!TextUtils.isEmpty(item.getTimeoftrackout())) {
                txtClockOut.setVisibility(View.VISIBLE);
                txtClockOut.setText(SharedObjects.convertDateFormat(item.getTimeoftrackout(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
            } else {
                txtClockOut.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(item.getTimeoftrackout())) {
                txtClockOut.setVisibility(View.VISIBLE);
                txtClockOut.setText(SharedObjects.convertDateFormat(item.getTimeoftrackout(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
            } else {
                txtClockOut.setVisibility(View.GONE);
            }
        }

        // The range label appears only for a non-empty punch type other than "m". in_range1 "1"
        // gives the green in-range text and any other value the red out-of-range text. Type "m",
        // an empty type or an empty in_range1 hides the label.
        if (!TextUtils.isEmpty(item.getIn_range1())) {
            if (item.getIn_range1().equals("1") && !TextUtils.isEmpty(item.getPunch_type1()) && !item.getPunch_type1().equalsIgnoreCase("m")) {
                txtClockOutRange.setText(getString(R.string.in_range));
                txtClockOutRange.setTextColor(ContextCompat.getColor(this, R.color.green));
                txtClockOutRange.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(item.getPunch_type1()) && !item.getPunch_type1().equalsIgnoreCase("m")) {
                txtClockOutRange.setTextColor(ContextCompat.getColor(this, R.color.error));
                txtClockOutRange.setText(getString(R.string.out_range));
                txtClockOutRange.setVisibility(View.VISIBLE);
            } else {
                txtClockOutRange.setVisibility(View.GONE);
            }
        } else {
            txtClockOutRange.setVisibility(View.GONE);
        }
        // Type "a", in any case, is shown as "Ap"; every other type is upper-cased, so "g" becomes
        // "G".
        if (!TextUtils.isEmpty(item.getPunch_type1())) {
            if (item.getPunch_type1().equalsIgnoreCase("a")) {
                txtClockOutType.setText("Ap");
            } else {
                txtClockOutType.setText(item.getPunch_type1().toUpperCase());
            }
            txtClockOutType.setVisibility(View.VISIBLE);
        } else {
            txtClockOutType.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same rules as clockOutDetail to the first punch: timeoftrack for the time,
     * in_range for the range label and punch_type for the type badge.
     */
    private void clockInDetail(AttendanceDetailUserBean.Result item) {
        if (!TextUtils.isEmpty(sharedObjects.getUserInfo().getCompany_div_name()) && sharedObjects.getUserInfo().getCompany_div_name().equalsIgnoreCase(AppConstants.PrintMedia)) {
            if (!TextUtils.isEmpty(item.getTimeoftrack())) {
                txtClockIn.setVisibility(View.VISIBLE);
                txtClockIn.setText(SharedObjects.convertDateFormat(item.getTimeoftrack(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
            } else {
                txtClockIn.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(item.getTimeoftrack())) {
                txtClockIn.setVisibility(View.VISIBLE);
                txtClockIn.setText(SharedObjects.convertDateFormat(item.getTimeoftrack(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_TIME_ATTENDANCE));
            } else {
                txtClockIn.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(item.getIn_range())) {
            if (item.getIn_range().equals("1") && !TextUtils.isEmpty(item.getPunch_type()) && !item.getPunch_type().equalsIgnoreCase("m")) {
                txtClockInRange.setText(getString(R.string.in_range));
                txtClockInRange.setTextColor(ContextCompat.getColor(this, R.color.green));
                txtClockInRange.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(item.getPunch_type()) && !item.getPunch_type().equalsIgnoreCase("m")) {
                txtClockInRange.setTextColor(ContextCompat.getColor(this, R.color.error));
                txtClockInRange.setText(getString(R.string.out_range));
                txtClockInRange.setVisibility(View.VISIBLE);
            } else {
                txtClockInRange.setVisibility(View.GONE);
            }
        } else {
            txtClockInRange.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getPunch_type())) {
            if (item.getPunch_type().equalsIgnoreCase("a")) {
                txtClockInType.setText("Ap");
            } else {
                txtClockInType.setText(item.getPunch_type().toUpperCase());
            }
            txtClockInType.setVisibility(View.VISIBLE);
        } else {
            txtClockInType.setVisibility(View.GONE);
        }
    }

    /**
     * Must run first in onCreate. It inflates activity_main, wires the drawer toggle, looks up the
     * header views, and creates sharedObjects and loginInfo, which initView and every request then
     * read.
     */
    private void setLayout() {
        // Passing the same value as both flag and mask sets only the hardware acceleration bit for
        // this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Calling syncState after registering the listener makes the toolbar icon match the
        // drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.navigationView);
        // Drawer selections go to this activity, which inherits the selection handler from
        // NavigationDrawer.
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);

        View header = navigationView.getHeaderView(0);
        txtUserName = (TextView) header.findViewById(R.id.txtUserName);
        imgUser = (CircleImageView) header.findViewById(R.id.imgUser);
        imgToolbarUser = (CircleImageView) findViewById(R.id.imgToolbarUser);
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();
        txtUserName.setText(loginInfo.getDisplay_name());
        // The battery level is read once here as text and is not part of the device info request.
        batteryLevel = SharedObjects.getBatteryPercentage(this) + "";
        MenuItem tools = navigationView.getMenu().findItem(R.id.nav_mis);
        SpannableString s = new SpannableString(tools.getTitle());
        // The span covers the whole title, from 0 to its length, so the nav_mis item is drawn
        // entirely in TextAppearance44.
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        tools.setTitle(s);
        // The same decoded photo is set on both the drawer header and the toolbar avatar. An empty
        // photo falls back to the default avatar drawable.
        if (!TextUtils.isEmpty(loginInfo.getPhoto())) {
            imgUser.setImageBitmap(AppConstants.getUserImage(loginInfo.getPhoto()));
            imgToolbarUser.setImageBitmap(AppConstants.getUserImage(loginInfo.getPhoto()));
        } else {
            imgUser.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user_avatar));
            imgToolbarUser.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user_avatar));
        }
        // 999 asks setMenuCounter for the home-location badge rather than a numeric count.
        setMenuCounter(R.id.nav_my_home, 999);
    }

    /**
     * Looks up and wires the remaining dashboard views and fills in the profile text. It runs once
     * from onCreate and again after all permissions are granted; the second run repeats the same
     * lookups, texts and listeners on the same views.
     */
    private void initView() {
        //Buttons
        btnApplyOD = (Button) findViewById(R.id.btnApplyOD);
        btnApplyAR = (Button) findViewById(R.id.btnApplyAR);
        btnApplyLeave = (Button) findViewById(R.id.btnApplyLeave);
        btnApplyLeave.setOnClickListener(this);
        btnApplyAR.setOnClickListener(this);
        btnApplyOD.setOnClickListener(this);
        //TextViews
        txtDrawerAppVer = (TextView) findViewById(R.id.txtDrawerAppVer);
        // The drawer footer shows the app version through the version_drawer format string.
        txtDrawerAppVer.setText(getString(R.string.version_drawer, SharedObjects.getVersion(this)));
        txtHolidayCount = (TextView) findViewById(R.id.txtHolidayCount);
        txtLateCount = (TextView) findViewById(R.id.txtLateCount);
        txtAbsentCount = (TextView) findViewById(R.id.txtAbsentCount);
        txtMispunchCount = (TextView) findViewById(R.id.txtMispunchCount);
        txtPendingCount = (TextView) findViewById(R.id.txtPendingCount);
        txtCOCount = (TextView) findViewById(R.id.txtCOCount);
        txtMLCount = (TextView) findViewById(R.id.txtMLCount);
        txtCLCount = (TextView) findViewById(R.id.txtCLCount);
        txtPLCount = (TextView) findViewById(R.id.txtPLCount);
        txtDesignation = (TextView) findViewById(R.id.txtDesignation);
        txtDesignation.setText(loginInfo.getDesignation());
        txtUser = (TextView) findViewById(R.id.txtUser);
        txtUser.setText(loginInfo.getDisplay_name());
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtCity.setText(loginInfo.getCity());
        navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
        //LinearLayout
        llAttendance = (LinearLayout) findViewById(R.id.llAttendance);
        llMyApps = (LinearLayout) findViewById(R.id.llMyApps);
        llAttendance.setOnClickListener(this);
        llMyApps.setOnClickListener(this);
        txtPendingCount.setOnClickListener(this);
        txtMispunchCount.setOnClickListener(this);
        txtAbsentCount.setOnClickListener(this);
        txtLateCount.setOnClickListener(this);
        txtHolidayCount.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtDayStatus = (TextView) findViewById(R.id.txtDayStatus);
        txtHourWorked = (TextView) findViewById(R.id.txtHourWorked);
        txtClockOut = (TextView) findViewById(R.id.txtClockOut);
        txtClockIn = (TextView) findViewById(R.id.txtClockIn);
        llAttendanceHistory = (LinearLayout) findViewById(R.id.llAttendanceHistory);
        llLeave = (LinearLayout) findViewById(R.id.llLeave);
        txtLeaveDetail = (TextView) findViewById(R.id.txtLeaveDetail);
        txtClockOutRange = (TextView) findViewById(R.id.txtClockOutRange);
        txtClockInRange = (TextView) findViewById(R.id.txtClockInRange);
        txtClockOutType = (TextView) findViewById(R.id.txtClockOutType);
        txtClockInType = (TextView) findViewById(R.id.txtClockInType);

        //TodayClockIn Detail
        llTodayClockIn = (CardView) findViewById(R.id.llTodayClockIn);
        llTodayClockIn.setOnClickListener(this);
        hsDashboardData = (HorizontalScrollView) findViewById(R.id.hsDashboardData);

        //anniversary and birthday cards
        cardAnniversary = (CardView) findViewById(R.id.cardAnniversary);
        cardBirthday = (CardView) findViewById(R.id.cardBirthday);
        cardAnniversary.setOnClickListener(this);
        cardBirthday.setOnClickListener(this);
        txtBirthdayCount = (TextView) findViewById(R.id.txtBirthdayCount);
        txtAnniversaryCount = (TextView) findViewById(R.id.txtAnniversaryCount);

        //hide leave actions and today's punch for admin type 5
        if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getIs_admin().equals("1") && loginInfo.getAdmin_type().equals("5")) {
            Log.e("loginInfo", "loginInfo");
            btnApplyLeave.setVisibility(View.GONE);
            btnApplyAR.setVisibility(View.GONE);
            btnApplyOD.setVisibility(View.GONE);
            llTodayClockIn.setVisibility(View.GONE);
            hsDashboardData.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the personal dashboard in one response: leave balances, counts, date lists, birthday
     * and anniversary lists, and two flags. Required keys are read with getString or getJSONArray,
     * so one missing key throws and stops all later updates for that response. It also writes
     * MISPUNCH_DATE, ABSENT_DATE, isFieldStaff and PENDING_SELF_LEAVE_COUNT for other screens, and
     * schedules the mispunch and absent notifications.
     */
    private void getDashboardData() {
        progressBar.setVisibility(View.VISIBLE);
        Call<JsonElement> call;
        call = RestClient.get().getDashboardData(loginInfo.getEmpl_id());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    progressBar.setVisibility(View.GONE);
                    if (response.code() == 406) {
                        if (!isFinishing())
                            SharedObjects.showUpdateAlertDialog(MainActivityUFO.this, getString(R.string.update_msg, getString(R.string.app_name)));
                    } else if (response.code() == 401) {
                        if (!isFinishing())
                            SharedObjects.showAuthAlertDialog(sharedObjects, MainActivityUFO.this, getString(R.string.auth_failed));
                    } else if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object != JSONObject.NULL) {
                            String plCount = object.getString("pl_count");
                            String mlCount = object.getString("ml_count");
                            String clCount = object.getString("cl_count");
                            String compCount = object.getString("comp_count");
                            String pendingLeave = object.getString("pending_leave");
                            String mis_punch_count = object.getString("mis_punch_count");
                            String absent_count = object.getString("absent_count");
                            String lateData = object.getString("late_data");
                            String holidayCount = object.getString("holiday_count");

                            // encash_status "0" turns the encashment menu on; any other value or a
                            // missing key turns it off. The flag is static, so hideDrawerMenu uses
                            // the same value on later resumes.
                            if (object.has("encash_status")){
                                String encashMentStatus = object.getString("encash_status");
                                if (!TextUtils.isEmpty(encashMentStatus)&& encashMentStatus.equalsIgnoreCase("0")){
                                    AppConstants.showEncashMenu=true;
                                }else {
                                    AppConstants.showEncashMenu=false;
                                }
                            }else {
                                AppConstants.showEncashMenu=false;
                            }


                            // isFieldStaff is rewritten on every response, as "1" only when
                            // is_field_empl is "1". A missing key therefore resets it to "0".
                            if (object.has("is_field_empl")){
                                String isFieldEmpl = object.getString("is_field_empl");
                                if (!TextUtils.isEmpty(isFieldEmpl)&& isFieldEmpl.equalsIgnoreCase("1")){
                                    sharedObjects.preferencesEditor.setPreference(AppConstants.isFieldStaff,"1");
                                }else {
                                    sharedObjects.preferencesEditor.setPreference(AppConstants.isFieldStaff,"0");
                                }
                            }else {
                                sharedObjects.preferencesEditor.setPreference(AppConstants.isFieldStaff,"0");
                            }

                            // Applied here as well because onResume's hideDrawerMenu can already
                            // have run with the previous flag before this response arrived.
                            navigationView.getMenu().findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);

                            // pending leave Response----------------------------
                            JSONArray pendingLeaveArray = object.getJSONArray("pending_leave_array");
                            // A new list replaces the old one so entries from a previous load
                            // never linger; the pending dialog reads this list when it opens.
                            arrPendingLeave = new ArrayList<>();
                            if (pendingLeaveArray != null && pendingLeaveArray.length() > 0) {
                                for (int i = 0; i < pendingLeaveArray.length(); i++) {
                                    JSONObject obj = pendingLeaveArray.getJSONObject(i);
                                    String leaveName = obj.getString("leave_name");
                                    String fromDate = obj.getString("from_date");
                                    String toDate = obj.getString("to_date");
                                    PendingLeaveBean bean = new PendingLeaveBean(leaveName, fromDate, toDate);
                                    arrPendingLeave.add(bean);
                                }
                            }

                            // holiday count Response----------------------------
                            JSONArray holidayArray = object.getJSONArray("holidayCountData");
                            arrHoliday = new ArrayList<>();
                            if (holidayArray != null && holidayArray.length() > 0) {
                                for (int i = 0; i < holidayArray.length(); i++) {
                                    JSONObject obj = holidayArray.getJSONObject(i);
                                    String holidayDate = obj.getString("holiday_date");
                                    String holidayName = obj.getString("holiday_name");
                                    HolidayBean bean = new HolidayBean(holidayDate, holidayName);
                                    arrHoliday.add(bean);
                                }
                            }

                            // mispunch date response----------------------------
                            JSONArray misArray = object.getJSONArray("mis_array");
                            arrMispunch = new ArrayList<>();
                            if (misArray != null && misArray.length() > 0) {
                                for (int i = 0; i < misArray.length(); i++) {
                                    // Mispunch entries are kept as the raw API strings; the dialog
                                    // converts a date only when an item is tapped.
                                    arrMispunch.add(misArray.get(i).toString());
                                }
                            }
                            // The stored copy converts each date from DATE_FORMAT_API to
                            // DATE_FORMAT and pairs it with false. An empty list removes the
                            // preference instead of storing an empty array.
                            if (arrMispunch.size() > 0) {
                                ArrayList<DateLeaveBean> arrMis = new ArrayList<>();
                                for (int j = 0; j < arrMispunch.size(); j++) {
                                    String date = SharedObjects.convertDateFormat(arrMispunch.get(j), AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
                                    DateLeaveBean bean = new DateLeaveBean(date, false);
                                    arrMis.add(bean);
                                }
                                sharedObjects.preferencesEditor.setPreference(AppConstants.MISPUNCH_DATE, new Gson().toJson(arrMis));
                            } else {
                                sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.MISPUNCH_DATE);
                            }

                            // late date response----------------------------
                            JSONArray lateArray = object.getJSONArray("late_array");
                            arrLate = new ArrayList<>();
                            if (lateArray != null && lateArray.length() > 0) {
                                for (int i = 0; i < lateArray.length(); i++) {
                                    arrLate.add(lateArray.get(i).toString());
                                }
                            }

                            // absent date response----------------------------
                            JSONArray absentArray = object.getJSONArray("absent_array");
                            arrAbsent = new ArrayList<>();
                            if (absentArray != null && absentArray.length() > 0) {
                                for (int i = 0; i < absentArray.length(); i++) {
                                    arrAbsent.add(absentArray.get(i).toString());
                                }
                            }
                            // Uses the same storage rule as the mispunch dates, under the
                            // ABSENT_DATE key.
                            if (arrAbsent.size() > 0) {
                                ArrayList<DateLeaveBean> arrAbs = new ArrayList<>();
                                for (int j = 0; j < arrAbsent.size(); j++) {
                                    String date = SharedObjects.convertDateFormat(arrAbsent.get(j), AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
                                    DateLeaveBean bean = new DateLeaveBean(date, false);
                                    arrAbs.add(bean);
                                }
                                sharedObjects.preferencesEditor.setPreference(AppConstants.ABSENT_DATE, new Gson().toJson(arrAbs));
                            } else {
                                sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.ABSENT_DATE);
                            }

                            // birthday response----------------------------
                            JSONArray birthdayArray = object.getJSONArray("birthday_list");
                            arrBirthday = new ArrayList<>();
                            if (birthdayArray != null && birthdayArray.length() > 0) {
                                for (int i = 0; i < birthdayArray.length(); i++) {
                                    JSONObject obj = birthdayArray.getJSONObject(i);
                                    String displayName = obj.getString("display_name");
                                    String birthdate = obj.getString("birthdate");
                                    BirthdayBean bean = new BirthdayBean(displayName, birthdate);
                                    arrBirthday.add(bean);
                                }
                            }
                            // This count comes from the parsed list size, so an empty list shows 0
                            // and tapping the card then does nothing.
                            txtBirthdayCount.setText("" + arrBirthday.size());

                            // anniversary response----------------------------
                            JSONArray anniversaryArray = object.getJSONArray("marriage_anniversary_list");
                            arrAnniversary = new ArrayList<>();
                            if (anniversaryArray != null && anniversaryArray.length() > 0) {
                                for (int i = 0; i < anniversaryArray.length(); i++) {
                                    JSONObject obj = anniversaryArray.getJSONObject(i);
                                    String displayName = obj.getString("display_name");
                                    String dom = obj.getString("dom");
                                    AnniversaryBean bean = new AnniversaryBean(displayName, dom);
                                    arrAnniversary.add(bean);
                                }
                            }
                            txtAnniversaryCount.setText("" + arrAnniversary.size());

                            // Only managers see the birthday and anniversary cards, but both lists
                            // are parsed for every user.
                            if (!TextUtils.isEmpty(loginInfo.getIs_manager()) && loginInfo.getIs_manager().equalsIgnoreCase("yes")) {
                                cardAnniversary.setVisibility(View.VISIBLE);
                                cardBirthday.setVisibility(View.VISIBLE);
                            } else {
                                cardAnniversary.setVisibility(View.GONE);
                                cardBirthday.setVisibility(View.GONE);
                            }
                            // Counter texts are the server strings as received, not the sizes of
                            // the parsed lists, so a count can differ from the number of items a
                            // dialog shows.
                            txtHolidayCount.setText(holidayCount);
                            txtLateCount.setText(lateData);
                            txtAbsentCount.setText(absent_count);
                            txtMispunchCount.setText(mis_punch_count);
                            txtPendingCount.setText(pendingLeave);
                            txtCOCount.setText(compCount);
                            txtMLCount.setText(mlCount);
                            txtCLCount.setText(clCount);
                            txtPLCount.setText(plCount);
                            // Reset first, so a zero or empty value leaves 0. For example, "3"
                            // stores 3.
                            AppConstants.PENDING_SELF_LEAVE_COUNT = 0;
                            if (!TextUtils.isEmpty(pendingLeave) && Integer.parseInt(pendingLeave) > 0) {
                                AppConstants.PENDING_SELF_LEAVE_COUNT = Integer.parseInt(pendingLeave);
                            }

                            // The delays of 2000 ms and 3000 ms make the mispunch notification
                            // come one second before the absent one. Each uses its own id, so both
                            // can stay shown at once. The Handler posts to the main thread, where
                            // Retrofit delivers these callbacks on Android.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(mis_punch_count) && Integer.parseInt(mis_punch_count) > 0) {
                                        // Without a first name the message is still formatted,
                                        // with "" in the name slot.
                                        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getFirst_name())) {
                                            sendNotification(getString(R.string.mispunch), getString(R.string.mispunch_notify_msg, loginInfo.getFirst_name(), mis_punch_count),notifyMisPunch);
                                        } else {
                                            sendNotification(getString(R.string.mispunch), getString(R.string.mispunch_notify_msg, "", mis_punch_count),notifyMisPunch);
                                        }
                                    }
                                }
                            }, 2000);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(absent_count) && Integer.parseInt(absent_count) > 0) {
                                        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getFirst_name())) {
                                            sendNotification(getString(R.string.absent), getString(R.string.absent_notify_msg, loginInfo.getFirst_name(), absent_count),notifyAbsent);
                                        } else {
                                            sendNotification(getString(R.string.absent), getString(R.string.absent_notify_msg, "", absent_count),notifyAbsent);
                                        }
                                    }
                                }
                            }, 3000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Only the network failure path shows a toast; the counters keep the text they
                // already had.
                progressBar.setVisibility(View.GONE);
                Log.e("getDashboardData : ", "Error");
                Toast.makeText(MainActivityUFO.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets drawer item visibility from is_admin, admin_type and the manager string. Admins of type
     * 5 lose six items. Other admins: manager "no" hides total punch and shows shift duty; "yes"
     * shows total punch only for admin type 3 and shows shift duty; any other value hides shift
     * duty. Non-admin managers keep shift duty; other non-admins lose total punch and shift duty
     * but have mis and leave balance shown. Items a branch does not name keep their current
     * visibility.
     */
    private void hideDrawerMenu(String isManager) {
        Menu menu = navigationView.getMenu();
        if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
            if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("5")) {
                menu.findItem(R.id.nav_my_home).setVisible(false);
                menu.findItem(R.id.nav_mis).setVisible(false);
                menu.findItem(R.id.nav_total_punch).setVisible(false);
                menu.findItem(R.id.nav_leave_encashment).setVisible(false);
                menu.findItem(R.id.nav_icard).setVisible(false);
                menu.findItem(R.id.nav_shift_duty).setVisible(false);
            } else {
                if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("no")) {
                    menu.findItem(R.id.nav_total_punch).setVisible(false);
                    menu.findItem(R.id.nav_my_home).setVisible(true);
                    menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    menu.findItem(R.id.nav_icard).setVisible(true);
                    menu.findItem(R.id.nav_shift_duty).setVisible(true);
                } else if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("yes")) {
                    if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") && !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        menu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        menu.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                    menu.findItem(R.id.nav_my_home).setVisible(true);
                    menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    menu.findItem(R.id.nav_icard).setVisible(true);
                    menu.findItem(R.id.nav_shift_duty).setVisible(true);
                } else {
                    if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") && !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        menu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        menu.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                    menu.findItem(R.id.nav_my_home).setVisible(true);
                    menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    menu.findItem(R.id.nav_icard).setVisible(true);
                    menu.findItem(R.id.nav_shift_duty).setVisible(false);
                }
            }
        } else {
            if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("yes")) {
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") && !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                    menu.findItem(R.id.nav_total_punch).setVisible(true);
                } else {
                    menu.findItem(R.id.nav_total_punch).setVisible(false);
                }
                menu.findItem(R.id.nav_my_home).setVisible(true);
                menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menu.findItem(R.id.nav_icard).setVisible(true);
                menu.findItem(R.id.nav_shift_duty).setVisible(true);
            } else {
                menu.findItem(R.id.nav_total_punch).setVisible(false);
                menu.findItem(R.id.nav_mis).setVisible(true);
                menu.findItem(R.id.nav_leave_bal).setVisible(true);
                menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menu.findItem(R.id.nav_icard).setVisible(true);
                menu.findItem(R.id.nav_shift_duty).setVisible(false);
            }
        }
    }

    /**
     * Handles the ButterKnife-bound tiles, and each target needs a connection. Each leave tile
     * opens the leave form with a fixed leave type id in INTENT_SELECTED_LEAVE.
     */
    @OnClick({R.id.llPL, R.id.llCO, R.id.llML, R.id.llCL, R.id.llTeamLeave, R.id.llLeaveAttendance, R.id.imgToolbarUser})
    public void customClick(View view) {
        switch (view.getId()) {
            case R.id.imgToolbarUser:
                if (SharedObjects.isNetworkConnected(this)) {
                    // The avatar opens the ID card screen for everyone except admins of type 5,
                    // matching the drawer, where nav_icard is hidden for that role.
                    if (!(loginInfo.getIs_admin().equals("1") && loginInfo.getAdmin_type().equals("5"))) {
                        startActivity(new Intent(this, ICardStateActivity.class));
                    }
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.llPL:
                if (SharedObjects.isNetworkConnected(this)) {
                    startActivity(new Intent(this, ApplyLeaveActivity.class).putExtra(AppConstants.INTENT_SELECTED_LEAVE, "1"));
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.llCO:
                if (SharedObjects.isNetworkConnected(this)) {
                    startActivity(new Intent(this, ApplyLeaveActivity.class).putExtra(AppConstants.INTENT_SELECTED_LEAVE, "14"));
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.llML:
                if (SharedObjects.isNetworkConnected(this)) {
                    startActivity(new Intent(this, ApplyLeaveActivity.class).putExtra(AppConstants.INTENT_SELECTED_LEAVE, "4"));
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.llCL:
                if (SharedObjects.isNetworkConnected(this)) {
                    startActivity(new Intent(this, ApplyLeaveActivity.class).putExtra(AppConstants.INTENT_SELECTED_LEAVE, "2"));
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.llTeamLeave:
                if (SharedObjects.isNetworkConnected(this)) {
                    startActivity(new Intent(this, TeamLeaveActivity.class));
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.llLeaveAttendance:
                if (SharedObjects.isNetworkConnected(this)) {
                    startActivity(new Intent(this, LeaveAttendanceActivity.class));
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }

                break;
        }
    }

    /**
     * Handles the listeners registered in initView. Count views and cards open their list dialog
     * only when their text is not exactly "0", so an empty text still opens one.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnApplyAR:
                if (SharedObjects.isNetworkConnected(this)) {
                    startActivity(new Intent(this, ApplyARLeaveActivity.class));
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.btnApplyLeave:
                if (SharedObjects.isNetworkConnected(this)) {
                    startActivity(new Intent(this, ApplyLeaveActivity.class));
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.btnApplyOD:
                if (SharedObjects.isNetworkConnected(this)) {
                    startActivity(new Intent(this, ApplyODLeaveActivity.class));
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.cardAnniversary:
                if (SharedObjects.isNetworkConnected(this)) {
                    if (!txtAnniversaryCount.getText().toString().equals("0")) {
                        showAnniversaryDialog("Anniversary");
                    }
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.cardBirthday:
                if (SharedObjects.isNetworkConnected(this)) {
                    if (!txtBirthdayCount.getText().toString().equals("0")) {
                        showBirthdayDialog("Birthday");
                    }
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.llAttendance:
                if (SharedObjects.isNetworkConnected(this)) {
                    startActivity(new Intent(this, AttendanceActivity.class));
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.llMyApps:
                if (SharedObjects.isNetworkConnected(this)) {
                    startActivity(new Intent(this, MyAppsActivity.class));
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.llTodayClockIn:
                // Today's punch card is the only target here that opens without a connection
                // check.
                startActivity(new Intent(this, AttendanceHistoryActivity.class));
                break;
            case R.id.txtAbsentCount:
                if (SharedObjects.isNetworkConnected(this)) {
                    if (!txtAbsentCount.getText().toString().equals("0")) {
                        showAbsentDialog("Absent");
                    }
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }

                break;
            case R.id.txtHolidayCount:
                if (SharedObjects.isNetworkConnected(this)) {
                    if (!txtHolidayCount.getText().toString().equals("0")) {
                        showHolidayDialog("Holiday");
                    }
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }

                break;
            case R.id.txtLateCount:
                if (SharedObjects.isNetworkConnected(this)) {
                    if (!txtLateCount.getText().toString().equals("0")) {
                        showLateDialog("Late");
                    }
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.txtMispunchCount:
                if (SharedObjects.isNetworkConnected(this)) {
                    if (!txtMispunchCount.getText().toString().equals("0")) {
                        showMispunchDialog("Mispunch");
                    }
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.txtPendingCount:
                if (SharedObjects.isNetworkConnected(this)) {
                    if (!txtPendingCount.getText().toString().equals("0")) {
                        showPendingDialog("Pending");
                    }
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
        }
    }


    /**
     * Builds the shared dialog_dashboard layout as a full-width, title-less dialog dimmed to 80%
     * behind it, and lists arrBirthday with the apply button hidden. The other list dialogs below
     * repeat the same window setup.
     */
    public void showBirthdayDialog(String title) {
        final Dialog dialogArea = new Dialog(this);
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_dashboard);
        dialogArea.setCancelable(true);
        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        // The blur flag is cleared so that only the 0.80 dim darkens the screen behind the dialog.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.80f;
        window.setAttributes(wlp);
        // Calling setLayout after setContentView makes the dialog span the screen width while its
        // height follows the list.
        dialogArea.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtApply = dialogArea.findViewById(R.id.txtApplyLeave);
        txtApply.setVisibility(View.GONE);
        TextView txtTitle = dialogArea.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        ImageView imgClose = dialogArea.findViewById(R.id.imgClose);
        RecyclerView rvDashboard = dialogArea.findViewById(R.id.rvDashboard);
        // The adapter receives the list instance current at this moment. A later dashboard reload
        // assigns a new list and leaves an open dialog unchanged.
        BirthdayAdapter adapter = new BirthdayAdapter(arrBirthday, this);
        rvDashboard.setAdapter(adapter);
        imgClose.setOnClickListener(v -> {
            dialogArea.dismiss();
        });
        dialogArea.show();
    }

    /**
     * Anniversary variant of showBirthdayDialog, listing arrAnniversary with the apply button
     * hidden.
     */
    public void showAnniversaryDialog(String title) {
        final Dialog dialogArea = new Dialog(this);
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_dashboard);
        dialogArea.setCancelable(true);
        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.80f;
        window.setAttributes(wlp);
        dialogArea.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtApply = dialogArea.findViewById(R.id.txtApplyLeave);
        txtApply.setVisibility(View.GONE);
        TextView txtTitle = dialogArea.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        ImageView imgClose = dialogArea.findViewById(R.id.imgClose);
        RecyclerView rvDashboard = dialogArea.findViewById(R.id.rvDashboard);
        AnniversaryAdapter adapter = new AnniversaryAdapter(arrAnniversary, this);
        rvDashboard.setAdapter(adapter);
        imgClose.setOnClickListener(v -> {
            dialogArea.dismiss();
        });
        dialogArea.show();
    }

    /**
     * Holiday variant, listing arrHoliday with the apply button hidden and no item action
     * attached.
     */
    public void showHolidayDialog(String title) {
        final Dialog dialogArea = new Dialog(this);
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_dashboard);
        dialogArea.setCancelable(true);
        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.80f;
        window.setAttributes(wlp);
        dialogArea.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtApply = dialogArea.findViewById(R.id.txtApplyLeave);
        txtApply.setVisibility(View.GONE);
        TextView txtTitle = dialogArea.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        ImageView imgClose = dialogArea.findViewById(R.id.imgClose);
        RecyclerView rvDashboard = dialogArea.findViewById(R.id.rvDashboard);
        HolidayAdapter adapter = new HolidayAdapter(arrHoliday, this);
        rvDashboard.setAdapter(adapter);
        imgClose.setOnClickListener(v -> {
            dialogArea.dismiss();
        });
        dialogArea.show();
    }

    /**
     * Pending leave variant, listing arrPendingLeave with the apply button hidden and no item
     * action attached.
     */
    public void showPendingDialog(String title) {
        final Dialog dialogArea = new Dialog(this);
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_dashboard);
        dialogArea.setCancelable(true);
        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.80f;
        window.setAttributes(wlp);
        dialogArea.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtApply = dialogArea.findViewById(R.id.txtApplyLeave);
        txtApply.setVisibility(View.GONE);
        TextView txtTitle = dialogArea.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        ImageView imgClose = dialogArea.findViewById(R.id.imgClose);
        RecyclerView rvDashboard = dialogArea.findViewById(R.id.rvDashboard);
        PendingLeaveAdapter adapter = new PendingLeaveAdapter(arrPendingLeave, this);
        rvDashboard.setAdapter(adapter);
        imgClose.setOnClickListener(v -> {
            dialogArea.dismiss();
        });
        dialogArea.show();
    }

    /**
     * Mispunch variant: the apply button is relabelled with the regula string and opens a blank AR
     * form. Tapping a date opens the AR form with that date preselected.
     */
    public void showMispunchDialog(String title) {
        final Dialog dialogArea = new Dialog(this);
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_dashboard);
        dialogArea.setCancelable(true);
        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.80f;
        window.setAttributes(wlp);
        dialogArea.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtApply = dialogArea.findViewById(R.id.txtApplyLeave);
        txtApply.setText(getString(R.string.regula));
        txtApply.setVisibility(View.VISIBLE);
        TextView txtTitle = dialogArea.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        ImageView imgClose = dialogArea.findViewById(R.id.imgClose);
        RecyclerView rvDashboard = dialogArea.findViewById(R.id.rvDashboard);
        MispunchAdapter adapter = new MispunchAdapter(arrMispunch, this);
        rvDashboard.setAdapter(adapter);
        adapter.setOnItemClickListener((pos, date) -> {
            // Mispunch entries are stored in DATE_FORMAT_API, so each one is re-printed in
            // DATE_FORMAT before being passed as INTENT_SELECTED_DATE.
            date = SharedObjects.convertDateFormat(date, AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
            startActivity(new Intent(MainActivityUFO.this, ApplyARLeaveActivity.class).putExtra(AppConstants.INTENT_SELECTED_DATE, date));
            dialogArea.dismiss();
        });
        txtApply.setOnClickListener(v -> {
            dialogArea.dismiss();
            startActivity(new Intent(MainActivityUFO.this, ApplyARLeaveActivity.class));
        });
        imgClose.setOnClickListener(v -> {
            dialogArea.dismiss();
        });
        dialogArea.show();
    }

    /**
     * Absent variant: the apply button keeps its layout text and opens a blank leave form. A
     * tapped date is passed on unconverted, still in the API format, unlike the mispunch dialog.
     */
    public void showAbsentDialog(String title) {
        final Dialog dialogArea = new Dialog(this);
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_dashboard);
        dialogArea.setCancelable(true);
        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.80f;
        window.setAttributes(wlp);
        dialogArea.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtApply = dialogArea.findViewById(R.id.txtApplyLeave);
        txtApply.setVisibility(View.VISIBLE);
        TextView txtTitle = dialogArea.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        ImageView imgClose = dialogArea.findViewById(R.id.imgClose);
        RecyclerView rvDashboard = dialogArea.findViewById(R.id.rvDashboard);
        AbsentAdapter adapter = new AbsentAdapter(arrAbsent, this);
        rvDashboard.setAdapter(adapter);
        adapter.setOnItemClickListener((pos, date) -> {
            startActivity(new Intent(MainActivityUFO.this, ApplyLeaveActivity.class).putExtra(AppConstants.INTENT_SELECTED_DATE, date));
            dialogArea.dismiss();
        });
        txtApply.setOnClickListener(v -> {
            dialogArea.dismiss();
            startActivity(new Intent(MainActivityUFO.this, ApplyLeaveActivity.class));
        });
        imgClose.setOnClickListener(v -> {
            dialogArea.dismiss();
        });
        dialogArea.show();
    }

    /**
     * Late variant with the apply button hidden.
     */
    public void showLateDialog(String title) {
        final Dialog dialogArea = new Dialog(this);
        dialogArea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogArea.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogArea.setContentView(R.layout.dialog_dashboard);
        dialogArea.setCancelable(true);
        Window window = dialogArea.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.80f;
        window.setAttributes(wlp);
        dialogArea.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtApply = dialogArea.findViewById(R.id.txtApplyLeave);
        txtApply.setVisibility(View.GONE);
        TextView txtTitle = dialogArea.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        ImageView imgClose = dialogArea.findViewById(R.id.imgClose);
        RecyclerView rvDashboard = dialogArea.findViewById(R.id.rvDashboard);
        LateAdapter adapter = new LateAdapter(arrLate, this);
        rvDashboard.setAdapter(adapter);
        adapter.setOnItemClickListener((pos, date) -> {
            // A tapped late entry is parsed with the date-time pattern DATE_TIME_FORMAT_CLOCK_IN
            // and passed to the AR form in DATE_FORMAT.
            date = SharedObjects.convertDateFormat(date, AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT);
            startActivity(new Intent(MainActivityUFO.this, ApplyARLeaveActivity.class).putExtra(AppConstants.INTENT_SELECTED_DATE, date));
            dialogArea.dismiss();
        });
        imgClose.setOnClickListener(v -> {
            dialogArea.dismiss();
        });
        dialogArea.show();
    }

    /**
     * Requests storage, phone state, fine location and camera together through Dexter. Only when
     * all four are granted does it re-run initView and send the device info; a partial grant sends
     * nothing until the next onCreate. A permanent denial of any of them opens the settings
     * prompt.
     */
    private void requestPermission() {
        // onSameThread delivers the listener callbacks on the calling thread, here the main
        // thread, so initView can touch views directly.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {
                    Log.e("Permissions", "All permissions are granted!");
                    // initView runs a second time after the grant, repeating its lookups and texts
                    // on the same views.
                    initView();
                    imei = SharedObjects.getDeviceImei(MainActivityUFO.this);
                    deviceOs = SharedObjects.getDeviceVersion();
                    deviceName = SharedObjects.getDeviceName();
                    mobileNo = SharedObjects.getMobileNo(MainActivityUFO.this);
                    appVersion = SharedObjects.getVersion(MainActivityUFO.this);
                    updateUserDeviceInfo();
                }
                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                    // show alert dialog navigating to Settings
                    showSettingsDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing without showing an explanation lets the system permission dialog
                // appear again straight away.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }

    /**
     * Returns true only when all four permissions requested above are already granted. The list of
     * missing permissions is built, but only whether it is empty affects the result.
     */
    private boolean checkPermissions() {
        int phoneState = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int location = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (phoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Exiting needs two presses within 2000 ms. The first press only shows the exit toast and arms
     * the flag, and the delayed task disarms it again.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Offers to open the app's system settings page, where a permanently denied permission can be
     * granted again; Cancel only closes the dialog.
     */
    private void showSettingsDialog() {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_title));
        builder.setMessage(getString(R.string.permission_msg));
        builder.setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this package name selects this app's page in the system
        // application details screen.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Creates a new spinner dialog on each call, replacing the field, and shows it unless the
     * activity is finishing. The user can cancel it with back; the request itself keeps running.
     */
    public void showProgressDialog() {
        try {
            progressDialog = new ProgressDialog(MainActivityUFO.this);
            progressDialog.setMax(100);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (!isFinishing())
                progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so the request callbacks can
     * call it without checking first.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the device profile for this user: employee id, os "A", IMEI, device name, OS version,
     * app version and the messaging token as device_id. On Android M and above the fields are
     * refreshed only when checkPermissions passes; otherwise the values already held are sent. The
     * response is only parsed, and a failure is only logged.
     */
    private void updateUserDeviceInfo() {
        JsonObject jsonObject = new JsonObject();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissions()) {
                imei = SharedObjects.getDeviceImei(this);
                deviceOs = SharedObjects.getDeviceVersion();
                deviceName = SharedObjects.getDeviceName();
                mobileNo = SharedObjects.getMobileNo(this);
                appVersion = SharedObjects.getVersion(this);
            }
        } else {
            imei = SharedObjects.getDeviceImei(this);
            deviceOs = SharedObjects.getDeviceVersion();
            deviceName = SharedObjects.getDeviceName();
            mobileNo = SharedObjects.getMobileNo(this);
            appVersion = SharedObjects.getVersion(this);
        }
        jsonObject.addProperty("user_id", loginInfo.getEmpl_id());
        jsonObject.addProperty("os", "A");
        jsonObject.addProperty("imei_number", imei);
        jsonObject.addProperty("device_name", deviceName);
        jsonObject.addProperty("os_version", deviceOs);
        jsonObject.addProperty("app_version", appVersion);
        // AppConstants.Token is assigned in onCreate, which runs before any call path can reach
        // this request.
        jsonObject.addProperty("device_id", AppConstants.Token);
        Call<JsonElement> call = RestClient.post().updateUserDeviceInfo(jsonObject);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("updateUserDeviceInfo ", "Fail");
            }
        });
    }

    /**
     * Counts the requests waiting for the manager into AppConstants.PENDING_LEAVE_COUNT and shows
     * the count on the team leave tile. After 2000 ms it posts a reminder if the count is
     * positive. The request runs for every user, but only managers see the tile.
     */
    private void getManagerLeaveHistory() {
        progressBar1.setVisibility(View.VISIBLE);
        Call<JsonElement> call;
        call = RestClient.get().getManagerLeaveHistory(loginInfo.getEmpl_id());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    progressBar1.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            ManagerLeaveHistoryBean bean = new Gson().fromJson(response.body().toString(), ManagerLeaveHistoryBean.class);
                            if (bean.getResult() != null) {
                                // The count is reset only when a result list arrives, so a failed
                                // or status-rejected response leaves the earlier count in place.
                                AppConstants.PENDING_LEAVE_COUNT = 0;
                                for (int i = 0; i < bean.getResult().size(); i++) {
                                    ManagerLeaveHistoryBean.Result item = bean.getResult().get(i);
                                    // Every "Pending" item is counted, whatever its leave type or
                                    // approval; "Cancellation request" items count unless the
                                    // leave type id is "23" or "24". For example, two pending
                                    // items and one cancellation of type 24 give 2.
                                    if (item.getLeave_status().equalsIgnoreCase("Pending")) {
                                        if (item.getLeave_type_id().equals("14") && TextUtils.isEmpty(item.getManager_approval())) {
                                            AppConstants.PENDING_LEAVE_COUNT++;
                                        } else if (item.getLeave_type_id().equals("14") && !TextUtils.isEmpty(item.getManager_approval()) && item.getManager_approval().equals("0")) {
                                            AppConstants.PENDING_LEAVE_COUNT++;
                                        } else {
                                            AppConstants.PENDING_LEAVE_COUNT++;
                                        }
                                    } else if (item.getLeave_status().equalsIgnoreCase("Cancellation request") && !item.getLeave_type_id().equals("24") && !item.getLeave_type_id().equals("23")) {
                                        AppConstants.PENDING_LEAVE_COUNT++;
                                    }
                                }
                                txtTeamLeaveCount.setText("" + AppConstants.PENDING_LEAVE_COUNT);
                                // The runnable reads the static count when it fires, so any change
                                // made during the 2000 ms delay is what gets reported.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AppConstants.PENDING_LEAVE_COUNT > 0) {
                                            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getFirst_name())) {
                                                sendNotification(getString(R.string.manage_sub_leave), getString(R.string.pending_leave_msg, loginInfo.getFirst_name(), "" + AppConstants.PENDING_LEAVE_COUNT),notifyPending);
                                            } else {
                                                sendNotification(getString(R.string.manage_sub_leave), getString(R.string.pending_leave_msg, "", "" + AppConstants.PENDING_LEAVE_COUNT),notifyPending);
                                            }
                                        }
                                    }
                                }, 2000);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progressBar1.setVisibility(View.GONE);
                Log.e("getManagerLeaveHistory : ", "Error");
            }
        });
    }

    /**
     * Shows a non-cancelable message whose OK button closes the dialog and finishes this activity.
     */
    public void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivityUFO.this);
        builder1.setIcon(R.mipmap.ic_launcher_app);
        builder1.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        MainActivityUFO.this.finish();
                    }
                });
        android.support.v7.app.AlertDialog dialog = builder1.create();
        dialog.show();
    }

    /**
     * Builds a local notification on the fcm_default_channel channel and posts it under notifyID
     * unless a notification with that id is already active. The tap target follows the id: pending
     * leave opens TeamLeaveActivity, mispunch the AR form, absent the leave form and home the My
     * Home screen, each flagged with FROM_NOTIFICATION.
     */
    private void sendNotification(String title, String message,int notifyID) {
        mNotificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Vibration pattern in milliseconds: wait 0, vibrate 300, pause 200, vibrate 300, pause
        // 500.
        long[] pattern = {0, 300, 200, 300, 500};
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "fcm_default_channel");
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        mBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // From Lollipop on, the small icon is ic_notify tinted with colorPrimary; older versions
        // use the launcher icon instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.ic_notify);
            mBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_app);
        }
        mBuilder.setSound(defaultSoundUri);
        mBuilder.setVibrate(pattern);
        // A white light blinks 500 ms on and 500 ms off, and auto-cancel removes the notification
        // once it is tapped.
        mBuilder.setLights(Color.WHITE, 500, 500);
        mBuilder.setAutoCancel(true);
        Intent intent;
        PackageManager packageManager = getPackageManager();
        ComponentName componentName = getComponentName();
        // Only logs this activity's class name; a failed lookup is printed and does not stop the
        // notification.
        try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
            Log.e("app","Activity name:"+activityInfo.name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!isUpdateAvail) {

            if (notifyID==notifyPending){
                 intent = new Intent(this, TeamLeaveActivity.class);
                intent.putExtra(AppConstants.FROM_NOTIFICATION, AppConstants.FROM_NOTIFICATION);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Every target uses request code 0 with FLAG_UPDATE_CURRENT. The different target
                // classes keep the four PendingIntents distinct, so they do not overwrite each
                // other's extras.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
            }else if (notifyID==notifyMisPunch) {
                 intent = new Intent(this, ApplyARLeaveActivity.class);
                intent.putExtra(AppConstants.FROM_NOTIFICATION, AppConstants.FROM_NOTIFICATION);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
            }else if (notifyID==notifyAbsent){
                 intent = new Intent(this, ApplyLeaveActivity.class);
                intent.putExtra(AppConstants.FROM_NOTIFICATION, AppConstants.FROM_NOTIFICATION);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
            }else if (notifyID==notifyHome){
                intent = new Intent(this, MyHomeActivity.class);
                intent.putExtra(AppConstants.FROM_NOTIFICATION, AppConstants.FROM_NOTIFICATION);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
            }
        }
        // On Android O and above the channel must exist before notify. Creating an existing
        // channel again leaves its settings unchanged, so this runs on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel("fcm_default_channel",
                    "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(androidChannel);
        }

        // On M and above the active notifications are checked, so an id that is already shown is
        // not posted again. Below M there is no such query and the notification is always posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] notifications = mNotificationManager.getActiveNotifications();
            Log.e("Length ", notifications.length + " notify");
            if (notifications.length > 0) {
                for (int j = 0; j < notifications.length; j++) {
                    if (checkNotifications(notifications, notifyID)) {
                        break;
                    } else {
                        mNotificationManager.notify(notifyID, mBuilder.build());
                    }
                    int id = notifications[j].getId();
                }
            } else {
                mNotificationManager.notify(notifyID, mBuilder.build());
            }
        } else {
            mNotificationManager.notify(notifyID, mBuilder.build());
        }
    }

    /**
     * Linear scan of the active notifications for the given id; true means one is already shown.
     * Only ids are compared, not tags.
     */
    private boolean checkNotifications(StatusBarNotification[] notifications, int notifyID) {
        for (int k = 0; k < notifications.length; k++) {
            int id = notifications[k].getId();
            if (notifyID == id) {
                return true;
            }
        }
        return false;
    }


    /**
     * Assigned on each sendNotification call, so it is non-null only after the first notification
     * has been built.
     */
    private NotificationManager mNotificationManager;

    /**
     * Reports whether the auto-attendance alarm's PendingIntent exists. The request code, receiver
     * class and action must match the ones used when the alarm was scheduled, or this returns
     * false; it only logs and returns, and starts nothing.
     */
    public boolean isAutoPunchAlarmServiceRunning() {
        boolean isWorking = (PendingIntent.getBroadcast(this, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance,
                new Intent(this, AlarmReceiver.class).setAction(AppConstants.AutoService.AUTO_ATTENDANCE_ALARM_ACTION), //FLAG_NO_CREATE only looks up an existing PendingIntent
                PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("main alarm", " is " + (isWorking ? "" : "not") + " working...");
        return isWorking;
    }

    /**
     * Same check for the two-hour auto-attendance alarm, using its own request code and action.
     */
    public boolean isAutoPunchAlarm2HoursServiceRunning() {
        boolean isWorking = (PendingIntent.getBroadcast(this, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance_2Hours,
                new Intent(this, AlarmReceiver.class).setAction(AppConstants.AutoService.AUTO_ATTENDANCE_2HOURS_ALARM_ACTION), //FLAG_NO_CREATE only looks up an existing PendingIntent
                PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("main alarm 2 hrs", " is " + (isWorking ? "" : "not") + " working...");
        return isWorking;
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
