/*
 * Shows the leave balances of an employee picked from a searchable spinner of users. onCreate
 * builds the drawer screen and then requests the user list for the logged-in employee. Once that
 * list arrives it fills the spinner, and this activity becomes the spinner's selection listener,
 * so each selection sends a leave balance request for the chosen user. The reply is filtered to a
 * fixed set of leave ids, and setLeaveAdapter either shows those rows or swaps in an error text.
 * Drawer items are shown or hidden from the stored login's admin, admin type and manager flags.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LeaveBalanceBean;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.bean.UsersListBean;
import com.db.myappattendance.dashboard.NavigationDrawer;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LeaveBalanceActivity extends NavigationDrawer implements AdapterView.OnItemSelectedListener {

    DrawerLayout drawer;
    private NavigationView navigationView;
    ActionBarDrawerToggle toggle;

    TextView txtUserName, txtError,txtDrawerAppVer;
    CircleImageView imgUser;

    LoginBean.Result loginInfo;
    SharedObjects sharedObjects;

    Toolbar toolbar;

    SearchableSpinner spnUsers;
    ArrayAdapter<String> adapterSpn;

    RecyclerView rvData;

    /**
     * Backs the user spinner; onItemSelected reads it by spinner position, so its order must match
     * the adapter built from it in setUsersAdapter.
     */
    ArrayList<UsersListBean.Result> arrUsers = new ArrayList<>();
    LeaveBalanceAdapter leaveBalanceAdapter;
    /**
     * Holds the unfiltered server result; arrLeaveBalanceTemp holds the subset that is actually
     * displayed.
     */
    ArrayList<LeaveBalanceBean.Result> arrLeaveBalance = new ArrayList<>();
    ArrayList<LeaveBalanceBean.Result> arrLeaveBalanceTemp = new ArrayList<>();

    private ProgressDialog progressDialog;
    /**
     * Employee id of the most recently selected user.
     */
    String userId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply custom fonts to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setLayout reads loginInfo and inflates the layout, and initView,
        // getUserList and hideDrawerMenu all depend on both.
        setLayout();
        initView();
        if (SharedObjects.isNetworkConnected(LeaveBalanceActivity.this)) {
            getUserList();
        } else {
            SharedObjects.showAlertDialog(LeaveBalanceActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
        }

        // Runs whether or not the network is up, and runs before the asynchronous user list reply
        // arrives.
        hideDrawerMenu(loginInfo.getIs_manager());
    }

    /**
     * When is_admin is "1" and admin_type is "5", home, MIS, total punch, encashment, I-card and
     * shift duty are all hidden. In every other case encashment follows
     * AppConstants.showEncashMenu. Total punch is shown only for an admin of type "3" whose
     * manager flag is not "no". Shift duty is shown when the manager flag is "yes", or for an
     * admin whose flag is "no", and is hidden otherwise.
     */
    private void hideDrawerMenu(String isManager) {
        Menu nav_menu = navigationView.getMenu();
        if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
            if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("5")) {
                nav_menu.findItem(R.id.nav_my_home).setVisible(false);
                nav_menu.findItem(R.id.nav_mis).setVisible(false);
                nav_menu.findItem(R.id.nav_total_punch).setVisible(false);
                nav_menu.findItem(R.id.nav_leave_encashment).setVisible(false);
                nav_menu.findItem(R.id.nav_icard).setVisible(false);
                nav_menu.findItem(R.id.nav_shift_duty).setVisible(false);
            } else {
                if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("no")) {
                    nav_menu.findItem(R.id.nav_total_punch).setVisible(false);
                    nav_menu.findItem(R.id.nav_my_home).setVisible(true);
                    nav_menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    nav_menu.findItem(R.id.nav_icard).setVisible(true);
                    nav_menu.findItem(R.id.nav_shift_duty).setVisible(true);
                } else if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("yes")) {
                    // Inside this branch is_admin is already "1", so only admin_type "3" decides
                    // here; for example, type "3" shows total punch and type "2" hides it.
                    if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") && (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3"))) {
                        nav_menu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        nav_menu.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                    nav_menu.findItem(R.id.nav_my_home).setVisible(true);
                    nav_menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    nav_menu.findItem(R.id.nav_icard).setVisible(true);
                    nav_menu.findItem(R.id.nav_shift_duty).setVisible(true);
                } else {
                    if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") && (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3"))) {
                        nav_menu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        nav_menu.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                    nav_menu.findItem(R.id.nav_my_home).setVisible(true);
                    nav_menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                    nav_menu.findItem(R.id.nav_icard).setVisible(true);
                    nav_menu.findItem(R.id.nav_shift_duty).setVisible(false);
                }
            }
        } else {
            if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("yes")) {
                // The outer is_admin check failed on this path, so this test does not pass and
                // total punch ends up hidden.
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1") && (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3"))) {
                    nav_menu.findItem(R.id.nav_total_punch).setVisible(true);
                } else {
                    nav_menu.findItem(R.id.nav_total_punch).setVisible(false);
                }
                nav_menu.findItem(R.id.nav_my_home).setVisible(true);
                nav_menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                nav_menu.findItem(R.id.nav_icard).setVisible(true);
                nav_menu.findItem(R.id.nav_shift_duty).setVisible(true);
            } else {
                // A non-admin who is not flagged "yes" as a manager gets MIS and leave balance,
                // but neither total punch nor shift duty.
                nav_menu.findItem(R.id.nav_total_punch).setVisible(false);
                nav_menu.findItem(R.id.nav_mis).setVisible(true);
                nav_menu.findItem(R.id.nav_leave_bal).setVisible(true);
                nav_menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                nav_menu.findItem(R.id.nav_icard).setVisible(true);
                nav_menu.findItem(R.id.nav_shift_duty).setVisible(false);
            }
        }
    }

    private void setLayout() {

        // Enable hardware acceleration for the window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_leave_balance);

        // Initialize toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Initialize drawer
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer's open state, and syncState
        // draws the icon to match the current state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Set navigation drawer
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks this screen's item as the current one in the drawer.
        navigationView.getMenu().findItem(R.id.nav_leave_bal).setChecked(true);
        View headerView = navigationView.getHeaderView(0);
        txtUserName = (TextView) headerView.findViewById(R.id.txtUserName);
        imgUser = (CircleImageView) headerView.findViewById(R.id.imgUser);

        sharedObjects = new SharedObjects(LeaveBalanceActivity.this);
        // loginInfo must be loaded here, because the header, the badge below, initView's callers
        // and hideDrawerMenu all read it.
        loginInfo = sharedObjects.getUserInfo();
        txtUserName.setText(loginInfo.getDisplay_name());

        // Restyles the MIS item by spanning a text appearance over its whole title.
        MenuItem mis = navigationView.getMenu().findItem(R.id.nav_mis);
        SpannableString s = new SpannableString(mis.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        mis.setTitle(s);

        if (!TextUtils.isEmpty(loginInfo.getPhoto())) {
            // The stored photo string is turned into a bitmap by AppConstants.getUserImage; an
            // empty value falls back to the default avatar.
            imgUser.setImageBitmap(AppConstants.getUserImage(loginInfo.getPhoto()));
        } else {
            imgUser.setImageDrawable(ContextCompat.getDrawable(LeaveBalanceActivity.this, R.drawable.ic_user_avatar));
        }

        // 999 is the sentinel that makes setMenuCounter show a status badge instead of a number.
        setMenuCounter(R.id.nav_my_home, 999);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConstants.POSITION = 5;
        // Looks the drawer up again and re-checks the leave balance item each time the activity
        // comes back to the front.
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.getMenu().findItem(R.id.nav_leave_bal).setChecked(true);
    }

    private void initView() {
        spnUsers = (SearchableSpinner) findViewById(R.id.spnUsers);
        rvData = (RecyclerView) findViewById(R.id.rvData);
        txtError = (TextView) findViewById(R.id.txtError);
        txtDrawerAppVer = (TextView) findViewById(R.id.txtDrawerAppVer);
        // Fills the drawer footer with the app version formatted into the version_drawer string.
        txtDrawerAppVer.setText(getString(R.string.version_drawer, SharedObjects.getVersion(LeaveBalanceActivity.this)));

        spnUsers.setTitle(getString(R.string.select_user));
        spnUsers.setPositiveButton(getString(R.string.ok));
    }

    /**
     * Requests the users available to the logged-in employee, identified by their employee id, and
     * fills the spinner from the reply.
     */
    private void getUserList() {
        showProgressDialog();

        Call<JsonElement> responseCall = RestClient.get().getUserList(loginInfo.getEmpl_id());

        responseCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // The dialog is dismissed first, so the dialog closes even if parsing below
                    // throws.
                    dismissProgressDialog();
                    // A 406 prompts for an app update and a 401 shows the auth failure alert. Both
                    // return without touching the spinner. The isFinishing checks keep a dialog
                    // from being attached to an activity that is closing.
                    if (response.code() == 406) {
                        if (!LeaveBalanceActivity.this.isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(LeaveBalanceActivity.this, getString(R.string.update_msg, getString(R.string.app_name)));
                        }
                        return;
                    } else if (response.code() == 401) {
                        if (!LeaveBalanceActivity.this.isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, LeaveBalanceActivity.this, getString(R.string.auth_failed));
                        }
                        return;
                    } else if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            UsersListBean usersListBean = new Gson().fromJson(response.body().toString(), UsersListBean.class);
                            if (usersListBean.getResult() != null && usersListBean.getResult().size() > 0) {
                                // Replaces the list reference with the server's list rather than
                                // copying into it.
                                arrUsers = usersListBean.getResult();
                            } else {
                                arrUsers.clear();
                            }
                        } else {
                            arrUsers.clear();
                            SharedObjects.showAlertDialog(LeaveBalanceActivity.this, getString(R.string.title_activity_show_timeline_users), object.getString("message"));
                        }
                        // setUsersAdapter binds only a non-empty list, so after an empty reply the
                        // spinner keeps whatever adapter it had.
                        setUsersAdapter();
                    }
                } catch (Exception e) {
                    // A malformed body or a missing status or message key is only logged; the
                    // spinner stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(LeaveBalanceActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new dialog on each call and stores it in the shared field. Because it is
     * cancelable, back dismisses it, but the request keeps running.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(LeaveBalanceActivity.this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Checks that the dialog exists and is still showing, since the user may already have
        // cancelled it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setUsersAdapter() {
        if (arrUsers.size() > 0) {
            // ArrayAdapter shows each UsersListBean.Result through its toString(), so the spinner
            // text comes from that method.
            adapterSpn = new ArrayAdapter(LeaveBalanceActivity.this, R.layout.itemview_spinner, arrUsers);
            spnUsers.setAdapter(adapterSpn);
            // A Spinner reports its initial selection once laid out, so the first user's balances
            // load without a tap.
            spnUsers.setOnItemSelectedListener(LeaveBalanceActivity.this);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (arrUsers.size() > 0) {
            // Position i indexes arrUsers directly, which holds because the adapter was built from
            // this same list.
            userId = arrUsers.get(i).getEmpl_id();
            if (SharedObjects.isNetworkConnected(LeaveBalanceActivity.this)) {
                getLeaveBalance(userId);
            } else {
                SharedObjects.showAlertDialog(LeaveBalanceActivity.this, getString(R.string.err_internet_title), getString(R.string.err_internet));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Fetches the balances for one employee id and refreshes the table from the filtered result.
     */
    private void getLeaveBalance(String userId) {
        showProgressDialog();

        Call<JsonElement> responseCall = RestClient.get().getLeaveBalance(userId);

        responseCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    dismissProgressDialog();
                    // Unlike getUserList, there is no 401 or 406 handling here, and other
                    // unsuccessful codes leave the previous table on screen.
                    if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            LeaveBalanceBean leaveBalanceBean = new Gson().fromJson(response.body().toString(), LeaveBalanceBean.class);
                            if (leaveBalanceBean.getResult() != null) {
                                arrLeaveBalance = new ArrayList<>();
                                arrLeaveBalanceTemp = new ArrayList<>();
                                // The fresh list made just above is replaced at once by the
                                // server's list; arrLeaveBalanceTemp stays a new, empty list that
                                // receives the filtered items.
                                arrLeaveBalance = leaveBalanceBean.getResult();

                                // keep only leave ids 1, 2, 4 and 14
                                for (int i = 0; i < arrLeaveBalance.size(); i++) {
                                    LeaveBalanceBean.Result mLeave = arrLeaveBalance.get(i);
                                    // The ids are compared as strings. For ids "1", "4", "7" and
                                    // "14", the rows with "1", "4" and "14" are kept. A value such
                                    // as "01" does not match.
                                    if (mLeave.getLeave_id().equalsIgnoreCase("1")
                                            || mLeave.getLeave_id().equalsIgnoreCase("2")
                                            || mLeave.getLeave_id().equalsIgnoreCase("4")
                                            || mLeave.getLeave_id().equalsIgnoreCase("14")) {
                                        arrLeaveBalanceTemp.add(mLeave);
                                    }
                                }
                            } else {
                                arrLeaveBalance = new ArrayList<>();
                                arrLeaveBalanceTemp = new ArrayList<>();
                            }
                        } else {
                            // A status other than status_1 empties the table and shows the
                            // server's message as a toast.
                            arrLeaveBalance = new ArrayList<>();
                            arrLeaveBalanceTemp = new ArrayList<>();
                            Toast.makeText(LeaveBalanceActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // An empty filtered list shows txtError instead of the rows.
                        setLeaveAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                dismissProgressDialog();
                // A transport failure also empties the table, unlike an unsuccessful HTTP code.
                arrLeaveBalance = new ArrayList<>();
                arrLeaveBalanceTemp = new ArrayList<>();
                setLeaveAdapter();
                Toast.makeText(LeaveBalanceActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each load creates a new adapter over the current arrLeaveBalanceTemp, rather than mutating
     * the list an earlier adapter holds.
     */
    private void setLeaveAdapter() {
        if (arrLeaveBalanceTemp.size() > 0) {
            leaveBalanceAdapter = new LeaveBalanceAdapter(arrLeaveBalanceTemp, LeaveBalanceActivity.this);
            rvData.setAdapter(leaveBalanceAdapter);

            rvData.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.GONE);
        } else {
            rvData.setVisibility(View.GONE);
            txtError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * With count 999, the item's action view becomes a status badge. It is shown with the pending
     * background when the login has no latitude and is hidden otherwise. Any other count is a
     * number: 0 hides the badge, 3 shows "3", and a negative count shows the badge with no text.
     */
    private void setMenuCounter(@IdRes int itemId, int count) {
        LinearLayout view = (LinearLayout) navigationView.getMenu().findItem(itemId).getActionView();
        if (count == 999) {
            TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
            if (loginInfo != null) {
                if (TextUtils.isEmpty(loginInfo.getLatitude())) {
                    txtCount.setBackground(ContextCompat.getDrawable(LeaveBalanceActivity.this, R.drawable.bg_pending));
                    view.setVisibility(View.VISIBLE);
                } else {
                    txtCount.setBackground(ContextCompat.getDrawable(LeaveBalanceActivity.this, R.drawable.bg_late));
                    // The late background is set, but the badge is hidden in this case.
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            if (count == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
                txtCount.setText(count > 0 ? String.valueOf(count) : null);
            }
        }
    }

    //Toolbar Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true makes the inflated menu appear in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home action starts MainActivityUFO in a cleared task with no animation.
        // overridePendingTransition(0, 0) also removes the transition animation, and finish closes
        // this screen.
        if (id == R.id.action_home) {
            Intent i = new Intent(this, MainActivityUFO.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
