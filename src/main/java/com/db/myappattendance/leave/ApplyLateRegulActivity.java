/*
 * Lets an employee request a late attendance regularization for one day by giving clock-in and
 * clock-out times and a reason. On open it fetches the employee's shift times. When a date came in
 * the launching intent, it then fetches that day's recorded punches, which fill inTime, outTime
 * and the clock labels. Submitting checks the date, both times and the reason, rejects a worked
 * span under 5 or over 16 whole hours, and posts the request. The server status then picks between
 * a success dialog that leaves the screen and an error message, while the network callbacks,
 * pickers and submit handler share the progress dialog and the in/out strings.
 */
package com.db.myappattendance.leave;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ApplyLateRegulActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    private EditText edtReason;
    private Button btnSubmit;
    LoginBean.Result loginInfo;
    private ProgressDialog progressDialog;
    LinearLayout llClockOut;
    LinearLayout llClockIn;
    SharedObjects sharedObjects;
    TextView txtDate;
    TextView txtShiftIn;
    TextView txtShiftOut;
    TextView txtClockIn;
    TextView txtClockOut;

    /**
     * Day after the chosen date in the API format; it is computed on submit and used by the
     * overnight branch.
     */
    String nextDate="";
    /**
     * Date passed in by the caller; when it is empty, onCreate leaves the date label alone and
     * getShiftDetail skips loading punches.
     */
    String selectedDate = "";
    /**
     * Non-empty only when the activity was launched with the FROM_NOTIFICATION extra;
     * onBackPressed checks it to decide whether to rebuild the home screen.
     */
    String fromIntent = "";
    /**
     * Clock-in and clock-out as hour:minute:second text, taken from the server punches or the time
     * picker. onClick parses both with the HH:mm:ss pattern, so any other shape ends in a
     * ParseException and no request is sent.
     */
    String inTime = "";
    String outTime = "";


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so Calligraphy can apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_late_regul);
        // Keeps the keyboard closed on entry; requestFocus switches this to always visible only
        // when the reason is missing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow takes the same path as the system back key, including the
        // notification case.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initView();

        // The date is written into txtDate before any request because getInOutByDate and submit
        // both read it back from that label rather than from selectedDate.
        if (getIntent().hasExtra(AppConstants.INTENT_SELECTED_DATE)) {
            selectedDate = getIntent().getStringExtra(AppConstants.INTENT_SELECTED_DATE);
            Log.e("SelectedDate", selectedDate);
            txtDate.setText(selectedDate);
        }


        if (getIntent() != null && getIntent().hasExtra(AppConstants.FROM_NOTIFICATION)) {
            fromIntent = getIntent().getStringExtra(AppConstants.FROM_NOTIFICATION);
        }

        // The punch lookup is chained from this call's success, so without a connection the screen
        // keeps empty shift labels and no clock times.
        if (SharedObjects.isNetworkConnected(this)) {
            getShiftDetail();
        } else {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }


    }

    private void initView() {

        // Login info is read once here, and its employee id is reused by every request; the three
        // network methods assume it is non-null.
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

    @Override
    public void onBackPressed() {
        // When the screen was opened from a notification, the main activity is started with
        // NEW_TASK and CLEAR_TOP so the user lands on the home screen. Otherwise the activity just
        // closes.
        super.onBackPressed();
        if (!TextUtils.isEmpty(fromIntent)) {
            Intent i = new Intent(this, MainActivityUFO.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Each call builds a fresh dialog and overwrites progressDialog, so dismissProgressDialog only
     * closes the most recent one. The dialog is cancelable, so the user can tap it away while a
     * request is still running.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();


    }

    /**
     * Precondition: showProgressDialog must have run at least once, or progressDialog is null
     * here. getShiftDetail never shows the dialog and never calls this.
     */
    public void dismissProgressDialog() {

        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    @Override
    public void onClick(View view) {
        // Validation runs in a fixed order and stops at the first failure. The order is:
        // connection, a date that is neither empty nor the dd-mm-yyyy placeholder, clock-in and
        // clock-out that are neither empty nor the "-" written for missing punches, then a
        // non-blank reason.
        switch (view.getId()) {

            case R.id.txtDate:
                showShiftDateDialog();
                break;

            case R.id.llClockIn:
                showShiftTimePickerDialog("in");
                break;

            case R.id.llClockOut:
                showShiftTimePickerDialog("out");
                break;

            case R.id.btnSubmit:
                    if (SharedObjects.isNetworkConnected(this)) {
                        if (!TextUtils.isEmpty(txtDate.getText().toString().trim())&& !txtDate.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {
                                if (!TextUtils.isEmpty(txtClockIn.getText().toString())&& !txtClockIn.getText().toString().equalsIgnoreCase("-")) {
                                    if (!TextUtils.isEmpty(txtClockOut.getText().toString())&& !txtClockOut.getText().toString().equalsIgnoreCase("-")) {

                                            if (TextUtils.isEmpty(edtReason.getText().toString().trim())) {
                                                edtReason.setError("Enter reason");
                                                requestFocus(edtReason);
                                                return;
                                            } else {


                                                // This is computed before the span check so the
                                                // overnight branch can use it. The displayed date is
                                                // converted from DATE_FORMAT to DATE_FORMAT_API
                                                // first because getNextDate parses only the API
                                                // format.
                                                this.nextDate = getNextDate(SharedObjects.convertDateFormat(txtDate.getText().toString(), AppConstants.DATE_FORMAT, AppConstants.DATE_FORMAT_API));
                                                SimpleDateFormat format = null;
                                                try {
                                                    // Both strings parse onto the same calendar day, so
                                                    // the difference is negative whenever clock-out is
                                                    // earlier in the day than clock-in. That negative
                                                    // value is how an overnight span shows up, and a
                                                    // day is added to get its length.
                                                    format = new SimpleDateFormat("HH:mm:ss");
                                                    Date date1 = format.parse(inTime);
                                                    Date date2 = format.parse(outTime);
                                                    long difference = date2.getTime() - date1.getTime();
                                                    boolean isNextDay = difference < 0;
                                                    if (isNextDay) {
                                                        difference += 1000 * 60 * 60 * 24;
                                                    }

                                                    // Days, hours and minutes come from truncating int
                                                    // division. For two times of day the difference
                                                    // stays under 24 hours, so days comes out 0.
                                                    // Example: 09:00:00 to 18:30:00 is 34,200,000 ms,
                                                    // which gives hours 9 and min 30.
                                                    int days = (int) (difference / (1000 * 60 * 60 * 24));
                                                    int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
                                                    int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);

                                                    Log.e("Hours", " :: " + hours);

                                                    String inDate;
                                                    String outDate;
                                                    // Overnight spans are checked like same-day ones. A
                                                    // clock-out 30 minutes before clock-in is a span of
                                                    // 23.5 hours and is rejected as above 16.
                                                    // 22:00:00 to 06:00:00 is 8 hours and falls to the
                                                    // overnight branch.
                                                    if (hours < 5) {
                                                        Log.e("Hours >0<5", "" + hours);
                                                        SharedObjects.showAlertDialog(ApplyLateRegulActivity.this, getString(R.string.late_regularization), "Difference between clock in & clock out should be minimum 5 hours.");
                                                        return;
                                                    } else if (hours > 16) {
                                                        Log.e("Hours > 16", "" + hours);
                                                        SharedObjects.showAlertDialog(ApplyLateRegulActivity.this, getString(R.string.late_regularization), "Difference between clock in & clock out should not be above 16 hours.");
                                                        return;
                                                    } else if (isNextDay) {
                                                        inDate = SharedObjects.convertDateFormat(txtDate.getText().toString(), AppConstants.DATE_FORMAT, AppConstants.DATE_FORMAT_API);
                                                        outDate = this.nextDate;
                                                        Log.e("Hours < 0", hours + " " + inDate + " " + outDate + " " + inTime + " " + outTime);
                                                    } else {
                                                        inDate = SharedObjects.convertDateFormat(txtDate.getText().toString(), AppConstants.DATE_FORMAT, AppConstants.DATE_FORMAT_API);
                                                        outDate = SharedObjects.convertDateFormat(txtDate.getText().toString(), AppConstants.DATE_FORMAT, AppConstants.DATE_FORMAT_API);
                                                        Log.e("Hours == 8", hours + " " + inDate + " " + outDate + " " + inTime + " " + outTime);
                                                    }


                                                    // Disabled before sending to block a second submit
                                                    // while the request is in flight. It is made
                                                    // clickable again on any HTTP response or a network
                                                    // failure.
                                                    btnSubmit.setClickable(false);

                                                    Log.e("In : ", inDate + " " + inTime);
                                                    Log.e("Out : ", outDate + " " + outTime);
                                                    Log.e("Reason : ", edtReason.getText().toString().trim());

                                                    submitLateRegularization(inDate + " " + inTime,
                                                            outDate + " " + outTime, edtReason.getText().toString().trim());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                    }else {
                                        Toast.makeText(this, "Clock out time not found", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }else {
                                    Toast.makeText(this, "Clock in time not found", Toast.LENGTH_LONG).show();
                                    return;
                                }

                        }else {
                            Toast.makeText(this, "Select date", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {

                        SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                    }
                break;
        }
    }

    /**
     * Shows the keyboard only if the view actually took focus, replacing the hidden mode set in
     * onCreate.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * OK sets the global REFRESH_DASHBOARD flag so the dashboard reloads, then leaves through
     * onBackPressed. The dialog is not cancelable, so OK is the only way out.
     */
    public void showAlertDialog(String title, String msg) {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher_app);
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        AppConstants.REFRESH_DASHBOARD = true;
                        onBackPressed();
                    }
                });


        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();


    }

    /**
     * Behaves the same as showAlertDialog; the submit callback uses this one to report success.
     */
    public void showSuccessDialog(String title, String msg) {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher_app);
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        AppConstants.REFRESH_DASHBOARD = true;
                        onBackPressed();
                    }
                });


        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();


    }


    /**
     * Called only after onClick validation has passed, with API-format date and hour:minute:second
     * strings, clock-out dated the next day for an overnight span. The date is derived again from
     * txtDate in the API format, and apply_from is always sent as A.
     */
    private void submitLateRegularization(String clockIn, String clockOut, String comment) {
        showProgressDialog();

        JsonObject postParam = new JsonObject();
        postParam.addProperty("user_id", loginInfo.getEmpl_id());
        postParam.addProperty("clock_in", clockIn);
        postParam.addProperty("clock_out", clockOut);
        postParam.addProperty("comment", comment);
        postParam.addProperty("apply_from", "A");
        postParam.addProperty("date", SharedObjects.convertDateFormat(txtDate.getText().toString(), AppConstants.DATE_FORMAT, AppConstants.DATE_FORMAT_API));

        RestClient.get().lateRegularization(postParam).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // The spinner is dismissed before any branching, so it closes whatever status code
                // comes back.
                try {
                    dismissProgressDialog();
                    btnSubmit.setClickable(true);
                    // 406 and 401 are checked before isSuccessful because they are error codes.
                    // The isFinishing guard avoids showing a dialog on an activity that is going
                    // away.
                    if (response.code() == 406) {

                        if (!ApplyLateRegulActivity.this.isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ApplyLateRegulActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {

                        if (!ApplyLateRegulActivity.this.isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, ApplyLateRegulActivity.this, getString(R.string.auth_failed));
                        }

                    } else if (response.isSuccessful()) {
                        // The Gson body is parsed again with org.json through its string form. A
                        // missing status or message key throws JSONException, which the catch
                        // below only prints.
                        JSONObject jsonObject = new JSONObject(response.body().toString());


                        // Only the status_1 value counts as success. Any other status shows the
                        // server's message and keeps the user on this screen so they can change
                        // the input.
                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            showSuccessDialog(getString(R.string.late_regularization), getString(R.string.late_regularization) + " has been applied successfully");
                        } else {
                            SharedObjects.showAlertDialog(ApplyLateRegulActivity.this, getString(R.string.late_regularization), jsonObject.getString("message"));
                        }


                    } else {
                        Toast.makeText(ApplyLateRegulActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Re-enabled on network failure so the user can retry without reopening the
                // screen.
                btnSubmit.setClickable(true);

                dismissProgressDialog();
                Log.e("AttendanceRegularization : ", "Error");
                Toast.makeText(ApplyLateRegulActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * No progress dialog is shown for this request. On success it fills the shift labels and, only
     * when a date came from the intent, chains to getInOutByDate, so punches for that date load
     * only after shift details succeed.
     */
    private void getShiftDetail() {
        RestClient.get().getShiftDetail(loginInfo.getEmpl_id()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {

                    if (response.code() == 406) {

                        if (!ApplyLateRegulActivity.this.isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ApplyLateRegulActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {

                        if (!ApplyLateRegulActivity.this.isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, ApplyLateRegulActivity.this, getString(R.string.auth_failed));
                        }

                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());


                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {


                            if (jsonObject.getJSONObject("result") != null) {

                                JSONObject result = jsonObject.getJSONObject("result");
                                // getString throws when a key is absent, so a result without
                                // shift_from or shift_to skips both label updates and the punch
                                // lookup.
                                String shiftFrom = result.getString("shift_from");
                                String shiftTo = result.getString("shift_to");

                                // Each label is converted from HOUR_WORK_API to the display format
                                // only when a value is present; an empty field leaves the label as
                                // laid out.
                                if (!TextUtils.isEmpty(shiftFrom)) {
                                    txtShiftIn.setText(SharedObjects.convertDateFormat(shiftFrom, AppConstants.HOUR_WORK_API, AppConstants.DATE_TIME_ATTENDANCE));
                                }
                                if (!TextUtils.isEmpty(shiftTo)) {
                                    txtShiftOut.setText(SharedObjects.convertDateFormat(shiftTo, AppConstants.HOUR_WORK_API, AppConstants.DATE_TIME_ATTENDANCE));
                                }

                                if(!TextUtils.isEmpty(selectedDate)){getInOutByDate();}

                            }

                        } else {
                            // A non-success status is shown as a short toast, and in that case the
                            // punches for the intent date are not requested.
                            Toast.makeText(ApplyLateRegulActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("getShiftDetail : ", "Error");
                Toast.makeText(ApplyLateRegulActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the date from txtDate rather than selectedDate, so the same call serves the intent
     * date and a day picked later in showShiftDateDialog.
     */
    private void getInOutByDate() {
        showProgressDialog();
        RestClient.get().getInOutByDate(loginInfo.getEmpl_id(), SharedObjects
                .convertDateFormat(txtDate.getText().toString().trim(), AppConstants.DATE_FORMAT, AppConstants.DATE_FORMAT_API)).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {
                    dismissProgressDialog();
                    if (response.code() == 406) {

                        if (!ApplyLateRegulActivity.this.isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ApplyLateRegulActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {

                        if (!ApplyLateRegulActivity.this.isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, ApplyLateRegulActivity.this, getString(R.string.auth_failed));
                        }

                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());


                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {


                            if (jsonObject.getJSONObject("result") != null) {

                                JSONObject result = jsonObject.getJSONObject("result");
                                String in_time = result.getString("in_time");
                                String out_time = result.getString("out_time");

                                // org.json can return a JSON null as the text "null", so both the
                                // empty and "null" cases show the "-" placeholder that onClick
                                // rejects. In those cases inTime keeps any earlier value; the
                                // placeholder is what blocks submission.
                                if (TextUtils.isEmpty(in_time)) {
                                    txtClockIn.setText("-");
                                } else {
                                    if(in_time.equalsIgnoreCase("null")){
                                        txtClockIn.setText("-");
                                    }else {
                                        // The raw server string is kept for the HH:mm:ss parse on
                                        // submit, while the label shows the converted display
                                        // form.
                                        inTime = in_time;
                                        txtClockIn.setText(SharedObjects.convertDateFormat
                                                (in_time, AppConstants.HOUR_WORK_API, AppConstants.DATE_TIME_ATTENDANCE));
                                    }
                                }
                                if (TextUtils.isEmpty(out_time)) {
                                    txtClockOut.setText("-");
                                } else {
                                    if(out_time.equalsIgnoreCase("null")){
                                        txtClockOut.setText("-");
                                    }else {
                                        // Same rule as clock-in: outTime changes only for a real
                                        // value, and the label always reflects the latest
                                        // response.
                                        outTime = out_time;
                                        txtClockOut.setText(SharedObjects.convertDateFormat
                                                (out_time, AppConstants.HOUR_WORK_API, AppConstants.DATE_TIME_ATTENDANCE));
                                    }
                                }

                            }

                        } else {
                            Toast.makeText(ApplyLateRegulActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(ApplyLateRegulActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses curDate with DATE_FORMAT_API, adds one day through Calendar so month and year ends
     * roll over, and formats the result in the same pattern. If parsing fails, the calendar still
     * holds the current time, so the result is tomorrow's date instead of an error.
     */
    public static String getNextDate(String curDate) {
        SimpleDateFormat format = new SimpleDateFormat(AppConstants.DATE_FORMAT_API);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(curDate));
            c.add(Calendar.DAY_OF_YEAR, 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format.format(c.getTime());
    }

    private void showShiftDateDialog() {

        final Dialog dialogDate = new Dialog(ApplyLateRegulActivity.this);
        dialogDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDate.setContentView(R.layout.datepicker_layout);
        dialogDate.setCancelable(true);

        Window window = dialogDate.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);
        dialogDate.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final DatePicker datePicker = (DatePicker) dialogDate.findViewById(R.id.datePicker);
        // Caps selection at the current moment, so no future day can be chosen.
        datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
        Button btnDismiss;
        btnDismiss = (Button) dialogDate.findViewById(R.id.btnDismissDate);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                int day = datePicker.getDayOfMonth();
                // DatePicker months start at 0, hence the +1. Day, month and year are then joined
                // with hyphens, with day and month first passed through SharedObjects.pad.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();

                String selDate = SharedObjects.pad(day) + "-" + SharedObjects.pad(month) + "-" + year;
                txtDate.setText(selDate);

                // Punches are fetched again as soon as a day is picked, so the clock labels and
                // inTime/outTime follow the new date. This call reads the label just set above, so
                // the order matters.
                getInOutByDate();

                dialogDate.dismiss();
            }
        });
        dialogDate.show();


    }

    /**
     * A type of "in" updates the clock-in values; any other string updates clock-out.
     */
    private void showShiftTimePickerDialog(final String type) {

        final Dialog dialog = new Dialog(ApplyLateRegulActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_timepicker);
        // Not cancelable, so the dismiss button is the only way to close the picker.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(false);

        // Updating on every wheel change keeps the label and stored time in step with the picker
        // before the button is pressed.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int min) {

                String time = "";
                // getHour and getMinute exist from API 23. Older versions fall back to
                // getCurrentHour and getCurrentMinute, which return Integer.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    time = timePicker.getHour() + ":" + timePicker.getMinute();
                    time = SharedObjects.convertDateFormat(time, AppConstants.TIME_SHIFT_HHMM, AppConstants.DATE_TIME_ATTENDANCE);
                } else {
                    time = timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
                    time = SharedObjects.convertDateFormat(time, AppConstants.TIME_SHIFT_HHMM, AppConstants.DATE_TIME_ATTENDANCE);
                }


                if (type.equals("in")) {
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // Stored as hour, minute and ":00" seconds to match the HH:mm:ss parse on
                        // submit, while the label uses the display format. The picker reports
                        // hours 0–23 even in 12-hour view, so 9:05 PM arrives as hour 21 and
                        // minute 5.
                        inTime = SharedObjects.pad(timePicker.getHour()) + ":" + SharedObjects.pad(timePicker.getMinute()) + ":00";
                    } else {
                        inTime = SharedObjects.pad(timePicker.getCurrentHour()) + ":" + SharedObjects.pad(timePicker.getCurrentMinute()) + ":00";
                    }
                    txtClockIn.setText(time);
                } else {
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        outTime = SharedObjects.pad(timePicker.getHour()) + ":" + SharedObjects.pad(timePicker.getMinute()) + ":00";
                    } else {
                        outTime = SharedObjects.pad(timePicker.getCurrentHour()) + ":" + SharedObjects.pad(timePicker.getCurrentMinute()) + ":00";
                    }

                    txtClockOut.setText(time);
                }
            }
        });
        Button btnDismiss;
        btnDismiss = (Button) dialog.findViewById(R.id.btnDismiss);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String time = "";

                // Repeats the listener's work on confirm so the values are still set when the user
                // accepts the initial time without moving the wheels.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    time = timePicker.getHour() + ":" + timePicker.getMinute();
                    time = SharedObjects.convertDateFormat(time, AppConstants.TIME_SHIFT_HHMM, AppConstants.DATE_TIME_ATTENDANCE);
                } else {
                    time = timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
                    time = SharedObjects.convertDateFormat(time, AppConstants.TIME_SHIFT_HHMM, AppConstants.DATE_TIME_ATTENDANCE);

                }


                if (type.equals("in")) {
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        inTime = SharedObjects.pad(timePicker.getHour()) + ":" + SharedObjects.pad(timePicker.getMinute()) + ":00";
                    } else {
                        inTime = SharedObjects.pad(timePicker.getCurrentHour()) + ":" + SharedObjects.pad(timePicker.getCurrentMinute()) + ":00";
                    }

                    txtClockIn.setText(time);
                } else {

                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        outTime = SharedObjects.pad(timePicker.getHour()) + ":" + SharedObjects.pad(timePicker.getMinute()) + ":00";
                    } else {
                        outTime = SharedObjects.pad(timePicker.getCurrentHour()) + ":" + SharedObjects.pad(timePicker.getCurrentMinute()) + ":00";
                    }
                    txtClockOut.setText(time);
                }

                // Dismissed only after inTime or outTime and the label are written, so the submit
                // check sees the confirmed time.
                dialog.dismiss();

            }
        });
        dialog.show();

    }


}
