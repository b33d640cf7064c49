/*
 * Runs the attendance punch screen. The user picks an office or field entry, location and map
 * updates test whether the device is inside that entry's radius, and a tap on punch takes a camera
 * photo, then posts a clock-in with the photo, position and range flag. Lists come from
 * getOfficeOrClient, or all offices from getAllOffice and its cached JSON, and land in
 * arrOfficeClientTemp. The picker dialog, the automatic range pick, the beacon match and the punch
 * checks all read that list. clientId, isWithinRange, the static RADIUS and mCurrentLocation are
 * shared by these paths and clockIn.
 */
package com.db.myappattendance.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.CheckClockInBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.bean.OfficeBean;
import com.db.myappattendance.bean.ReverseGeoBean;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.sweetdialog.SweetAlertDialog;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.LocationUpdateListener;
import com.db.myappattendance.utils.MyLocationManager;
import com.db.myappattendance.utils.SharedObjects;
import com.db.myappattendance.utils.SimpleDividerItemDecoration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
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
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.ufobeaconsdk.callback.OnFailureListener;
import com.ufobeaconsdk.callback.OnScanSuccessListener;
import com.ufobeaconsdk.callback.OnSuccessListener;
import com.ufobeaconsdk.main.UFOBeaconManager;
import com.ufobeaconsdk.main.UFODevice;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is the click listener for the views wired in initView, the map callback and the
 * location receiver handed to MyLocationManager. onClick, onMapReady and onLocationUpdateListener
 * therefore all work on the fields below.
 */
public class AttendanceActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, OnMapReadyCallback, LocationUpdateListener {

    /**
     * Radius in meters for the in-range test. Because it is static, the value set by the last
     * picked or tested entry carries over to the next instance of this screen. An entry with an
     * empty radius falls back to 50.
     */
    private static int RADIUS = 50;
    /**
     * Filled by ButterKnife.bind in onCreate. That call runs before initView, which sets this
     * switch's labels and listener.
     */
    @BindView(R.id.switchSelection)
    ToggleSwitch switchSelection;
    SharedObjects sharedObjects;
    Toolbar toolbar;
    BluetoothAdapter mBluetoothAdapter;
    CardView cardPunchView;
    CheckBox cbOnTour, cbOffice, cbField;
    RecyclerView rvOffice;
    OfficeAdapter officeAdapter;
    MaterialEditText edtSearch;
    TextView txtLoadMoreOffice;
    ProgressBar progressBarOfficeDialog;
    /**
     * Set together with arrOfficeClientTemp from server replies. getAllOffice saves this list as
     * the ALL_OFFICES JSON that later loads read back.
     */
    ArrayList<OfficeBean.Result> arrOfficeClient = new ArrayList<>();
    /**
     * The working list of offices or field entries. The picker adapter, setOfficeByLocation,
     * setOfficeUsingBeacon and the punch checks in onClick all read it. Server replies and the
     * cache replace the whole list instead of editing it.
     */
    ArrayList<OfficeBean.Result> arrOfficeClientTemp = new ArrayList<>();
    UFOBeaconManager ufoBeaconManager;
    FloatingActionButton fabAddOffice, fabAddField;
    /**
     * Name of the beacon matched last in setOfficeUsingBeacon, used as the notification title. It
     * is cleared when a scan stops or when setOfficeClientAdapter finds the list empty.
     */
    String scanBeaconName = "";
    LoginBean.Result loginInfo;
    /**
     * clockInId holds the latest clock-in id from the server. clientId is the id of the picked
     * entry and is sent as client_id; an empty clientId blocks a punch in onClick. beaconName is
     * sent as beacon_name.
     */
    String clockInId = "", clientId = "", beaconName = "";
    TextView txtRange, txtOfficeName, txtOfficeAddress, txtUserName, txtAddress, txtLastClockIn, txtClockInDetail;
    /**
     * Sent as battery_level in clockIn.
     */
    String batteryLevel = "";
    Dialog dialogOffice;
    /**
     * Result of the latest distance test, from a pick in the dialog or from setOfficeByLocation.
     * clockIn sends it as in_range "1" or "0" and picks the success or error message by it.
     */
    boolean isWithinRange = false;
    /**
     * Last address text from CurrentAddressTask.
     */
    private String address = "";
    CircleImageView imgUser, imgPreview;
    Switch switchOfficeField;
    TextView txtSelection;
    /**
     * Set true when the nearest scanned beacon matches a listed beacon MAC. It makes clockIn send
     * punch_type "b" instead of "a", and every clockIn reply or failure resets it.
     */
    boolean isFromBeacon = false;
    /**
     * The latest photo, mirrored when two cameras exist.
     */
    Bitmap mainbitmap;
    TextView txtSelectedOffice;
    /**
     * Devices seen during scanning, keyed by Bluetooth MAC, so a device seen again replaces its
     * earlier entry instead of adding a second one.
     */
    protected Map<String, UFODevice> mBeaconsInRange = new HashMap<>();
    /**
     * Main-thread handler that scan results are posted through.
     */
    Handler mHandler = new Handler();
    private ArrayList<UFODevice> arrBeacons = new ArrayList<>();
    private String TAG = "Attendance";
    private CameraView camera;
    /**
     * Keeps initCamera from adding a second listener, which would deliver each picture to
     * onPicture more than once.
     */
    boolean cameraListenerAdded = false;
    /**
     * Gate for the automatic office pick in onMapReady. It starts false and is set false again by
     * a punch tap; it turns true once a clockIn reply or failure arrives. The map camera listener
     * calls setOfficeByLocation only while it is false.
     */
    boolean punchClicked = false;
    //Set by a tap on punch: clocks in once the picture it took is stored (onPicture)
    Runnable afterPicture;

    //Google Map
    public Location mCurrentLocation;
    LinearLayout llPunch, llCircle;
    private GoogleMap mMap;
    /**
     * Two separate dialogs, so the all-offices request and the other requests do not dismiss each
     * other's spinner.
     */
    private ProgressDialog progressDialog, progressOfficeDialog;
    /**
     * Created by startLocationUpdates and null until then, which is why onBackPressed checks it
     * before stopping updates.
     */
    MyLocationManager myLocationManager;
    /**
     * Values of the last clock-in as read by checkClockInOut.
     */
    String clockInLat, clockInLong, clockInClientId, clockInClientType;
    //Non-empty when opened from a notification: Back then goes home
    String fromIntent = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so the font library can apply its
        // fonts to views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        // Binding must come before initView, which calls methods on switchSelection.
        ButterKnife.bind(this);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar back arrow runs the same onBackPressed path as the system back key,
        // including the return home when the screen was opened from a notification.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initView reads loginInfo, which every branch below uses, so it must run before them.
        initView();

        // Any non-empty value counts; onBackPressed only tests the string for being non-empty.
        if (getIntent().hasExtra(AppConstants.FROM_NOTIFICATION)) {
            fromIntent = getIntent().getStringExtra(AppConstants.FROM_NOTIFICATION);
        }

        //Check internet connection
        if (SharedObjects.isNetworkConnected(AttendanceActivity.this)) {
            // Queues the request for the last clock-in; it and the list request below run without
            // waiting for each other, and their replies arrive later through Retrofit callbacks.
            checkClockInOut();

            // The starting mode follows cbField's state at this point. Field mode disables the
            // tour box, loads client type "2" and shows the add-field button; office mode loads
            // type "1", except for type-5 admins.
            if (cbField.isChecked()) {
                toggleofficeTour(false);
                txtSelection.setText(getString(R.string.field_mode));
                txtSelectedOffice.setText("Select Field");
                getOfficeOrClient("2");
                fabAddOffice.setVisibility(View.GONE);
                fabAddField.setVisibility(View.VISIBLE);
            } else {
                toggleofficeTour(true);
                txtSelectedOffice.setText("Select Office");
                txtSelection.setText(getString(R.string.office_mode));
                fabAddField.setVisibility(View.GONE);
                // An admin with admin_type "5" gets the add-office button instead of the punch
                // card. That admin sees all offices, from the ALL_OFFICES cache when present and
                // otherwise from getAllOffice, and cannot use the tour box.
                if (loginInfo.getIs_admin().equals("1") && loginInfo.getAdmin_type().equals("5")) {
                    fabAddOffice.setVisibility(View.VISIBLE);
                    cardPunchView.setVisibility(View.GONE);
                    fabAddField.setVisibility(View.GONE);

                    toggleofficeTour(false);
                    if (TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES))) {
                        getAllOffice();
                    } else {
                        Type type = new TypeToken<ArrayList<OfficeBean.Result>>() {
                        }.getType();
                        arrOfficeClientTemp = new Gson()
                                .fromJson(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES), type);

                        // On a fresh create mMap is still null, because getMapAsync below has not
                        // delivered the map yet; the map is drawn once the fragment calls
                        // onMapReady.
                        if (mMap != null) {
                            onMapReady(mMap);
                        }
                        // rvOffice is null until the picker dialog opens, so this call returns at
                        // once here; the dialog calls it again when it is built.
                        setOfficeClientAdapter();
                    }
                } else {
                    getOfficeOrClient("1");
                    toggleofficeTour(true);
                    fabAddOffice.setVisibility(View.GONE);
                    cardPunchView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            SharedObjects.showAlertDialog(AttendanceActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }

        //Google maps view
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Registers this activity for onMapReady. That callback also stores mMap, which other code
        // checks before redrawing.
        mapFragment.getMapAsync(this);

        //Set user data
        if (!TextUtils.isEmpty(loginInfo.getPhoto())) {
            // The stored photo string becomes a bitmap through AppConstants.getUserImage. An empty
            // one shows the default avatar instead.
            Bitmap bmp = AppConstants.getUserImage(loginInfo.getPhoto());
            imgUser.setImageBitmap(bmp);
        } else {
            imgUser.setImageDrawable(ContextCompat.getDrawable(AttendanceActivity.this, R.drawable.ic_user_avatar));
        }
        txtUserName.setText(loginInfo.getDisplay_name());

        //Initiate camera
        if (SharedObjects.isNetworkConnected(AttendanceActivity.this)) {
            // From Android 6, runtime permissions apply, so the camera and location start only in
            // the permission callback. Older versions start them here directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermission();
            } else {
                initCamera();
                if (camera != null) {
                    camera.start();
                }

                //GET CURRENT LOCATION
                startLocationUpdates();
            }
        } else {
            SharedObjects.showAlertDialog(AttendanceActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
    }

    //Block touch events for CheckBox
    public void toggleofficeTour(boolean key) {
        // Called with false in field mode and for type-5 admins, and with true in office mode.
        cbOnTour.setEnabled(key);
        cbOnTour.setClickable(key);
    }

    /**
     * Builds a new picker dialog on each call, stores its views in rvOffice, edtSearch and
     * txtLoadMoreOffice, and fills it through setOfficeClientAdapter. Back presses and outside
     * taps are disabled, so the dialog closes only through the close icon or a pick.
     */
    private void showOfficeSelectionDialog() {
        dialogOffice = new Dialog(this);
        dialogOffice.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogOffice.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogOffice.setContentView(R.layout.dialog_office_selection);
        dialogOffice.setCancelable(false);
        Window window = dialogOffice.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clears the blur flag and dims the screen behind the dialog by 80 percent.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);

        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialogOffice.getWindow().setLayout(width, height);

        txtLoadMoreOffice = dialogOffice.findViewById(R.id.txtLoadMoreOffice);
        TextView txtTitle = dialogOffice.findViewById(R.id.txtTitle);

        // Title and load-more link depend on the mode. Field mode shows "Select Field" without the
        // link. Office on tour keeps the layout's title and hides the link, since the list already
        // holds all offices. Plain office mode offers the link to widen the list to all offices.
        if (cbField.isChecked()) {
            txtTitle.setText("Select Field");
            txtLoadMoreOffice.setVisibility(View.GONE);
        } else {
            if (cbOffice.isChecked() && cbOnTour.isChecked()) {
                txtLoadMoreOffice.setVisibility(View.GONE);
            } else {
                txtTitle.setText("Select Office");
                txtLoadMoreOffice.setVisibility(View.VISIBLE);
            }
        }

        progressBarOfficeDialog = dialogOffice.findViewById(R.id.progressBarOfficeDialog);
        // The dialog's own progress bar starts hidden; list loading shows the activity's progress
        // dialogs instead.
        progressBarOfficeDialog.setVisibility(View.GONE);
        edtSearch = dialogOffice.findViewById(R.id.edtSearch);
        rvOffice = dialogOffice.findViewById(R.id.rvOffice);
        rvOffice.addItemDecoration(new SimpleDividerItemDecoration(this));

        //Search office by name
        edtSearch.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SharedObjects.hideKeyboard(edtSearch, AttendanceActivity.this);
                return true;
            }
            return false;
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // officeAdapter stays null until a non-empty list has been bound, and filtering is
                // skipped while it is null.
                if (officeAdapter != null) {
                    officeAdapter.getFilter().filter(s.toString());
                }
            }
        });

        //Set adapter here
        setOfficeClientAdapter();

        //Close dialog
        ImageView imgClose = dialogOffice.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(v -> {
            dialogOffice.dismiss();
        });

        // Widens the dialog from the user's own office list to all offices, read from the
        // ALL_OFFICES cache or fetched by getAllOffice. The link hides itself, so it works once
        // per dialog.
        txtLoadMoreOffice.setOnClickListener(v -> {
            txtLoadMoreOffice.setVisibility(View.GONE);
            //Load all offices
            if (TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES))) {
                getAllOffice();
            } else {
                Type type = new TypeToken<ArrayList<OfficeBean.Result>>() {
                }.getType();
                arrOfficeClientTemp = new Gson()
                        .fromJson(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES), type);

                // Redraws the map for the new list, as the other loading paths do.
                if (mMap != null) {
                    onMapReady(mMap);
                }

                //Set adapter
                setOfficeClientAdapter();
            }
        });

        dialogOffice.show();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera. Any error during teardown is only logged, so super.onDestroy still
        // runs.
        try {
            if (camera != null) {
                camera.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the preview that onPause stopped.
        if (camera != null) {
            camera.start();
        }
    }

    private void requestPermission() {
        // Asks for storage, phone state, fine location and camera in one request. The camera and
        // location updates start only when all four are granted, so a partial grant starts
        // neither. Any permanent denial leads to the settings dialog.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    initCamera();

                    if (camera != null) {
                        camera.start();
                    }

                    //Current location
                    startLocationUpdates();
                }
                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                    // show alert dialog navigating to Settings
                    showSettingsDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request without showing an explanation first.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    /**
     * Turns Bluetooth on if needed, waits 1.2 s, then starts a beacon scan. Each sighting is
     * stored by MAC, and the whole set goes to onBeaconsInRangeChange. On a failure while the scan
     * runs, it stops the scan, waits 1.5 s, turns Bluetooth on again and calls itself to start
     * over.
     */
    private void startScan() {
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ufoBeaconManager != null) {
                        ufoBeaconManager.startScan(new OnScanSuccessListener() {
                            @Override
                            public void onSuccess(final UFODevice device) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Keyed by MAC, so repeated sightings of one beacon keep
                                        // one entry per device.
                                        mBeaconsInRange.put(device.getBtdevice().getAddress(), device);
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs only for users whose is_admin is not "1" and
                                                // whose admin_type is not "5". A snapshot of every
                                                // device seen so far is handed on for sorting.
                                                if (!loginInfo.getIs_admin().equals("1") && !loginInfo.getAdmin_type().equals("5")) {
                                                    ArrayList<UFODevice> devices = new ArrayList<UFODevice>(mBeaconsInRange.values());
                                                    arrBeacons = new ArrayList<UFODevice>();
                                                    onBeaconsInRangeChange(devices);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }, new OnFailureListener() {
                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Restarts only while the manager still reports a running
                                        // scan. stopScan turns Bluetooth off on success, so it is
                                        // turned on again before the new scan.
                                        if (ufoBeaconManager.isScanRunning()) {
                                            arrBeacons = new ArrayList<UFODevice>();
                                            stopScan();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mBluetoothAdapter.enable();
                                                    startScan();
                                                }
                                            }, 1500);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }, 1200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the seen devices nearest first by their distance estimate and keeps them in
     * arrBeacons. In the foreground it matches them against the office list; in the background it
     * posts a notification offering to punch in.
     */
    protected void onBeaconsInRangeChange(ArrayList<UFODevice> arrBeacons) {
        //Sort devices inside this collection, using the approximate distance property.
        Collections.sort(arrBeacons, new Comparator<UFODevice>() {
            @Override
            public int compare(UFODevice lhs, UFODevice rhs) {
                return Double.compare(lhs.getDistance(), rhs.getDistance());
            }
        });

        // setOfficeUsingBeacon reads arrBeacons.get(0), which is the nearest device after the
        // sort.
        this.arrBeacons = arrBeacons;

        if (!SharedObjects.isAppInBackground(AttendanceActivity.this)) {
            setOfficeUsingBeacon();
        } else {
            try {
                // The notification reopens this screen as a fresh task. FLAG_ONE_SHOT lets its
                // pending intent fire once.
                Intent intent = new Intent(AttendanceActivity.this, AttendanceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                PendingIntent pendingIntent = PendingIntent.getActivity(AttendanceActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(AttendanceActivity.this);
                notificationBuilder.setContentText("Would you like to punch in?");
                Uri defaultSound = Uri.parse("android.resource://" + getPackageName() + "/raw/notification");
                // Vibration pattern alternating off and on times: 100 ms off, then 500 ms on,
                // three times over.
                long[] pattern = {100, 500, 100, 500, 100, 500};

                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_app);
                // Titles the notification with the matched beacon name, or with the app name when
                // nothing matched.
                if (TextUtils.isEmpty(scanBeaconName)) {
                    notificationBuilder.setContentTitle(getString(R.string.app_name));
                } else {
                    notificationBuilder.setContentTitle(scanBeaconName);
                }
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSound(defaultSound);
                notificationBuilder.setVibrate(pattern);
                notificationBuilder.setOnlyAlertOnce(true);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                try {
                    // Posts with the fixed id 101, and only while the app has no notification
                    // showing, so repeated sightings do not stack alerts.
                    if (notificationManager.getActiveNotifications().length == 0) {
                        notificationManager.notify(101, notificationBuilder.build());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the scan. On success it clears scanBeaconName and turns Bluetooth off on the main
     * thread; a failure does nothing.
     */
    private void stopScan() {
        try {
            if (ufoBeaconManager != null) {
                ufoBeaconManager.stopScan(
                        new OnSuccessListener() {
                            @Override
                            public void onSuccess(boolean success) {
                                scanBeaconName = "";
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mBluetoothAdapter.isEnabled()) {
                                            mBluetoothAdapter.disable();
                                        }
                                    }
                                });
                            }
                        }, new OnFailureListener() {
                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the beacon manager and SharedObjects, reads loginInfo, looks up the views and makes
     * this activity the click listener for each of them, so their taps land in onClick's switch by
     * view id.
     */
    private void initView() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        ufoBeaconManager = new UFOBeaconManager(AttendanceActivity.this);
        sharedObjects = new SharedObjects(AttendanceActivity.this);
        loginInfo = sharedObjects.getUserInfo();
        cardPunchView = findViewById(R.id.cardPunchView);

        imgUser = findViewById(R.id.imgUser);
        txtUserName = findViewById(R.id.txtUserName);
        txtClockInDetail = findViewById(R.id.txtClockInDetail);
        txtRange = findViewById(R.id.txtRange);
        txtLastClockIn = findViewById(R.id.txtLastClockIn);
        txtOfficeName = findViewById(R.id.txtOfficeName);
        txtOfficeAddress = findViewById(R.id.txtOfficeAddress);
        txtAddress = findViewById(R.id.txtAddress);
        fabAddOffice = findViewById(R.id.fabAddOffice);
        fabAddField = findViewById(R.id.fabAddField);
        txtSelection = findViewById(R.id.txtSelection);
        switchOfficeField = findViewById(R.id.switchOfficeField);
        switchOfficeField.setOnClickListener(this);
        fabAddOffice.setOnClickListener(this);
        fabAddField.setOnClickListener(this);

        llCircle = findViewById(R.id.llCircle);
        camera = findViewById(R.id.camera);

        imgPreview = findViewById(R.id.imgPreview);
        imgPreview.setOnClickListener(this);
        llPunch = findViewById(R.id.llPunch);
        llPunch.setOnClickListener(this);

        txtSelectedOffice = findViewById(R.id.txtSelectedOffice);
        txtSelectedOffice.setOnClickListener(this);

        cbOnTour = findViewById(R.id.cbOnTour);
        cbOnTour.setOnClickListener(this);
        cbOffice = findViewById(R.id.cbOffice);
        cbOffice.setOnClickListener(this);
        cbField = findViewById(R.id.cbField);
        cbField.setOnClickListener(this);

        //Office / Field toggle: each position runs the code of the office or field check box
        switchSelection.setLabels(new ArrayList<>(Arrays.asList("Office", "Field")));
        // Starts the toggle at the position matching the field box: 1 for field, 0 for office.
        switchSelection.setCheckedTogglePosition(cbField.isChecked() ? 1 : 0);
        switchSelection.setOnToggleSwitchChangeListener(new ToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                // Position 0 is Office and 1 is Field, as in the labels above. Checking the box
                // before calling onClick makes onClick take that box's checked branch.
                if (position == 0) {
                    cbOffice.setChecked(true);
                    onClick(cbOffice);
                } else {
                    cbField.setChecked(true);
                    onClick(cbField);
                }
            }
        });

        //Admins of type 5 cannot switch between office and field mode
        if (loginInfo.getIs_admin().equals("1") && loginInfo.getAdmin_type().equals("5")) {
            cbField.setClickable(false);
            cbField.setEnabled(false);
            cbOffice.setClickable(false);
            cbOffice.setEnabled(false);
            // Also disables each child of the toggle, so neither half can be pressed.
            for (int i = 0; i < switchSelection.getChildCount(); i++) {
                switchSelection.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * Picks the camera facing and shows the photo state. A stored USER_IMAGE appears as the
     * preview; without one the preview hides and a first-run hint points at the face frame.
     */
    private void initCamera() {
        // Exactly two cameras selects the front one. onPicture uses the same test to decide on
        // mirroring, so both places must change together.
        if (getCameraCount() == 2) {
            camera.setFacing(Facing.FRONT);
        } else {
            camera.setFacing(Facing.BACK);
        }
        camera.setRotation(0);
        //Once only: initCamera runs again after each picture and each tap on the preview
        if (!cameraListenerAdded) {
            cameraListenerAdded = true;
            camera.addCameraListener(new CameraListener() {

                @Override
                public void onCameraOpened(CameraOptions options) {
                }

                @Override
                public void onPictureTaken(byte[] imageData) {
                    onPicture(imageData);
                }
            });
        }

        // The preview shows the Base64 photo saved by onPicture. It stays until clockIn succeeds
        // or the preview is tapped, and both of those remove USER_IMAGE.
        if (!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.USER_IMAGE))) {
            imgPreview.setVisibility(View.VISIBLE);
            byte[] decodedString = Base64.decode(sharedObjects.preferencesEditor.getPreference(AppConstants.USER_IMAGE).getBytes(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imgPreview.setImageBitmap(decodedByte);
        } else {
            imgPreview.setVisibility(View.GONE);
            if (TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.IS_FIRST_TIME))) {
                // The flag is written before the hint shows, so the hint appears only on the first
                // run without a stored photo, unless preferences are cleared.
                sharedObjects.preferencesEditor.setPreference(AppConstants.IS_FIRST_TIME, "NotFirstTime");
                new FancyShowCaseView.Builder(this)
                        .focusOn(llCircle)
                        .title(getString(R.string.bring_the_face_in_frame))
                        .build()
                        .show();
            }
        }
    }

    /**
     * Decodes the picture scaled to at most 500 by 500 and mirrors it when the front camera was
     * chosen. It stores the result as Base64 PNG in USER_IMAGE for clockIn to send, refreshes the
     * preview through initCamera, then runs a pending clock-in.
     */
    private void onPicture(byte[] imageData) {
        CameraUtils.decodeBitmap(imageData, 500, 500, new CameraUtils.BitmapCallback() {
            @SuppressLint("WrongThread")
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                imgPreview.setVisibility(View.VISIBLE);
                if (getCameraCount() == 2) {
                    mainbitmap = flip(bitmap);
                } else {
                    mainbitmap = bitmap;
                }
                imgPreview.setImageBitmap(mainbitmap);

                //Base64 string of user image
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect. The string size follows
                // the pixel count, which the 500 by 500 limit bounds.
                mainbitmap.compress(Bitmap.CompressFormat.PNG /*FORMAT*/, 100 /*QUALITY*/, stream);
                byte[] byteArray = stream.toByteArray();
                // Encoded with Base64.DEFAULT; initCamera decodes the stored string with the same
                // flag.
                String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

                sharedObjects.preferencesEditor.setPreference(AppConstants.USER_IMAGE, encoded);
                initCamera();

                // Taken and cleared before running, so each punch tap leads to at most one
                // clock-in.
                if (afterPicture != null) {
                    Runnable clockIn = afterPicture;
                    afterPicture = null;
                    clockIn.run();
                }
            }
        });
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Posts the user's region, city, unit and employee id with clientType: "1" in office mode, "2"
     * in field mode. The reply replaces the lists. A rejected status or a failed call leaves empty
     * lists; a rejected status also shows the server message titled office or field.
     */
    private void getOfficeOrClient(String clientType) {
        showProgressDialog();

        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("client_type", clientType);
        paramObject.addProperty("state", loginInfo.getRegion());
        paramObject.addProperty("city", loginInfo.getCity());
        paramObject.addProperty("unit", loginInfo.getUnit());
        paramObject.addProperty("user_id", loginInfo.getEmpl_id());
        paramObject.addProperty("office_type", "");
        // Sent with RestClient.post, unlike the other requests here, which use RestClient.get.
        RestClient.post().getOfficeOrClient(paramObject).enqueue(new Callback<JsonElement>() {

            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                try {
                    dismissProgressDialog();

                    // 406 asks for an app update and 401 reports failed authentication; neither
                    // touches the lists. Any other unsuccessful code only hides the spinner.
                    if (response.code() == 406) {
                        if (!AttendanceActivity.this.isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(AttendanceActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!AttendanceActivity.this.isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, AttendanceActivity.this, getString(R.string.auth_failed));
                        }
                    } else {
                        if (response.isSuccessful()) {
                            // The body is parsed twice: first as a JSONObject to read the status,
                            // then by Gson into OfficeBean.
                            JSONObject jsonObject = new JSONObject(response.body().toString());

                            if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                Gson gson = new Gson();
                                OfficeBean officeBean = gson.fromJson(response.body().toString(), OfficeBean.class);
                                if (officeBean.getResult() != null) {
                                    // Both fields end up pointing at one list object from the
                                    // reply, so a change made through either shows in the other.
                                    arrOfficeClientTemp = new ArrayList<>();
                                    arrOfficeClient = new ArrayList<>();
                                    arrOfficeClient = officeBean.getResult();
                                    arrOfficeClientTemp = officeBean.getResult();

                                    // Only office lists redraw the map; field lists leave it as it
                                    // is.
                                    if (clientType.equalsIgnoreCase("1")) {
                                        if (mMap != null) {
                                            onMapReady(mMap);
                                        }
                                    }
                                } else {
                                    arrOfficeClient = new ArrayList<>();
                                    arrOfficeClientTemp = new ArrayList<>();
                                }
                            } else {
                                arrOfficeClientTemp = new ArrayList<>();
                                arrOfficeClient = new ArrayList<>();
                                if (clientType.equalsIgnoreCase("1")) {
                                    SharedObjects.showAlertDialog(AttendanceActivity.this, getString(R.string.office), jsonObject.getString("message"));
                                } else {
                                    SharedObjects.showAlertDialog(AttendanceActivity.this, getString(R.string.field), jsonObject.getString("message"));
                                }
                            }

                            // Runs after a success and after a rejected status, so an open picker
                            // is rebound; an empty list keeps the adapter it had.
                            setOfficeClientAdapter();
                        }
                    }
                } catch (Exception e) {
                    // Errors from JSON parsing or a missing status key are only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                dismissProgressDialog();
                arrOfficeClientTemp = new ArrayList<>();
                arrOfficeClient = new ArrayList<>();
                setOfficeClientAdapter();
                Toast.makeText(AttendanceActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches every office without filters, stores the list in both fields and caches it as JSON
     * under ALL_OFFICES. The other loading paths read that cache while it is non-empty and call
     * this method only when it is empty.
     */
    private void getAllOffice() {
        showProgressOfficeDialog();

        RestClient.get().getAllOffices().enqueue(new Callback<JsonElement>() {

            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                try {
                    dismissProgressOfficeDialog();

                    if (response.code() == 406) {
                        if (!AttendanceActivity.this.isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(AttendanceActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!AttendanceActivity.this.isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, AttendanceActivity.this, getString(R.string.auth_failed));
                        }
                    } else {
                        if (response.isSuccessful()) {
                            JSONObject jsonObject = new JSONObject(response.body().toString());

                            if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                Gson gson = new Gson();
                                OfficeBean officeBean = gson.fromJson(response.body().toString(), OfficeBean.class);
                                if (officeBean.getResult() != null) {
                                    arrOfficeClientTemp = new ArrayList<>();
                                    arrOfficeClient = new ArrayList<>();
                                    arrOfficeClient = officeBean.getResult();
                                    arrOfficeClientTemp = officeBean.getResult();

                                    //Set all office
                                    sharedObjects.preferencesEditor.setPreference(AppConstants.ALL_OFFICES, new Gson().toJson(arrOfficeClient));

                                    //Set marker on map
                                    if (mMap != null) {
                                        onMapReady(mMap);
                                    }
                                } else {
                                    arrOfficeClient = new ArrayList<>();
                                    arrOfficeClientTemp = new ArrayList<>();
                                }
                            } else {
                                arrOfficeClientTemp = new ArrayList<>();
                                arrOfficeClient = new ArrayList<>();
                                SharedObjects.showAlertDialog(AttendanceActivity.this, getString(R.string.office), jsonObject.getString("message"));
                            }

                            setOfficeClientAdapter();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                Log.e("OfficeOrClient : ", "Error");
                dismissProgressOfficeDialog();
                arrOfficeClient = new ArrayList<>();
                arrOfficeClientTemp = new ArrayList<>();
                setOfficeClientAdapter();
                Toast.makeText(AttendanceActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Set office by location
    private void setOfficeByLocation() {
        // After 100 ms, walks the list in order and takes the first entry within its own radius.
        // It sets clientId, the shown name and address and the in-range look, then stops. If no
        // entry is in range, the shown pick stays as it was, isWithinRange ends false when any
        // entry had coordinates, and RADIUS keeps the last tested entry's value.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without a location nothing happens. Entries with an empty latitude or
                    // longitude are skipped.
                    if (mCurrentLocation != null) {
                        for (int i = 0; i < arrOfficeClientTemp.size(); i++) {
                            final OfficeBean.Result result = arrOfficeClientTemp.get(i);

                            // RADIUS is set per entry before its test, so each entry is judged
                            // against its own radius.
                            if (!TextUtils.isEmpty(result.getRadius())) {
                                RADIUS = Integer.parseInt(result.getRadius());
                            } else {
                                RADIUS = 50;
                            }

                            if (!TextUtils.isEmpty(result.getLatitude()) && !TextUtils.isEmpty(result.getLongitude())) {
                                float[] distanceInMeters = new float[1];
                                Location.distanceBetween(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(),
                                        Double.parseDouble(result.getLatitude()), Double.parseDouble(result.getLongitude()), distanceInMeters);

                                // Example: a distance of 49.4 m rounds to 49, which is within the
                                // default 50; 49.6 m rounds to 50, which is not.
                                if (Math.round(distanceInMeters[0]) < RADIUS) {
                                    isWithinRange = true;
                                } else {
                                    isWithinRange = false;
                                }

                                //Set office details and data
                                String inRange = isWithinRange ? "1" : "0";
                                if (inRange.equalsIgnoreCase("1")) {
                                    clientId = result.getId();
                                    txtSelectedOffice.setText(result.getClient_name());
                                    txtRange.setText(getString(R.string.in_range));
                                    txtRange.setBackground(ContextCompat.getDrawable(AttendanceActivity.this, R.drawable.status_in_range));
                                    llPunch.setBackground(ContextCompat.getDrawable(AttendanceActivity.this, R.drawable.punch_in_range));
                                    txtAddress.setText(result.getClient_address());
                                    break;
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Binds arrOfficeClientTemp to the picker list and handles a pick. It returns at once until a
     * dialog has been built, since rvOffice comes from the dialog layout. An empty list keeps
     * whatever adapter the view had and clears scanBeaconName.
     */
    private void setOfficeClientAdapter() {
        if (rvOffice == null) {
            return;
        }

        if (arrOfficeClientTemp.size() > 0) {
            //Set adapter
            officeAdapter = new OfficeAdapter(arrOfficeClientTemp, AttendanceActivity.this);
            rvOffice.setAdapter(officeAdapter);
            officeAdapter.setOnItemClickListener(new OfficeAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, OfficeBean.Result data) {
                    // A pick sets clientId, RADIUS and the shown name even when no location is
                    // known yet, so a later punch uses this entry.
                    clientId = data.getId();
                    if (!TextUtils.isEmpty(data.getRadius())) {
                        RADIUS = Integer.parseInt(data.getRadius());
                        Log.e("RADIUS", RADIUS + "");
                    } else {
                        RADIUS = 50;
                    }

                    Log.e("Selected Office : ", data.getId() + " " + data.getClient_name());
                    txtSelectedOffice.setText(data.getClient_name());

                    if (mCurrentLocation != null) {
                        //An entry without a position is out of range
                        float[] distanceInMeters = {Float.MAX_VALUE};
                        if (!TextUtils.isEmpty(data.getLatitude()) && !TextUtils.isEmpty(data.getLongitude())) {
                            double latV2 = Double.parseDouble(data.getLatitude());
                            double longV2 = Double.parseDouble(data.getLongitude());
                            Location.distanceBetween(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), latV2, longV2, distanceInMeters);
                        }
                        // For an entry without a position the value stays at Float.MAX_VALUE.
                        // Math.round then gives Integer.MAX_VALUE, which no radius reaches.
                        float result = distanceInMeters[0];
                        Log.e("distanceInMeters", result + "");

                        //Checking out of range or inner range
                        int distance = Math.round(result);
                        // The same rounded test as in setOfficeByLocation, with the same 49.4
                        // versus 49.6 m boundary at a radius of 50.
                        if (distance < RADIUS) {
                            isWithinRange = true;
                        } else {
                            isWithinRange = false;
                        }

                        String inRange = isWithinRange ? "1" : "0";
                        if (inRange.equalsIgnoreCase("1")) {
                            txtRange.setText(getString(R.string.in_range));
                            txtRange.setBackground(ContextCompat.getDrawable(AttendanceActivity.this, R.drawable.status_in_range));
                            llPunch.setBackground(ContextCompat.getDrawable(AttendanceActivity.this, R.drawable.punch_in_range));
                            // In range shows the entry's own address. Out of range shows the
                            // device's address instead, which CurrentAddressTask fills in.
                            txtAddress.setText(data.getClient_address());
                        } else {
                            txtRange.setText(getString(R.string.out_range));
                            txtRange.setBackground(ContextCompat.getDrawable(AttendanceActivity.this, R.drawable.status_out_range));
                            llPunch.setBackground(ContextCompat.getDrawable(AttendanceActivity.this, R.drawable.punch_out_range));

                            //Get current location address
                            ReverseGeoBean reverseGeoBean = new ReverseGeoBean(mCurrentLocation, "address");
                            new CurrentAddressTask(AttendanceActivity.this).execute(reverseGeoBean);
                        }
                    }

                    //Hide dialog
                    if (dialogOffice.isShowing()) {
                        dialogOffice.dismiss();
                    }
                }
            });
        } else {
            arrOfficeClientTemp = new ArrayList<>();
            scanBeaconName = "";
        }
    }

    private void setOfficeClientAdapter1() {
        if (arrOfficeClientTemp.size() <= 0) {
            arrOfficeClientTemp = new ArrayList<>();
            scanBeaconName = "";
        }
    }

    private void checkClockInOut() {
        // Asks the server for the user's latest clock-in and shows its time, office name and
        // address, plus a note when the punch type is "m". It also keeps the clock-in id, client
        // and position in fields. It runs on start and after each successful clockIn.
        RestClient.get().checkClockIn(loginInfo.getEmpl_id()).enqueue(new Callback<JsonElement>() {

            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                try {
                    if (response.code() == 406) {
                        if (!AttendanceActivity.this.isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(AttendanceActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!AttendanceActivity.this.isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, AttendanceActivity.this, getString(R.string.auth_failed));
                        }
                    } else {
                        if (response.isSuccessful()) {
                            JSONObject jsonObject = new JSONObject(response.body().toString());

                            if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                Gson gson = new Gson();
                                CheckClockInBean clockInBean = gson.fromJson(response.body().toString(), CheckClockInBean.class);

                                if (clockInBean.getResult() != null) {
                                    //Clock in id
                                    clockInId = clockInBean.getResult().get(0).getId();
                                    Log.e("clockInId", clockInId);

                                    if (!TextUtils.isEmpty(clockInBean.getResult().get(0).getPunch_type())) {
                                        if (clockInBean.getResult().get(0).getPunch_type().equalsIgnoreCase("m")) {
                                            txtClockInDetail.setText("Last clock in by punch machine");
                                            txtClockInDetail.setVisibility(View.VISIBLE);
                                        } else {
                                            txtClockInDetail.setVisibility(View.GONE);
                                        }
                                    } else {
                                        txtClockInDetail.setVisibility(View.GONE);
                                    }

                                    clockInClientId = clockInBean.getResult().get(0).getClient_id();
                                    clockInClientType = clockInBean.getResult().get(0).getClient_type();
                                    clockInLat = clockInBean.getResult().get(0).getLatitude();
                                    clockInLong = clockInBean.getResult().get(0).getLongitude();

                                    // Converts from the clock-in format to the display format. An
                                    // empty time leaves the previous text, which may be the local
                                    // time set by submitClockIn.
                                    if (!TextUtils.isEmpty(clockInBean.getResult().get(0).getClock_in_date_time())) {
                                        //Timestamp
                                        String time = SharedObjects.convertDateFormat(
                                                clockInBean.getResult().get(0).getClock_in_date_time(),
                                                AppConstants.DATE_TIME_FORMAT_CLOCK_IN,
                                                AppConstants.DATE_TIME_FORMAT_DISPLAY1);
                                        txtLastClockIn.setText(time);
                                    }

                                    //Office details
                                    String clientName = "-", clientAddress = "-";
                                    if (!TextUtils.isEmpty(clockInBean.getResult().get(0).getClient_name())) {
                                        clientName = clockInBean.getResult().get(0).getClient_name();
                                    }
                                    if (!TextUtils.isEmpty(clockInBean.getResult().get(0).getClient_address())) {
                                        clientAddress = clockInBean.getResult().get(0).getClient_address();
                                    }
                                    txtOfficeName.setText(clientName);
                                    txtOfficeAddress.setText(clientAddress);
                                }
                            } else {
                                txtClockInDetail.setVisibility(View.GONE);
                                Toast.makeText(AttendanceActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                txtClockInDetail.setVisibility(View.GONE);
                Log.e("checkClockInOut : ", "Error");
                Toast.makeText(AttendanceActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, and finish is called either way. When the screen came
        // from a notification, MainActivityUFO is started with NEW_TASK and CLEAR_TOP before
        // finishing.
        super.onBackPressed();

        if (myLocationManager != null) {
            // Stops location updates when the screen closes.
            myLocationManager.stopLocation();
        }

        if (!TextUtils.isEmpty(fromIntent)) {
            Intent intent = new Intent(AttendanceActivity.this, MainActivityUFO.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (arrOfficeClientTemp != null && arrOfficeClientTemp.size() > 0) {
            clientId = arrOfficeClientTemp.get(position).getId();
            if (!TextUtils.isEmpty(arrOfficeClientTemp.get(position).getLatitude()) && !TextUtils.isEmpty(arrOfficeClientTemp.get(position).getLongitude())) {
                Double latV2 = Double.parseDouble(arrOfficeClientTemp.get(position).getLatitude());
                Double longV2 = Double.parseDouble(arrOfficeClientTemp.get(position).getLongitude());
            }
        }
    }

    /**
     * Builds and posts the clock-in. It sends the user, the picked clientId, the position and
     * txtAddress text, or "0.0" and the unable-to-locate text without a location. It adds battery
     * level, the current time, the stored photo, the beacon name, in_range from isWithinRange and
     * punch_type "b" or "a". Only submitClockIn calls it.
     */
    private void clockIn() {
        String inRange = isWithinRange ? "1" : "0";

        Log.e("isWithinRange", isWithinRange + " " + inRange);
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("user_id", loginInfo.getEmpl_id());
        paramObject.addProperty("client_id", clientId);
        if (mCurrentLocation != null) {
            paramObject.addProperty("clock_in_latitude", String.valueOf(mCurrentLocation.getLatitude()));
            paramObject.addProperty("clock_in_longitude", String.valueOf(mCurrentLocation.getLongitude()));
            paramObject.addProperty("clock_in_comment", "");
            paramObject.addProperty("clock_in_address", txtAddress.getText().toString());
        } else {
            paramObject.addProperty("clock_in_latitude", "0.0");
            paramObject.addProperty("clock_in_longitude", "0.0");
            paramObject.addProperty("clock_in_comment", getString(R.string.unable_to_get_latlong));
            paramObject.addProperty("clock_in_address", getString(R.string.unable_to_get_latlong));
        }
        paramObject.addProperty("is_mobile_off", "0");
        paramObject.addProperty("battery_level", batteryLevel);
        paramObject.addProperty("is_internet_off", "0");

        //Current timestamp
        paramObject.addProperty("clock_in_date_time", SharedObjects.getTodaysDate(AppConstants.DATE_TIME_FORMAT_CLOCK_IN));

        //User image
        paramObject.addProperty("user_image", sharedObjects.preferencesEditor.getPreference(AppConstants.USER_IMAGE));

        paramObject.addProperty("beacon_name", beaconName);

        paramObject.addProperty("in_range", inRange);

        // punch_type "b" marks a punch matched to a beacon; "a" marks any other punch.
        if (isFromBeacon) {
            paramObject.addProperty("punch_type", "b");
        } else {
            paramObject.addProperty("punch_type", "a");
        }

        showProgressDialog();
        RestClient.get().clockIn(paramObject).enqueue(new Callback<JsonElement>() {

            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    // The punch button is re-enabled and punchClicked set before the code is
                    // checked, so every reply, including 401 and 406, unlocks the button.
                    // punchClicked true stops map moves from changing the pick.
                    llPunch.setClickable(true);
                    punchClicked = true;

                    if (response.code() == 406) {
                        if (!AttendanceActivity.this.isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(AttendanceActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!AttendanceActivity.this.isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, AttendanceActivity.this, getString(R.string.auth_failed));
                        }
                    } else {
                        if (response.isSuccessful()) {
                            JSONObject jsonObject = new JSONObject(response.body().toString());

                            if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                clockInId = jsonObject.getString("result");
                                isFromBeacon = false;

                                // The server accepted the punch in both branches; only the message
                                // depends on the range result sent with it.
                                if (isWithinRange) {
                                    //Show sweet alert dialog
                                    showSweetAlert("", "Your attendance is marked successfully", SweetAlertDialog.SUCCESS_TYPE);
                                } else {
                                    //Show sweet alert dialog
                                    showSweetAlert("", "Please punch again", SweetAlertDialog.ERROR_TYPE);
                                }

                                // Drops the sent photo, so the next punch takes a new picture, and
                                // records "punch" as "out".
                                sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.USER_IMAGE);
                                sharedObjects.preferencesEditor.setPreference("punch", "out");

                                // Reloads the last clock-in card from the server.
                                checkClockInOut();
                                imgPreview.setVisibility(View.GONE);
                            } else {
                                isFromBeacon = false;
                                //Show sweet alert dialog
                                showSweetAlert("", jsonObject.getString("message"), SweetAlertDialog.ERROR_TYPE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                // A failed call restores the same state as a reply. It also hides the preview,
                // while the stored photo stays in USER_IMAGE for the next attempt.
                llPunch.setClickable(true);
                punchClicked = true;
                dismissProgressDialog();
                isFromBeacon = false;
                imgPreview.setVisibility(View.GONE);
                //Show sweet alert dialog
                showSweetAlert("", getString(R.string.something_went_wrong), SweetAlertDialog.WARNING_TYPE);
            }
        });
    }

    public void showSweetAlert(String title, String message, int type) {
        // Modal alert with only a close button, used for each clockIn outcome.
        new SweetAlertDialog(this, type)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText(getString(R.string.close))
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        // Taps on the views wired in initView end up here, keyed by view id. The toggle switch
        // also calls this directly with cbOffice or cbField after checking that box.
        switch (v.getId()) {

            case R.id.txtSelectedOffice:
                // Opening the picker first reloads the list for the current mode, then shows the
                // dialog straight away; the reply fills the dialog when it arrives.
                if (SharedObjects.isNetworkConnected(AttendanceActivity.this)) {
                    if (cbField.isChecked()) {
                        txtSelection.setText(getString(R.string.field_mode));
                        getOfficeOrClient("2");
                        fabAddOffice.setVisibility(View.GONE);
                        fabAddField.setVisibility(View.VISIBLE);
                    } else if (cbOffice.isChecked()) {
                        txtSelection.setText(getString(R.string.office_mode));
                        // On tour the picker lists all offices; otherwise it lists only the user's
                        // own.
                        if (cbOnTour.isChecked()) {
                            if (TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES))) {
                                getAllOffice();
                            } else {
                                Type type = new TypeToken<ArrayList<OfficeBean.Result>>() {
                                }.getType();
                                arrOfficeClientTemp = new Gson()
                                        .fromJson(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES), type);
                                if (mMap != null) {
                                    onMapReady(mMap);
                                }
                                // Runs before the dialog exists, so it returns early;
                                // showOfficeSelectionDialog below binds the list.
                                setOfficeClientAdapter();
                            }
                        } else {
                            getOfficeOrClient("1");
                        }
                        fabAddField.setVisibility(View.GONE);
                        if (loginInfo.getIs_admin().equals("1") && loginInfo.getAdmin_type().equals("5")) {
                            fabAddOffice.setVisibility(View.VISIBLE);
                            cardPunchView.setVisibility(View.GONE);
                            fabAddField.setVisibility(View.GONE);
                        } else {
                            fabAddOffice.setVisibility(View.GONE);
                            cardPunchView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Shown before any reply arrives, so the list may start empty and fill in
                    // later.
                    showOfficeSelectionDialog();
                } else {
                    SharedObjects.showAlertDialog(AttendanceActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;

            case R.id.fabAddOffice:
                Intent intentUpdateOffice = new Intent(AttendanceActivity.this, UpdateOfficeActivity.class);
                startActivity(intentUpdateOffice);
                break;

            case R.id.fabAddField:
                Intent intentAddField = new Intent(AttendanceActivity.this, AddFieldActivity.class);
                startActivity(intentAddField);
                break;

            case R.id.switchOfficeField:
                // The separate on/off switch, where checked means field mode. Clearing clientId
                // means the previous pick cannot be punched in the new mode until a new entry is
                // chosen.
                clientId = "";
                if (SharedObjects.isNetworkConnected(AttendanceActivity.this)) {
                    if (switchOfficeField.isChecked()) {
                        toggleofficeTour(false);
                        txtSelection.setText(getString(R.string.field_mode));
                        txtSelectedOffice.setText("Select Field");
                        getOfficeOrClient("2");
                        fabAddOffice.setVisibility(View.GONE);
                        fabAddField.setVisibility(View.VISIBLE);
                    } else {
                        toggleofficeTour(true);
                        txtSelection.setText(getString(R.string.office_mode));
                        txtSelectedOffice.setText("Select Office");
                        getOfficeOrClient("1");
                        fabAddField.setVisibility(View.GONE);
                        if (loginInfo.getIs_admin().equals("1") && loginInfo.getAdmin_type().equals("5")) {
                            fabAddOffice.setVisibility(View.VISIBLE);
                            cardPunchView.setVisibility(View.GONE);
                            fabAddField.setVisibility(View.GONE);
                        } else {
                            fabAddOffice.setVisibility(View.GONE);
                            cardPunchView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    SharedObjects.showAlertDialog(AttendanceActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;

            case R.id.imgPreview:
                // Discards the taken photo and resets the camera view, so the user can retake it
                // before punching.
                imgPreview.setVisibility(View.GONE);
                sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.USER_IMAGE);
                initCamera();
                break;

            case R.id.cbOnTour:
                // Toggling tour resets the pick, the range label and the address, then reloads:
                // all offices when checked, the user's own office list otherwise.
                if (SharedObjects.isNetworkConnected(this)) {
                    txtSelectedOffice.setText("Select Office");
                    llPunch.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg));
                    txtRange.setText("-");
                    txtAddress.setText("");
                    clientId = "";
                    if (cbOnTour.isChecked()) {
                        //Load all offices
                        if (TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES))) {
                            getAllOffice();
                        } else {
                            Type type = new TypeToken<ArrayList<OfficeBean.Result>>() {
                            }.getType();
                            arrOfficeClientTemp = new Gson()
                                    .fromJson(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES), type);

                            if (mMap != null) {
                                onMapReady(mMap);
                            }

                            setOfficeClientAdapter();
                        }
                    } else {
                        getOfficeOrClient("1");
                    }
                } else {
                    SharedObjects.showAlertDialog(AttendanceActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;

            case R.id.llPunch:
                // A punch needs network, a known location, a loaded list, a checked mode box and a
                // picked entry. It then locks the button and takes a picture; geocoding and the
                // clock-in run later from onPicture through afterPicture.
                try {
                    //Check internet connection
                    if (SharedObjects.isNetworkConnected(AttendanceActivity.this)) {
                        //Check location
                        if (mCurrentLocation != null) {
                            // The type "in" is what makes ReverseGeocodingTask call submitClockIn
                            // when it finishes.
                            final ReverseGeoBean reverseGeoBean = new ReverseGeoBean(mCurrentLocation, "in");
                            if (arrOfficeClientTemp.size() > 0 && cbOffice.isChecked() && !TextUtils.isEmpty(clientId)) {
                                // Locked until the clockIn reply. Setting punchClicked false lets
                                // map moves re-run the automatic office pick until then.
                                llPunch.setClickable(false);
                                punchClicked = false;
                                camera.capturePicture();
                                afterPicture = new Runnable() {
                                    @Override
                                    public void run() {
                                        new ReverseGeocodingTask(AttendanceActivity.this).execute(reverseGeoBean);
                                    }
                                };
                            } else if (arrOfficeClientTemp.size() > 0 && cbField.isChecked() && !TextUtils.isEmpty(clientId)) {
                                llPunch.setClickable(false);
                                punchClicked = false;
                                camera.capturePicture();
                                afterPicture = new Runnable() {
                                    @Override
                                    public void run() {
                                        new ReverseGeocodingTask(AttendanceActivity.this).execute(reverseGeoBean);
                                    }
                                };
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.please_select_off_clie_off), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.cannot_fetch_location), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        SharedObjects.showAlertDialog(AttendanceActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.cbOffice:
                // Office box: clears the pick and the range label. Checked, it loads offices (all
                // of them on tour) and unchecks field. Unchecked, it switches to field mode and
                // checks the field box, so one of the two stays checked.
                txtAddress.setText("");
                clientId = "";
                txtRange.setText("-");
                llPunch.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg));
                if (cbOffice.isChecked()) {
                    txtSelectedOffice.setText("Select Office");
                    txtRange.setText("-");
                    toggleofficeTour(true);
                    if (cbOnTour.isChecked()) {
                        //Load all offices
                        if (TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES))) {
                            getAllOffice();
                        } else {
                            Type type = new TypeToken<ArrayList<OfficeBean.Result>>() {
                            }.getType();
                            arrOfficeClientTemp = new Gson()
                                    .fromJson(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES), type);

                            if (mMap != null) {
                                onMapReady(mMap);
                            }

                            setOfficeClientAdapter();
                        }
                    } else {
                        getOfficeOrClient("1");
                    }
                    fabAddField.setVisibility(View.GONE);
                    if (loginInfo.getIs_admin().equals("1") && loginInfo.getAdmin_type().equals("5")) {
                        fabAddOffice.setVisibility(View.VISIBLE);
                        cardPunchView.setVisibility(View.GONE);
                        fabAddField.setVisibility(View.GONE);
                    } else {
                        fabAddOffice.setVisibility(View.GONE);
                        cardPunchView.setVisibility(View.VISIBLE);
                    }
                    cbField.setChecked(false);
                } else {
                    txtSelectedOffice.setText("Select Field");
                    toggleofficeTour(false);
                    txtRange.setText("-");
                    getOfficeOrClient("2");
                    fabAddOffice.setVisibility(View.GONE);
                    fabAddField.setVisibility(View.VISIBLE);
                    cbField.setChecked(true);
                }
                // Keeps the toggle in step with the boxes: 1 when field is checked, otherwise 0.
                switchSelection.setCheckedTogglePosition(cbField.isChecked() ? 1 : 0);
                break;

            case R.id.cbField:
                // Field box mirrors the office box. Checked, it loads field entries with client
                // type "2" and unchecks office. Unchecked, it returns to office mode and checks
                // office.
                llPunch.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_bg));
                clientId = "";
                txtRange.setText("-");
                if (cbField.isChecked()) {
                    toggleofficeTour(false);
                    fabAddOffice.setVisibility(View.GONE);
                    fabAddField.setVisibility(View.VISIBLE);
                    txtSelectedOffice.setText("Select Field");
                    txtRange.setText("-");
                    getOfficeOrClient("2");
                    fabAddOffice.setVisibility(View.GONE);
                    fabAddField.setVisibility(View.VISIBLE);
                    cbOffice.setChecked(false);
                } else {
                    txtSelectedOffice.setText("Select Office");
                    toggleofficeTour(true);
                    if (cbOnTour.isChecked()) {
                        //Load all offices
                        if (TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES))) {
                            getAllOffice();
                        } else {
                            Type type = new TypeToken<ArrayList<OfficeBean.Result>>() {
                            }.getType();
                            arrOfficeClientTemp = new Gson()
                                    .fromJson(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES), type);

                            if (mMap != null) {
                                onMapReady(mMap);
                            }

                            setOfficeClientAdapter();
                        }
                    } else {
                        getOfficeOrClient("1");
                    }
                    fabAddField.setVisibility(View.GONE);
                    if (loginInfo.getIs_admin().equals("1") && loginInfo.getAdmin_type().equals("5")) {
                        fabAddOffice.setVisibility(View.VISIBLE);
                        cardPunchView.setVisibility(View.GONE);
                        fabAddField.setVisibility(View.GONE);
                    } else {
                        fabAddOffice.setVisibility(View.GONE);
                        cardPunchView.setVisibility(View.VISIBLE);
                    }
                    cbOffice.setChecked(true);
                }
                switchSelection.setCheckedTogglePosition(cbField.isChecked() ? 1 : 0);
                break;
        }
    }

    private void submitClockIn() {
        // Stamps the local time as the last clock-in before the request is sent. The clock-in goes
        // out only when a location is known; after a success, checkClockInOut replaces the stamp
        // with the server time.
        txtLastClockIn.setText(SharedObjects.getTodaysDate(AppConstants.DATE_TIME_FORMAT_DISPLAY1));

        if (mCurrentLocation != null) {
            clockIn();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.cannot_fetch_location), Toast.LENGTH_SHORT).show();
        }
    }

    private void setOfficeUsingBeacon() {
        // Matches the nearest beacon's MAC, ignoring case, against the beacon list of each entry
        // in arrOfficeClientTemp and sets isFromBeacon on a match. In office mode (switch off) it
        // first loads the office list if empty, matches 1.5 s later and also records
        // scanBeaconName. In field mode it matches at once.
        if (!switchOfficeField.isChecked()) {
            if (arrOfficeClientTemp == null || arrOfficeClientTemp.size() == 0) {
                getOfficeOrClient("1");
            }

            // The loop reads the list as it stands after 1.5 s, so a list request started above
            // that has not answered by then is not matched.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (arrBeacons != null && arrBeacons.size() > 0) {
                            String macId = arrBeacons.get(0).getBtdevice().getAddress();
                            for (int i = 0; i < arrOfficeClientTemp.size(); i++) {
                                if (arrOfficeClientTemp.get(i).getBeacon_name() != null && arrOfficeClientTemp.get(i).getBeacon_name().size() > 0) {
                                    for (int j = 0; j < arrOfficeClientTemp.get(i).getBeacon_name().size(); j++) {
                                        // The loops continue past a match, so when several entries
                                        // list the same MAC, the name from the last one is kept.
                                        if (arrOfficeClientTemp.get(i).getBeacon_name().get(j).getBeacon_mac_id().equalsIgnoreCase(macId)) {
                                            isFromBeacon = true;
                                            scanBeaconName = arrOfficeClientTemp.get(i).getBeacon_name().get(j).getBeacon_name();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1500);
        } else {
            try {
                if (arrBeacons != null && arrBeacons.size() > 0) {
                    if (arrOfficeClientTemp != null && arrOfficeClientTemp.size() > 0) {
                        String macId = arrBeacons.get(0).getBtdevice().getAddress();
                        for (int i = 0; i < arrOfficeClientTemp.size(); i++) {
                            if (arrOfficeClientTemp.get(i).getBeacon_name() != null && arrOfficeClientTemp.get(i).getBeacon_name().size() > 0) {
                                for (int j = 0; j < arrOfficeClientTemp.get(i).getBeacon_name().size(); j++) {
                                    if (arrOfficeClientTemp.get(i).getBeacon_name().get(j).getBeacon_mac_id().equalsIgnoreCase(macId)) {
                                        isFromBeacon = true;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_leave, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_leave_history) {
            Intent intentHistory = new Intent(AttendanceActivity.this, AttendanceHistoryActivity.class);
            startActivity(intentHistory);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called by the map fragment and again after each location update or office list load. It
        // turns off zoom and scroll gestures. With a known location it clears the map, zooms to 17
        // at the device, adds one marker and installs the camera listener that feeds the automatic
        // office pick.
        mMap = googleMap;

        mMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap.getUiSettings().setScrollGesturesEnabled(false);

        if (mCurrentLocation != null) {
            // Clearing first keeps a single marker, since this method runs repeatedly.
            mMap.clear();
            // Add a marker and move the camera
            LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            CameraUpdate location = CameraUpdateFactory.newLatLngZoom(latLng, 17f);
            mMap.animateCamera(location);
            mMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE)));

            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    LatLng mapCenter = cameraPosition.target;
                    // Writes the camera target into mCurrentLocation in place, so later range
                    // checks and clockIn use the map centre. With gestures off, that centre is the
                    // device position the camera was animated to.
                    mCurrentLocation.setLatitude(mapCenter.latitude);
                    mCurrentLocation.setLongitude(mapCenter.longitude);

                    Log.e("Map : ", mCurrentLocation.getLatitude() + " " + mCurrentLocation.getLongitude());

                    // Only office mode picks by location, and only while punchClicked is false.
                    if (cbOffice.isChecked()) {
                        if (!punchClicked) {
                            setOfficeByLocation();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == MyLocationManager.REQUEST_CHECK_SETTINGS) {
            // Either answer restarts location updates. The shared flag
            // AppConstants.USER_DISAGREE_LOCATION records whether the user declined the settings
            // change.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    AppConstants.USER_DISAGREE_LOCATION = false;
                    Log.e(TAG, "User agreed to make required location settings changes.");
                    //ok button pressed
                    myLocationManager.startLocation(this);

                    break;
                case Activity.RESULT_CANCELED:
                    Log.e(TAG, "User chose not to make required location settings changes.");
                    AppConstants.USER_DISAGREE_LOCATION = true;
                    //dont ok button
                    myLocationManager.startLocation(this);

                    break;
            }
        }
    }

    @Override
    public void onLocationUpdateListener(Location location) {
        // Each new fix replaces mCurrentLocation and redraws the map, whose camera listener then
        // reruns the office pick.
        mCurrentLocation = location;
        if (mMap != null) {
            onMapReady(mMap);
        }
    }

    protected void startLocationUpdates() {
        // Creates a new manager on each call and passes this activity as the receiver of updates.
        myLocationManager = new MyLocationManager(AttendanceActivity.this);
        myLocationManager.startLocation(AttendanceActivity.this);
    }

    //open settings dialog
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_title));
        builder.setMessage(getString(R.string.permission_msg));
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
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        // Opens this app's system details page, where permissions can be granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Returns true when Play services are usable. Otherwise it shows Google's resolution dialog
     * for a resolvable error, or an alert that closes the screen, and returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                Dialog dialog = googleAPI.getErrorDialog(this, result, 12);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                showAlertDialog("Update Google Play services", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    public void showAlertDialog(String title, String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher_app);
        // The alert cannot be cancelled, and pressing OK also finishes the activity.
        alertDialogBuilder.setMessage(msg).setCancelable(false)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    @Override
    protected void onPause() {
        // Stops the camera while the screen is not visible; onResume starts it again.
        super.onPause();

        try {
            if (camera != null) {
                camera.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Bitmap flip(Bitmap d) {
        // Mirrors the bitmap left to right with a horizontal scale of -1 and sets the default
        // density of 160 dpi on the copy.
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        Bitmap dst = Bitmap.createBitmap(d, 0, 0, d.getWidth(), d.getHeight(), m, false);
        dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return dst;
    }

    public void showProgressDialog() {
        // Creates a new spinner on each call and skips showing it while the activity is finishing.
        // The back key can cancel it.
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMax(100);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (!AttendanceActivity.this.isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgressOfficeDialog() {
        try {
            progressOfficeDialog = new ProgressDialog(this);
            progressOfficeDialog.setMax(100);
            progressOfficeDialog.setMessage(getString(R.string.please_wait_office));
            progressOfficeDialog.setCancelable(true);
            progressOfficeDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (!AttendanceActivity.this.isFinishing()) {
                progressOfficeDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressOfficeDialog() {
        if (progressOfficeDialog != null && progressOfficeDialog.isShowing()) {
            progressOfficeDialog.dismiss();
        }
    }

    /**
     * Geocodes the punch location in the background behind a spinner. Only the type it carries
     * through decides what happens next, with "in" leading to submitClockIn. clockIn takes its
     * address from txtAddress, not from this result.
     */
    private class ReverseGeocodingTask extends AsyncTask<ReverseGeoBean, Void, ReverseGeoBean> {
        private ProgressDialog dialog;
        Context context;
        String result;

        public ReverseGeocodingTask(Context mainActivity) {
            context = mainActivity;
            dialog = new ProgressDialog(mainActivity);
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

        // Decoding in background thread
        @Override
        protected ReverseGeoBean doInBackground(ReverseGeoBean... params) {
            List<Address> addresses = null;
            String type = null;
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                Location loc = params[0].getLocation();
                type = params[0].getType();
                // A missing location or a geocoder IOException both leave addresses null, which
                // gives the unable-to-locate text.
                if (loc != null) {
                    try {
                        addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    StringBuilder sb = new StringBuilder();
                    String door = address.getAddressLine(0);
                    String city = address.getLocality();
                    String street = address.getSubLocality();
                    String state = address.getAdminArea();
                    String country = address.getCountryName();
                    String pincode = address.getPostalCode();

                    // A first address line over 20 characters is used alone. A shorter one is
                    // followed by sublocality, locality, admin area with postal code, and country,
                    // separated by commas. Example: a 12-character line gives "line, sub, city,
                    // state code, country", and a null part is appended as "null".
                    if (door.length() > 20) {
                        sb.append(address.getAddressLine(0));
                    } else {
                        sb.append(door);
                        sb.append(", ");
                        sb.append(street);
                        sb.append(", ");
                        sb.append(city);
                        sb.append(", ");
                        sb.append(state);
                        sb.append(" ");
                        sb.append(pincode);
                        sb.append(", ");
                        sb.append(country);
                    }
                    result = sb.toString();
                } else {
                    result = context.getString(R.string.unable_to_get_latlong);
                }
            } catch (Exception e) {
                // Any other error is only logged. The type was read first, so an "in" request
                // still reaches submitClockIn.
                e.printStackTrace();
            }

            return new ReverseGeoBean(type, result);
        }

        // Once complete, see results in UI thread
        @Override
        protected void onPostExecute(ReverseGeoBean reverseGeoBean) {
            super.onPostExecute(reverseGeoBean);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                final String type = reverseGeoBean.getType();

                // The test reduces to type equal to "in", ignoring case.
                if (!type.equalsIgnoreCase("out") && type.equalsIgnoreCase("in")) {
                    submitClockIn();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Geocodes the current location into txtAddress when a picked entry is out of range. The field
     * shows a fetching note until the result arrives.
     */
    private class CurrentAddressTask extends AsyncTask<ReverseGeoBean, Void, ReverseGeoBean> {
        Context context;
        String result;

        public CurrentAddressTask(Context mainActivity) {
            context = mainActivity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtAddress.setText("Fetching current address...");
        }

        // Decoding in background thread
        @Override
        protected ReverseGeoBean doInBackground(ReverseGeoBean... params) {
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                Location loc = params[0].getLocation();
                if (loc != null) {
                    List<Address> addresses = null;
                    try {
                        addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        }

                        String door = address.getAddressLine(0);
                        String city = address.getLocality();
                        String street = address.getSubLocality();
                        String state = address.getAdminArea();
                        String country = address.getCountryName();
                        String pincode = address.getPostalCode();

                        // Builds the address the same way as ReverseGeocodingTask: a long first
                        // line alone, otherwise joined with the other parts.
                        if (door.length() > 20) {
                            sb.append(address.getAddressLine(0));
                        } else {
                            sb.append(door);
                            sb.append(", ");
                            sb.append(street);
                            sb.append(", ");
                            sb.append(city);
                            sb.append(", ");
                            sb.append(state);
                            sb.append(" ");
                            sb.append(pincode);
                            sb.append(", ");
                            sb.append(country);
                        }
                        result = sb.toString();
                    } else {
                        result = context.getString(R.string.unable_to_get_latlong);
                    }
                } else {
                    result = context.getString(R.string.unable_to_get_latlong);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Carries only the address; the type stays null.
            return new ReverseGeoBean(result);
        }

        // Once complete, see results in UI thread
        @Override
        protected void onPostExecute(ReverseGeoBean reverseGeoBean) {
            super.onPostExecute(reverseGeoBean);
            try {
                // Also stores the text in the address field. An empty or null result, for example
                // after an exception, leaves the fetching note in place.
                address = reverseGeoBean.getAddress();
                if (!TextUtils.isEmpty(address)) {
                    txtAddress.setText(address);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
