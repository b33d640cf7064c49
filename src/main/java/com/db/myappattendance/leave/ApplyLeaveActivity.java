/*
 * A form for applying for leave. onCreate fills the start date, either from an intent extra in
 * DATE_FORMAT_API or from today, and marks it planned or unplanned. It then loads the leave
 * balances into the type spinner and, when absent days are stored under ABSENT_DATE, offers to
 * apply for them. Changing the leave type or a date reruns checkCompOff, which fetches usable
 * comp-off days for leave id "14". Submitting checks the fields, disables the button and posts the
 * form; on success the covered absent days are removed and the next pending one can be loaded,
 * before the screen leaves with REFRESH_DASHBOARD set.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.DateLeaveBean;
import com.db.myappattendance.bean.LeaveBalanceBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import butterknife.BindView;
import butterknife.ButterKnife;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ApplyLeaveActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate, which must run before initView touches
     * llCompoffAdjustableDate.
     */
    @BindView(R.id.txtCompOffDates)
    TextView txtCompOffDates;
    @BindView(R.id.llCompoffAdjustableDate)
    LinearLayout llCompoffAdjustableDate;

    /**
     * The plain fields are looked up by hand in initView.
     */
    private EditText edtReason;
    private Spinner spnLeaveType, spnDuration;
    private TextView txtFrom, txtTo;
    private Button btnSubmit;
    private ProgressDialog progressDialog;
    Toolbar toolbar;
    LinearLayout llFrom, llTo;
    SharedObjects sharedObjects;
    LoginBean.Result loginInfo;
    /**
     * Spinner row i+1 shows arrLeaveType[i], because row 0 is the prompt; the list is replaced on
     * every balance response.
     */
    ArrayList<LeaveBalanceBean.Result> arrLeaveType = new ArrayList<>();
    /**
     * leavePlanType is sent as leave_plan_type and is set by checkLeavePlanned. selectedLeave is a
     * leave id to preselect. fromIntent is non-empty when the screen was opened with
     * FROM_NOTIFICATION, which changes what back does.
     */
    String leavePlanType = "1", selectedLeave = "", fromIntent = "";
    //Pending absent days stored under ABSENT_DATE (DATE_FORMAT)
    ArrayList<DateLeaveBean> arrLeaveDates = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_leave);
        // Binding has to precede initView, which hides llCompoffAdjustableDate.
        ButterKnife.bind(this);

        // The keyboard starts hidden; requestFocus switches it to visible only when the reason
        // field fails validation.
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

        // Runs before the date handling below, because that writes into txtFrom.
        initView();

        if (getIntent().hasExtra(AppConstants.INTENT_SELECTED_DATE)) {
            String selectedDate = getIntent().getStringExtra(AppConstants.INTENT_SELECTED_DATE);
            Log.e("SelectedDate", selectedDate);
            // The extra arrives in DATE_FORMAT_API and is converted to DATE_FORMAT, the format the
            // form, the date picker and checkLeavePlanned all use.
            String convertedDate = SharedObjects.convertDateFormat(selectedDate, AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT);
            txtFrom.setText(convertedDate);

            // The plan type depends only on the start date.
            checkLeavePlanned(convertedDate);
        } else {
            String todayDate = SharedObjects.getTodaysDate(AppConstants.DATE_FORMAT);

            txtFrom.setText(todayDate);

            checkLeavePlanned(todayDate);
        }

        if (getIntent().hasExtra(AppConstants.INTENT_SELECTED_LEAVE)) {
            // initView has already built the spinner from an empty list, so this preselection
            // takes effect only when getLeaveBalance's response rebuilds the spinner.
            selectedLeave = getIntent().getStringExtra(AppConstants.INTENT_SELECTED_LEAVE);
        }

        if (getIntent().hasExtra(AppConstants.FROM_NOTIFICATION)) {
            fromIntent = getIntent().getStringExtra(AppConstants.FROM_NOTIFICATION);
        }

        if (SharedObjects.isNetworkConnected(this)) {
            // Without a network the spinner keeps only its prompt row, and submitting then always
            // stops at "Please select leave type".
            getLeaveBalance();
        } else {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }

        //Offer the pending absent days
        if (!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.ABSENT_DATE))) {
            arrLeaveDates = SharedObjects.getLeaveDates(sharedObjects, AppConstants.ABSENT_DATE);
            String pendingDates = getPendingDates();
            if (!TextUtils.isEmpty(pendingDates)) {
                // false keeps the user on the form when they answer No.
                showLeaveAlertDialog("There are pending absent days for " + pendingDates + " would you like to apply leave ?", false);
            }
        }
    }

    private void initView() {
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();
        spnLeaveType = findViewById(R.id.spnLeaveType);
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

        // arrLeaveType is still empty here, so only the prompt row appears.
        setLeaveTypeAdapter();
        spnLeaveType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs for every selection change, including the one made by setLeaveTypeAdapter,
                // so the comp-off panel always follows the current type.
                checkCompOff();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        llCompoffAdjustableDate.setVisibility(View.GONE);
    }

    //Leave types with their balances; the first row asks for a choice
    private void setLeaveTypeAdapter() {
        ArrayList<String> arrNames = new ArrayList<>();
        arrNames.add("Select leave type");
        // Stays 0, the prompt row, when selectedLeave is empty or matches no id; if several ids
        // match, the last one wins.
        int selection = 0;
        for (int i = 0; i < arrLeaveType.size(); i++) {
            LeaveBalanceBean.Result result = arrLeaveType.get(i);
            arrNames.add(result.getLeave_name() + " (" + result.getLeave_balance() + ")");
            if (!TextUtils.isEmpty(selectedLeave) && selectedLeave.equals(result.getLeave_id())) {
                // Offset by one for the prompt row: a match at arrLeaveType[2] selects row 3.
                selection = i + 1;
            }
        }
        ArrayAdapter<String> adapterLeaveType = new ArrayAdapter<>(this, R.layout.itemview_spinner, arrNames);
        spnLeaveType.setAdapter(adapterLeaveType);
        // Calling setSelection here fires onItemSelected, which reruns checkCompOff for the
        // restored type.
        spnLeaveType.setSelection(selection);
    }

    //Chosen leave type, or null while the first row is selected
    private LeaveBalanceBean.Result getSelectedLeaveType() {
        int position = spnLeaveType.getSelectedItemPosition();
        // Row 0 and INVALID_POSITION (-1) fall below 1, and the upper bound keeps the index inside
        // arrLeaveType, so either gives null instead of an exception.
        if (position > 0 && position <= arrLeaveType.size()) {
            return arrLeaveType.get(position - 1);
        }
        return null;
    }

    //Comp-off shows the comp-off days the chosen dates can use
    private void checkCompOff() {
        LeaveBalanceBean.Result leaveType = getSelectedLeaveType();
        // Only a type whose id equals "14" shows the panel; any other type, or the prompt row,
        // hides it.
        if (leaveType != null && "14".equals(leaveType.getLeave_id())) {
            llCompoffAdjustableDate.setVisibility(View.VISIBLE);
            // Reset before any request, so days from an earlier range never stay on screen while
            // loading or when no fetch is made.
            txtCompOffDates.setText("-");
            // "dd-mm-yyyy" is the placeholder text for a date not yet picked; the fetch runs only
            // when both dates are set and a network is present, otherwise "-" remains.
            if (!txtFrom.getText().toString().equalsIgnoreCase("dd-mm-yyyy")
                    && !txtTo.getText().toString().equalsIgnoreCase("dd-mm-yyyy")
                    && SharedObjects.isNetworkConnected(this)) {
                fetchCompOffByDate();
            }
        } else {
            llCompoffAdjustableDate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the screen was opened from a notification, the main screen is started with
        // CLEAR_TOP and NEW_TASK before finishing; otherwise the screen just finishes.
        if (!TextUtils.isEmpty(fromIntent)) {
            Intent intent = new Intent(ApplyLeaveActivity.this, MainActivityUFO.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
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
                // An end date can only be picked once a start date exists.
                if (txtFrom.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {
                    Toast.makeText(this, "Please enter start date", Toast.LENGTH_SHORT).show();
                } else {
                    showDatePickerDialog("to");
                }
                break;

            case R.id.btnSubmit:

                // Checks run in order (type, start, end, reason); the first failure is reported
                // and nothing is sent.
                if (getSelectedLeaveType() == null) {
                    Toast.makeText(this, "Please select leave type", Toast.LENGTH_SHORT).show();
                } else if (txtFrom.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {
                    Toast.makeText(this, "Please enter start date", Toast.LENGTH_SHORT).show();
                } else if (txtTo.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {
                    Toast.makeText(this, "Please enter end date", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edtReason.getText().toString().trim())) {
                    // A reason made only of spaces counts as empty because of the trim.
                    edtReason.setError("Enter reason");
                    requestFocus(edtReason);
                } else {

                    // Blocks a second submit while the request is in flight; each callback branch
                    // enables it again.
                    btnSubmit.setClickable(false);
                    applyLeave();
                }
                break;
        }
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // The keyboard is forced visible only when the focus request succeeds.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void getLeaveBalance() {
        showProgressDialog();
        RestClient.get().getLeaveBalance(loginInfo.getEmpl_id()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // Dismissed before branching, so every outcome, including an exception, closes
                    // the dialog.
                    dismissProgressDialog();

                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ApplyLeaveActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, ApplyLeaveActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            LeaveBalanceBean bean = new Gson().fromJson(response.body().toString(), LeaveBalanceBean.class);
                            if (bean.getResult() != null) {
                                arrLeaveType = bean.getResult();
                            } else {
                                arrLeaveType = new ArrayList<>();
                            }
                        } else {
                            arrLeaveType = new ArrayList<>();
                            // A missing "message" key throws here and skips setLeaveTypeAdapter,
                            // leaving the old rows in place.
                            Toast.makeText(ApplyLeaveActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // Also runs after a failed status, leaving only the prompt row. The 401,
                        // 406 and other unsuccessful codes skip it and keep the previous rows.
                        setLeaveTypeAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("getLeaveBalance : ", "Error");
                dismissProgressDialog();
                Toast.makeText(ApplyLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Earned comp-off days (result: [{comp_off_date}], DATE_FORMAT_API) usable for the chosen dates
    private void fetchCompOffByDate() {
        // The form's DATE_FORMAT text is converted back to DATE_FORMAT_API for the request.
        String fromDate = SharedObjects.convertDateFormat(txtFrom.getText().toString().trim(), AppConstants.DATE_FORMAT, AppConstants.DATE_FORMAT_API);
        String toDate = SharedObjects.convertDateFormat(txtTo.getText().toString().trim(), AppConstants.DATE_FORMAT, AppConstants.DATE_FORMAT_API);

        // No progress dialog is shown; the panel shows "-" until the response arrives.
        RestClient.get().fetchCompOffByDate(loginInfo.getEmpl_id(), fromDate, toDate).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ApplyLeaveActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, ApplyLeaveActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            // optJSONArray gives null instead of throwing when "result" is missing
                            // or is not an array.
                            JSONArray result = jsonObject.optJSONArray("result");
                            String dates = "";
                            if (result != null) {
                                for (int i = 0; i < result.length(); i++) {
                                    // Every converted date is followed by ", "; two entries A and
                                    // B build "A, B, ".
                                    dates = dates + SharedObjects.convertDateFormat(result.getJSONObject(i).getString("comp_off_date"),
                                            AppConstants.DATE_FORMAT_API, AppConstants.DATE_FORMAT) + ", ";
                                }
                            }
                            if (!TextUtils.isEmpty(dates)) {
                                // Drops the last two characters, the trailing ", ", giving "A, B".
                                txtCompOffDates.setText(dates.substring(0, dates.length() - 2));
                            } else {
                                // Covers both an empty array and a missing "result".
                                txtCompOffDates.setText("No comp-off date found");
                            }
                        } else {
                            txtCompOffDates.setText(jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("fetchCompOffByDate : ", "Error");
                // On failure the panel keeps the "-" set by checkCompOff.
                Toast.makeText(ApplyLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void applyLeave() {
        showProgressDialog();

        String fromDate = txtFrom.getText().toString().trim();
        // The form's text is dd-mm-yyyy, so from[0] is the day, from[1] the month and from[2] the
        // year.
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

        // Not null here, because onClick calls applyLeave only after getSelectedLeaveType has
        // returned a type.
        LeaveBalanceBean.Result leaveType = getSelectedLeaveType();

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("user_id", loginInfo.getEmpl_id());
        jsonObject.addProperty("leave_type_id", leaveType.getLeave_id());
        jsonObject.addProperty("leave_duration", duration);
        jsonObject.addProperty("from_date", fromDateApi);
        jsonObject.addProperty("to_date", toDateApi);
        // The balance sent is the one loaded with the spinner rows, not a freshly fetched value.
        jsonObject.addProperty("leave_bal", leaveType.getLeave_balance());
        jsonObject.addProperty("reason", edtReason.getText().toString().trim());
        jsonObject.addProperty("leave_plan_type", leavePlanType);
        jsonObject.addProperty("contact_person", "");
        jsonObject.addProperty("contact_number", "");
        jsonObject.addProperty("location", "");
        jsonObject.addProperty("image_type", "");
        jsonObject.addProperty("attachment", "");
        // The contact, location and attachment fields are sent as empty strings because the form
        // has no input for them.
        jsonObject.addProperty("apply_from", "A");

        Call<JsonElement> call = RestClient.get().applyLeave(jsonObject);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {

                    dismissProgressDialog();
                    // Re-enabled before any branch, so the user can submit again after an error
                    // response.
                    btnSubmit.setClickable(true);

                    if (response.code() == 406) {

                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ApplyLeaveActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }

                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, ApplyLeaveActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            // This success dialog drives the follow-up for absent days and the
                            // exit.
                            showAlertDialog("Leave has been applied successfully");
                        } else {
                            SharedObjects.showAlertDialog(ApplyLeaveActivity.this, "Apply Leave", jsonObject.getString("message"));
                        }
                    } else {
                        // Unsuccessful codes other than 401 and 406 end up here.
                        Toast.makeText(ApplyLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("Apply Leave  : ", "Error");
                dismissProgressDialog();
                // The failure path also re-enables the button, so a network error does not lock
                // the form.
                btnSubmit.setClickable(true);
                Toast.makeText(ApplyLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Past dates are marked unplanned ("0"), today and later planned ("1")
    private void checkLeavePlanned(String selectedDate) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(AppConstants.DATE_FORMAT);
        // Formatting now and parsing it back drops the time of day, so both dates are compared at
        // midnight.
        String currentDate = sdf1.format(new Date(System.currentTimeMillis()));

        try {
            Date d1 = sdf1.parse(currentDate);
            Date d2 = sdf1.parse(selectedDate);

            // A start date of today is not after today and gives "1"; yesterday gives "0".
            if (d1.after(d2)) {
                leavePlanType = "0";
            } else {
                leavePlanType = "1";
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }

    //Pending absent days not applied yet, joined with ", "
    private String getPendingDates() {
        String pendingDates = "";
        for (int i = 0; i < arrLeaveDates.size(); i++) {
            // Already-applied entries are skipped: with A applied and B and C pending, the result
            // is "B, C".
            if (!arrLeaveDates.get(i).isApplied()) {
                pendingDates = pendingDates + arrLeaveDates.get(i).getDate() + ", ";
            }
        }
        if (!TextUtils.isEmpty(pendingDates)) {
            // Strips the trailing ", "; with no pending days the empty string is returned as it
            // is.
            pendingDates = pendingDates.substring(0, pendingDates.length() - 2);
        }
        return pendingDates;
    }

    //Removes the absent days the applied leave covers and saves the rest under ABSENT_DATE
    private void removeAppliedDates(String fromDate, String toDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT);
        try {
            Date from = sdf.parse(fromDate);
            Date to = sdf.parse(toDate);
            // Walks backwards so that removing entry i does not shift the entries still to be
            // checked.
            for (int i = arrLeaveDates.size() - 1; i >= 0; i--) {
                Date date = sdf.parse(arrLeaveDates.get(i).getDate());
                // Both ends are inclusive: for a range from the 1st to the 3rd, the 1st, 2nd and
                // 3rd are all removed.
                if (!date.before(from) && !date.after(to)) {
                    arrLeaveDates.remove(i);
                }
            }
        } catch (ParseException e) {
            // A parse failure stops the loop part way, and whatever was removed so far is still
            // saved below.
            e.printStackTrace();
        }

        // Removing the key when nothing is left means onCreate finds no absent days next time.
        if (arrLeaveDates.size() > 0) {
            sharedObjects.preferencesEditor.setPreference(AppConstants.ABSENT_DATE, new Gson().toJson(arrLeaveDates));
        } else {
            sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.ABSENT_DATE);
        }
    }

    //Shown after a successful apply: offers the remaining absent days or goes back
    public void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher_app);
        builder.setMessage(message).
                setCancelable(false)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                                // Cleanup runs only when absent days were loaded; it uses the
                                // range still shown in the form, which is the range just applied.
                                if (arrLeaveDates.size() > 0) {
                                    removeAppliedDates(txtFrom.getText().toString().trim(), txtTo.getText().toString().trim());
                                    String pendingDates = getPendingDates();
                                    if (!TextUtils.isEmpty(pendingDates)) {
                                        showLeaveAlertDialog("There are pending absent days for " + pendingDates + " would you like to apply leave ?", true);
                                        // Returning skips the refresh and the exit, so the user
                                        // stays to apply for the next day.
                                        return;
                                    }
                                }
                                // Set just before leaving, so the flag is in place when the screen
                                // goes back.
                                AppConstants.REFRESH_DASHBOARD = true;
                                onBackPressed();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    //Yes loads the first pending absent day into the form; No keeps the form, or goes back after an apply
    public void showLeaveAlertDialog(String message, final boolean isGoBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher_app);
        builder.setMessage(message).setCancelable(false)
                .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes loads the first stored day into both start and end, making a one-day
                        // leave; the chosen leave type is kept.
                        String date = arrLeaveDates.get(0).getDate();
                        txtFrom.setText(date);
                        txtTo.setText(date);
                        // Rerun because the dates changed without going through the date picker.
                        checkLeavePlanned(date);
                        checkCompOff();
                        edtReason.setText("");
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // After a successful apply, No leaves the screen with the refresh flag
                        // set; from onCreate, No only closes the dialog.
                        if (isGoBack) {
                            AppConstants.REFRESH_DASHBOARD = true;
                            onBackPressed();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showDatePickerDialog(final String type) {
        final Dialog dialogDate = new Dialog(this);
        dialogDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDate.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialogDate.setContentView(R.layout.datepicker_layout);
        dialogDate.setCancelable(true);

        Window window = dialogDate.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clears the blur flag and dims what is behind the dialog to 0.8.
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
                // DatePicker months count from zero, so January's 0 becomes 1 before padding.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();

                // Joined day-month-year with "-", the order that applyLeave splits and that the
                // placeholder checks expect.
                String selectedDate = SharedObjects.pad(day) + "-" + SharedObjects.pad(month) + "-" + year;
                if (type.equals("from")) {
                    txtFrom.setText(selectedDate);
                    // A new start date resets the end to the placeholder, so an end from the
                    // earlier range cannot be kept; checkCompOff then skips its fetch until an end
                    // is picked.
                    txtTo.setText("dd-mm-yyyy");
                    // Only a start-date pick changes the plan type.
                    checkLeavePlanned(selectedDate);
                } else {
                    txtTo.setText(selectedDate);
                }
                // Runs after either pick, so after picking the end date, with both dates set, the
                // comp-off fetch runs.
                checkCompOff();
                dialogDate.dismiss();
            }
        });

        dialogDate.show();
    }
}
