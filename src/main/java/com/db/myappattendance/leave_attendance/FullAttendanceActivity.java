/*
 * Loads one employee's attendance entries for one date and lists them, or shows an error text when
 * there are none. The "empid" and "date" intent extras go to RestClient's getFullAttendance call,
 * and its callback replaces arrDetail. setMyAdapter then picks whether the RecyclerView or the
 * error text is visible. The request is sent only when SharedObjects reports a network connection;
 * otherwise an alert is shown and nothing is loaded. A progress dialog is opened before the call
 * and dismissed in both callback paths.
 */
package com.db.myappattendance.leave_attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.FullAttendanceBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FullAttendanceActivity extends AppCompatActivity {

    Toolbar toolbar;
    SharedObjects sharedObjects;
    LoginBean.Result loginInfo;
    RecyclerView rvData;
    TextView txtError;
    ArrayList<FullAttendanceBean.Result> arrDetail = new ArrayList<>();
    FullAttendanceAdapter fullAttendanceAdapter;
    private ProgressDialog progressDialog;
    TextView txtName;

    /**
     * Wraps the base context with Calligraphy so the activity's text views use its font settings.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_attendance);
        // Keeps the soft keyboard closed when the screen opens, since there is no text entry here.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Makes the toolbar's up arrow run the same path as the hardware back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before the block below, which reads txtName, and before any callback, which
        // uses rvData and txtError.
        initView();
        if (SharedObjects.isNetworkConnected(this)) {
            // The "name" extra is optional; without it the name row stays hidden.
            if (getIntent().hasExtra("name")) {
                txtName.setVisibility(View.VISIBLE);
                txtName.setText(getIntent().getStringExtra("name"));
            }else {
                txtName.setVisibility(View.GONE);
            }
            getFullAttendance();
        }else {
            SharedObjects.showAlertDialog(this,getString(R.string.err_internet_title),getString(R.string.err_internet));
        }
    }


    /**
     * enqueue runs the request asynchronously, and Retrofit delivers the callbacks on the main
     * thread on Android, so they may touch views directly.
     */
    private void getFullAttendance() {
        showProgressDialog();
        retrofit2.Call<JsonElement> call = RestClient.get().getFullAttendance(getIntent().getStringExtra("empid"),getIntent().getStringExtra("date"));

        call.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    // 406 leads to an update prompt and 401 to an auth-failure dialog. The
                    // isFinishing guard skips dialogs for a closing activity. Any other non-2xx
                    // code changes neither the list nor the views.
                    if (response.code() == 406) {
                        if (!isFinishing())
                            SharedObjects.showUpdateAlertDialog(FullAttendanceActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                    } else if (response.code() == 401) {
                        if (!isFinishing())
                            SharedObjects.showAuthAlertDialog(sharedObjects, FullAttendanceActivity.this, getString(R.string.auth_failed));
                    } else if (response.isSuccessful()) {
                        // The body is read twice: as a JSONObject to check the status field, then
                        // through Gson into FullAttendanceBean only when that status equals
                        // status_1.
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            FullAttendanceBean res = new Gson().fromJson(response.body().toString(), FullAttendanceBean.class);
                            // A null result becomes an empty list, so setMyAdapter shows the error
                            // text instead of failing on size().
                            if (res.getResult() != null) {
                                arrDetail = new ArrayList<>();
                                arrDetail = res.getResult();
                            } else {
                                arrDetail = new ArrayList<>();
                            }
                        } else {
                            // A non-success status empties the list and shows the server's
                            // "message" field as a toast.
                            arrDetail = new ArrayList<>();
                            Toast.makeText(FullAttendanceActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        setMyAdapter();
                    }
                } catch (Exception e) {
                    // A parse failure, such as a missing "status" key, is only printed, and the
                    // screen keeps its previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On a network failure the list is emptied so the error text shows, with a generic
                // toast.
                Log.e("LeaveType : ", "Error");
                arrDetail = new ArrayList<>();
                setMyAdapter();
                dismissProgressDialog();
                Toast.makeText(FullAttendanceActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds a fresh adapter around the current list each time. With one or more entries the list
     * is shown. With zero entries the error text is shown and the name row is hidden too.
     */
    private void setMyAdapter() {
        if (arrDetail.size() > 0) {
            fullAttendanceAdapter = new FullAttendanceAdapter(arrDetail, this);
            rvData.setAdapter(fullAttendanceAdapter);
            txtError.setVisibility(View.GONE);
            rvData.setVisibility(View.VISIBLE);
        } else {
            txtError.setVisibility(View.VISIBLE);
            rvData.setVisibility(View.GONE);
            txtName.setVisibility(View.GONE);
        }

    }


    private void initView() {
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();
        rvData = (RecyclerView) findViewById(R.id.rvData);
        txtError = (TextView) findViewById(R.id.txtError);
        txtName = (TextView) findViewById(R.id.txtName);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void showProgressDialog() {
        // A new dialog is created on every call; it is cancelable, so the user can close it with
        // back before the response arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The isShowing check covers the case where the user already cancelled the dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
