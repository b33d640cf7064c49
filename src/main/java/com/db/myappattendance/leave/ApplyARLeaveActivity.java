/*
 * Lets an employee apply for attendance regularization for one past day by choosing a date,
 * showing that day's recorded clock-in and clock-out, editing either time and entering a reason
 * before submitting to the server. On start it fetches the user's shift times and then either
 * offers pending dates stored under MISPUNCH_DATE in preferences or loads the date passed in the
 * intent. Picking a date triggers getInOutByDate, which fills the clock labels and the raw
 * inTime/outTime fields. Submission validates the screen, works out whether clock-out falls on the
 * next day, and sends both timestamps. After success, the submitted date is removed from the
 * stored pending list and the user is offered the next pending date.
 */
package com.db.myappattendance.leave;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.DateLeaveBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.AppConstants.ResponseStatus;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static com.db.myappattendance.utils.AppConstants.DATE_FORMAT;
import static com.db.myappattendance.utils.AppConstants.DATE_FORMAT_API;
import static com.db.myappattendance.utils.AppConstants.DATE_TIME_ATTENDANCE;
import static com.db.myappattendance.utils.AppConstants.FROM_NOTIFICATION;
import static com.db.myappattendance.utils.AppConstants.HOUR_WORK_API;
import static com.db.myappattendance.utils.AppConstants.INTENT_SELECTED_DATE;
import static com.db.myappattendance.utils.AppConstants.MISPUNCH_DATE;
import static com.db.myappattendance.utils.AppConstants.TIME_SHIFT_HHMM;
import static com.db.myappattendance.utils.SharedObjects.convertDateFormat;
import static com.db.myappattendance.utils.SharedObjects.pad;

/**
 * Screen state is split between the TextViews, which hold display-formatted text, and the
 * inTime/outTime fields, which hold raw "HH:mm:ss" values used for the submit request; both must
 * be updated together whenever a time changes.
 */
public class ApplyARLeaveActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    private Button btnSubmit;
    LoginBean.Result loginInfo;
    private ProgressDialog progressDialog;
    SharedObjects sharedObjects;
    private EditText edtReason;
    LinearLayout llClockIn, llClockOut;
    TextView txtDate;
    TextView txtShiftIn, txtShiftOut;
    TextView txtClockIn, txtClockOut;
    /**
     * Next calendar day after the selected date in DATE_FORMAT_API form; only set during submit
     * and used when clock-out falls past midnight.
     */
    String nextDate = "";
    /**
     * Date passed in by the caller, already in the display format; empty when the screen is opened
     * without one.
     */
    String selectedDate = "";
    /**
     * Non-empty only when the screen was opened with FROM_NOTIFICATION, which changes where back
     * navigation goes.
     */
    String fromIntent = "";
    /**
     * Pending regularization dates read from the MISPUNCH_DATE preference; entries are removed by
     * checkDate once a date has been submitted.
     */
    ArrayList<DateLeaveBean> arrLeaveDates = new ArrayList<>();

    /**
     * Wraps the base context with Calligraphy so the custom fonts configured for the app apply to
     * this screen's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_ar);
        // Keeps the keyboard closed on entry even though the reason field can take focus;
        // requestFocus later switches this to visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Views and loginInfo must exist before the intent handling and getShiftDetail below,
        // since both use them.
        initView();

        // The incoming date is shown as-is, so callers must pass it in DATE_FORMAT; its in/out
        // times are not loaded here but after the shift details arrive.
        if (getIntent().hasExtra(INTENT_SELECTED_DATE)) {
            selectedDate = getIntent().getStringExtra(INTENT_SELECTED_DATE);
            Log.e("SelectedDate", selectedDate);
            txtDate.setText(selectedDate);
        }
        if (getIntent() != null) {
            if (getIntent().hasExtra(FROM_NOTIFICATION)) {
                fromIntent = getIntent().getStringExtra(FROM_NOTIFICATION);
            }
        }

        // Without a connection nothing is fetched, so the shift and clock labels keep their layout
        // defaults.
        if (SharedObjects.isNetworkConnected(this)) {
            getShiftDetail();
        } else {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title),
                    getString(R.string.err_internet));
        }
    }

    /**
     * Binds views and listeners and loads the logged-in user, whose employee id is sent with every
     * request on this screen.
     */
    private void initView() {
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        edtReason = (EditText) findViewById(R.id.edtReason);

        txtClockOut = (TextView) findViewById(R.id.txtClockOut);
        txtClockOut = (TextView) findViewById(R.id.txtClockOut);
        txtClockIn = (TextView) findViewById(R.id.txtClockIn);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtShiftIn = (TextView) findViewById(R.id.txtShiftIn);
        txtShiftOut = (TextView) findViewById(R.id.txtShiftOut);
        txtDate.setOnClickListener(this);
        llClockOut = (LinearLayout) findViewById(R.id.llClockOut);
        llClockIn = (LinearLayout) findViewById(R.id.llClockIn);
        llClockOut.setOnClickListener(this);
        llClockIn.setOnClickListener(this);
    }

    /**
     * Finishes this screen in both cases; when opened from a notification it also restarts the
     * home screen with CLEAR_TOP so the user does not drop out of the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!TextUtils.isEmpty(fromIntent)) {
            Intent intent = new Intent(ApplyARLeaveActivity.this, MainActivityUFO.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Creates a new spinner dialog on every call and overwrites the previous reference, so each
     * show should be paired with one dismissProgressDialog.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(ApplyARLeaveActivity.this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Cancelable, so the user can close the spinner while a request is still running; the
        // callbacks still run afterwards.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Dereferences progressDialog without a null check, so it may only be called after
     * showProgressDialog has run at least once.
     */
    public void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Routes taps on the date label, the submit button and the two clock rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtDate:
                showShiftDateDialog();
                break;

            case R.id.btnSubmit:
                // Checks are ordered date, clock in, clock out, reason; the first one that fails
                // shows its message and stops, and nothing is sent.
                if (SharedObjects.isNetworkConnected(this)) {
                    // "dd-mm-yyyy" is the placeholder text of an unset date label, so it counts as
                    // no date.
                    if (!TextUtils.isEmpty(txtDate.getText().toString().trim())
                            && !txtDate.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {

                        // "-" is the placeholder getInOutByDate writes when the server has no
                        // punch for that time.
                        if (!TextUtils.isEmpty(txtClockIn.getText().toString())
                                && !txtClockIn.getText().toString().equalsIgnoreCase("-")) {

                            if (!TextUtils.isEmpty(txtClockOut.getText().toString())
                                    && !txtClockOut.getText().toString().equalsIgnoreCase("-")) {

                                if (TextUtils.isEmpty(edtReason.getText().toString().trim())) {
                                    edtReason.setError("Enter reason");
                                    requestFocus(edtReason);
                                    return;
                                }

                                // Worked out before parsing the times so the next-day branch below
                                // can use it.
                                nextDate = ApplyARLeaveActivity.getNextDate(convertDateFormat(txtDate.getText().toString(),
                                        DATE_FORMAT, DATE_FORMAT_API));
                                try {
                                    // Both raw times are parsed as times on the same day, so a
                                    // clock-out earlier than clock-in gives a negative difference;
                                    // that clock-out falls on the next day, so a day is added.
                                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                                    Date d1 = format.parse(inTime);
                                    Date d2 = format.parse(outTime);
                                    long diff = d2.getTime() - d1.getTime();
                                    boolean isNextDay = diff < 0;
                                    if (isNextDay) {
                                        diff += 24 * 60 * 60 * 1000;
                                    }

                                    // Integer division truncates, so diffD is 0 for any
                                    // difference under a day; for example 22:00:00 to 06:00:00
                                    // gives diff = 8h, diffD = 0, and diffInDay stays 8h.
                                    long diffD = diff / (24 * 60 * 60 * 1000);

                                    long diffInDay = diff - (diffD * (24 * 60 * 60 * 1000));
                                    // Whole hours only; for 09:00:00 to 18:30:00 the difference is
                                    // 9.5h, so hours = 9 and minutes = 30.
                                    int hours = (int) (diffInDay / (60 * 60 * 1000));
                                    int minutes = (int) ((diffInDay - (hours * 60 * 60 * 1000)) / (60 * 1000));

                                    Log.e("Hours", " :: " + hours);
                                    // Same-day and overnight spans are range-checked alike:
                                    // 09:00:00 to 13:00:00 and 22:00:00 to 02:00:00 both give
                                    // hours = 4 and are rejected.
                                    if (hours < 5) {
                                        Log.e("Hours >0<5", "" + hours);
                                        SharedObjects.showAlertDialog(ApplyARLeaveActivity.this,
                                                getString(R.string.attendance_regula),
                                                "Difference between clock in & clock out should be minimum 5 hours.");
                                        return;
                                    } else if (hours > 16) {
                                        Log.e("Hours > 16", "" + hours);
                                        SharedObjects.showAlertDialog(ApplyARLeaveActivity.this,
                                                getString(R.string.attendance_regula),
                                                "Difference between clock in & clock out should not be above 16 hours.");
                                        return;
                                    }
                                    String startTime;
                                    String endTime;
                                    // Clock out falls on the next day
                                    if (isNextDay) {
                                        startTime = convertDateFormat(txtDate.getText().toString(),
                                                DATE_FORMAT, DATE_FORMAT_API);
                                        endTime = nextDate;

                                        Log.e("Hours < 0", hours + " " + startTime + " " + endTime
                                                + " " + inTime + " " + outTime);
                                    } else {
                                        startTime = convertDateFormat(txtDate.getText().toString(),
                                                DATE_FORMAT, DATE_FORMAT_API);
                                        endTime = convertDateFormat(txtDate.getText().toString(),
                                                DATE_FORMAT, DATE_FORMAT_API);
                                        Log.e("Hours == 8", hours + " " + startTime + " " + endTime
                                                + " " + inTime + " " + outTime);
                                    }
                                    // Blocks double submission while the request is in flight; it
                                    // is made clickable again when any response comes or the call
                                    // fails.
                                    btnSubmit.setClickable(false);
                                    // Each timestamp is the API-format date, a space, then the raw
                                    // "HH:mm:ss" time, with the clock-out date moved one day ahead
                                    // for overnight spans.
                                    submitAttendanceRegularization(startTime + " " + inTime, endTime +
                                            " " + outTime, edtReason.getText().toString().trim());

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(ApplyARLeaveActivity.this, "Select clock out time",
                                        Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(ApplyARLeaveActivity.this, "Select clock in time",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ApplyARLeaveActivity.this, "Select date", Toast.LENGTH_LONG).show();
                    }

                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title),
                            getString(R.string.err_internet));
                }
                break;
            case R.id.llClockIn:
                // A time is only meaningful for a chosen date, so the picker is gated on the date
                // label.
                if (!TextUtils.isEmpty(txtDate.getText().toString().trim())
                        && !txtDate.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {
                    showShiftTimePickerDialog("in");
                } else {
                    Toast.makeText(ApplyARLeaveActivity.this, "Select date", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.llClockOut:
                if (!TextUtils.isEmpty(txtDate.getText().toString().trim())
                        && !txtDate.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {

                    // Clock out cannot be picked before clock in has a value.
                    if (!TextUtils.isEmpty(txtClockIn.getText().toString())
                            && !txtClockIn.getText().toString().equalsIgnoreCase("-")) {
                        showShiftTimePickerDialog("out");
                    } else {
                        Toast.makeText(ApplyARLeaveActivity.this, "Select clock in time",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ApplyARLeaveActivity.this, "Select date", Toast.LENGTH_LONG).show();
                }

                break;
        }

    }

    /**
     * Shows the keyboard only if the view actually took focus, overriding the hidden mode set in
     * onCreate.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The title argument is not shown; confirming marks the dashboard for refresh and leaves the
     * screen.
     */
    public void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher_app);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        AppConstants.REFRESH_DASHBOARD = true;
                        onBackPressed();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Raw times in "HH:mm:ss" form, written by the time picker or by getInOutByDate and read only
     * by the submit validation.
     */
    String inTime = "", outTime = "";

    /**
     * Shown after a successful submission; the title argument is not shown. Confirming either
     * offers the remaining pending dates or marks the dashboard for refresh and leaves.
     */
    public void showSuccessDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher_app);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (arrLeaveDates.size() > 0) {
                            // Removes the just-submitted date from the pending list and saves the
                            // shorter list to preferences, so it is not offered again.
                            boolean isSameDate = checkDate(txtDate.getText().toString().trim());
                            String pendingDates = "";
                            if (isSameDate) {
                                // checkDate may have removed the only entry, leaving the list
                                // empty, in which case the screen closes instead.
                                if (arrLeaveDates.size() > 0) {
                                    for (int i = 0; i < arrLeaveDates.size(); i++) {
                                        if (!arrLeaveDates.get(i).isApplied()) {
                                            pendingDates = pendingDates + arrLeaveDates.get(i).getDate() + ", ";
                                        }
                                    }
                                    if (!TextUtils.isEmpty(pendingDates)) {
                                        // The join adds ", " after every date, so two pending
                                        // dates A and B build "A, B, " and the trailing two
                                        // characters are cut to give "A, B".
                                        showLeaveAlertDialog("There are pending regularization for "
                                                + pendingDates.substring(0, pendingDates.length() - 2) + " would you like to apply ?", true);
                                    }
                                    // When every remaining date is already marked applied, no
                                    // prompt is built and the dialog closes with the user left on
                                    // this screen.
                                    dialog.cancel();
                                } else {
                                    dialog.cancel();
                                    AppConstants.REFRESH_DASHBOARD = true;
                                    onBackPressed();
                                }
                            } else {

                                if (arrLeaveDates.size() > 0) {
                                    for (int i = 0; i < arrLeaveDates.size(); i++) {
                                        if (!arrLeaveDates.get(i).isApplied()) {
                                            pendingDates = pendingDates + arrLeaveDates.get(i).getDate() + ", ";
                                        }
                                    }
                                    if (!TextUtils.isEmpty(pendingDates)) {
                                        showLeaveAlertDialog("There are pending regularization for " + pendingDates.substring(0, pendingDates.length() - 2) + " would you like to apply ?", true);
                                    }
                                    dialog.cancel();
                                } else {
                                    dialog.cancel();
                                    AppConstants.REFRESH_DASHBOARD = true;
                                    onBackPressed();
                                }
                            }
                        } else {
                            dialog.cancel();
                            AppConstants.REFRESH_DASHBOARD = true;
                            onBackPressed();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Compares case-insensitively and removes only the first matching entry, then rewrites the
     * MISPUNCH_DATE preference as Gson JSON of what remains; returns false without saving when
     * nothing matches.
     */
    private boolean checkDate(String date) {
        if (arrLeaveDates.size() > 0) {
            for (int i = 0; i < arrLeaveDates.size(); i++) {
                if (arrLeaveDates.get(i).getDate().equalsIgnoreCase(date)) {
                    arrLeaveDates.remove(i);
                    sharedObjects.preferencesEditor.setPreference(MISPUNCH_DATE, new Gson().toJson(arrLeaveDates));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The "yes" label sits on the negative button and "no" on the positive one, so the handlers
     * below follow the labels rather than the button roles.
     */
    public void showLeaveAlertDialog(String message, boolean isGoBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher_app);
        builder.setMessage(message).setCancelable(false)
                .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Loads the first stored pending date into the form and clears the reason
                        // so the previous text is not resubmitted.
                        txtDate.setText(arrLeaveDates.get(0).getDate());
                        getInOutByDate();
                        dialog.dismiss();
                        edtReason.setText("");
                    }
                })
                .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // isGoBack is true after a submission, where declining closes the screen;
                        // on first load, declining falls back to the date passed in the intent, if
                        // any.
                        if (isGoBack) {
                            AppConstants.REFRESH_DASHBOARD = true;
                            onBackPressed();
                        } else {
                            if (!TextUtils.isEmpty(selectedDate)) {
                                getInOutByDate();
                            }
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Sends one regularization with full date-time strings for clock_in and clock_out; apply_from
     * is always "A" here.
     */
    private void submitAttendanceRegularization(String inTime, String outTime, String comment) {
        showProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", loginInfo.getEmpl_id());
        jsonObject.addProperty("clock_in", inTime);
        jsonObject.addProperty("clock_out", outTime);
        jsonObject.addProperty("comment", comment);
        jsonObject.addProperty("apply_from", "A");
        RestClient.get().attendanceRegularization(jsonObject).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    btnSubmit.setClickable(true);
                    // 406 and 401 are handled before the success check, so they show the update or
                    // login prompt instead of a result; isFinishing guards against showing a
                    // dialog on a closing window.
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ApplyARLeaveActivity.this,
                                    getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects,
                                    ApplyARLeaveActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        // The body is re-parsed with org.json; a missing status or message key
                        // throws and is only logged by the catch below.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // Success opens showSuccessDialog, which continues the pending-date flow;
                        // any other status shows the server's message and keeps the form filled.
                        if (jsonObject.getString(ResponseStatus.status).equals(ResponseStatus.status_1)) {
                            showSuccessDialog(getString(R.string.attendance_regula),
                                    getString(R.string.attendance_regula) + " has been applied successfully");
                        } else {
                            SharedObjects.showAlertDialog(ApplyARLeaveActivity.this,
                                    getString(R.string.attendance_regula), jsonObject.getString("message"));
                        }
                    } else {
                        Toast.makeText(ApplyARLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Re-enables submit so the user can retry after a network or conversion failure.
                btnSubmit.setClickable(true);
                dismissProgressDialog();
                Log.e("AttendanceRegularization : ", "Error");
                Toast.makeText(ApplyARLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * First request made on start; it fills the shift labels and then decides whether to prompt
     * for pending dates or load the intent's date.
     */
    private void getShiftDetail() {
        RestClient.get().getShiftDetail(loginInfo.getEmpl_id()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                try {
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ApplyARLeaveActivity.this,
                                    getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects,
                                    ApplyARLeaveActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString(ResponseStatus.status).equals(ResponseStatus.status_1)) {
                            // org.json getJSONObject throws rather than returning null when
                            // "result" is absent, so in that case the catch below handles it and
                            // nothing else on this path runs.
                            if (jsonObject.getJSONObject("result") != null) {

                                JSONObject result = jsonObject.getJSONObject("result");

                                String shiftFrom = result.getString("shift_from");
                                String shiftTo = result.getString("shift_to");
                                if (!TextUtils.isEmpty(shiftFrom)) {
                                    // Shift times arrive in HOUR_WORK_API form and are reformatted
                                    // for display; an empty value leaves the label untouched.
                                    txtShiftIn.setText(convertDateFormat(shiftFrom, HOUR_WORK_API, DATE_TIME_ATTENDANCE));
                                }
                                if (!TextUtils.isEmpty(shiftTo)) {
                                    txtShiftOut.setText(convertDateFormat(shiftTo, HOUR_WORK_API, DATE_TIME_ATTENDANCE));
                                }
                                // Pending dates take priority: when any are stored, the intent's
                                // date is only loaded later if the user declines the prompt.
                                if (!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(MISPUNCH_DATE))) {
                                    arrLeaveDates = new ArrayList<>();
                                    // Replaces the list created just above with the one read from
                                    // preferences.
                                    arrLeaveDates = SharedObjects.getLeaveDates(sharedObjects, MISPUNCH_DATE);
                                    if (arrLeaveDates.size() > 0) {
                                        String pendingDates = "";
                                        for (int i = 0; i < arrLeaveDates.size(); i++) {
                                            if (!arrLeaveDates.get(i).isApplied()) {
                                                pendingDates = pendingDates + arrLeaveDates.get(i).getDate() + ", ";
                                            }
                                        }
                                        // No prompt when every stored date is already applied, and
                                        // in that case the intent's date is not loaded either.
                                        if (!TextUtils.isEmpty(pendingDates)) {
                                            showLeaveAlertDialog("There are pending regularization for "
                                                    + pendingDates.substring(0, pendingDates.length() - 2) + " would you like to apply ?", false);
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(selectedDate))
                                        getInOutByDate();
                                }
                            }
                        } else {
                            Toast.makeText(ApplyARLeaveActivity.this, jsonObject.getString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("getShiftDetail : ", "Error");
                Toast.makeText(ApplyARLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Converts the displayed date from DATE_FORMAT to DATE_FORMAT_API, fetches that day's punches
     * and fills both clock labels; the label text must already hold a valid date.
     */
    private void getInOutByDate() {
        showProgressDialog();
        RestClient.get().getInOutByDate(loginInfo.getEmpl_id(),
                convertDateFormat(txtDate.getText().toString().trim(), DATE_FORMAT, DATE_FORMAT_API)).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ApplyARLeaveActivity.this,
                                    getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects,
                                    ApplyARLeaveActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString(ResponseStatus.status).equals(ResponseStatus.status_1)) {
                            if (jsonObject.getJSONObject("result") != null) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                // A JSON null read with getString comes back as the text "null",
                                // which is why that string is treated like an empty value below.
                                final String in_time = result.getString("in_time");
                                final String out_time = result.getString("out_time");
                                if (TextUtils.isEmpty(in_time)) {
                                    txtClockIn.setText("-");
                                } else {
                                    // A missing punch shows "-", which the submit and clock-out
                                    // checks treat as unset; the raw inTime is only overwritten
                                    // when a real value arrives.
                                    if (in_time.equalsIgnoreCase("null")) {
                                        txtClockIn.setText("-");
                                    } else {
                                        inTime = in_time;
                                        // The label shows the display form while inTime keeps the
                                        // server's raw value for the submit request.
                                        txtClockIn.setText(convertDateFormat(in_time, HOUR_WORK_API, DATE_TIME_ATTENDANCE));
                                    }
                                }
                                if (TextUtils.isEmpty(out_time)) {
                                    txtClockOut.setText("-");
                                } else {
                                    // Same handling as clock in: "-" for a missing value,
                                    // otherwise store the raw value and show a reformatted one.
                                    if (out_time.equalsIgnoreCase("null")) {
                                        txtClockOut.setText("-");
                                    } else {
                                        outTime = out_time;
                                        txtClockOut.setText(convertDateFormat(out_time, HOUR_WORK_API, DATE_TIME_ATTENDANCE));
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(ApplyARLeaveActivity.this, jsonObject.getString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                dismissProgressDialog();
                Log.e("getInOutByDate : ", "Error");
                Toast.makeText(ApplyARLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a centred, dimmed date picker in a custom dialog; confirming writes the chosen date to
     * the label and loads its punches.
     */
    private void showShiftDateDialog() {
        final Dialog dialogDate = new Dialog(this);
        dialogDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDate.setContentView(R.layout.datepicker_layout);
        dialogDate.setCancelable(true);
        Window window = dialogDate.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears the blur flag so only the dim below applies behind the dialog.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);
        dialogDate.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        Button btnDismiss = (Button) dialogDate.findViewById(R.id.btnDismissDate);
        final DatePicker datePicker = (DatePicker) dialogDate.findViewById(R.id.datePicker);
        // Caps the picker at the current moment, so no future date can be chosen for
        // regularization.
        datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());

        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day = datePicker.getDayOfMonth();
                // DatePicker months are zero-based, hence the +1; day 5 with month index 0 becomes
                // "05-01-" followed by the year.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();
                // Zero-padded dd-MM-yyyy text, the same shape the date checks and the DATE_FORMAT
                // conversions expect.
                String date = pad(day) + "-"
                        + pad(month) + "-" + year;
                txtDate.setText(date);
                // Fetches the punches before closing the dialog, so the labels refresh for the
                // newly chosen date.
                getInOutByDate();
                dialogDate.dismiss();
            }
        });
        dialogDate.show();
    }

    /**
     * Parses curDate with DATE_FORMAT_API, adds one day and formats it back; Calendar rolls over
     * month and year ends. If parsing fails, the add is skipped and today's date is returned in
     * that format.
     */
    public static String getNextDate(String curDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_API);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat.parse(curDate));
            c.add(Calendar.DAY_OF_YEAR, 1); // Adding 1 day to the given date
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat.format(c.getTime());
    }

    /**
     * Time picker for clock in when type is "in" and for clock out otherwise; it writes both the
     * display label and the raw inTime or outTime field.
     */
    private void showShiftTimePickerDialog(final String type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_timepicker);
        // Not cancelable, so the dialog closes only through the confirm button, which always
        // records the picker's time.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
        // 12-hour display only; getHour and getCurrentHour still return 0 to 23, so the stored
        // values stay in 24-hour form.
        timePicker.setIs24HourView(false);
        // Updates the label and raw field on every wheel change, so the values are current even
        // before confirming.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
                String shiftTime;
                // getHour and getMinute exist from API 23, so SDK_INT above 22 uses them and older
                // releases fall back to getCurrentHour and getCurrentMinute.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // The unpadded "H:m" text is parsed with TIME_SHIFT_HHMM and reformatted with
                    // DATE_TIME_ATTENDANCE for display.
                    shiftTime = convertDateFormat(timePicker.getHour() + ":"
                            + timePicker.getMinute(), TIME_SHIFT_HHMM, DATE_TIME_ATTENDANCE);
                } else {
                    shiftTime = convertDateFormat(timePicker.getCurrentHour() + ":"
                            + timePicker.getCurrentMinute(), TIME_SHIFT_HHMM, DATE_TIME_ATTENDANCE);
                }
                if (type.equals("in")) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // Zero-padded with seconds fixed at 00, so hour 9 and minute 5 become
                        // "09:05:00", the HH:mm:ss form the submit check parses.
                        inTime = pad(timePicker.getHour()) + ":"
                                + pad(timePicker.getMinute()) + ":00";
                    } else {
                        inTime = pad(timePicker.getCurrentHour()) + ":"
                                + pad(timePicker.getCurrentMinute()) + ":00";
                    }
                    txtClockIn.setText(shiftTime);
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        outTime = pad(timePicker.getHour()) + ":"
                                + pad(timePicker.getMinute()) + ":00";
                    } else {
                        outTime = pad(timePicker.getCurrentHour()) + ":"
                                + pad(timePicker.getCurrentMinute()) + ":00";
                    }
                    txtClockOut.setText(shiftTime);
                }
            }
        });
        Button btnDismiss = (Button) dialog.findViewById(R.id.btnDismiss);
        // Repeats the listener's work so that confirming an unchanged picker still records its
        // initial time.
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shiftTime = "";
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    shiftTime = convertDateFormat(timePicker.getHour() + ":"
                            + timePicker.getMinute(), TIME_SHIFT_HHMM, DATE_TIME_ATTENDANCE);
                } else {
                    shiftTime = convertDateFormat(timePicker.getCurrentHour() + ":"
                            + timePicker.getCurrentMinute(), TIME_SHIFT_HHMM, DATE_TIME_ATTENDANCE);
                }
                if (type.equals("in")) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        inTime = pad(timePicker.getHour()) + ":"
                                + pad(timePicker.getMinute()) + ":00";
                    } else {
                        inTime = pad(timePicker.getCurrentHour()) + ":"
                                + pad(timePicker.getCurrentMinute()) + ":00";
                    }
                    txtClockIn.setText(shiftTime);
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        outTime = pad(timePicker.getHour()) + ":"
                                + pad(timePicker.getMinute()) + ":00";
                    } else {
                        outTime = pad(timePicker.getCurrentHour()) + ":"
                                + pad(timePicker.getCurrentMinute()) + ":00";
                    }
                    txtClockOut.setText(shiftTime);
                }
                // Closed only after the fields are written, so the chosen time is kept whichever
                // path last set it.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
