/*
 * Shows the signed-in user's saved home position on a map and lets them choose a new one by
 * panning the map, then sends it to the server. onCreate builds the drawer and views, reads the
 * stored login record, turns the saved coordinates into the home address label in the background,
 * and starts location updates. The isEdit flag, switched by the edit icon, decides whether
 * onMapReady draws the saved home marker or centres on the device position. While it is set, each
 * camera move stores the map centre in location and geocodes it. Submit posts location and, on
 * success, writes the new coordinates back into the stored login record.
 */
package com.db.myappattendance.my_home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.bean.ReverseGeoBean;
import com.db.myappattendance.dashboard.NavigationDrawer;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.LocationUpdateListener;
import com.db.myappattendance.utils.MyLocationManager;
import com.db.myappattendance.utils.SharedObjects;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity built on NavigationDrawer that also receives the map-ready callback, its own button
 * clicks and fixes from MyLocationManager through LocationUpdateListener.
 */
public class MyHomeActivity extends NavigationDrawer implements OnMapReadyCallback, View.OnClickListener, LocationUpdateListener {

    Toolbar toolbar;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    TextView txtUserName;
    CircleImageView imgUser;
    LoginBean.Result loginInfo;
    SharedObjects sharedObjects;
    LinearLayout llLocationMarker, llCurrentLocation;
    TextView txtCurrentAddress, txtHomeAddress;
    ImageView imgEdit;
    FloatingActionButton fabLocation;
    Button btnSubmitLocation;
    /**
     * True while picking mode is on; it selects the onMapReady branch and gates geocoding in the
     * camera listener, so it must be set before onMapReady is re-run.
     */
    boolean isEdit = false;
    private GoogleMap mMap;
    private String TAG = "MyHomeActivity";
    /**
     * Candidate home position that updateHomeAddress posts; set by camera moves, the location
     * button or the edit branch of onMapReady, and null until one of them runs, in which case
     * submit only shows a toast.
     */
    Location location;
    /**
     * Non-empty only when the activity was started with the FROM_NOTIFICATION extra; onBackPressed
     * uses it to choose its branch.
     */
    String fromIntent = "";
    /**
     * Lets only the first fix that arrives after the map is ready re-run onMapReady; later fixes
     * just refresh mCurrentLocation.
     */
    boolean isFirstTime = true;

    /**
     * Latest device fix from onLocationUpdateListener; null until the first one arrives.
     */
    public Location mCurrentLocation;
    MyLocationManager myLocationManager;
    TextView txtDrawerAppVer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font settings to views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout calls setContentView, so it must run before initView, whose findViewById calls
        // would otherwise return null.
        setLayout();
        initView();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so mMap is null until then;
        // onLocationUpdateListener checks for that before using it.
        mapFragment.getMapAsync(this);

        if (getIntent() != null && getIntent().hasExtra(AppConstants.FROM_NOTIFICATION)) {
            fromIntent = getIntent().getStringExtra(AppConstants.FROM_NOTIFICATION);
        }

        //Load address of home present in your shared preference
        if (!SharedObjects.isNetworkConnected(MyHomeActivity.this)) {
            SharedObjects.showAlertDialog(MyHomeActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        } else {
            // Coordinates are stored as strings and an empty one skips geocoding; the
            // "homeAddress" tag routes the result to txtHomeAddress, because onPostExecute sends
            // only "address" to the current-address label.
            if (!TextUtils.isEmpty(loginInfo.getLatitude()) && !TextUtils.isEmpty(loginInfo.getLongitude())) {
                Location location = new Location("");
                location.setLatitude(Double.parseDouble(loginInfo.getLatitude()));
                location.setLongitude(Double.parseDouble(loginInfo.getLongitude()));

                ReverseGeoBean param1 = new ReverseGeoBean(location, "homeAddress");
                new ReverseGeocodingTask(MyHomeActivity.this).execute(param1);
            }
        }
        // Location updates start whether or not the network check passed.
        startLocationUpdates();
        // Menu visibility depends on the login record, so this runs only after setLayout has
        // loaded it.
        hideDrawerMenu(loginInfo.getIs_manager());
    }

    @Override
    public void onBackPressed() {
        // Both branches stop updates before finishing; when opened from a notification,
        // MainActivityUFO is started with NEW_TASK and CLEAR_TOP, so going back lands there
        // instead of only closing this screen.
        super.onBackPressed();
        if (!TextUtils.isEmpty(fromIntent)) {

            if (myLocationManager != null) {
                myLocationManager.stopLocation();
            }
            Intent intent = new Intent(this, MainActivityUFO.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {

            if (myLocationManager != null) {
                myLocationManager.stopLocation();
            }
            finish();
        }
    }

    private void setLayout() {
        // The hardware-acceleration flag is set on the window before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_my_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.navigationView);
        // The item listener is this activity; the interface it needs must come from the
        // NavigationDrawer superclass, because this class does not declare it.
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu().findItem(R.id.nav_my_home).setChecked(true);

        View header = navigationView.getHeaderView(0);
        txtUserName = (TextView) header.findViewById(R.id.txtUserName);
        imgUser = (CircleImageView) header.findViewById(R.id.imgUser);

        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();
        txtUserName.setText(loginInfo.getDisplay_name());

        // A TextAppearanceSpan covering the whole title (from 0 to its length) restyles only the
        // text of the nav_mis item.
        MenuItem mi = navigationView.getMenu().findItem(R.id.nav_mis);
        SpannableString spanTitle = new SpannableString(
                mi.getTitle());
        spanTitle.setSpan(
                new TextAppearanceSpan(this, R.style.TextAppearance44), 0,
                spanTitle.length(), 0);
        mi.setTitle(spanTitle);


        // A non-empty photo string is turned into a bitmap by AppConstants.getUserImage; otherwise
        // the default avatar drawable is shown.
        if (!TextUtils.isEmpty(loginInfo.getPhoto())) {
            Bitmap bitmap = AppConstants.getUserImage(loginInfo.getPhoto());
            imgUser.setImageBitmap(bitmap);
        } else {
            imgUser.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user_avatar));
        }

        // 999 is not a count here; setMenuCounter treats it as a signal to show or hide the
        // home-status badge based on whether a latitude is saved.
        setMenuCounter(R.id.nav_my_home, 999);
    }

    //Request for current location
    protected void startLocationUpdates() {

        // A new manager is created on each call; onActivityResult calls startLocation on this
        // field, so this must run before a settings result can arrive.
        myLocationManager = new MyLocationManager(this);
        myLocationManager.startLocation(this);

    }

    //Hide drawer menu according to user
    private void hideDrawerMenu(String is_manager) {
        Menu menuNav = navigationView.getMenu();
        if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
            if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("5")) {
                menuNav.findItem(R.id.nav_my_home).setVisible(false);
                menuNav.findItem(R.id.nav_mis).setVisible(false);
                menuNav.findItem(R.id.nav_total_punch).setVisible(false);
                menuNav.findItem(R.id.nav_leave_encashment).setVisible(false);
                menuNav.findItem(R.id.nav_icard).setVisible(false);
                menuNav.findItem(R.id.nav_shift_duty).setVisible(false);
            } else {
                if (!TextUtils.isEmpty(is_manager) && is_manager.equalsIgnoreCase("no")) {
                    menuNav.findItem(R.id.nav_total_punch).setVisible(false);
                    menuNav.findItem(R.id.nav_my_home).setVisible(true);
                    menuNav.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    menuNav.findItem(R.id.nav_icard).setVisible(true);
                    menuNav.findItem(R.id.nav_shift_duty).setVisible(true);
                } else if (!TextUtils.isEmpty(is_manager) && is_manager.equalsIgnoreCase("yes")) {

                    if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") &&
                            !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        menuNav.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        menuNav.findItem(R.id.nav_total_punch).setVisible(false);
                    }

                    menuNav.findItem(R.id.nav_my_home).setVisible(true);
                    menuNav.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    menuNav.findItem(R.id.nav_icard).setVisible(true);
                    menuNav.findItem(R.id.nav_shift_duty).setVisible(true);

                } else {

                    if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") &&
                            !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        menuNav.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        menuNav.findItem(R.id.nav_total_punch).setVisible(false);
                    }

                    menuNav.findItem(R.id.nav_my_home).setVisible(true);
                    menuNav.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    menuNav.findItem(R.id.nav_icard).setVisible(true);
                    menuNav.findItem(R.id.nav_shift_duty).setVisible(false);
                }
            }
        } else {
            if (!TextUtils.isEmpty(is_manager) && is_manager.equalsIgnoreCase("yes")) {
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") &&
                        !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                    menuNav.findItem(R.id.nav_total_punch).setVisible(true);
                } else {
                    menuNav.findItem(R.id.nav_total_punch).setVisible(false);
                }

                menuNav.findItem(R.id.nav_my_home).setVisible(true);
                menuNav.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menuNav.findItem(R.id.nav_icard).setVisible(true);
                menuNav.findItem(R.id.nav_shift_duty).setVisible(true);
            } else {
                menuNav.findItem(R.id.nav_total_punch).setVisible(false);
                menuNav.findItem(R.id.nav_mis).setVisible(true);
                menuNav.findItem(R.id.nav_leave_bal).setVisible(true);
                menuNav.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menuNav.findItem(R.id.nav_icard).setVisible(true);
                menuNav.findItem(R.id.nav_shift_duty).setVisible(false);
            }
        }
    }

    //Initialization view xml
    private void initView() {
        llCurrentLocation = (LinearLayout) findViewById(R.id.llCurrentLocation);
        llLocationMarker = (LinearLayout) findViewById(R.id.llLocationMarker);
        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        txtHomeAddress = (TextView) findViewById(R.id.txtHomeAddress);
        txtCurrentAddress = (TextView) findViewById(R.id.txtCurrentAddress);
        fabLocation = (FloatingActionButton) findViewById(R.id.fabLocation);
        btnSubmitLocation = (Button) findViewById(R.id.btnSubmitLocation);
        btnSubmitLocation.setOnClickListener(this);
        fabLocation.setOnClickListener(this);
        imgEdit.setOnClickListener(this);

        // The stored user record is read again here, and the click and network code that follows
        // uses these fields.
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();

        // The picking controls start hidden; the edit icon toggles all three together with isEdit.
        llLocationMarker.setVisibility(View.GONE);
        btnSubmitLocation.setVisibility(View.GONE);
        llCurrentLocation.setVisibility(View.GONE);

        txtDrawerAppVer = findViewById(R.id.txtDrawerAppVer);
        // The drawer footer shows the app version through a formatted string resource.
        txtDrawerAppVer.setText(getString(R.string.version_drawer, SharedObjects.getVersion(this)));
    }

    //initial value of map will be your last location in shared preference
    //We have to Display existed lattitude, longitude on google map
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        try {
            // With saved coordinates and editing off, an orange marker is drawn at zoom 17. With
            // editing on and a fix available, the camera centres on the device, and location is
            // set to that fix so submit has a value before the map is moved. If neither case
            // holds, the camera is left where it is, but the listener below is still installed.
            if (!TextUtils.isEmpty(loginInfo.getLatitude()) && !TextUtils.isEmpty(loginInfo.getLongitude()) && !isEdit) {
                // Clearing first stops markers piling up, because this method is re-run by the
                // first fix, the edit toggle and the location button.
                mMap.clear();
                //Add a marker in homeLatLng and move the camera
                LatLng homeLatLng = new LatLng(Double.parseDouble(loginInfo.getLatitude()),
                        Double.parseDouble(loginInfo.getLongitude()));
                mMap.addMarker(new MarkerOptions().position(homeLatLng).title(getString(R.string.my_home)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(homeLatLng, 17);
                mMap.animateCamera(center);
            } else if (mCurrentLocation != null && isEdit) {
                mMap.clear();
                //Move the camera to the current location
                LatLng currentLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                location = mCurrentLocation;
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(currentLatLng, 17);
                mMap.animateCamera(center);
            }
            /*If user want to change home address, user can change location position by dragging
             * he will get lattitude,longitude and address from lattlong according that */

            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    if (isEdit) {
                        LatLng target = cameraPosition.target;
                        final TextView locationMarkerText = (TextView) findViewById(R.id.locationMarkertext);
                        // The marker label shows the raw coordinates of the map centre, which also
                        // become the candidate location below.
                        locationMarkerText.setText("Lat : " + target.latitude + "\n" + "Long : " + target.longitude);

                        location = new Location("");
                        location.setLatitude(target.latitude);
                        location.setLongitude(target.longitude);

                        ReverseGeoBean param1 = new ReverseGeoBean(location, "address");
                        new ReverseGeocodingTask(MyHomeActivity.this).execute(param1);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both results from the location-settings request restart updates on the existing manager;
        // only a cancel also sets the static mRequestingLocationUpdates flag.
        if (requestCode == MyLocationManager.REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case RESULT_OK:
                    // All required changes were successfully made
                    myLocationManager.startLocation(this);
                    break;
                case RESULT_CANCELED:
                    // The user was asked to change settings, but chose not to
                    myLocationManager.startLocation(this);
                    MyLocationManager.mRequestingLocationUpdates = true;
                    break;
            }
        }
    }

    //Calling on an change in location
    @Override
    public void onLocationUpdateListener(Location location) {
        // If the map is not ready yet, isFirstTime stays true, so a later fix can still trigger
        // the one re-run of onMapReady that centres an edit session.
        mCurrentLocation = location;
        if (mMap != null && isFirstTime) {
            isFirstTime = false;
            onMapReady(mMap);
        }
    }

    //Update your home address from the edit type of button
    private void updateHomeAddress() {

        // The caller has already checked that location is not null; latitude and longitude go into
        // the request body as numbers, next to user_id.
        JsonObject param = new JsonObject();
        param.addProperty("user_id", loginInfo.getId());
        param.addProperty("latitude", location.getLatitude());
        param.addProperty("longitude", location.getLongitude());

        showProgressDialog();
        RestClient.post().updateHomeAddress(param).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();

                    // 406 leads to an update prompt and 401 to an authentication dialog, both
                    // skipped while the activity is finishing; any other unsuccessful code only
                    // dismisses the progress dialog.
                    if (response.code() == 406) {                 //406 error
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(MyHomeActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }

                    } else if (response.code() == 401) {       //Error
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, MyHomeActivity.this, getString(R.string.auth_failed));
                        }

                    } else if (response.isSuccessful()) {
                        // The Gson body is turned back into text and parsed with org.json to read
                        // its status and message fields.
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        // On status_1, the coordinates are saved as strings, for example 23.02 +
                        // "" gives "23.02". The whole login record is then written to the
                        // USER_INFO preference, so later getUserInfo calls see the new home.
                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            Toast.makeText(MyHomeActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            /*update login shared preference*/
                            loginInfo.setLatitude(location.getLatitude() + "");
                            loginInfo.setLongitude(location.getLongitude() + "");
                            sharedObjects.preferencesEditor.setPreference(AppConstants.USER_INFO, new Gson().toJson(loginInfo));

                        } else {
                            SharedObjects.showAlertDialog(MyHomeActivity.this, getString(R.string.update_home), jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network or conversion failures only dismiss the dialog and show a generic toast.
                dismissProgressDialog();
                Toast.makeText(MyHomeActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgEdit:
                // The edit icon works as a toggle: if the marker panel is visible, editing ends;
                // otherwise the panel opens, isEdit is set and onMapReady is re-run so it can
                // centre on the current fix. Both steps need a network connection.
                if (SharedObjects.isNetworkConnected(MyHomeActivity.this)) {
                    if (llLocationMarker.getVisibility() == View.VISIBLE) {
                        llLocationMarker.setVisibility(View.GONE);
                        btnSubmitLocation.setVisibility(View.GONE);
                        llCurrentLocation.setVisibility(View.GONE);
                        isEdit = false;
                    } else {
                        llLocationMarker.setVisibility(View.VISIBLE);
                        btnSubmitLocation.setVisibility(View.VISIBLE);
                        llCurrentLocation.setVisibility(View.VISIBLE);
                        isEdit = true;
                        onMapReady(mMap);
                    }
                } else {
                    SharedObjects.showAlertDialog(MyHomeActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.fabLocation:
                // The current fix becomes the candidate location and is geocoded into the
                // current-address label. onMapReady re-centres on the device only while editing;
                // otherwise it just redraws the saved home marker.
                if (SharedObjects.isNetworkConnected(MyHomeActivity.this)) {
                    if (mCurrentLocation != null) {
                        location = mCurrentLocation;
                        onMapReady(mMap);

                        ReverseGeoBean param1 = new ReverseGeoBean(mCurrentLocation, "address");
                        new ReverseGeocodingTask(MyHomeActivity.this).execute(param1);

                    } else {
                        txtCurrentAddress.setText(getString(R.string.cannot_fetch_location));

                        //Error in getting device's current location
                        Toast.makeText(getApplicationContext(), getString(R.string.cannot_fetch_location), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    SharedObjects.showAlertDialog(MyHomeActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            // Submitting needs a network connection and a candidate location; it does not check
            // isEdit.
            case R.id.btnSubmitLocation:

                if (SharedObjects.isNetworkConnected(MyHomeActivity.this)) {
                    if (location != null) {
                        updateHomeAddress();
                    } else {
                        //Error in getting device's current location
                        Toast.makeText(getApplicationContext(), getString(R.string.cannot_fetch_location), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    SharedObjects.showAlertDialog(MyHomeActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
        }
    }

    /**
     * A new dialog is created on each call and stored in the field that dismissProgressDialog
     * reads; it is cancelable, but nothing here ties cancelling it to the request.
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
     * The null check matters because the field is set only once showProgressDialog has run.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Stores 3 in the shared AppConstants.POSITION field, and the drawer's home item is
        // checked again each time the activity resumes.
        AppConstants.POSITION = 3;            //Current item position
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.getMenu().findItem(R.id.nav_my_home).setChecked(true);
    }

    /**
     * Counts are handled case by case. 999 hides the badge when there is no login record; with
     * one, an empty latitude shows it with bg_pending, and any other value sets bg_late and hides
     * it. 0 hides the badge. Any other value shows it, for example 5 displays "5" and a negative
     * count sets null text.
     */
    private void setMenuCounter(@IdRes int itemId, int count) {
        LinearLayout view = (LinearLayout) navigationView.getMenu().findItem(itemId).getActionView();
        if (count == 999) {
            final TextView tv = (TextView) view.findViewById(R.id.txtCount);
            if (loginInfo != null) {
                if (TextUtils.isEmpty(loginInfo.getLatitude())) {
                    tv.setBackground(ContextCompat.getDrawable(MyHomeActivity.this, R.drawable.bg_pending));
                    view.setVisibility(View.VISIBLE);
                } else {
                    tv.setBackground(ContextCompat.getDrawable(MyHomeActivity.this, R.drawable.bg_late));
                    view.setVisibility(View.GONE);
                }

            } else {
                view.setVisibility(View.GONE);
            }
        } else if (count == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            final TextView tv = (TextView) view.findViewById(R.id.txtCount);
            tv.setText(count > 0 ? String.valueOf(count) : null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_home) {
            if (myLocationManager != null) {
                myLocationManager.stopLocation();
            }
            Intent intent = new Intent(this, MainActivityUFO.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //Decode latitude and longitude to an address
    private class ReverseGeocodingTask extends AsyncTask<ReverseGeoBean, Void, ReverseGeoBean> {
        Context mContext;
        String result;
        private ProgressDialog dialog;

        public ReverseGeocodingTask(Context context) {
            super();
            mContext = context;
            // The dialog is built in the constructor, which runs on the calling thread, so it is
            // ready for onPreExecute to show.
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog.setMessage("Fetching location, please wait...");
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Finding address using reverse geocoding
        @Override
        protected ReverseGeoBean doInBackground(ReverseGeoBean... params) {
            // The tag is read before geocoding so the result still reaches the right label when no
            // address is found; if a later step throws, result keeps its previous value, which is
            // null for a new task.
            String type = null;
            try {
                Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

                Location loc = params[0].getLocation();
                List<Address> addresses = null;

                type = params[0].getType();
                try {
                    // Call the synchronous getFromLocation() method with the latitude and longitude of the current location.
                    addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // addresses stays null when the geocoder throws IOException; an empty list is
                // treated the same way and gives the "unable" string.
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);

                    StringBuilder addressText = new StringBuilder();
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                    }

                    String addressLine0 = address.getAddressLine(0);
                    String locality = address.getLocality();
                    String subLocality = address.getSubLocality();
                    String state = address.getAdminArea();
                    String country = address.getCountryName();
                    String postalCode = address.getPostalCode();

                    // First lines longer than 20 characters are used alone. A shorter line, such
                    // as "12 Main St" (10 characters), is joined to sub-locality, locality, state
                    // with postal code, and country, separated by commas.
                    if (addressLine0.length() > 20) {
                        addressText.append(address.getAddressLine(0));
                    } else {
                        addressText.append(addressLine0);
                        addressText.append(", ");
                        addressText.append(subLocality);
                        addressText.append(", ");
                        addressText.append(locality);
                        addressText.append(", ");
                        addressText.append(state);
                        addressText.append(" ");
                        addressText.append(postalCode);
                        addressText.append(", ");
                        addressText.append(country);
                    }
                    result = addressText.toString();

                } else result = mContext.getString(R.string.unable_to_get_latlong);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new bean carries the tag and the text back to onPostExecute on the main thread.
            return new ReverseGeoBean(type, result);
        }

        @Override
        protected void onPostExecute(ReverseGeoBean values) {
            super.onPostExecute(values);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only the "address" tag, matched ignoring case, fills the current-address label;
                // "homeAddress" and any other tag fill the home-address label.
                if (values.getType().equalsIgnoreCase("address")) {

                    txtCurrentAddress.setText(values.getAddress());
                    txtCurrentAddress.setVisibility(View.VISIBLE);

                } else {

                    txtHomeAddress.setText(values.getAddress());
                    txtHomeAddress.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
