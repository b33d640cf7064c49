/*
 * Shows the signed-in user's attendance history. onCreate reads the stored login info and, when
 * online, requests the history for the user's employee id. The rows are shown in a RecyclerView
 * through AttendanceHistoryAdapter. An empty result or a non-success status replaces the list with
 * an error text. A progress dialog covers the request and is dismissed by whichever callback runs.
 */
package com.db.myappattendance.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.AttendanceHistoryBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AttendanceHistoryActivity extends AppCompatActivity {

    Toolbar toolbar;
    private RecyclerView rvHistory;
    TextView txtError;
    SharedObjects sharedObjects;
    LoginBean.Result loginInfo;
    private ProgressDialog progressDialog;
    /**
     * Stays null until a successful response assigns it; setAttendanceHistoryAdapter is only
     * called after that assignment.
     */
    ArrayList<AttendanceHistoryBean.Result> arrHistory;
    AttendanceHistoryAdapter attendanceHistoryAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_history);

        //toolbar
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

        // Must run before the request, because it sets loginInfo, whose employee id is passed to
        // the history call.
        initView();
        if (SharedObjects.isNetworkConnected(this)) {
            getAttendanceHistory();
        } else {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
    }

    private void getAttendanceHistory() {
        showProgressDialog();
        // Fetches the history asynchronously for the logged-in employee's id.
        RestClient.get().getAttendanceHistory(loginInfo.getEmpl_id()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    // 406 and 401 show the update and re-login dialogs unless the activity is
                    // finishing. In those cases neither the list nor the error text is made
                    // visible.
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(AttendanceHistoryActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, AttendanceHistoryActivity.this, getString(R.string.auth_failed));
                        }
                    } else {
                        if (response.isSuccessful()) {
                            JSONObject jsonObject1 = new JSONObject(response.body().toString());
                            if (jsonObject1.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                AttendanceHistoryBean bean = new Gson().fromJson(response.body().toString(), AttendanceHistoryBean.class);
                                if (bean.getResult() != null) {
                                    // The new empty list is replaced at once by the bean's list;
                                    // only the null check decides whether that list is used.
                                    arrHistory = new ArrayList<>();
                                    arrHistory = bean.getResult();
                                } else {
                                    arrHistory = new ArrayList<>();
                                }
                            } else {
                                // When the status is not success, the error text is shown through
                                // an empty list and the server's message is not displayed.
                                arrHistory = new ArrayList<>();
                            }
                            setAttendanceHistoryAdapter();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure logs the error, closes the dialog and shows a generic toast,
                // and leaves the list and error views as they were.
                Log.e("getLeaveHistory : ", "Error");
                dismissProgressDialog();
                Toast.makeText(AttendanceHistoryActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setAttendanceHistoryAdapter() {
        // A non-empty list shows the RecyclerView and hides the error text. An empty list does the
        // opposite, so a user with no records sees the error text instead of a blank list.
        if (arrHistory.size() > 0) {
            attendanceHistoryAdapter = new AttendanceHistoryAdapter(arrHistory, this);
            rvHistory.setAdapter(attendanceHistoryAdapter);
            rvHistory.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.GONE);
        } else {
            txtError.setVisibility(View.VISIBLE);
            rvHistory.setVisibility(View.GONE);
        }
    }

    private void initView() {
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();
        rvHistory = findViewById(R.id.rvHistory);
        txtError = findViewById(R.id.txtError);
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
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Relies on showProgressDialog having run first, since progressDialog is only assigned
        // there.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
