/*
 * Shows five punch and user counts fetched from a single REST call made when the screen is
 * created. onCreate sets up the toolbar and then calls initView, which binds the views and loads
 * stored login info. After that, the counts are requested only if the network is connected;
 * otherwise an alert is shown. In the response, 406 prompts an update and 401 shows an auth alert.
 * A success with status_1 fills in the counts, while any other status, or a network failure, sets
 * them to "0" and shows a toast. The date button starts at today's date, and a picker dialog
 * writes the chosen date back into its text.
 */
package com.db.myappattendance.total_punch_by_app;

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
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.JsonElement;

import java.util.Calendar;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TotalPunchByAppActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    /**
     * Filled only by the callbacks in getTotalPunch.
     */
    private TextView txtMachinePunch, txtAppPunch, txtTodayApp, txtTotalWeb, txtTotalEmployee;
    LoginBean.Result loginInfo;
    String selectedDate;
    SharedObjects sharedObjects;
    /**
     * A new dialog is created on each showProgressDialog call; dismissProgressDialog reads this
     * field, so it must run after a show.
     */
    private ProgressDialog progressDialog;

    private Button btnDate;


    /**
     * Wraps the base context with Calligraphy so its custom font handling applies to this
     * activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_punch);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Must run before getTotalPunch, because the callbacks write into the views and
        // sharedObjects that initView assigns.
        initView();
        if (SharedObjects.isNetworkConnected(TotalPunchByAppActivity.this)) {
            getTotalPunch();
        } else {
            SharedObjects.showAlertDialog(TotalPunchByAppActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
    }

    private void getTotalPunch() {
        // The spinner is shown before the call is enqueued, and both onResponse and onFailure
        // dismiss it.
        showProgressDialog();
        Call<JsonElement> call = RestClient.get().getTotalPunchByApp();
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // Dismissed first so the spinner closes for every response code, including
                    // those that change nothing on screen.
                    dismissProgressDialog();
                    // 406 and 401 are checked before isSuccessful. Any other non-2xx code falls
                    // through and leaves the views untouched. The isFinishing checks keep dialogs
                    // off an activity that is closing.
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(TotalPunchByAppActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, TotalPunchByAppActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        Log.e("getTotalPunch : ",response.body().toString());
                        // The Gson body is turned into a string and parsed again with org.json. A
                        // missing key or malformed JSON is caught below, where it is only printed
                        // and the views keep their previous text.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            JSONObject object = jsonObject.getJSONObject("result");
                            txtAppPunch.setText(object.getString("a_punch"));
                            txtMachinePunch.setText(object.getString("m_punch"));
                            txtTodayApp.setText(object.getString("app_user"));
                            txtTotalEmployee.setText(object.getString("total_employees"));
                            txtTotalWeb.setText(object.getString("web_user"));
                        }
                        else
                        {
                            // A status other than status_1 sets all five counts to "0" and toasts
                            // the server's "message" value.
                            txtAppPunch.setText("0");
                            txtMachinePunch.setText("0");
                            txtTodayApp.setText("0");
                            txtTotalEmployee.setText("0");
                            txtTotalWeb.setText("0");
                            Toast.makeText(TotalPunchByAppActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Runs on network or conversion failure; it also sets the counts to "0" and shows
                // a generic error toast.
                Log.e("getTotalPunch : ","Error");
                dismissProgressDialog();
                txtAppPunch.setText("0");
                txtMachinePunch.setText("0");
                txtTodayApp.setText("0");
                txtTotalEmployee.setText("0");
                txtTotalWeb.setText("0");
                Toast.makeText(TotalPunchByAppActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });

    }
    private void initView() {
        // sharedObjects is also passed to showAuthAlertDialog on a 401, so it has to be created
        // here first.
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();
        btnDate = findViewById(R.id.btnDate);
        txtMachinePunch = findViewById(R.id.txtMachinePunch);
        txtAppPunch = findViewById(R.id.txtAppPunch);
        txtTodayApp = findViewById(R.id.txtTodayApp);
        txtTotalWeb = findViewById(R.id.txtTotalWeb);
        txtTotalEmployee = findViewById(R.id.txtTotalEmployee);
        btnDate.setOnClickListener(TotalPunchByAppActivity.this);
        // The button starts with today's date in DATE_FORMAT.
        btnDate.setText(SharedObjects.getTodaysDate(AppConstants.DATE_FORMAT));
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
        // Cancelable, so the user can close the spinner with back while the request keeps running.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The isShowing check skips dismiss when the user has already cancelled the dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the date button is handled; clicks from any other view do nothing.
        switch (v.getId())
        {
            case R.id.btnDate:

                showDatePickerDialog();
        }
    }
    /**
     * Not cancelable, so OK is the only way out. OK closes the dialog, sets the shared
     * REFRESH_DASHBOARD flag to true and then goes back.
     */
    public void showAlertDialog(String title, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TotalPunchByAppActivity.this);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher_app);
        alertDialogBuilder.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        AppConstants.REFRESH_DASHBOARD = true;
                        onBackPressed();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void showDatePickerDialog() {
        final Dialog dialogDate = new Dialog(TotalPunchByAppActivity.this);
        // Removes the title bar and uses a transparent window background so only the picker
        // layout's own background is visible.
        dialogDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDate.setContentView(R.layout.datepicker_layout);
        dialogDate.setCancelable(true);
        Window dialogWindow = dialogDate.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The window is centred, blur is switched off, the background is dimmed to 0.8 and the
        // size wraps its content.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        lp.dimAmount = 0.8f;
        dialogWindow.setAttributes(lp);
        dialogDate.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final DatePicker datePicker = (DatePicker) dialogDate.findViewById(R.id.datePicker);
        // Dates after the current moment cannot be picked.
        datePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
        Button btnDismiss = (Button) dialogDate.findViewById(R.id.btnDismissDate);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int day = datePicker.getDayOfMonth();
                // DatePicker months are zero-based, so 1 is added. Picking 5 March 2024 gives day
                // 5, month 2 + 1 = 3 and year 2024, which is joined as pad(5) + "-" + pad(3) +
                // "-2024".
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();
                String date = SharedObjects.pad(day) + "-" + SharedObjects.pad(month) + "-" + year;
                btnDate.setText(date);
                dialogDate.dismiss();
            }
        });
        dialogDate.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated home menu visible.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            Intent intent = new Intent(this, MainActivityUFO.class);
            // NEW_TASK with CLEAR_TASK empties the back stack so the main screen starts as the
            // only activity. NO_ANIMATION and overridePendingTransition(0, 0) turn off the
            // transition animations.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
