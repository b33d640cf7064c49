/*
 * Lets a manager assign a shift to a member of their team from a chosen effective date. onCreate
 * builds the drawer and loads the user's login info. If the device is online, it fetches the
 * manager's team and the shift list at the same time, and each list gets a prompt entry at index
 * 0. Picking a user loads that user's current shift times. Picking a shift shows the date row, and
 * the date dialog fills the date field. customClick checks that userId, shiftId and the date are
 * set before assignShift posts them. The spinner positions, arrUsers/arrShifts, userId and shiftId
 * are the state shared between the callbacks and the submit path.
 */
package com.db.myappattendance.shift_duty;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.bean.ShiftsBean;
import com.db.myappattendance.bean.UsersListBean;
import com.db.myappattendance.dashboard.NavigationDrawer;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Both spinners send their selections to the one onItemSelected, which tells them apart by the
 * parent view id. The drawer-item listener passed to setNavigationItemSelectedListener must come
 * from the NavigationDrawer parent, because this class only declares OnItemSelectedListener
 * itself.
 */
public class ShiftDutyActivity extends NavigationDrawer implements AdapterView.OnItemSelectedListener {

    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    Toolbar toolbar;
    TextView txtUserName, txtDrawerAppVer;
    CircleImageView imgUser;
    SharedObjects sharedObjects;
    /**
     * Loaded once in setLayout from SharedObjects. It must be set before hideDrawerMenu and every
     * request, since they read empl_id, the admin fields and is_manager from it.
     */
    LoginBean.Result loginInfo;

    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    /**
     * Not bound by ButterKnife. initView looks it up, so it is null until initView runs.
     */
    SearchableSpinner spnUsers;
    @BindView(R.id.spnShifts)
    SearchableSpinner spnShifts;
    @BindView(R.id.txtShiftIn)
    TextView txtShiftIn;
    @BindView(R.id.txtShiftOut)
    TextView txtShiftOut;
    ArrayAdapter<UsersListBean.Result> adapterUsers;
    ArrayAdapter<ShiftsBean.Result> adapterShift;
    private ProgressDialog progressDialog;
    /**
     * Index 0 is always the prompt entry once the server returns users, so a spinner position maps
     * straight to the list index. Each load replaces the list with a new one, so the adapter has
     * to be rebuilt through setUsersAdapter.
     */
    ArrayList<UsersListBean.Result> arrUsers = new ArrayList<>();
    /**
     * Same layout as arrUsers: the prompt entry sits at index 0, and a new list is built on each
     * load and then handed to setShiftAdapter.
     */
    ArrayList<ShiftsBean.Result> arrShifts = new ArrayList<>();
    /**
     * Holds the selected user's empl_id. It is null until the first real selection and "" after
     * the prompt is chosen. The submit check uses TextUtils.isEmpty, so it treats both the same.
     */
    String userId;
    @BindView(R.id.txtEffectiveDate)
    TextView txtEffectiveDate;
    @BindView(R.id.llEffectiveDate)
    LinearLayout llEffectiveDate;
    @BindView(R.id.progressBarShift)
    ProgressBar progressBarShift;
    private NavigationView navigationView;
    /**
     * Starts as "", so submit refuses to continue until a real shift is picked.
     */
    private String shiftId = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the font settings apply to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters here. setLayout sets the content view and loads loginInfo.
        // ButterKnife.bind can only find the annotated views after that. initView then uses
        // spnShifts, which bind has filled.
        setLayout();
        ButterKnife.bind(this);
        initView();
        // The two requests are independent and fill different lists. When offline, neither runs,
        // and both spinners stay without an adapter.
        if (SharedObjects.isNetworkConnected(ShiftDutyActivity.this)) {
            getUserList();
            getAllShifts();
        } else {
            SharedObjects.showAlertDialog(ShiftDutyActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }
        // Runs online or offline. It depends on setLayout having already set navigationView and
        // loginInfo.
        hideDrawerMenu(loginInfo.getIs_manager());
    }

    // Shows or hides drawer items depending on admin type and manager role
    private void hideDrawerMenu(String isManager) {

        Menu menu = navigationView.getMenu();
        // The first split is on is_admin equal to "1". The admin_type and is_manager values then
        // pick a branch below.
        if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
            if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("5")) { // support Admin
                menu.findItem(R.id.nav_my_home).setVisible(false);
                menu.findItem(R.id.nav_mis).setVisible(false);
                menu.findItem(R.id.nav_total_punch).setVisible(false);
                menu.findItem(R.id.nav_leave_encashment).setVisible(false);
                menu.findItem(R.id.nav_icard).setVisible(false);
                menu.findItem(R.id.nav_shift_duty).setVisible(false);
            } else if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("no")) {
                menu.findItem(R.id.nav_total_punch).setVisible(false);
                menu.findItem(R.id.nav_my_home).setVisible(true);
                menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menu.findItem(R.id.nav_icard).setVisible(true);
                menu.findItem(R.id.nav_shift_duty).setVisible(true);
            } else if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("yes")) {
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) { // 3- Admin
                    if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        menu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        menu.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                } else {
                    menu.findItem(R.id.nav_total_punch).setVisible(false);
                }
                menu.findItem(R.id.nav_my_home).setVisible(true);
                menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menu.findItem(R.id.nav_icard).setVisible(true);
                menu.findItem(R.id.nav_shift_duty).setVisible(true);
            } else {
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
                    if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        menu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        menu.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                } else {
                    menu.findItem(R.id.nav_total_punch).setVisible(false);
                }
                menu.findItem(R.id.nav_my_home).setVisible(true);
                menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menu.findItem(R.id.nav_icard).setVisible(true);
                menu.findItem(R.id.nav_shift_duty).setVisible(false);
            }
        } else {
            if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("yes")) {
                // is_admin is not "1" on this outer branch, so this test falls to its else and
                // total punch ends up hidden.
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
                    if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        menu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        menu.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                } else {
                    menu.findItem(R.id.nav_total_punch).setVisible(false);
                }
                menu.findItem(R.id.nav_my_home).setVisible(true);
                menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menu.findItem(R.id.nav_icard).setVisible(true);
                menu.findItem(R.id.nav_shift_duty).setVisible(true);
            } else {
                // Plain non-manager users lose total punch and shift duty. This branch also makes
                // MIS and leave balance visible but leaves the home item untouched.
                menu.findItem(R.id.nav_total_punch).setVisible(false);
                menu.findItem(R.id.nav_mis).setVisible(true);
                menu.findItem(R.id.nav_leave_bal).setVisible(true);
                menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menu.findItem(R.id.nav_icard).setVisible(true);
                menu.findItem(R.id.nav_shift_duty).setVisible(false);
            }
        }
    }

    private void setLayout() {
        // Turns on hardware acceleration for this window before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_shift_duty);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer button to the DrawerLayout. syncState makes the
        // icon match the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks this screen's item as checked in the shared drawer menu.
        navigationView.getMenu().findItem(R.id.nav_shift_duty).setChecked(true);

        // The user name and photo live in the drawer's first header view, not in the activity
        // layout.
        View headerView = navigationView.getHeaderView(0);
        txtUserName = headerView.findViewById(R.id.txtUserName);
        imgUser = headerView.findViewById(R.id.imgUser);
        sharedObjects = new SharedObjects(ShiftDutyActivity.this);
        loginInfo = sharedObjects.getUserInfo();
        txtUserName.setText(loginInfo.getDisplay_name());

        // Restyles the MIS item title by wrapping its whole text in a TextAppearanceSpan, from
        // index 0 to the title's length.
        MenuItem mis = navigationView.getMenu().findItem(R.id.nav_mis);
        SpannableString spanString = new SpannableString(mis.getTitle());
        spanString.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, spanString.length(), 0);
        mis.setTitle(spanString);

        // An empty photo string falls back to the bundled avatar, so AppConstants.getUserImage is
        // called only with a non-empty value.
        if (!TextUtils.isEmpty(loginInfo.getPhoto())) {
            imgUser.setImageBitmap(AppConstants.getUserImage(loginInfo.getPhoto()));
        } else {
            imgUser.setImageDrawable(ContextCompat.getDrawable(ShiftDutyActivity.this, R.drawable.ic_user_avatar));
        }
        // 999 is not a count. setMenuCounter treats it as a request for a status badge on the home
        // item.
        setMenuCounter(R.id.nav_my_home, 999);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes 9 into the shared static each time this screen returns to the foreground. It also
        // checks the shift-duty item again so the drawer shows it as checked after resume.
        AppConstants.POSITION = 9;
        navigationView = findViewById(R.id.navigationView);
        navigationView.getMenu().findItem(R.id.nav_shift_duty).setChecked(true);
    }

    private void initView() {
        spnUsers = findViewById(R.id.spnUsers);
        txtDrawerAppVer = findViewById(R.id.txtDrawerAppVer);
        // Fills the drawer footer with the version string from SharedObjects.getVersion, formatted
        // into R.string.version_drawer.
        txtDrawerAppVer.setText(getString(R.string.version_drawer, SharedObjects.getVersion(ShiftDutyActivity.this)));
        // Sets the title and OK button of the search dialogs that the two searchable spinners
        // open.
        spnUsers.setTitle(getString(R.string.select_user));
        spnUsers.setPositiveButton(getString(R.string.ok));
        spnShifts.setTitle(getString(R.string.select_shift));
        spnShifts.setPositiveButton(getString(R.string.ok));
    }

    /**
     * Loads the team of the logged-in manager, keyed by their empl_id, behind a blocking progress
     * dialog.
     */
    private void getUserList() {
        showProgressDialog();
        Call<JsonElement> call = RestClient.get().getManagerTeam(loginInfo.getEmpl_id());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    // A 406 response shows the update prompt and a 401 shows the auth alert. The
                    // isFinishing check stops a dialog from being shown on an activity that is
                    // closing. Other non-success codes only dismiss the progress dialog.
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ShiftDutyActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, ShiftDutyActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        // The body is parsed twice: once as a JSONObject to read the status field,
                        // then with Gson into UsersListBean. A body with no status key throws, and
                        // the catch below ends the callback.
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            UsersListBean usersListBean = new Gson().fromJson(response.body().toString(), UsersListBean.class);
                            // For example, three users from the server give a list of four, with
                            // the prompt at index 0 (empl_id "0" and first_name set to the
                            // select-user text). Spinner position 2 is then the server's second
                            // user.
                            if (usersListBean.getResult() != null && usersListBean.getResult().size() > 0) {
                                arrUsers = new ArrayList<>();
                                UsersListBean tempBean = new UsersListBean();
                                UsersListBean.Result tempResult = tempBean.new Result();
                                tempResult.setId("0");
                                tempResult.setEmpl_id("0");
                                tempResult.setSupervisor_id("0");
                                tempResult.setDesignation("");
                                tempResult.setLast_name("");
                                tempResult.setSub_designation("");
                                tempResult.setFirst_name(getResources().getString(R.string.select_user));
                                arrUsers.add(tempResult);
                                for (int i = 0; i < usersListBean.getResult().size(); i++) {
                                    arrUsers.add(usersListBean.getResult().get(i));
                                }
                            } else {
                                // An empty or missing result gives an empty list with no prompt
                                // entry, so the spinner has no items at all.
                                arrUsers = new ArrayList<>();
                            }
                        } else {
                            arrUsers = new ArrayList<>();
                            SharedObjects.showAlertDialog(ShiftDutyActivity.this, getString(R.string.title_activity_show_timeline_users), object.getString("message"));
                        }
                        // Runs for every 2xx response, including a failed status, so the spinner
                        // always reflects the newest arrUsers.
                        setUsersAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // The adapter is not rebuilt here, so the spinner keeps whatever items it showed
                // before.
                arrUsers = new ArrayList<>();
                dismissProgressDialog();
                Toast.makeText(ShiftDutyActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void getAllShifts() {
        // Uses the inline progress bar instead of showProgressDialog. That leaves the single
        // progressDialog field to the user-list request running at the same time.
        progressBarShift.setVisibility(View.VISIBLE);
        Call<JsonElement> call = RestClient.get().getAllShift(loginInfo.getEmpl_id());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    progressBarShift.setVisibility(View.GONE);
                    Log.e("getAllShifts : ", String.valueOf(response.body()));
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ShiftDutyActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, ShiftDutyActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().toString());
                        // Same two-step parse as getUserList: first the status check with
                        // JSONObject, then Gson into ShiftsBean.
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            ShiftsBean shiftsBean = new Gson().fromJson(response.body().toString(), ShiftsBean.class);
                            // The prompt entry gets id "0", times "0" and the select-shift text.
                            // Two server shifts give a list of three, and spinner position 1 is
                            // the first server shift.
                            if (shiftsBean.getResult() != null && shiftsBean.getResult().size() > 0) {
                                arrShifts = new ArrayList<>();
                                ShiftsBean tempBean = new ShiftsBean();
                                ShiftsBean.Result tempResult = tempBean.new Result();
                                tempResult.setId("0");
                                tempResult.setFrom_time("0");
                                tempResult.setTo_time("0");
                                tempResult.setShift_type(getResources().getString(R.string.select_shift));
                                arrShifts.add(tempResult);
                                for (int i = 0; i < shiftsBean.getResult().size(); i++) {
                                    arrShifts.add(shiftsBean.getResult().get(i));
                                }
                            } else {
                                arrShifts = new ArrayList<>();
                            }
                        } else {
                            arrShifts = new ArrayList<>();
                            SharedObjects.showAlertDialog(ShiftDutyActivity.this, getString(R.string.title_activity_show_timeline_users), object.getString("message"));
                        }
                        // Rebuilt on every 2xx response. An empty list leaves the shift spinner
                        // with no items.
                        setShiftAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                arrShifts = new ArrayList<>();
                progressBarShift.setVisibility(View.GONE);
                Toast.makeText(ShiftDutyActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Makes a new dialog on each call and stores it in the one field, so dismissProgressDialog
     * acts only on the most recent one. Because it is cancelable, the user can close it with back
     * while the request keeps running.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(ShiftDutyActivity.this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * The null and isShowing checks let every callback call this even when no dialog was shown or
     * the user has already cancelled it.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setUsersAdapter() {
        // ArrayAdapter shows each item's toString() text in itemview_spinner. The listener is
        // attached after the adapter so selections map onto the new list.
        adapterUsers = new ArrayAdapter<>(this, R.layout.itemview_spinner, arrUsers);
        spnUsers.setAdapter(adapterUsers);
        spnUsers.setOnItemSelectedListener(this);
    }

    private void setShiftAdapter() {
        // Same pattern as setUsersAdapter, applied to the shift list.
        adapterShift = new ArrayAdapter<>(this, R.layout.itemview_spinner, arrShifts);
        spnShifts.setAdapter(adapterShift);
        spnShifts.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners arrive here, so the branch is chosen by the spinner's view id.
        switch (parent.getId()) {
            case R.id.spnUsers:
                // The prompt was chosen. This resets the shift spinner to its prompt, clears
                // userId and both time fields, and hides the date row, so submit cannot run with a
                // stale user.
                if (position == 0) {
                    spnShifts.setSelection(0);
                    userId = "";
                    txtShiftIn.setText("");
                    txtShiftOut.setText("");
                    llEffectiveDate.setVisibility(View.GONE);
                } else {
                    // The empl_id is read from the same index as the spinner position, which works
                    // because arrUsers and the adapter share one list. The selected user's current
                    // shift is fetched only when online.
                    if (arrUsers.size() > 0) {
                        userId = arrUsers.get(position).getEmpl_id();
                        if (SharedObjects.isNetworkConnected(this)) {
                            getShiftDetail(userId);
                        } else {
                            SharedObjects.showAlertDialog(ShiftDutyActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                        }
                    }
                    break;
                }
                break;
            case R.id.spnShifts:
                // Clearing shiftId and hiding the date row makes the form need a real shift again
                // before submit.
                if (position == 0) {
                    shiftId = "";
                    llEffectiveDate.setVisibility(View.GONE);
                } else {
                    if (arrUsers.size() > 0) {
                        // Shows the date row and takes the shift id from arrShifts at the selected
                        // position.
                        llEffectiveDate.setVisibility(View.VISIBLE);
                        shiftId = arrShifts.get(position).getId();
                    }
                    break;
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void getShiftDetail(String selectedUserId) {
        showProgressDialog();
        // Fetches the current shift of the chosen user by their empl_id. The blocking dialog stops
        // further input until it returns.
        Call<JsonElement> call = RestClient.get().getUserShift(selectedUserId);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    Log.e("getShiftDetail : ", String.valueOf(response.body()));
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ShiftDutyActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, ShiftDutyActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().toString());
                        // Clears both fields before anything else, so the previous user's times do
                        // not stay when the new result is empty or malformed.
                        txtShiftIn.setText("");
                        txtShiftOut.setText("");
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            // optJSONObject returns null when result is missing or is not an
                            // object. In that case the fields stay blank without an error.
                            if (object.optJSONObject(AppConstants.ResponseStatus.result) != null) {
                                JSONObject jobj = object.getJSONObject(AppConstants.ResponseStatus.result);
                                // getString throws when either key is absent. The catch then
                                // leaves both fields blank.
                                String start_time = jobj.getString("start_time");
                                String end_time = jobj.getString("end_time");

                                if (!TextUtils.isEmpty(start_time)) {
                                    // Converts from the API hour format to the attendance display
                                    // format. Empty strings are skipped, so only the times the
                                    // server supplied are shown.
                                    txtShiftIn.setText(SharedObjects.convertDateFormat(start_time, AppConstants.HOUR_WORK_API, AppConstants.DATE_TIME_ATTENDANCE));
                                }
                                if (!TextUtils.isEmpty(end_time)) {
                                    txtShiftOut.setText(SharedObjects.convertDateFormat(end_time, AppConstants.HOUR_WORK_API, AppConstants.DATE_TIME_ATTENDANCE));
                                }
                            }
                        } else {
                            // A failed status only shows the server message as a toast. The time
                            // fields were already cleared above.
                            Toast.makeText(ShiftDutyActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("getShiftDetail : ", "Error");
                dismissProgressDialog();
                Toast.makeText(ShiftDutyActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ButterKnife sends clicks on the submit button and on the date text to this one handler.
     */
    @OnClick({R.id.btnSubmit, R.id.txtEffectiveDate})
    public void customClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                if (SharedObjects.isNetworkConnected(this)) {
                    // Checks run in this order: user, shift, then date, so only the first missing
                    // piece is reported. The literal "dd-mm-yyyy" is what assignShift writes back
                    // after success, and any other text counts as a chosen date.
                    if (TextUtils.isEmpty(userId)) {
                        Toast.makeText(ShiftDutyActivity.this, getString(R.string.select_user), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(shiftId)) {
                        Toast.makeText(ShiftDutyActivity.this, getString(R.string.select_shift), Toast.LENGTH_SHORT).show();
                    } else if (txtEffectiveDate.getText().toString().equalsIgnoreCase("dd-mm-yyyy")) {
                        Toast.makeText(ShiftDutyActivity.this, "Please select effective date", Toast.LENGTH_SHORT).show();
                    } else {
                        assignShift();
                    }
                } else {
                    SharedObjects.showAlertDialog(ShiftDutyActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
            case R.id.txtEffectiveDate:
                // Opening the date picker also needs network, even though the picker itself makes
                // no request.
                if (SharedObjects.isNetworkConnected(ShiftDutyActivity.this)) {
                    showDatePickerDialog();
                } else {
                    SharedObjects.showAlertDialog(ShiftDutyActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }
                break;
        }
    }

    private void showDatePickerDialog() {
        Dialog dialogDate = new Dialog(ShiftDutyActivity.this);
        // The dialog has no title bar and a transparent background. It is centered with blur
        // cleared and a dim of 0.8 behind it, and sized to wrap its content.
        dialogDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDate.setContentView(R.layout.datepicker_layout);
        dialogDate.setCancelable(true);
        Window window = dialogDate.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);
        dialogDate.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final DatePicker datePicker = (DatePicker) dialogDate.findViewById(R.id.datePicker);
        final Calendar c = Calendar.getInstance();
        // Effective date can start from tomorrow at the earliest
        c.add(Calendar.DATE, 1);
        // The earliest date the picker allows comes from the calendar moved forward just above.
        datePicker.setMinDate(c.getTimeInMillis());
        Button btnDismissDate = (Button) dialogDate.findViewById(R.id.btnDismissDate);
        btnDismissDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day = datePicker.getDayOfMonth();
                // DatePicker months count from zero, so index 2 becomes 3. Day 5 in that month
                // gives pad(5), "-", pad(3), "-" and the year.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();
                String date = SharedObjects.pad(day) + "-" + SharedObjects.pad(month) + "-" + year;
                // The field changes only through this button. Cancelling the dialog with back or
                // an outside tap keeps the earlier text.
                txtEffectiveDate.setText(date);
                dialogDate.dismiss();
            }
        });
        dialogDate.show();
    }

    private void assignShift() {
        JsonObject object = new JsonObject();

        // The manager id is the logged-in user's empl_id. The user and shift ids are the ones held
        // from the spinner selections.
        object.addProperty("user_id", userId);
        object.addProperty("manager_id", loginInfo.getEmpl_id());
        object.addProperty("shift_id", shiftId);
        // The displayed day-month-year text is converted from DATE_FORMAT to DATE_FORMAT_API, so
        // the text must match DATE_FORMAT for this conversion.
        object.addProperty("effective_date", SharedObjects.convertDateFormat(txtEffectiveDate.getText().toString(), AppConstants.DATE_FORMAT, AppConstants.DATE_FORMAT_API));
        showProgressDialog();
        Call<JsonElement> call = RestClient.get().assignShift(object);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(ShiftDutyActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, ShiftDutyActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            // On success the form is reset. The date goes back to the placeholder
                            // text, and both spinners return to their prompt. When that changes
                            // the user selection, onItemSelected's prompt branch clears userId and
                            // hides the date row.
                            SharedObjects.showAlertDialog(ShiftDutyActivity.this, getString(R.string.login), object.getString("message"));
                            txtEffectiveDate.setText("dd-mm-yyyy");
                            txtShiftIn.setText("");
                            txtShiftOut.setText("");
                            spnShifts.setSelection(0);
                            spnUsers.setSelection(0);
                        } else {
                            // A failed status shows the server message but keeps every field, so
                            // the manager can correct the form and submit again.
                            SharedObjects.showAlertDialog(ShiftDutyActivity.this, getString(R.string.login), object.getString("message"));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(ShiftDutyActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish() runs after the parent's back handling, so back always closes this screen.
        super.onBackPressed();
        finish();
    }

    private void setMenuCounter(@IdRes int itemId, int count) {
        // The item's action view must be a LinearLayout holding txtCount, or this cast fails.
        LinearLayout view = (LinearLayout) navigationView.getMenu().findItem(itemId).getActionView();
        // For example, with the sentinel 999 and an empty latitude, the badge gets the pending
        // background and is shown. A non-empty latitude sets the late background but hides the
        // badge, and no login info also hides it.
        if (count == 999) {
            TextView tv = view.findViewById(R.id.txtCount);
            if (loginInfo != null) {
                if (TextUtils.isEmpty(loginInfo.getLatitude())) {
                    tv.setBackground(ContextCompat.getDrawable(ShiftDutyActivity.this, R.drawable.bg_pending));
                    view.setVisibility(View.VISIBLE);
                } else {
                    tv.setBackground(ContextCompat.getDrawable(ShiftDutyActivity.this, R.drawable.bg_late));
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.GONE);
            }


        } else {
            // 0 hides the badge. A positive count such as 4 shows "4". A negative count makes the
            // badge visible with empty text.
            if (count == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                TextView tv = view.findViewById(R.id.txtCount);
                tv.setText(count > 0 ? String.valueOf(count) : null);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_home, which supplies the action_home item handled below.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts MainActivityUFO in a fresh task and clears the current one, with animation turned
        // off on both the intent and the transition. Any other item goes to the parent's handling.
        if (item.getItemId() == R.id.action_home) {
            Intent i = new Intent(ShiftDutyActivity.this, MainActivityUFO.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
