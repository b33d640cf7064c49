/*
 * Lists all offices in a RecyclerView. onCreate first looks for a JSON array cached in preferences
 * under ALL_OFFICES. The server is asked only when that cache is empty and a network is present,
 * and a successful non-null result is written back to the cache, so later visits skip the request.
 * Both the cache path and the server path end in setOfficeAdapter, which shows either the list or
 * the error text. A 406 response shows an update dialog and a 401 an authentication dialog;
 * neither of them touches the list.
 */
package com.db.myappattendance.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.OfficeBean;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

//All offices, from the ALL_OFFICES cache or the server
public class OfficeListActivity extends AppCompatActivity {

    Toolbar toolbar;
    private RecyclerView rvOffice;
    TextView txtError;
    SharedObjects sharedObjects;
    private ProgressDialog progressDialog;
    /**
     * Replaced as a whole by the cached or downloaded list; starts empty so setOfficeAdapter can
     * be called safely.
     */
    ArrayList<OfficeBean.Result> arrOffice = new ArrayList<>();
    OfficeAdapter officeAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_list);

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

        sharedObjects = new SharedObjects(this);
        rvOffice = findViewById(R.id.rvOffice);
        txtError = findViewById(R.id.txtError);

        // Any non-empty cached text wins, and no server call is made then. With an empty cache and
        // no network, only the alert is shown and no list is loaded.
        if (!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES))) {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds OfficeBean.Result objects rather than generic maps.
            Type type = new TypeToken<ArrayList<OfficeBean.Result>>() {
            }.getType();
            arrOffice = new Gson().fromJson(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES), type);
            setOfficeAdapter();
        } else if (SharedObjects.isNetworkConnected(this)) {
            getAllOffice();
        } else {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
    }

    private void getAllOffice() {
        showProgressDialog();
        RestClient.get().getAllOffices().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // Dismissed first so the dialog closes whichever branch follows, including an
                    // exception.
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        // isFinishing guards against showing a dialog on an activity that is
                        // already closing.
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(OfficeListActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, OfficeListActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        // The body is read twice: with org.json to check the status field, then
                        // with Gson to map it onto OfficeBean.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            OfficeBean officeBean = new Gson().fromJson(response.body().toString(), OfficeBean.class);
                            if (officeBean.getResult() != null) {
                                arrOffice = officeBean.getResult();
                                // If the server returns an empty array, the text "[]" is cached;
                                // being non-empty, it is loaded on later visits instead of a new
                                // request.
                                sharedObjects.preferencesEditor.setPreference(AppConstants.ALL_OFFICES, new Gson().toJson(arrOffice));
                            } else {
                                arrOffice = new ArrayList<>();
                            }
                        } else {
                            arrOffice = new ArrayList<>();
                            // A missing "message" key throws here, and the catch below then skips
                            // setOfficeAdapter.
                            SharedObjects.showAlertDialog(OfficeListActivity.this, getString(R.string.office), jsonObject.getString("message"));
                        }
                        // Runs after both status branches, so a failed status still shows the
                        // error text in place of a list.
                        setOfficeAdapter();
                    }
                } catch (Exception e) {
                    // Any parsing failure, including a null body, is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("getAllOffice : ", "Error");
                dismissProgressDialog();
                // The list keeps whatever it showed before the failed call.
                Toast.makeText(OfficeListActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setOfficeAdapter() {
        // The null check also covers Gson returning null when the cached text is the JSON literal
        // null.
        if (arrOffice != null && arrOffice.size() > 0) {
            // A new adapter is built on every call rather than updating an existing one.
            officeAdapter = new OfficeAdapter(arrOffice, this);
            rvOffice.setAdapter(officeAdapter);
            rvOffice.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.GONE);
        } else {
            txtError.setVisibility(View.VISIBLE);
            rvOffice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void showProgressDialog() {
        // A new dialog is made on each call; only the latest is kept, and it is the only one
        // dismissProgressDialog can close.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Cancelable, so the user can close it while the request keeps running; its callback still
        // runs afterwards.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
