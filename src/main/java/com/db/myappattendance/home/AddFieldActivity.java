/*
 * Lets the signed-in user register a new client. It loads a state list from the server into one
 * spinner, fetches the matching cities when a state is picked, and posts the client name, address,
 * chosen state and city, current coordinates and the user's id. Location fixes arrive through
 * onLocationUpdateListener from a MyLocationManager started in onCreate and stopped on back
 * navigation. The floating button fills the address field from the latest fix. officeState and
 * officeCity hold the spinner choices and are reset whenever their adapters are rebuilt, so the OK
 * button checks them before addClient runs.
 */
package com.db.myappattendance.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.CityBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.bean.StateBean;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.LocationAddress;
import com.db.myappattendance.utils.LocationUpdateListener;
import com.db.myappattendance.utils.MyLocationManager;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Handles clicks for the address button, OK and Cancel in one onClick, and receives location fixes
 * as a LocationUpdateListener.
 */
public class AddFieldActivity extends AppCompatActivity implements View.OnClickListener, LocationUpdateListener {

    Toolbar toolbar;
    Spinner spnOfficeState, spnOfficeCity;
    FloatingActionButton fabGetAddress;
    ProgressBar progress;
    MaterialEditText edtClientName, edtClientAddress;
    Button btnOk, btnCancel;
    SharedObjects sharedObjects;
    LoginBean.Result loginInfo;
    /**
     * Latest location fix; it stays null until the first update arrives, and both the address
     * button and the OK button check for that before reading it.
     */
    public Location mCurrentLocation;
    MyLocationManager myLocationManager;
    /**
     * Backing lists for the two spinners; each response or failure replaces the whole list rather
     * than changing it in place.
     */
    ArrayList<StateBean.Result> arrOfficeState = new ArrayList<>();
    ArrayList<CityBean.Result> arrOfficeCity = new ArrayList<>();
    ArrayAdapter<StateBean.Result> adapterSpnOfficeState;
    ArrayAdapter<CityBean.Result> adapterSpnOfficeCity;
    /**
     * Names picked in the spinners; an empty string means nothing is chosen, and onClick then
     * refuses to submit.
     */
    String officeState = "", officeCity = "";
    private ProgressDialog progressDialog;
    private String TAG = "AddField";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its custom fonts to the inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_field);
        // Keeps the soft keyboard closed when the screen opens, even though the form has text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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

        initView();
        // States are only requested when online; otherwise the spinner stays empty, officeState
        // stays "", and OK answers "Select State".
        if (SharedObjects.isNetworkConnected(this)) {
            getStates();
        } else {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }

        // Location updates start whether or not the network is up, so a fix may be ready by the
        // time the form is submitted.
        startLocationUpdates();
    }

    private void initView() {
        sharedObjects = new SharedObjects(this);
        // The stored user info supplies the id that addClient sends as created_by.
        loginInfo = sharedObjects.getUserInfo();
        spnOfficeState = findViewById(R.id.spnOfficeState);
        spnOfficeCity = findViewById(R.id.spnOfficeCity);
        fabGetAddress = findViewById(R.id.fabGetAddress);
        fabGetAddress.setOnClickListener(this);
        progress = findViewById(R.id.progress);
        edtClientName = findViewById(R.id.edtClientName);
        edtClientAddress = findViewById(R.id.edtClientAddress);
        btnOk = findViewById(R.id.btnOk);
        btnCancel = findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 22: location settings resolution request
        if (requestCode == MyLocationManager.REQUEST_CHECK_SETTINGS) {
            // Both outcomes restart location requests; a cancel also sets the shared static flag
            // mRequestingLocationUpdates to true.
            switch (resultCode) {
                case RESULT_OK:
                    myLocationManager.startLocation(AddFieldActivity.this);
                    break;
                case RESULT_CANCELED:
                    myLocationManager.startLocation(AddFieldActivity.this);
                    MyLocationManager.mRequestingLocationUpdates = true;
                    break;
            }
        }
    }

    @Override
    public void onLocationUpdateListener(Location location) {
        // Each update overwrites the previous fix, so only the most recent one is ever used.
        this.mCurrentLocation = location;
    }

    protected void startLocationUpdates() {
        // Keeps the manager in a field so that onActivityResult can restart it and onBackPressed
        // can stop it.
        myLocationManager = new MyLocationManager(AddFieldActivity.this);
        myLocationManager.startLocation(AddFieldActivity.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Stops updates so that no further fixes are delivered to this activity after it closes.
        if (myLocationManager != null) {
            myLocationManager.stopLocation();
        }
        finish();
    }

    /**
     * Shows the progress dialog, then loads states asynchronously. A 406 reply prompts an app
     * update and a 401 reply prompts re-authentication. A successful reply is checked for the
     * success status and then bound to the state spinner.
     */
    private void getStates() {
        showProgressDialog();
        RestClient.get().getStates().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    // The 406 and 401 dialogs are skipped while the activity is finishing, so no
                    // dialog is attached to a closing window; neither branch rebuilds the spinner.
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(AddFieldActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, AddFieldActivity.this, getString(R.string.auth_failed));
                        }
                    } else {
                        if (response.isSuccessful()) {
                            // The body is parsed twice: once as a JSONObject to read the status
                            // and message, then by Gson into StateBean for the list.
                            JSONObject jsonObject1 = new JSONObject(response.body().toString());
                            if (jsonObject1.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                StateBean bean = new Gson().fromJson(response.body().toString(), StateBean.class);
                                if (bean.getResult() != null) {
                                    arrOfficeState = bean.getResult();
                                } else {
                                    arrOfficeState = new ArrayList<>();
                                }
                            } else {
                                arrOfficeState = new ArrayList<>();
                                // When the status is not success, the list is emptied and the
                                // server's own message is shown.
                                Toast.makeText(AddFieldActivity.this, jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            // The adapter is rebuilt after either status, but any other
                            // unsuccessful HTTP code leaves the spinner as it was.
                            setStateAdapter();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On a network failure the spinner is bound to an empty list, so no state can be
                // picked.
                arrOfficeState = new ArrayList<>();
                setStateAdapter();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Clears both selections, because a city chosen under the old list no longer belongs to it. A
     * Spinner normally reports position 0 once it has an adapter with items, so the first state's
     * cities are then requested without any user action.
     */
    private void setStateAdapter() {
        officeState = "";
        officeCity = "";

        adapterSpnOfficeState = new ArrayAdapter<>(this, R.layout.itemview_spinner, arrOfficeState);
        spnOfficeState.setAdapter(adapterSpnOfficeState);
        spnOfficeState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With an empty list there is nothing to read at position, so officeState stays
                // "".
                if (arrOfficeState != null && arrOfficeState.size() > 0) {
                    officeState = arrOfficeState.get(position).getState();
                    getCity(officeState);
                } else {
                    officeState = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void getCity(String state) {
        // Closes any dialog still open, such as the one from getStates, before opening a new one.
        // showProgressDialog replaces the field, and a dialog still showing could no longer be
        // dismissed afterwards.
        dismissProgressDialog();
        showProgressDialog();
        JsonObject jsonObject = new JsonObject();
        // Request body has the form {"state": <selected state name>}.
        jsonObject.addProperty("state", state);
        RestClient.post().getCity(jsonObject).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    // 406 and 401 get no dialog here, and the city list is left unchanged.
                    if (response.code() == 406) {

                    } else if (response.code() == 401) {

                    } else {
                        if (response.isSuccessful()) {
                            JSONObject jsonObject1 = new JSONObject(response.body().toString());
                            if (jsonObject1.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                CityBean bean = new Gson().fromJson(response.body().toString(), CityBean.class);
                                if (bean.getResult() != null) {
                                    arrOfficeCity = bean.getResult();
                                } else {
                                    arrOfficeCity = new ArrayList<>();
                                }
                            } else {
                                arrOfficeCity = new ArrayList<>();
                                Toast.makeText(AddFieldActivity.this, jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            // setCityAdapter clears officeCity, so a stale city from the previous
                            // state cannot be submitted.
                            setCityAdapter();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                arrOfficeCity = new ArrayList<>();
                setCityAdapter();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Resets the city choice; the listener sets it again from the selected position, and an empty
     * list leaves it "".
     */
    private void setCityAdapter() {
        officeCity = "";

        adapterSpnOfficeCity = new ArrayAdapter<>(this, R.layout.itemview_spinner, arrOfficeCity);
        spnOfficeCity.setAdapter(adapterSpnOfficeCity);
        spnOfficeCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (arrOfficeCity != null && arrOfficeCity.size() > 0) {
                    officeCity = arrOfficeCity.get(position).getCity();
                } else {
                    officeCity = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the add-client request and posts it. Expects mCurrentLocation to be non-null, which
     * onClick checks before calling. office_type and client_type are always sent with fixed
     * values.
     */
    private void addClient() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("office_type", "6");
        jsonObject.addProperty("client_type", "2");
        jsonObject.addProperty("state", officeState);
        jsonObject.addProperty("city", officeCity);
        // Name and address are trimmed, which matches the trimmed emptiness checks in onClick.
        jsonObject.addProperty("client_name", edtClientName.getText().toString().trim());
        jsonObject.addProperty("address", edtClientAddress.getText().toString().trim());
        jsonObject.addProperty("latitude", mCurrentLocation.getLatitude());
        jsonObject.addProperty("longitude", mCurrentLocation.getLongitude());
        jsonObject.addProperty("created_by", loginInfo.getId());
        showProgressDialog();
        RestClient.post().addClient(jsonObject).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    // A 401 reply only closes the dialog, with no message to the user.
                    if (response.code() == 401) {

                    } else {
                        if (response.isSuccessful()) {
                            JSONObject jsonObject1 = new JSONObject(response.body().toString());
                            if (jsonObject1.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                // On success the server's message is shown and onBackPressed
                                // closes the screen, which also stops location updates.
                                Toast.makeText(AddFieldActivity.this, jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            } else {
                                // When the status is not success, the server's message is shown in
                                // a dialog and the form stays open so it can be resent.
                                SharedObjects.showAlertDialog(AddFieldActivity.this, getString(R.string.add_field), jsonObject1.getString("message"));
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure shows a generic error and keeps the form filled.
                dismissProgressDialog();
                Toast.makeText(AddFieldActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a fresh dialog on every call, and the field holds only the latest one, so callers
     * dismiss first when another may be open. Being cancelable, the user can close it with back
     * while the request keeps running.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Relies on showProgressDialog having run at least once, since progressDialog starts out
        // null.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabGetAddress:
                if (SharedObjects.isNetworkConnected(this)) {
                    // Shows the inline spinner and clears the old address while the new one is
                    // prepared.
                    progress.setVisibility(View.VISIBLE);
                    edtClientAddress.setText("");
                    if (mCurrentLocation != null) {
                        // The address is looked up at once on this thread. The 1500 ms delay only
                        // postpones putting it in the field, so the spinner stays visible for 1.5
                        // seconds even when the lookup returns immediately.
                        final String address = LocationAddress.getAddress(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                edtClientAddress.setText(address);
                                progress.setVisibility(View.GONE);
                            }
                        }, 1500);
                    } else {
                        progress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getString(R.string.cannot_fetch_location), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    SharedObjects.showAlertDialog(AddFieldActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.btnOk:
                if (SharedObjects.isNetworkConnected(this)) {
                    if (mCurrentLocation != null) {
                        // Checks run in order: state, city, name, then address. Only the first
                        // failure is reported, and addClient runs only when all four pass.
                        if (TextUtils.isEmpty(officeState)) {
                            Toast.makeText(getApplicationContext(), "Select State", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(officeCity)) {
                            Toast.makeText(getApplicationContext(), "Select City", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(edtClientName.getText().toString().trim())) {
                            edtClientName.setError(getString(R.string.enter_client_name));
                        } else if (TextUtils.isEmpty(edtClientAddress.getText().toString().trim())) {
                            edtClientAddress.setError(getString(R.string.enter_client_address));
                        } else {
                            Log.e("Office Dialog : ", " Lat : " + MyLocationManager.mCurrentLocation.getLatitude() + " | Long : " + MyLocationManager.mCurrentLocation.getLongitude());
                            addClient();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.cannot_fetch_location), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.btnCancel:
                // Cancel behaves like back: location updates stop and the activity finishes.
                onBackPressed();
                break;
        }
    }
}
