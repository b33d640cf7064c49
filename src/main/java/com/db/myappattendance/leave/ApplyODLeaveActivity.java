/*
 * Lets the user apply for outdoor duty over a date range, with a duration and a reason, sent to
 * the server as a leave request. onCreate sets up the toolbar and views and fills in the start
 * date from the intent's selected date or today. checkLeavePlanned then marks that date as planned
 * or unplanned in leavePlanType. Tapping a date row opens a date-picker dialog; picking a new
 * start date resets the end date and runs the check again. Submit validates the input, disables
 * the button and calls applyLeave, which builds the JSON body and queues the request; the callback
 * enables the button again and shows an update, sign-in, success or error message depending on the
 * response.
 */
package com.db.myappattendance.leave;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ApplyODLeaveActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtReason;
    private Spinner spnDuration;
    private TextView txtFrom, txtTo;
    private Button btnSubmit;
    private ProgressDialog progressDialog;
    Toolbar toolbar;
    LinearLayout llFrom, llTo;
    SharedObjects sharedObjects;
    LoginBean.Result loginInfo;
    /**
     * availableBalance, fileExtension and base64 are sent exactly as set here in every request,
     * since nothing in this class changes them. leavePlanType starts as "1" and is overwritten by
     * checkLeavePlanned.
     */
    String availableBalance = "0", fileExtension = "", base64 = "", leavePlanType = "1";
    /**
     * Holds the intent's date in AppConstants.DATE_FORMAT_API; the date picker's local variable of
     * the same name does not change this field.
     */
    String selectedDate;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy applies its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_od);

        // Keeps the keyboard hidden on entry; requestFocus switches it to always visible when the
        // reason is missing.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before the date branch below, because that branch writes to txtFrom, which
        // initView assigns.
        initView();

        if(getIntent().hasExtra(AppConstants.INTENT_SELECTED_DATE)) {
            selectedDate = getIntent().getStringExtra(AppConstants.INTENT_SELECTED_DATE);
            Log.e("SelectedDate", selectedDate);
            // The date is shown in DATE_FORMAT because both checkLeavePlanned and applyLeave read
            // txtFrom in that format.
            String convertedDate = SharedObjects.convertDateFormat(selectedDate, AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
            txtFrom.setText(convertedDate);

            checkLeavePlanned(convertedDate);
        } else {
            String todayDate = SharedObjects.getTodaysDate(AppConstants.DATE_FORMAT);

            txtFrom.setText(todayDate);

            checkLeavePlanned(todayDate);
        }

        // Only shows a warning; the screen stays open and can still try to submit.
        if(!SharedObjects.isNetworkConnected(this)) {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
    }

    private void initView() {
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();
        spnDuration = findViewById(R.id.spnDuration);
        txtFrom = findViewById(R.id.txtFrom);
        txtTo = findViewById(R.id.txtTo);
        edtReason = findViewById(R.id.edtReason);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(this);

        llFrom = findViewById(R.id.llFrom);
        llTo = findViewById(R.id.llTo);

        llFrom.setOnClickListener(this);
        llTo.setOnClickListener(this);

        edtReason.setSelected(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Cancelable, so the user can close it while the request is still running;
        // dismissProgressDialog then finds it not showing and does nothing.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // showProgressDialog must have run first, because progressDialog is null until then.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.llFrom:
                showDatePickerDialog("from");
                break;

            case R.id.llTo:
                // "dd-mm-yyyy" is the placeholder that means no date has been chosen; the picker
                // writes it back into txtTo whenever the start date changes.
                if (txtFrom.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {
                    Toast.makeText(this, "Please enter start date", Toast.LENGTH_SHORT).show();
                } else {
                    showDatePickerDialog("to");
                }
                break;

            case R.id.btnSubmit:

                if (txtFrom.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {
                    Toast.makeText(this, "Please enter start date", Toast.LENGTH_SHORT).show();
                } else if (txtTo.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {
                    Toast.makeText(this, "Please enter end date", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edtReason.getText().toString().trim())) {
                    edtReason.setError("Enter reason");
                    requestFocus(edtReason);
                } else {

                    // Disabled to block repeat submissions until one of the callbacks enables it
                    // again.
                    btnSubmit.setClickable(false);
                    applyLeave();
                }
                break;
        }
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void applyLeave() {
        showProgressDialog();

        String fromDate = txtFrom.getText().toString().trim();
        // Each date must have at least two dashes; otherwise from[2] or to[2] throws before the
        // request is sent.
        String from[] = fromDate.split("-");


        String toDate = txtTo.getText().toString().trim();
        String to[] = toDate.split("-");

        // Reorder dd-mm-yyyy into yyyy-mm-dd for the API
        String fromDateApi = from[2] + "-" + from[1] + "-" + from[0];
        String toDateApi = to[2] + "-" + to[1] + "-" + to[0];

        // Spinner positions 0, 1 and 2 map to "F", "FH" and "SH"; any other position keeps the
        // default "F".
        String duration = "F";

        if (spnDuration.getSelectedItemPosition() == 0) {
            duration = "F";
        } else if (spnDuration.getSelectedItemPosition() == 1) {
            duration = "FH";
        } else if (spnDuration.getSelectedItemPosition() == 2) {
            duration = "SH";
        }

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("user_id", loginInfo.getEmpl_id());
        jsonObject.addProperty("leave_type_id", "23");
        jsonObject.addProperty("leave_duration", duration);
        jsonObject.addProperty("from_date", fromDateApi);
        jsonObject.addProperty("to_date", toDateApi);
        jsonObject.addProperty("leave_bal", availableBalance);
        jsonObject.addProperty("reason", edtReason.getText().toString().trim());
        jsonObject.addProperty("leave_plan_type", leavePlanType);
        jsonObject.addProperty("contact_person", "");
        jsonObject.addProperty("contact_number", "");
        jsonObject.addProperty("location", "");
        jsonObject.addProperty("image_type", fileExtension);
        jsonObject.addProperty("attachment", base64);
        jsonObject.addProperty("apply_from", "A");

        Call<JsonElement> call = RestClient.get().applyLeave(jsonObject);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {

                    // Dismissing the dialog and enabling the button come first, so every status
                    // branch below restores the screen.
                    dismissProgressDialog();
                    btnSubmit.setClickable(true);

                    // 406 shows the update prompt and 401 the sign-in prompt; neither code is in
                    // the 2xx range, so isSuccessful would not catch them anyway.
                    if (response.code() == 406) {

                        // Skips showing a dialog for an activity that is already closing.
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ApplyODLeaveActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }

                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, ApplyODLeaveActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        // Parses the body again with org.json; a missing status or message key
                        // throws JSONException, which the catch below only prints.
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            // This dialog cannot be cancelled, so the user must press OK, which
                            // sets the dashboard flag and leaves the screen.
                            showAlertDialog("Outdoor Duty", "Outdoor duty has been applied successfully");
                        } else {
                            SharedObjects.showAlertDialog(ApplyODLeaveActivity.this, "Outdoor Duty", jsonObject.getString("message"));
                        }
                    } else {
                        Toast.makeText(ApplyODLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("Apply Leave  : ", "Error");
                // Restores the same screen state as onResponse, so the user can submit again.
                dismissProgressDialog();
                btnSubmit.setClickable(true);
                Toast.makeText(ApplyODLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Past dates are marked unplanned ("0"), today and later planned ("1")
    private void checkLeavePlanned(String selectedDate) {
        // Both dates are formatted and parsed again in DATE_FORMAT, so they are compared in that
        // format's precision rather than by exact milliseconds.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf1 = new SimpleDateFormat(AppConstants.DATE_FORMAT);
        String currentDate = sdf1.format(date);

        Log.e("CurrentDate", currentDate);

        try {
            // Converts from and to the same format before parsing.
            String convertedDate = SharedObjects.convertDateFormat(selectedDate, AppConstants.DATE_FORMAT, AppConstants.DATE_FORMAT);
            Date parsedDate = sdf1.parse(convertedDate);
            String formattedDate = sdf1.format(parsedDate);

            Log.e("selectedDate", formattedDate);
            Date d1 = sdf1.parse(currentDate);
            Date d2 = sdf1.parse(formattedDate);

            // For two parsed dates only one of the three branches matches: past gives "0", and
            // today or later gives "1".
            if (d1.after(d2)) {
                System.out.println("Date1 is after Date2");
                leavePlanType = "0";
            }

            if (d1.before(d2)) {
                System.out.println("Date1 is before Date2");
                leavePlanType = "1";
            }

            if (d1.equals(d2)) {
                System.out.println("Date1 is equal Date2");
                leavePlanType = "1";
            }

            Log.e("LeaveType", leavePlanType);

        } catch (ParseException e1) {
            // On a parse failure, leavePlanType keeps its previous value: "1" at first, or the
            // result of the last successful check.
            e1.printStackTrace();
        }

    }

    public void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher_app);
        builder.setMessage(message).
                setCancelable(false)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Sets the shared REFRESH_DASHBOARD flag before going back.
                                dialog.cancel();
                                AppConstants.REFRESH_DASHBOARD = true;
                                onBackPressed();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showDatePickerDialog(final String type) {
        // A new dialog is built on each tap, with no title, a transparent background, centred,
        // with the screen behind dimmed to 0.8.
        final Dialog dialogDate = new Dialog(this);
        dialogDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDate.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialogDate.setContentView(R.layout.datepicker_layout);
        dialogDate.setCancelable(true);

        Window window = dialogDate.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clears the blur-behind flag, so only the dim is applied.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);

        dialogDate.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        final DatePicker datePicker = dialogDate
                .findViewById(R.id.datePicker);
        Button btnDismissDate = dialogDate
                .findViewById(R.id.btnDismissDate);
        btnDismissDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day = datePicker.getDayOfMonth();
                // DatePicker counts months from 0, so 1 is added: January returns 0 and is written
                // as month 1.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();

                // Joined with dashes in day-month-year order, the same shape the placeholder
                // checks and applyLeave's split expect.
                String selectedDate = SharedObjects.pad(day) + "-" + SharedObjects.pad(month) + "-" + year;
                if (type.equals("from")) {
                    txtFrom.setText(selectedDate);
                    // Resets the end date to the placeholder, so submitting asks for it again
                    // after a new start date is chosen.
                    txtTo.setText("dd-mm-yyyy");
                    checkLeavePlanned(selectedDate);
                } else {
                    txtTo.setText(selectedDate);
                }
                // btnDismissDate confirms the choice; closing the dialog any other way leaves both
                // dates unchanged.
                dialogDate.dismiss();
            }
        });

        dialogDate.show();
    }


}
