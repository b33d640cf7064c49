/*
 * Shows one employee's day-by-day attendance for a chosen month and year inside the navigation
 * drawer screen, with a present-day tally. onCreate builds the layout and the month strip, then
 * fetches the user list. When that list arrives it fills the searchable spinner, and each spinner
 * selection stores userId and requests attendance for selectedDate. Month taps and the year arrows
 * rebuild selectedDate as "month-year" and request again with whatever userId the spinner last
 * set. The attendance reply is counted, shown in rvData, and a row tap opens
 * FullAttendanceActivity for that day and employee.
 */
package com.db.myappattendance.mis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.bean.MonthBean;
import com.db.myappattendance.bean.MonthlyAttendanceMISBean;
import com.db.myappattendance.bean.UsersListBean;
import com.db.myappattendance.dashboard.NavigationDrawer;
import com.db.myappattendance.leave_attendance.FullAttendanceActivity;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Passes itself to setNavigationItemSelectedListener, so drawer item handling comes from
 * NavigationDrawer, while spinner and click events are handled here.
 */
public class MonthlyAttendanceActivity extends NavigationDrawer implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    Toolbar toolbar;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    CircleImageView imgUser;
    TextView txtUserName;
    LoginBean.Result loginInfo;
    SharedObjects sharedObjects;
    RecyclerView rvMonths, rvData;
    SearchableSpinner spnUsers;
    ArrayAdapter<UsersListBean.Result> adapterSpn;
    /**
     * Backs the spinner adapter directly, so a spinner position is also an index into this list;
     * getUserList replaces the whole list rather than editing it.
     */
    ArrayList<UsersListBean.Result> arrUsers = new ArrayList<>();
    /**
     * Replaced by each attendance reply or failure; setUserAttendanceAdapter reads it to decide
     * between the list and the error text.
     */
    ArrayList<MonthlyAttendanceMISBean.Result> arrUserAttendance = new ArrayList<>();
    /**
     * The list MonthAdapter shows; the month click handler flips the selected flag on these same
     * objects.
     */
    ArrayList<MonthBean> arrMonth = new ArrayList<>();
    MonthAdapter monthAdapter;
    MonthlyAttendanceAdapter monthlyAttendanceAdapter;
    ImageView imgYearMinus, imgYearPlus;
    TextView txtCurrentYear, txtTotalPresent;
    /**
     * currentYear is the year being viewed and can differ from the calendar year; currentMonth is
     * Calendar's zero-based month and is only used to preselect a month.
     */
    int currentYear, currentMonth;
    Button btnDate;
    private DateFormatSymbols dfs = new DateFormatSymbols();
    /**
     * selectedDate holds "month-year" with a 1-based month, for example "3-" followed by the year
     * for March; userId stays null until the spinner reports a selection.
     */
    String selectedDate = "", userId;
    TextView txtDrawerAppVer, txtError;
    /**
     * Recounted from zero on every successful attendance reply.
     */
    int totalPresent = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLayout must run first: it sets the content view and loads loginInfo, which initView,
        // bindMonths and hideDrawerMenu depend on.
        setLayout();
        initView();
        bindMonths();

        btnDate.setText(SharedObjects.getTodaysDate(AppConstants.DATE_FORMAT_MMM_YYYY));
        // Overwrites the value bindMonths set, using the adapter's own selected month joined to
        // the year with a hyphen.
        selectedDate = monthAdapter.getSelectedMonth() + "-" + currentYear;

        // Without a connection no user list is loaded, so the spinner stays empty and no
        // attendance request can start from it.
        if (SharedObjects.isNetworkConnected(this))
            getUserList();
        else
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));

        // Runs after setLayout has loaded loginInfo, which the visibility rules read.
        hideDrawerMenu(loginInfo.getIs_manager());

        txtCurrentYear.setText(currentYear + "");

    }

    private void bindMonths() {
        // Calendar.MONTH is zero-based while MonthBean stores i + 1. In March currentMonth is 2,
        // so index 2 becomes MonthBean("Mar", 3, true) and selectedDate starts with "3-".
        arrMonth = new ArrayList();
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        currentMonth = Calendar.getInstance().get(Calendar.MONTH);

        String[] strMonth = dfs.getShortMonths();

        for (int i = 0; i < strMonth.length; i++) {
            if (i == currentMonth) {
                arrMonth.add(new MonthBean(strMonth[i], i + 1, true));
                selectedDate = (i + 1) + "-" + currentYear;
            } else
                arrMonth.add(new MonthBean(strMonth[i], i + 1, false));
        }

        monthAdapter = new MonthAdapter(arrMonth, MonthlyAttendanceActivity.this);

        rvMonths.setAdapter(monthAdapter);

        // On a tap, every entry is compared with the tapped bean through MonthBean.equals, so only
        // the matching one stays selected. The whole list is then redrawn, and attendance is
        // requested again for the current userId and year.
        monthAdapter.setOnItemClickListener(new MonthAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, MonthBean month) {
                for (int i = 0; i < arrMonth.size(); i++) {
                    MonthBean monthBean = arrMonth.get(i);
                    if (month.equals(monthBean))
                        monthBean.setSelected(true);
                    else
                        monthBean.setSelected(false);
                    arrMonth.set(i, monthBean);
                }
                monthAdapter.notifyDataSetChanged();

                selectedDate = monthAdapter.getSelectedMonth() + "-" + currentYear;
                getUserAttendance(userId, selectedDate);
            }
        });
    }

    private void setLayout() {

        // Requests hardware acceleration for this window before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_monthly_attendance);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the DrawerLayout. syncState makes the icon
        // match the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu().findItem(R.id.nav_monthly_attendance).setChecked(true);

        View header = navigationView.getHeaderView(0);
        txtUserName = (TextView) header.findViewById(R.id.txtUserName);
        imgUser = (CircleImageView) header.findViewById(R.id.imgUser);

        sharedObjects = new SharedObjects(MonthlyAttendanceActivity.this);
        loginInfo = sharedObjects.getUserInfo();

        txtUserName.setText(loginInfo.getDisplay_name());

        // Applies TextAppearance44 to the whole title of the nav_mis item by spanning from 0 to
        // its length.
        MenuItem toSpan = navigationView.getMenu().findItem(R.id.nav_mis);
        SpannableString spanString = new SpannableString(toSpan.getTitle());
        spanString.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, spanString.length(), 0);
        toSpan.setTitle(spanString);

        if (!TextUtils.isEmpty(loginInfo.getPhoto()))
            imgUser.setImageBitmap(AppConstants.getUserImage(loginInfo.getPhoto()));
        else
            imgUser.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user_avatar));

        // 999 is the sentinel setMenuCounter treats as "derive the home badge from the login's
        // latitude" rather than a count to show.
        setMenuCounter(R.id.nav_my_home, 999);
    }

    /**
     * Sets drawer item visibility from is_admin, admin_type and is_manager. is_admin and
     * admin_type are compared exactly, and is_manager case-insensitively. Total punch is made
     * visible only for is_admin "1" with admin_type "3", and admin_type "5" hides six items
     * outright. Items a branch does not touch keep whatever visibility they already had.
     */
    private void hideDrawerMenu(String is_manager) {

        Menu drawerMenu = navigationView.getMenu();

        if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
            if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("5")) {
                drawerMenu.findItem(R.id.nav_my_home).setVisible(false);
                drawerMenu.findItem(R.id.nav_mis).setVisible(false);
                drawerMenu.findItem(R.id.nav_total_punch).setVisible(false);
                drawerMenu.findItem(R.id.nav_leave_encashment).setVisible(false);
                drawerMenu.findItem(R.id.nav_icard).setVisible(false);
                drawerMenu.findItem(R.id.nav_shift_duty).setVisible(false);
            } else {
                if (!TextUtils.isEmpty(is_manager) && is_manager.equalsIgnoreCase("no")) {
                    //User
                    drawerMenu.findItem(R.id.nav_total_punch).setVisible(false);
                    drawerMenu.findItem(R.id.nav_my_home).setVisible(true);
                    drawerMenu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    drawerMenu.findItem(R.id.nav_icard).setVisible(true);
                    drawerMenu.findItem(R.id.nav_shift_duty).setVisible(true);
                } else if (!TextUtils.isEmpty(is_manager) && is_manager.equalsIgnoreCase("yes")) {
                    //Manager
                    if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") &&
                            !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        drawerMenu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else
                        drawerMenu.findItem(R.id.nav_total_punch).setVisible(false);
                    drawerMenu.findItem(R.id.nav_my_home).setVisible(true);
                    drawerMenu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    drawerMenu.findItem(R.id.nav_icard).setVisible(true);
                    drawerMenu.findItem(R.id.nav_shift_duty).setVisible(true);
                } else {

                    if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") &&
                            !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        drawerMenu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else
                        drawerMenu.findItem(R.id.nav_total_punch).setVisible(false);

                    drawerMenu.findItem(R.id.nav_my_home).setVisible(true);
                    drawerMenu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    drawerMenu.findItem(R.id.nav_icard).setVisible(true);
                    drawerMenu.findItem(R.id.nav_shift_duty).setVisible(false);
                }
            }
        } else {
            // Non-admins marked "yes" get the same items as admin managers; all other non-admins
            // get MIS and leave balance but neither total punch nor shift duty.
            if (!TextUtils.isEmpty(is_manager) && is_manager.equalsIgnoreCase("yes")) {
                //Manager
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") &&
                        !TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                    drawerMenu.findItem(R.id.nav_total_punch).setVisible(true);
                } else
                    drawerMenu.findItem(R.id.nav_total_punch).setVisible(false);

                drawerMenu.findItem(R.id.nav_my_home).setVisible(true);
                drawerMenu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                drawerMenu.findItem(R.id.nav_icard).setVisible(true);
                drawerMenu.findItem(R.id.nav_shift_duty).setVisible(true);
            } else {
                drawerMenu.findItem(R.id.nav_total_punch).setVisible(false);
                drawerMenu.findItem(R.id.nav_mis).setVisible(true);
                drawerMenu.findItem(R.id.nav_leave_bal).setVisible(true);
                drawerMenu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                drawerMenu.findItem(R.id.nav_icard).setVisible(true);
                drawerMenu.findItem(R.id.nav_shift_duty).setVisible(false);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shared static POSITION to this screen's value on every resume, not just on
        // creation.
        AppConstants.POSITION = 6;

        navigationView = (NavigationView) findViewById(R.id.navigationView);
        // Marks this screen's drawer item as checked again each time the activity resumes, not
        // only in setLayout.
        navigationView.getMenu().findItem(R.id.nav_monthly_attendance).setChecked(true);
    }

    private void initView() {
        rvMonths = (RecyclerView) findViewById(R.id.rvMonths);
        spnUsers = (SearchableSpinner) findViewById(R.id.spnUsers);
        rvData = (RecyclerView) findViewById(R.id.rvData);
        txtError = (TextView) findViewById(R.id.txtError);
        txtTotalPresent = (TextView) findViewById(R.id.txtTotalPresent);
        imgYearMinus = (ImageView) findViewById(R.id.imgYearMinus);
        imgYearPlus = (ImageView) findViewById(R.id.imgYearPlus);
        imgYearMinus.setOnClickListener(this);
        imgYearPlus.setOnClickListener(this);
        txtCurrentYear = (TextView) findViewById(R.id.txtCurrentYear);
        btnDate = (Button) findViewById(R.id.btnDate);
        btnDate.setOnClickListener(this);

        // Labels the button with today's month and year in the MMM_YYYY format.
        btnDate.setText(SharedObjects.getTodaysDate(AppConstants.DATE_FORMAT_MMM_YYYY));

        txtDrawerAppVer = (TextView) findViewById(R.id.txtDrawerAppVer);
        txtDrawerAppVer.setText(getString(R.string.version_drawer, SharedObjects.getVersion(this)));

        // Sets the title and confirm button text of the searchable spinner's pick dialog.
        spnUsers.setTitle(getString(R.string.select_user));
        spnUsers.setPositiveButton(getString(R.string.ok));
    }

    @Override
    public void onClick(View view) {
        // The date button only warns when offline and does nothing else. The year arrows change
        // currentYear, rebuild selectedDate and request attendance for the current userId.
        switch (view.getId()) {
            case R.id.btnDate:

                if (!SharedObjects.isNetworkConnected(MonthlyAttendanceActivity.this)) {
                    SharedObjects.showAlertDialog(MonthlyAttendanceActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
                }

                break;
            case R.id.imgYearMinus:
                currentYear = currentYear - 1;
                txtCurrentYear.setText(currentYear + "");
                selectedDate = monthAdapter.getSelectedMonth() + "-" + currentYear;
                getUserAttendance(userId, selectedDate);
                break;
            case R.id.imgYearPlus:
                // Stops at the calendar year: when viewing last year, plus moves to this year, and
                // at this year nothing happens. Minus has no lower limit.
                if (!(currentYear == Calendar.getInstance().get(Calendar.YEAR))) {
                    currentYear = currentYear + 1;
                    txtCurrentYear.setText(currentYear + "");
                    selectedDate = monthAdapter.getSelectedMonth() + "-" + currentYear;
                    getUserAttendance(userId, selectedDate);
                }
                break;
        }
    }

    /**
     * Shows the progress dialog and enqueues the MIS request. Retrofit delivers the callbacks on
     * the main thread, so they update views directly.
     */
    private void getUserAttendance(String empId, String date) {

        showProgressDialog();

        RestClient.get().getMonthlyAttendanceForMIS(empId, date).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {
                    // Dismissed first so the dialog closes even when the parsing below throws.
                    dismissProgressDialog();
                    // For 406 and 401 the list is not rebuilt, so rvData keeps showing the
                    // previous result behind the dialog.
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(MonthlyAttendanceActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, MonthlyAttendanceActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        // The body is parsed twice: once as a JSONObject to read the status and
                        // message, then with Gson into the bean.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {//1 for success

                            final Gson gson = new Gson();
                            final MonthlyAttendanceMISBean monthlyAttendanceMISBean = gson.fromJson(response.body().toString(), MonthlyAttendanceMISBean.class);
                            if (monthlyAttendanceMISBean.getResult() != null) {
                                arrUserAttendance = monthlyAttendanceMISBean.getResult();
                                // Four present variants are counted case-insensitively; any other
                                // status counts only toward the total. Rows "P", "p (late coming)"
                                // and "A" give "2/3".
                                totalPresent = 0;
                                for (int i = 0; i < arrUserAttendance.size(); i++) {
                                    if (!TextUtils.isEmpty(arrUserAttendance.get(i).getDay_status())) {
                                        if (arrUserAttendance.get(i).getDay_status().equalsIgnoreCase("P"))
                                            totalPresent++;
                                        else if (arrUserAttendance.get(i).getDay_status().equalsIgnoreCase("P (Late Coming)"))
                                            totalPresent++;
                                        else if (arrUserAttendance.get(i).getDay_status().equalsIgnoreCase("P (Early Going)"))
                                            totalPresent++;
                                        else if (arrUserAttendance.get(i).getDay_status().equalsIgnoreCase("P (Late Coming and Early Going)"))
                                            totalPresent++;

                                    }
                                }
                                txtTotalPresent.setText(totalPresent + "/" + arrUserAttendance.size());
                            } else
                                arrUserAttendance = new ArrayList<>();
                        } else {
                            // A non-success status clears the list and shows the server message;
                            // setUserAttendanceAdapter then shows txtError.
                            arrUserAttendance = new ArrayList<>();
                            Toast.makeText(MonthlyAttendanceActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        setUserAttendanceAdapter();
                    }
                } catch (Exception e) {
                    // Any parsing or missing-key exception is only printed, leaving the screen as
                    // it was apart from the closed dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A transport failure clears the list so the error text replaces old rows.
                arrUserAttendance = new ArrayList<>();
                setUserAttendanceAdapter();
                dismissProgressDialog();
                Toast.makeText(MonthlyAttendanceActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the dialog most recently created by showProgressDialog; dismissProgressDialog acts
     * only on that one.
     */
    private ProgressDialog progressDialog;

    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Cancelable, so the user can close the dialog with back; this does not cancel the request
        // itself.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The null check covers a dismiss that runs before any dialog has been shown.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void setUsersAdapter() {
        // An empty list leaves the spinner's existing adapter and listener untouched.
        if (arrUsers.size() > 0) {
            adapterSpn = new ArrayAdapter<>(this, R.layout.itemview_spinner, arrUsers);
            spnUsers.setAdapter(adapterSpn);
            // The listener is set after the adapter. Since SearchableSpinner is a Spinner, its
            // initial selection can reach onItemSelected and trigger the first attendance request
            // without a tap.
            spnUsers.setOnItemSelectedListener(this);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (arrUsers.size() > 0) {
            // Position i indexes arrUsers, because the adapter was built from that same list.
            userId = arrUsers.get(i).getEmpl_id();
            if (SharedObjects.isNetworkConnected(this)) {
                getUserAttendance(userId, selectedDate);
            } else {
                SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title), getString(R.string.err_internet));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds a new adapter for every reply. The total text is set earlier in the reply handler, so
     * the empty case clears it here.
     */
    private void setUserAttendanceAdapter() {
        if (arrUserAttendance.size() > 0) {
            monthlyAttendanceAdapter = new MonthlyAttendanceAdapter(arrUserAttendance, this);
            rvData.setAdapter(monthlyAttendanceAdapter);
            rvData.setVisibility(View.VISIBLE);
            // Nested scrolling is turned off on rvData.
            rvData.setNestedScrollingEnabled(false);
            txtError.setVisibility(View.GONE);

            monthlyAttendanceAdapter.setOnItemClickListener(new MonthlyAttendanceAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, MonthlyAttendanceMISBean.Result result) {
                    // Converts the row's date from the clock-in date-time format to the API date
                    // format before passing it with the "date" and "empid" extras.
                    String date = SharedObjects.convertDateFormat(result.getDate(), AppConstants.DATE_TIME_FORMAT_CLOCK_IN, AppConstants.DATE_FORMAT_API);
                    startActivity(new Intent(MonthlyAttendanceActivity.this, FullAttendanceActivity.class).putExtra("date", date).putExtra("empid", userId));
                }
            });
        } else {
            rvData.setVisibility(View.GONE);
            txtError.setVisibility(View.VISIBLE);
            txtTotalPresent.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish after the inherited back handling, so the activity closes whatever that
        // handling did.
        finish();
    }

    /**
     * Fetches the users available to the logged-in employee, using the same 406, 401 and status
     * handling as getUserAttendance.
     */
    private void getUserList() {

        showProgressDialog();

        RestClient.get().getUserList(loginInfo.getEmpl_id()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(MonthlyAttendanceActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                    } else if (response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, MonthlyAttendanceActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {//1 for success
                            final Gson gson = new Gson();
                            final UsersListBean usersListBean = gson.fromJson(response.body().toString(), UsersListBean.class);
                            if (usersListBean.getResult() != null) {
                                arrUsers = usersListBean.getResult();
                            } else
                                arrUsers = new ArrayList<>();
                        } else {
                            arrUsers = new ArrayList<>();
                            // A non-success status shows the server message in a dialog;
                            // setUsersAdapter then skips the empty list.
                            SharedObjects.showAlertDialog(MonthlyAttendanceActivity.this, getString(R.string.title_activity_user_timeline), jsonObject.getString("message"));
                        }
                        setUsersAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Unlike the attendance failure path, setUsersAdapter is not called here, so the
                // spinner keeps any earlier adapter.
                dismissProgressDialog();
                arrUsers = new ArrayList();
                Toast.makeText(MonthlyAttendanceActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The item's action view must be a LinearLayout containing txtCount. With 999, an empty
     * latitude shows the badge on the pending background, while a set latitude hides it on the
     * late background. For other counts, zero hides the badge, a positive count shows its number,
     * and a negative count shows it with no text.
     */
    private void setMenuCounter(@IdRes int itemId, int count) {
        LinearLayout view = (LinearLayout) navigationView.getMenu().findItem(itemId).getActionView();
        if (count == 999) {
            TextView textCount = (TextView) view.findViewById(R.id.txtCount);

            if (loginInfo != null) {
                if (TextUtils.isEmpty(loginInfo.getLatitude())) {
                    textCount.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_pending));
                    view.setVisibility(View.VISIBLE);
                } else {
                    textCount.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_late));
                    view.setVisibility(View.GONE);
                }
            } else
                view.setVisibility(View.GONE);
        } else {
            if (count == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                TextView textCount = (TextView) view.findViewById(R.id.txtCount);
                textCount.setText(count > 0 ? String.valueOf(count) : null);
            }
        }
    }

}
