/*
 * Signs an employee in and opens the next screen. On creation it first checks stored preferences
 * and skips the form when a login was already saved. Otherwise a tap on the button validates the
 * fields and the network, disables the button and posts the credentials through RestClient. The
 * asynchronous callback dismisses the progress dialog and re-enables the button, then maps 406 to
 * an update prompt, 401 to an auth prompt, and a successful status to saving the user and opening
 * a screen. The screen depends on the notification type extra on the launching intent.
 */
package com.db.myappattendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.leave.LeaveHistoryActivity;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.team_leave.TeamLeaveActivity;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtEmployeeId, edtPassword;
    private Button btnLogin;
    private ProgressDialog progressDialog;
    /**
     * Created first in onCreate; its preferencesEditor is read at start-up and written after a
     * successful login.
     */
    SharedObjects sharedObjects;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font settings apply to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedObjects = new SharedObjects(this);

        //Already logged in: straight to the home screen
        String status = sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS);
        // Both conditions must hold: STATUS equals STATUS_LOGIN, ignoring case, and USER_INFO is
        // non-empty. A saved status without user info falls through to the login form.
        if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase(AppConstants.STATUS_LOGIN)
                && !TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.USER_INFO))) {
            Intent intent = new Intent(LoginActivity.this, MainActivityUFO.class);
            startActivity(intent);
            finish();
            // Returning before setContentView leaves the view fields null, so nothing after this
            // point may run on this path.
            return;
        }

        setContentView(R.layout.activity_login);
        // The keyboard starts hidden; requestFocus switches it to visible only when a field error
        // is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        edtEmployeeId = findViewById(R.id.edtEmployeeId);
        edtPassword = findViewById(R.id.edtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                // The checks run in order (employee id, password, network), and only the first
                // failure is reported. Input is trimmed, so a field of only spaces counts as
                // empty.
                if (TextUtils.isEmpty(edtEmployeeId.getText().toString().trim())) {
                    edtEmployeeId.setError("Enter employee id");
                    requestFocus(edtEmployeeId);
                } else if (TextUtils.isEmpty(edtPassword.getText().toString().trim())) {
                    edtPassword.setError("Enter password");
                    requestFocus(edtPassword);
                } else if (!SharedObjects.isNetworkConnected(this)) {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                } else {
                    // Disabling the button stops repeated taps from sending parallel requests;
                    // both callbacks make it clickable again.
                    btnLogin.setClickable(false);
                    login();
                }
                break;
        }
    }

    private void requestFocus(View view) {
        // requestFocus returns false when the view cannot take focus, and then the keyboard mode
        // is left unchanged.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void login() {
        showProgressDialog();

        // The body is {"username": ..., "password": ...}, trimmed the same way as the values
        // checked in onClick.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", edtEmployeeId.getText().toString().trim());
        jsonObject.addProperty("password", edtPassword.getText().toString().trim());

        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch views.
        RestClient.post().login(jsonObject).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    // The dialog and button are reset before the status code is looked at, so
                    // every code, including ones no branch handles, leaves the form usable.
                    btnLogin.setClickable(true);

                    // 406 and 401 are tested before isSuccessful. Their dialogs are shown only
                    // while the activity is not finishing.
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(LoginActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, LoginActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        // The body is parsed twice: org.json reads the status field, then Gson
                        // maps the same text to LoginBean. A 2xx response with any other status
                        // shows the server's "message" instead.
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            Gson gson = new Gson();
                            LoginBean loginBean = gson.fromJson(response.body().toString(), LoginBean.class);

                            // Only the result part is stored, re-serialised as JSON. Together with
                            // STATUS it is what onCreate checks on the next launch.
                            sharedObjects.preferencesEditor.setPreference(AppConstants.USER_INFO, gson.toJson(loginBean.getResult()));
                            sharedObjects.preferencesEditor.setPreference(AppConstants.STATUS, AppConstants.STATUS_LOGIN);

                            openNextScreen();
                        } else {
                            SharedObjects.showAlertDialog(LoginActivity.this, getString(R.string.login), jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    // A null body, a missing status or message key, or malformed JSON ends here
                    // with only a stack trace, since the dialog and button were already reset
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network or conversion failures get the same reset as onResponse, plus a short
                // toast.
                Log.e("Login : ", "Error");
                dismissProgressDialog();
                btnLogin.setClickable(true);
                Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Opened from a push notification: the screen MyFirebaseMessagingService opens for its type
    private void openNextScreen() {
        String type = "";
        // type stays "" when the activity was launched without the extra, and an empty type leads
        // to the home screen.
        if (getIntent() != null && getIntent().hasExtra(AppConstants.NOTIFICATION_TYPE)) {
            type = getIntent().getStringExtra(AppConstants.NOTIFICATION_TYPE);
        }

        Intent intent;
        // The manager type goes to TeamLeaveActivity and the employee type to
        // LeaveHistoryActivity, both marked FROM_NOTIFICATION. Any other value goes to
        // MainActivityUFO.
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(AppConstants.NOTIFICATION_MANAGER)) {
            intent = new Intent(LoginActivity.this, TeamLeaveActivity.class);
            intent.putExtra(AppConstants.FROM_NOTIFICATION, AppConstants.FROM_NOTIFICATION);
        } else if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(AppConstants.NOTIFICATION_EMPLOYEE)) {
            intent = new Intent(LoginActivity.this, LeaveHistoryActivity.class);
            intent.putExtra(AppConstants.FROM_NOTIFICATION, AppConstants.FROM_NOTIFICATION);
        } else {
            intent = new Intent(LoginActivity.this, MainActivityUFO.class);
            // NEW_TASK with CLEAR_TASK starts the home screen in a fresh task, so Back cannot
            // return to the login form. The two notification targets keep the current task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        // Finishing removes the login screen from the stack in all three cases.
        finish();
    }

    public void showProgressDialog() {
        // Each call builds a new dialog and overwrites the field, so dismissProgressDialog reaches
        // only the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Cancelable, so Back can hide the spinner while the request keeps running; the callbacks
        // still arrive afterwards.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The null check covers a dismiss that happens before any dialog was shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
