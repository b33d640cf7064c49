/*
 * Runs a form for registering an office at the device's current position, built as a chain of
 * dependent spinners. Office types load when the screen opens. Picking a type loads companies, a
 * company loads its states, and a state loads its cities. Each level stores its choice in shared
 * String fields and clears every level below it when it changes. Location fixes keep
 * mCurrentLocation and the map camera up to date, and each camera change refreshes the coordinates
 * and the address text. OK checks the stored choices in a fixed order before addOffice posts them
 * together with the location, the beacon fields and the radius.
 */
package com.db.myappattendance.home;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.LoginActivity;
import com.db.myappattendance.R;
import com.db.myappattendance.bean.CityBean;
import com.db.myappattendance.bean.CompanyBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.bean.OfficeBean;
import com.db.myappattendance.bean.OfficeTypeBean;
import com.db.myappattendance.bean.StateBean;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.LocationAddress;
import com.db.myappattendance.utils.LocationUpdateListener;
import com.db.myappattendance.utils.MaskWatcher;
import com.db.myappattendance.utils.MyLocationManager;
import com.db.myappattendance.utils.SharedObjects;
import com.db.myappattendance.utils.WorkaroundMapFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Handles its own clicks for the address button, OK and Cancel. It receives location fixes as a
 * LocationUpdateListener and gets the map through OnMapReadyCallback. All network callbacks change
 * the fields and views below directly.
 */
public class UpdateOfficeActivity extends AppCompatActivity implements View.OnClickListener, LocationUpdateListener, OnMapReadyCallback {
    Toolbar toolbar;
    /**
     * These are the spinners of the chain. spnOffice sits inside rlSpnOffice, and
     * setOfficeClientAdapter shows it only when it has rows; otherwise rlEdtOffice with the
     * read-only edtOffice is shown in its place.
     */
    Spinner spnOfficeType, spnCompanyName, spnOfficeState, spnOfficeCity, spnOffice;
    MaterialEditText edtBeaconId, edtBeaconName, edtRadius, edtClientAddress;
    FloatingActionButton fabGetAddress;
    Button btnOk, btnCancel;
    EditText edtOffice;
    RelativeLayout rlSpnOffice, rlEdtOffice;
    ProgressBar progress;
    ScrollView scrollView;

    /**
     * Read once in initView. Its id is sent as created_by by addOffice and as user_id by
     * getOffice.
     */
    LoginBean.Result loginInfo;
    SharedObjects sharedObjects;

    /**
     * Each list backs one spinner through an ArrayAdapter, which renders rows from toString of the
     * Result objects. When a response arrives, index 0 holds a prompt row, so a real choice always
     * has position 1 or higher. An empty list hides the spinner, and this drops the prompt row
     * too.
     */
    ArrayList<OfficeTypeBean.Result> arrOfficeType = new ArrayList<>();
    ArrayAdapter<String> adapterSpnOfficeType;

    ArrayList<CompanyBean.Result> arrCompany = new ArrayList<>();
    ArrayAdapter<String> adapterSpnCompany;

    ArrayList<StateBean.Result> arrOfficeState = new ArrayList<>();
    ArrayAdapter<String> adapterSpnOfficeState;

    ArrayList<CityBean.Result> arrOfficeCity = new ArrayList<>();
    ArrayAdapter<String> adapterSpnOfficeCity;

    /**
     * The two lists are always reset together, but only arrOfficeClientTemp feeds the office
     * spinner and its listener.
     */
    ArrayList<OfficeBean.Result> arrOfficeClient = new ArrayList<>();
    ArrayList<OfficeBean.Result> arrOfficeClientTemp = new ArrayList<>();
    ArrayAdapter<String> adapterSpnOffice;

    /**
     * Holds the current choice at each level and is read by the OK checks and by addOffice; an
     * empty string means nothing is chosen at that level. office normally holds the city and type
     * joined by a dash, and officeId is filled only by the office spinner.
     */
    String officeState = "", officeCity = "", officeType = "", office = "", officeId = "", officeTypeName = "", companyName = "";
    private String TAG = "Attendance";
    /**
     * Stays null until startLocationUpdates runs, which is why onBackPressed and logout check it
     * before calling stopLocation.
     */
    MyLocationManager myLocationManager;
    /**
     * Set by each location fix and replaced on every map camera change, so it ends up as the map
     * centre. While it is null, the address button and OK refuse to go on.
     */
    public Location mCurrentLocation;
    /**
     * Replaced by every showProgressDialog call. dismissProgressDialog dereferences it, so a
     * dialog must have been shown at least once before any dismiss.
     */
    private ProgressDialog progressDialog;

    /**
     * Set by the first back press and cleared 2000 ms later or in onResume. A second press while
     * it is set leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce = false;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the library's font handling applies to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_office);
        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar up arrow goes through onBackPressed, so it also needs the double press
        // within two seconds to leave.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before the map and beacon lines below, which use scrollView, edtBeaconId and
        // edtBeaconName bound there.
        initView();

        WorkaroundMapFragment mapFragment = ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        // The map arrives later through onMapReady. Until then mMap stays null, and location fixes
        // only update mCurrentLocation.
        mapFragment.getMapAsync(this);

        ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // On each map touch this passes false to requestDisallowInterceptTouchEvent, so
                // the ScrollView keeps its ability to intercept the touch stream.
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        });

        // These fields are prefilled, and TYPE_NULL then blocks keyboard input, so these texts are
        // what addOffice sends. The MaskWatcher added in initView also sees this text.
        edtBeaconId.setText("00:00:00:00:00:00");
        edtBeaconName.setText("TEST-BEACON");

        edtBeaconId.setInputType(InputType.TYPE_NULL);
        edtBeaconName.setInputType(InputType.TYPE_NULL);

        // Only the first level loads here; every deeper level is loaded by a spinner choice.
        // Without a network only an alert appears, and the type spinner never gets an adapter.
        if (SharedObjects.isNetworkConnected(this)) {
            getOfficeType();
        } else {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
    }

    /**
     * Binds every view and reads the stored user info. onCreate calls it once before any listener
     * can fire.
     */
    private void initView() {
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        spnCompanyName = (Spinner) findViewById(R.id.spnCompanyName);
        spnOfficeType = (Spinner) findViewById(R.id.spnOfficeType);
        spnOfficeState = (Spinner) findViewById(R.id.spnOfficeState);
        spnOfficeCity = (Spinner) findViewById(R.id.spnOfficeCity);
        spnOffice = (Spinner) findViewById(R.id.spnOffice);
        fabGetAddress = (FloatingActionButton) findViewById(R.id.fabGetAddress);
        fabGetAddress.setOnClickListener(this);
        progress = (ProgressBar) findViewById(R.id.progress);
        edtRadius = (MaterialEditText) findViewById(R.id.edtRadius);
        edtBeaconId = (MaterialEditText) findViewById(R.id.edtBeaconId);
        edtBeaconName = (MaterialEditText) findViewById(R.id.edtBeaconName);

        // Formats the typed beacon id into six two-character groups separated by colons.
        edtBeaconId.addTextChangedListener(new MaskWatcher("##:##:##:##:##:##"));

        edtClientAddress = (MaterialEditText) findViewById(R.id.edtClientAddress);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        rlSpnOffice = (RelativeLayout) findViewById(R.id.rlSpnOffice);
        rlEdtOffice = (RelativeLayout) findViewById(R.id.rlEdtOffice);
        edtOffice = (EditText) findViewById(R.id.edtOffice);
        // With TYPE_NULL the keyboard cannot edit edtOffice; only the city listener and the reset
        // branches set its text.
        edtOffice.setInputType(InputType.TYPE_NULL);
    }

    @Override
    protected void onStart() {
        // Runs on every start, including the return from the settings screen, so a permission
        // granted there takes effect without a result callback. isMyServiceRunning keeps a second
        // location start from happening when MyLocationManager already shows up as running.
        super.onStart();

        // Runtime permission checks apply only from Android M. Below it, permissions are granted
        // at install, so location starts right away.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissions()) {
                if (!isMyServiceRunning(MyLocationManager.class)) {
                    startLocationUpdates();
                }
            } else {
                requestPermission();
            }
        } else {
            if (!isMyServiceRunning(MyLocationManager.class)) {
                startLocationUpdates();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 22: location settings request
        if (requestCode == MyLocationManager.REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // All required changes were successfully made
                    Log.e(TAG, "User agreed to make required location settings changes.");
                    myLocationManager.startLocation(UpdateOfficeActivity.this);
                    break;
                case Activity.RESULT_CANCELED:
                    Log.e(TAG, "User chose not to make required location settings changes.");
                    myLocationManager.startLocation(UpdateOfficeActivity.this);
                    MyLocationManager.mRequestingLocationUpdates = true;
                    break;
            }
        }
    }

    @Override
    public void onLocationUpdateListener(Location location) {
        // Each fix replaces the stored location. If the map is ready, onMapReady runs again to
        // recentre the camera on the fix at zoom 17.
        mCurrentLocation = location;
        if (mMap != null) {
            onMapReady(mMap);
        }
    }

    protected void startLocationUpdates() {
        // A new manager is created on each call, with this activity as its context and listener.
        myLocationManager = new MyLocationManager(this);
        myLocationManager.startLocation(UpdateOfficeActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the exit flag so that a back press made before leaving the screen does not count
        // after coming back.
        doubleBackToExitPressedOnce = false;
    }

    /**
     * Walks the running services and compares each service's class name with the fully qualified
     * name of the given class. It returns true on the first match and false when the list has
     * none.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The second press within the window calls super, stops location updates if they were
        // started, and finishes. Without stopLocation, updates could keep arriving after the
        // screen closes.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            if (myLocationManager != null) {
                myLocationManager.stopLocation();
            }
            finish();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show();
        // The Handler posts to the main looper, so the flag is cleared on the UI thread after 2000
        // ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Loads the office types with no parameters. The response body is parsed twice: first as a
     * JSONObject to read the status field, then with Gson into OfficeTypeBean. Any exception, such
     * as a JSON parse error, is caught and printed, and the spinner stays as it was.
     */
    private void getOfficeType() {
        RestClient.get().getOfficeType().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    Log.e("getOfficeType : ", response.body().toString());
                    // The list is rebuilt on every response, and the prompt row with id "0" always
                    // goes first, so the server rows start at position 1.
                    arrOfficeType = new ArrayList<>();
                    OfficeTypeBean item = new OfficeTypeBean();
                    OfficeTypeBean.Result result = item.new Result();
                    result.setId("0");
                    result.setOffice_type("Select office type");
                    arrOfficeType.add(result);

                    if (response.isSuccessful()) {
                        JSONObject jObj = null;
                        jObj = new JSONObject(response.body().toString());

                        // Only a status equal to AppConstants status_1 counts as success. Any
                        // other status empties the list and toasts the server's message field.
                        if (jObj.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            Gson gson = new Gson();
                            OfficeTypeBean bean = gson.fromJson(response.body().toString(), OfficeTypeBean.class);
                            if (bean.getResult() != null) {
                                for (int i = 0; i < bean.getResult().size(); i++) {
                                    arrOfficeType.add(bean.getResult().get(i));
                                }
                            } else {
                                arrOfficeType = new ArrayList<>();
                            }
                        } else {
                            arrOfficeType = new ArrayList<>();
                            Toast.makeText(UpdateOfficeActivity.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // Reached only for HTTP-successful responses. For any other HTTP response
                        // the adapter is left untouched.
                        setOfficeTypeAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure empties the list, so setOfficeTypeAdapter hides the spinner
                // and clears every stored choice.
                arrOfficeType = new ArrayList<>();
                setOfficeTypeAdapter();
                Log.e("getOfficeType : ", "Error");
            }
        });
    }

    /**
     * Clears every stored choice before binding, because a new type list makes all deeper choices
     * stale. With an empty list it only hides the spinner and sets no listener.
     */
    private void setOfficeTypeAdapter() {
        officeTypeName = "";
        officeType = "";
        officeState = "";
        officeCity = "";
        office = "";
        officeId = "";
        if (arrOfficeType.size() > 0) {
            spnOfficeType.setVisibility(View.VISIBLE);
            adapterSpnOfficeType = new ArrayAdapter(this, R.layout.itemview_spinner, arrOfficeType);
            spnOfficeType.setAdapter(adapterSpnOfficeType);
            spnOfficeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The prompt row resets the whole chain. Each deeper list is emptied and its
                    // setter runs, which hides that spinner and clears its strings; edtOffice then
                    // shows "-".
                    if (position == 0) {
                        officeTypeName = "";
                        officeType = "";
                        officeState = "";
                        officeCity = "";
                        office = "";
                        officeId = "";
                        arrCompany = new ArrayList<>();
                        setCompanyAdapter();
                        arrOfficeState = new ArrayList<>();
                        setStateAdapter();
                        arrOfficeCity = new ArrayList<>();
                        setCityAdapter();
                        arrOfficeClient = new ArrayList<>();
                        arrOfficeClientTemp = new ArrayList<>();
                        setOfficeClientAdapter();
                        edtOffice.setText("-");
                    } else {
                        // For a real type, the id goes to officeType for the request and the label
                        // goes to officeTypeName, which the city listener later joins into the
                        // office text. Then companies are fetched.
                        if (arrOfficeType != null && arrOfficeType.size() > 0) {
                            officeType = arrOfficeType.get(position).getId();
                            officeTypeName = arrOfficeType.get(position).getOffice_type();
                            getCompany();
                        } else {
                            officeType = "";
                            officeTypeName = "";
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    officeType = "";
                }
            });
        } else {
            spnOfficeType.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads every company without filtering by the chosen type. The progress dialog shows before
     * the call, and both the response and the failure path dismiss it.
     */
    private void getCompany() {
        showProgressDialog();
        RestClient.get().getCompany().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    arrCompany = new ArrayList<>();
                    // The prompt row has only a name set, so position 0 is never read for data;
                    // the listener treats it as a reset.
                    CompanyBean item = new CompanyBean();
                    CompanyBean.Result result = item.new Result();
                    result.setComp_div_name("Select company");
                    arrCompany.add(result);

                    Log.e("getCompany : ", response.body().toString());

                    if (response.isSuccessful()) {
                        JSONObject jObj = null;
                        jObj = new JSONObject(response.body().toString());

                        if (jObj.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            Gson gson = new Gson();
                            CompanyBean bean = gson.fromJson(response.body().toString(), CompanyBean.class);
                            if (bean.getResult() != null) {
                                for (int i = 0; i < bean.getResult().size(); i++) {
                                    arrCompany.add(bean.getResult().get(i));
                                }
                            } else {
                                arrCompany = new ArrayList<>();
                            }
                        } else {
                            arrCompany = new ArrayList<>();
                            // A non-success status empties the list, which hides the spinner, and
                            // shows a fixed "No company found" alert in place of the server's
                            // message.
                            SharedObjects.showAlertDialog(UpdateOfficeActivity.this, getString(R.string.Company), "No company found");
                        }
                        setCompanyAdapter();
                    }
                } catch (Exception e) {
                    // an HTTP error (no body) or an unreadable answer clears the choices as a failure does
                    arrCompany = new ArrayList<>();
                    setCompanyAdapter();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                arrCompany = new ArrayList<>();
                setCompanyAdapter();
                dismissProgressDialog();
                Log.e("getCompany : ", "Error");
            }
        });
    }

    /**
     * Clears the company, state, city and office choices before binding, since a new company list
     * makes them stale; the type choice stays. An empty list hides the spinner.
     */
    private void setCompanyAdapter() {
        companyName = "";
        officeState = "";
        officeCity = "";
        office = "";
        officeId = "";
        if (arrCompany.size() > 0) {
            spnCompanyName.setVisibility(View.VISIBLE);
            adapterSpnCompany = new ArrayAdapter(this, R.layout.itemview_spinner, arrCompany);
            spnCompanyName.setAdapter(adapterSpnCompany);
            spnCompanyName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 clears companyName and every level below it, but keeps
                    // officeType, so the type choice survives a company reset.
                    if (position == 0) {
                        companyName = "";
                        arrOfficeState = new ArrayList<>();
                        setStateAdapter();
                        arrOfficeCity = new ArrayList<>();
                        setCityAdapter();
                        arrOfficeClient = new ArrayList<>();
                        arrOfficeClientTemp = new ArrayList<>();
                        setOfficeClientAdapter();
                        edtOffice.setText("-");
                    } else {
                        if (arrCompany != null && arrCompany.size() > 0) {
                            // The company's name, not an id, is the key: getStates queries with
                            // it, and addOffice sends it as company_div_name.
                            companyName = arrCompany.get(position).getComp_div_name();
                            getStates(companyName);
                        } else {
                            companyName = "";
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            spnCompanyName.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the states for one company through a GET call that takes the company name. It builds
     * the list with the same prompt row, status check and Gson steps as the other loaders.
     */
    private void getStates(String companyName) {
        showProgressDialog();
        RestClient.get().getStateByCompany(companyName).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    arrOfficeState = new ArrayList<>();
                    StateBean item = new StateBean();
                    StateBean.Result result = item.new Result();
                    result.setState("Select State");
                    arrOfficeState.add(result);

                    Log.e("getStates : ", response.body().toString());

                    if (response.isSuccessful()) {
                        JSONObject jObj = new JSONObject(response.body().toString());

                        if (jObj.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            Gson gson = new Gson();
                            StateBean bean = gson.fromJson(response.body().toString(), StateBean.class);
                            if (bean.getResult() != null) {
                                for (int i = 0; i < bean.getResult().size(); i++) {
                                    arrOfficeState.add(bean.getResult().get(i));
                                }
                            } else {
                                arrOfficeState = new ArrayList<>();
                            }
                        } else {
                            // A non-success status also clears officeState right away, before
                            // setStateAdapter clears it again along with the deeper strings.
                            officeState = "";
                            arrOfficeState = new ArrayList<>();
                            SharedObjects.showAlertDialog(UpdateOfficeActivity.this, "State", "No state found");
                        }
                        setStateAdapter();
                    }
                } catch (Exception e) {
                    arrOfficeState = new ArrayList<>();
                    setStateAdapter();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failure leaves an empty list, so setStateAdapter hides the state spinner and
                // clears the state, city and office choices.
                arrOfficeState = new ArrayList<>();
                officeState = "";
                setStateAdapter();
                dismissProgressDialog();
                Log.e("getStates : ", "Error");
            }
        });
    }

    /**
     * Clears the state, city and office choices before binding, since a new state list makes the
     * city and office below it stale.
     */
    private void setStateAdapter() {
        officeState = "";
        officeCity = "";
        office = "";
        officeId = "";
        if (arrOfficeState.size() > 0) {
            spnOfficeState.setVisibility(View.VISIBLE);
            adapterSpnOfficeState = new ArrayAdapter(this, R.layout.itemview_spinner, arrOfficeState);
            spnOfficeState.setAdapter(adapterSpnOfficeState);
            spnOfficeState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The prompt row clears the city and office choices and empties their lists,
                    // so those spinners hide and edtOffice shows "-".
                    if (position == 0) {
                        officeState = "";
                        officeCity = "";
                        office = "";
                        officeId = "";
                        arrOfficeCity = new ArrayList<>();
                        setCityAdapter();
                        arrOfficeClient = new ArrayList<>();
                        arrOfficeClientTemp = new ArrayList<>();
                        setOfficeClientAdapter();
                        edtOffice.setText("-");
                    } else {
                        if (arrOfficeState != null && arrOfficeState.size() > 0) {
                            // The state's name is both the stored choice and the key posted to
                            // getCity.
                            officeState = arrOfficeState.get(position).getState();
                            Log.e("officeState", officeState);
                            getCity(officeState);
                        } else {
                            officeState = "";
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            spnOfficeState.setVisibility(View.INVISIBLE);
        }
    }

    private void getCity(String state) {
        // Dismissing before showing closes any dialog still on screen. show replaces the
        // progressDialog reference, and a dialog left showing could no longer be dismissed. This
        // call needs a dialog to exist already, which holds because this screen reaches getCity
        // only after getStates has shown one.
        dismissProgressDialog();
        showProgressDialog();
        // Unlike the GET calls above, cities are fetched by POST with a JSON body of the form
        // {"state": state}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("state", state);

        RestClient.post().getCity(jsonObject).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    Log.e("getCity : ", response.body().toString());
                    arrOfficeCity = new ArrayList<>();
                    CityBean item = new CityBean();
                    CityBean.Result result = item.new Result();
                    result.setCity("Select City");
                    arrOfficeCity.add(result);

                    if (response.isSuccessful()) {
                        JSONObject jObj = null;
                        jObj = new JSONObject(response.body().toString());

                        if (jObj.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            Gson gson = new Gson();
                            CityBean bean = gson.fromJson(response.body().toString(), CityBean.class);
                            if (bean.getResult() != null) {
                                for (int i = 0; i < bean.getResult().size(); i++) {
                                    arrOfficeCity.add(bean.getResult().get(i));
                                }
                            } else {
                                arrOfficeCity = new ArrayList<>();
                            }
                        } else {
                            // A non-success status empties the list and clears officeCity.
                            // setCityAdapter then hides the spinner and sets edtOffice to "-".
                            arrOfficeCity = new ArrayList<>();
                            officeCity = "";
                            SharedObjects.showAlertDialog(UpdateOfficeActivity.this, "City", "No city found");
                        }

                        setCityAdapter();
                    }
                } catch (Exception e) {
                    arrOfficeCity = new ArrayList<>();
                    setCityAdapter();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                arrOfficeCity = new ArrayList<>();
                officeCity = "";
                setCityAdapter();
                dismissProgressDialog();
                Log.e("getCity : ", "Error");
            }
        });
    }

    /**
     * Clears the city and office choices before binding. When the list is empty, it also puts "-"
     * in edtOffice, because there is no city left to build an office name from.
     */
    private void setCityAdapter() {
        officeCity = "";
        office = "";
        officeId = "";
        if (arrOfficeCity.size() > 0) {
            spnOfficeCity.setVisibility(View.VISIBLE);
            adapterSpnOfficeCity = new ArrayAdapter(this, R.layout.itemview_spinner, arrOfficeCity);
            spnOfficeCity.setAdapter(adapterSpnOfficeCity);
            spnOfficeCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The prompt row clears only the city and office choices; nothing below the
                    // city level is reloaded here.
                    if (position == 0) {
                        officeCity = "";
                        office = "";
                        officeId = "";
                        edtOffice.setText("-");
                    } else {
                        if (arrOfficeCity != null && arrOfficeCity.size() > 0) {
                            officeCity = arrOfficeCity.get(position).getCity();
                            Log.e("officeCity", officeCity);
                            // The office name is built rather than chosen. City "Surat" with type
                            // "Branch" gives edtOffice "Surat-Branch", and office takes that
                            // trimmed text as the client_name sent by addOffice. If no type label
                            // is set, the result ends in a bare dash, such as "Surat-".
                            edtOffice.setText(officeCity + "-" + officeTypeName);
                            office = edtOffice.getText().toString().trim();
                        } else {
                            officeCity = "";
                            edtOffice.setText("-");
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            edtOffice.setText("-");
            spnOfficeCity.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts client_type "1", the chosen state and city, the user id and the office type, then
     * fills the office spinner from the result. It shows and dismisses the dialog in the same way
     * as getCity.
     */
    private void getOffice() {
        dismissProgressDialog();
        showProgressDialog();
        JsonObject jsonObject = null;
        try {
            jsonObject = new JsonObject();
            jsonObject.addProperty("client_type", "1");
            // URLDecoder turns "+" into a space and decodes %XX sequences, so "New+Delhi" is sent
            // as "New Delhi". UTF-8 is always supported by the platform, so the catch below does
            // not run for this charset.
            jsonObject.addProperty("state", URLDecoder.decode(officeState, "UTF-8"));
            jsonObject.addProperty("city", URLDecoder.decode(officeCity, "UTF-8"));
            jsonObject.addProperty("user_id", loginInfo.getId());
            jsonObject.addProperty("office_type", officeType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RestClient.post().getOfficeOrClient(jsonObject).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {

                    Log.e("OfficeOrClient : ", response.body().toString());

                    dismissProgressDialog();
                    arrOfficeClient = new ArrayList<>();
                    arrOfficeClientTemp = new ArrayList<>();

                    if (response.isSuccessful()) {
                        JSONObject jObj = null;
                        jObj = new JSONObject(response.body().toString());

                        if (jObj.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            Gson gson = new Gson();
                            OfficeBean bean = gson.fromJson(response.body().toString(), OfficeBean.class);
                            if (bean.getResult() != null) {
                                // Both fields point to the same list object from the parsed bean,
                                // so a change through one shows through the other.
                                arrOfficeClient = bean.getResult();
                                arrOfficeClientTemp = bean.getResult();
                            } else {
                                arrOfficeClient = new ArrayList<>();
                                arrOfficeClientTemp = new ArrayList<>();
                            }
                            setOfficeClientAdapter();
                        } else {
                            office = "";
                            officeId = "";
                            arrOfficeClientTemp = new ArrayList<>();
                            arrOfficeClient = new ArrayList<>();
                            setOfficeClientAdapter();
                        }
                    }
                    Log.e("arrOfficeClient", "" + arrOfficeClientTemp.size());
                } catch (Exception e) {
                    dismissProgressDialog();
                    office = "";
                    officeId = "";
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("OfficeOrClient : ", "Error");
                dismissProgressDialog();
                // On failure the lists and choices are cleared, but the adapter is not rebuilt, so
                // the spinner shown keeps its old rows until the next rebuild.
                office = "";
                officeId = "";
                arrOfficeClientTemp = new ArrayList<>();
                arrOfficeClient = new ArrayList<>();
                Toast.makeText(UpdateOfficeActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the office choice and then switches between the two containers. Rows show the office
     * spinner and hide edtOffice; an empty list does the reverse.
     */
    private void setOfficeClientAdapter() {
        office = "";
        officeId = "";
        if (arrOfficeClientTemp.size() > 0) {
            rlEdtOffice.setVisibility(View.GONE);
            rlSpnOffice.setVisibility(View.VISIBLE);
            adapterSpnOffice = new ArrayAdapter(this, R.layout.itemview_spinner, arrOfficeClientTemp);
            spnOffice.setAdapter(adapterSpnOffice);
            spnOffice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // This list has no prompt row, so position 0 is a real office, and picking it
                    // stores its name and id directly.
                    if (arrOfficeClientTemp != null && arrOfficeClientTemp.size() > 0) {
                        office = arrOfficeClientTemp.get(position).getClient_name();
                        officeId = arrOfficeClientTemp.get(position).getId();
                        Log.e("office", office);
                    } else {
                        office = "";
                        officeId = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    office = "";
                    officeId = "";
                }
            });
        } else {
            rlSpnOffice.setVisibility(View.GONE);
            rlEdtOffice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callers must make sure mCurrentLocation is not null, since its coordinates are read
     * directly; the OK handler checks this. The id field stays empty unless an office was picked
     * from spnOffice. The latitude and longitude sent are the map centre written by the camera
     * listener.
     */
    private void addOffice() {

        JsonObject jsonObject1 = new JsonObject();
        jsonObject1.addProperty("id", officeId);
        jsonObject1.addProperty("office_type", officeType);
        jsonObject1.addProperty("client_name", office);
        jsonObject1.addProperty("address", edtClientAddress.getText().toString().trim());
        jsonObject1.addProperty("latitude", mCurrentLocation.getLatitude());
        jsonObject1.addProperty("longitude", mCurrentLocation.getLongitude());
        jsonObject1.addProperty("state", officeState);
        jsonObject1.addProperty("city", officeCity);
        jsonObject1.addProperty("beacon_name", edtBeaconName.getText().toString().trim());
        jsonObject1.addProperty("beacon_id", edtBeaconId.getText().toString().trim());
        jsonObject1.addProperty("client_type", "1");
        jsonObject1.addProperty("created_by", loginInfo.getId());
        jsonObject1.addProperty("company_div_name", companyName);

        // A blank radius is sent as "50". Any other text is sent as typed, and the OK checks have
        // already kept it between 10 and 70.
        if (TextUtils.isEmpty(edtRadius.getText().toString().trim())) {
            jsonObject1.addProperty("radius", "50");
        } else {
            jsonObject1.addProperty("radius", edtRadius.getText().toString().trim());
        }

        showProgressDialog();
        RestClient.post().addOffice(jsonObject1).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        JSONObject statusObj = new JSONObject(response.body().toString());

                        // On success the whole form resets. setSelection(0) moves the type spinner
                        // to its prompt, and the explicit resets below clear the deeper lists and
                        // strings at once instead of waiting for a listener. The beacon fields are
                        // not cleared.
                        if (statusObj.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            SharedObjects.showAlertDialog(UpdateOfficeActivity.this, getString(R.string.office), "Office added successfully");
                            // The cached list of all offices lacks the new one: the lists load it afresh
                            sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.ALL_OFFICES);
                            officeTypeName = "";
                            officeType = "";
                            officeState = "";
                            officeCity = "";
                            office = "";
                            officeId = "";
                            spnOfficeType.setSelection(0);
                            arrCompany = new ArrayList<>();
                            setCompanyAdapter();
                            arrOfficeState = new ArrayList<>();
                            setStateAdapter();
                            arrOfficeCity = new ArrayList<>();
                            setCityAdapter();
                            arrOfficeClient = new ArrayList<>();
                            arrOfficeClientTemp = new ArrayList<>();
                            setOfficeClientAdapter();
                            edtOffice.setText("-");
                            edtClientAddress.setText("");
                            edtRadius.setText("");
                        } else {
                            // A non-success status shows the server's message field in an alert
                            // and keeps the form as it is, so the user can adjust it and submit
                            // again.
                            SharedObjects.showAlertDialog(UpdateOfficeActivity.this, getString(R.string.office), statusObj.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(UpdateOfficeActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog() {
        // A new dialog is built on every call. Because it is cancellable, the back key can close
        // it while the request keeps running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Dismisses only when the dialog is showing, so dismissing twice, or after a back-key
        // cancel, does nothing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_update_office, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Opening the office list needs a network; without one an alert shows and the screen
            // stays.
            case R.id.action_offices:
                if (SharedObjects.isNetworkConnected(this)) {
                    startActivity(new Intent(UpdateOfficeActivity.this, OfficeListActivity.class));
                } else {
                    SharedObjects.showAlertDialog(UpdateOfficeActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                return true;
            case R.id.action_logout:
                removeAllPreferenceOnLogout();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void removeAllPreferenceOnLogout() {
        // Logout marks the status as logged out and removes the first-time flag, the user info,
        // the "punch" entry and the user image from preferences before leaving.
        sharedObjects.preferencesEditor.setPreference(AppConstants.STATUS, AppConstants.STATUS_LOGOUT);
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.IS_FIRST_TIME);
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.USER_INFO);
        sharedObjects.preferencesEditor.removeSinglePreference("punch");
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.USER_IMAGE);

        Intent loginIntent = new Intent(UpdateOfficeActivity.this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so back from the
        // login screen cannot return here. NO_ANIMATION and overridePendingTransition(0, 0) turn
        // off the switch animation.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(loginIntent);
        overridePendingTransition(0, 0);
        if (myLocationManager != null) {
            myLocationManager.stopLocation();
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fabGetAddress:
                // Clears the address and shows the progress bar, then looks up the address of the
                // current location. The lookup finishes before the Runnable is posted, and the
                // result appears 1500 ms later, when the bar also hides.
                if (SharedObjects.isNetworkConnected(this)) {
                    progress.setVisibility(View.VISIBLE);
                    edtClientAddress.setText("");
                    if (mCurrentLocation != null) {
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
                    SharedObjects.showAlertDialog(UpdateOfficeActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;

            case R.id.btnOk:

                // Checks run in order: network, location, type, company, state, city, radius
                // range, beacon name, address. Only the first failing check reports, and addOffice
                // runs only when all of them pass.
                if (SharedObjects.isNetworkConnected(this)) {
                    if (mCurrentLocation != null) {
                        if (TextUtils.isEmpty(officeType)) {
                            Toast.makeText(getApplicationContext(), "Select Type", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(companyName)) {
                            Toast.makeText(getApplicationContext(), "Select Company", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(officeState)) {
                            Toast.makeText(getApplicationContext(), "Select State", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(officeCity)) {
                            Toast.makeText(getApplicationContext(), "Select City", Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(edtRadius.getText().toString().trim()) && (Integer.parseInt(edtRadius.getText().toString().trim()) < 10)) {
                            edtRadius.setError("Radius should be between 10 to 70");
                        } else if (!TextUtils.isEmpty(edtRadius.getText().toString().trim()) && (Integer.parseInt(edtRadius.getText().toString().trim()) > 70)) {
                            edtRadius.setError("Radius should be between 10 to 70");
                        } else if (TextUtils.isEmpty(edtBeaconName.getText().toString().trim())) {
                            edtBeaconName.setError(getString(R.string.enter_beacon_id));
                        } else if (TextUtils.isEmpty(edtClientAddress.getText().toString().trim())) {
                            edtClientAddress.setError(getString(R.string.enter_client_address));
                        } else {
                            Log.e("Office Dialog : ", " Lat : " + mCurrentLocation.getLatitude() + " | Long : " + mCurrentLocation.getLongitude());
                            addOffice();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.cannot_fetch_location), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    SharedObjects.showAlertDialog(UpdateOfficeActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }

                break;

            case R.id.btnCancel:
                // Cancel goes through onBackPressed, so it also needs a second press within 2000
                // ms to leave.
                onBackPressed();
                break;
        }
    }


    private boolean checkPermissions() {
        // Only fine location decides the result here: it returns false when that permission is
        // missing and true otherwise. requestPermission asks for more.
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        List listPermissionsNeeded = new ArrayList<>();
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            return false;
        }
        return true;
    }

    private void requestPermission() {

        // Asks for four permissions at once. Location updates start only when all four are
        // granted, so refusing the camera, for example, leaves location off even if fine location
        // was granted.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {
                    Log.e("Permissions", "All permissions are granted!");
                    if (!isMyServiceRunning(MyLocationManager.class)) {
                        startLocationUpdates();
                    }
                }

                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                    // show alert dialog navigating to Settings
                    showSettingsDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request without showing any rationale first, so the system dialog
                // appears straight away.
                token.continuePermissionRequest();
            }
        }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    // navigating user to app settings
    private void openSettings() {
        // Opens this app's details page in system settings. Request code 101 is not handled in
        // onActivityResult, so any change made there is picked up when onStart runs again on
        // return.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_title));
        builder.setMessage(getString(R.string.permission_msg));
        // Not cancellable, so the user has to choose either the settings button or cancel; both
        // close the dialog first.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        // A freshly created dialog is not showing yet, so this check always passes and show always
        // runs.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }


    /**
     * Set once the map is ready and then reused by onLocationUpdateListener, which tests it for
     * null to decide whether to recentre.
     */
    private GoogleMap mMap;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs once from getMapAsync and again for every location fix. Zoom and scroll gestures
        // are turned off, so the camera moves only through code.
        mMap = googleMap;
        mMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap.getUiSettings().setScrollGesturesEnabled(false);

        try {
            // With a known location, the map is cleared and the camera animates to the fix at zoom
            // 17. Without one, the camera stays where it is until the first fix.
            if (mCurrentLocation != null) {
                mMap.clear();
                CameraUpdate center =
                        CameraUpdateFactory.newLatLngZoom(new LatLng(mCurrentLocation.getLatitude(),
                                mCurrentLocation.getLongitude()), 17f);
                mMap.animateCamera(center);
            }

            // The listener is replaced on each call, so only one stays active. Each camera change
            // writes the target coordinates into locationMarkertext and replaces mCurrentLocation
            // with a new Location that holds only that latitude and longitude.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    LatLng latLng = cameraPosition.target;

                    TextView locationText = (TextView) findViewById(R.id.locationMarkertext);
                    locationText.setText("Lat : " + latLng.latitude + "\nLong : " + latLng.longitude);

                    mCurrentLocation = new Location("");
                    mCurrentLocation.setLatitude(latLng.latitude);
                    mCurrentLocation.setLongitude(latLng.longitude);

                    // The address is looked up again on every camera change, including the steps
                    // of the animateCamera above. Each lookup posts its text into edtClientAddress
                    // 1500 ms later and hides the progress bar, so the most recent post decides
                    // the shown address.
                    final String address = LocationAddress.getAddress(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), UpdateOfficeActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edtClientAddress.setText(address);
                            progress.setVisibility(View.GONE);
                        }
                    }, 1500);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
