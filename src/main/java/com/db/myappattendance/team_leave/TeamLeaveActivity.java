/*
 * Shows a manager the leave requests of their team, split over three swipeable tabs titled Leave,
 * Regul. and OD, each tab with a badge count of its open items. Every time the screen resumes, it
 * fetches the manager's leave history with Retrofit and stores the result in the public static
 * arrLeave list. It then recounts the badges and asks the visible tab fragment to refresh.
 * setApproveLeave and setRejectLeave post a decision for one request and, on a status_1 reply,
 * fetch the history again so the counts and tabs update. The navigation drawer's menu items are
 * shown or hidden according to the logged-in user's admin and manager flags.
 */
package com.db.myappattendance.team_leave;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.myappattendance.R;
import com.db.myappattendance.badge_tab.BadgedTabLayout;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.bean.ManagerLeaveHistoryBean;
import com.db.myappattendance.dashboard.NavigationDrawer;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.db.myappattendance.utils.TouchImageView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Drawer-based screen; onCreate builds the views and menu once, and onResume reloads the team
 * leave history each time the activity returns to the foreground.
 */
public class TeamLeaveActivity extends NavigationDrawer {
    /**
     * Public static list holding the most recent history result, replaced (never merged) by each
     * fetch, and set to a new empty list on failure or on a non-status_1 reply.
     */
    public static ArrayList<ManagerLeaveHistoryBean.Result> arrLeave = new ArrayList<>();
    Context context;
    Toolbar toolbar;
    ActionBarDrawerToggle toggle;
    TabLayout tabLayout;
    ViewPager viewPager;
    CircleImageView imgUser;
    TextView txtUserName;
    DrawerLayout drawer;
    TextView txtDrawerAppVer;
    /**
     * Holds the FROM_NOTIFICATION extra; when it is non-empty, back navigation reopens
     * MainActivityUFO instead of just closing.
     */
    String fromIntent = "";
    BadgedTabLayout tabBadgeLayout;
    /**
     * Badge counts for tabs 0, 1 and 2, recomputed from zero on each successful fetch and pushed
     * to tabBadgeLayout by setBadgeCount.
     */
    int leaveCount = 0;
    int regularizationCount = 0;
    int outdoorCount = 0;
    SharedObjects sharedObjects;
    LoginBean.Result loginInfo;
    private NavigationView navigationView;
    /**
     * Recreated on every showProgressDialog call, so it only refers to the most recently shown
     * dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayout must run first: it sets the content view and loads loginInfo, which initView's
        // view lookups and hideDrawerMenu both depend on.
        setLayout();
        context = this;
        initView();
        // Drawer visibility is decided from the stored login flags; a null, empty or unexpected
        // is_manager value falls through to the default branches.
        hideDrawerMenu(loginInfo.getIs_manager());

        if (getIntent() != null && getIntent().hasExtra(AppConstants.FROM_NOTIFICATION)) {
            // Only the presence of the extra matters later: any non-empty value changes back
            // navigation.
            fromIntent = getIntent().getStringExtra(AppConstants.FROM_NOTIFICATION);
        }
    }

    private void setLayout() {
        // Turns on hardware acceleration for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_manage_leave_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Ties the toolbar's drawer icon to the DrawerLayout; syncState on the next lines makes
        // the icon match the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks this screen's entry as selected in the drawer.
        navigationView.getMenu().findItem(R.id.nav_leave_admin).setChecked(true);
        View headerView = navigationView.getHeaderView(0);
        txtUserName = headerView.findViewById(R.id.txtUserName);
        imgUser = headerView.findViewById(R.id.imgUser);
        sharedObjects = new SharedObjects(this);
        // loginInfo is read here for the header name and photo; initView reads it again from a
        // fresh SharedObjects.
        loginInfo = sharedObjects.getUserInfo();
        txtUserName.setText(loginInfo.getDisplay_name());

        MenuItem currentItem = navigationView.getMenu().findItem(R.id.nav_mis);
        // Restyles the nav_mis title by spanning TextAppearance44 over its whole length (from 0 to
        // s.length()).
        SpannableString s = new SpannableString(currentItem.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        currentItem.setTitle(s);

        if (!TextUtils.isEmpty(loginInfo.getPhoto())) {
            // A non-empty photo value is turned into a bitmap by AppConstants.getUserImage; an
            // empty one falls back to the bundled avatar drawable.
            imgUser.setImageBitmap(AppConstants.getUserImage(loginInfo.getPhoto()));
        } else {
            imgUser.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user_avatar));
        }

        // 999 is a sentinel count that setMenuCounter handles as its special case instead of
        // displaying it as a number.
        setMenuCounter(R.id.nav_my_home, 999);
    }

    /**
     * Sets drawer item visibility. The outer split is on is_admin being "1"; inside the admin
     * branch, admin_type "5" hides six items, and after that the is_manager value ("no", "yes",
     * anything else) is checked case-insensitively.
     */
    private void hideDrawerMenu(String isManager) {
        Menu menuNav = navigationView.getMenu();

        if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
            // Admin users of type "5" lose home, MIS, total punch, encashment, I-card and shift
            // duty. Items not touched here keep whatever visibility the menu resource gives them.
            if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("5")) {
                menuNav.findItem(R.id.nav_my_home).setVisible(false);
                menuNav.findItem(R.id.nav_mis).setVisible(false);
                menuNav.findItem(R.id.nav_total_punch).setVisible(false);
                menuNav.findItem(R.id.nav_leave_encashment).setVisible(false);
                menuNav.findItem(R.id.nav_icard).setVisible(false);
                menuNav.findItem(R.id.nav_shift_duty).setVisible(false);
            } else if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("no")) {
                menuNav.findItem(R.id.nav_total_punch).setVisible(false);
                menuNav.findItem(R.id.nav_my_home).setVisible(true);
                menuNav.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menuNav.findItem(R.id.nav_icard).setVisible(true);
                menuNav.findItem(R.id.nav_shift_duty).setVisible(true);
            } else if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("yes")) {
                // is_admin is already "1" inside this branch, so total punch is shown only when
                // admin_type is "3".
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
        } else {
            // Non-admin managers: home, I-card and shift duty are shown, and the total punch item
            // depends on the is_admin and admin_type check below.
            if (!TextUtils.isEmpty(isManager) && isManager.equalsIgnoreCase("yes")) {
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
                // Non-admin non-managers: MIS and leave balance are shown explicitly, while total
                // punch and shift duty are hidden.
                menuNav.findItem(R.id.nav_total_punch).setVisible(false);
                menuNav.findItem(R.id.nav_mis).setVisible(true);
                menuNav.findItem(R.id.nav_leave_bal).setVisible(true);
                menuNav.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                menuNav.findItem(R.id.nav_icard).setVisible(true);
                menuNav.findItem(R.id.nav_shift_duty).setVisible(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores this screen's drawer position in a shared static so other code can read which
        // section is active.
        AppConstants.POSITION = 2;
        // The drawer item is checked again on each resume, so the selection is restored when the
        // user comes back from another screen.
        navigationView = findViewById(R.id.navigationView);
        navigationView.getMenu().findItem(R.id.nav_leave_admin).setChecked(true);

        // The history is fetched only while a network is reported; otherwise the internet alert is
        // shown and the current tabs and badges stay as they were.
        if (SharedObjects.isNetworkConnected(this)) {
            getManagerLeaveHistory();
        } else {
            SharedObjects.showAlertDialog(this, getString(R.string.err_internet_title),
                    getString(R.string.err_internet));
        }
    }

    /**
     * Fetches this manager's team leave history asynchronously and, on a status_1 reply, recounts
     * the three tab badges, refreshes the visible tab and updates
     * AppConstants.PENDING_LEAVE_COUNT.
     */
    private void getManagerLeaveHistory() {
        showProgressDialog();
        Call<JsonElement> call = RestClient.get().getManagerLeaveHistory(loginInfo.getEmpl_id());
        // The callback runs after onCreate, so viewPager and tabBadgeLayout already exist when it
        // touches them.
        call.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {
                    // The dialog is dismissed before any status handling, so it closes for every
                    // response code, including ones none of the branches below handle.
                    dismissProgressDialog();
                    // HTTP 406 shows the app update prompt and 401 shows the authentication alert,
                    // each only while the activity is not finishing. Any other unsuccessful code
                    // ends here without a message.
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(TeamLeaveActivity.this, getString(R.string.update_msg,
                                    getString(R.string.app_name)));
                        }
                    } else if(response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, TeamLeaveActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        // The body is parsed twice: once as a JSONObject to read the status field,
                        // and once with Gson into the bean when that status equals status_1.
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            ManagerLeaveHistoryBean historyBean = new Gson().fromJson(response.body().toString(),
                                    ManagerLeaveHistoryBean.class);
                            if (historyBean.getResult() != null) {
                                arrLeave = new ArrayList<>();
                                // The new list replaces the previous one outright, so requests
                                // missing from this reply drop out of every tab.
                                arrLeave = historyBean.getResult();

                                // Counts tab 0's open items. A "Pending" item counts if its type
                                // is not "23" or "24", except that type "14" counts only while
                                // manager_approval is empty or "0". A "Cancellation request"
                                // counts when its type is not "23" or "24".
                                leaveCount = 0;
                                for (int i = 0; i < arrLeave.size(); i++) {
                                    ManagerLeaveHistoryBean.Result arLeave = arrLeave.get(i);
                                    // Example: [Pending/14/approval empty, Pending/14/approval
                                    // "1", Pending/24, Cancellation request/7] yields leaveCount
                                    // 2, since the second item matches none of the branches.
                                    if (arLeave.getLeave_status().equalsIgnoreCase("Pending")) {
                                        if (arLeave.getLeave_type_id().equals("14") && TextUtils.isEmpty(arLeave.getManager_approval())) {
                                            leaveCount++;
                                        } else if (arLeave.getLeave_type_id().equals("14") &&
                                                !TextUtils.isEmpty(arLeave.getManager_approval()) &&
                                                arLeave.getManager_approval().equals("0")) {
                                            leaveCount++;
                                        } else if (!arLeave.getLeave_type_id().equals("24") &&
                                                !arLeave.getLeave_type_id().equals("23") &&
                                                !arLeave.getLeave_type_id().equals("14")) {
                                            leaveCount++;
                                        }
                                    } else if (arLeave.getLeave_status().equalsIgnoreCase("Cancellation request") &&
                                            !arLeave.getLeave_type_id().equals("24") &&
                                            !arLeave.getLeave_type_id().equals("23")) {
                                        leaveCount++;
                                    }
                                }

                                // Tab 1's badge counts only "Pending" items of type "24"; with the
                                // four-item example above this gives 1.
                                regularizationCount = 0;
                                for (int i = 0; i < arrLeave.size(); i++) {
                                    ManagerLeaveHistoryBean.Result arLeave = arrLeave.get(i);
                                    if (arLeave.getLeave_status().equalsIgnoreCase("Pending") &&
                                            arLeave.getLeave_type_id().equals("24")) {
                                        regularizationCount++;
                                    }
                                }

                                // Tab 2's badge counts only "Pending" items of type "23"; with the
                                // example above this gives 0.
                                outdoorCount = 0;
                                for (int i = 0; i < arrLeave.size(); i++) {
                                    ManagerLeaveHistoryBean.Result arLeave = arrLeave.get(i);
                                    if (arLeave.getLeave_status().equalsIgnoreCase("Pending") &&
                                            arLeave.getLeave_type_id().equals("23")) {
                                        outdoorCount++;
                                    }
                                }

                                // Badges are pushed after all three counts are complete, so the
                                // tabs are never shown with partial totals.
                                setBadgeCount();

                                // instantiateItem returns the fragment already attached at that
                                // page. The cast matches the page order set in setupViewPager (0
                                // LeaveFragment, 1 ARFragment, any other index ODFragment).
                                if (viewPager.getCurrentItem() == 0) {
                                    ((LeaveFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()))
                                            .refreshTabs();
                                } else if (viewPager.getCurrentItem() == 1) {
                                    ((ARFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()))
                                            .refreshTabs();
                                } else {
                                    ((ODFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()))
                                            .refreshTabs();
                                }

                                //count pending and cancellation requests
                                AppConstants.PENDING_LEAVE_COUNT = 0;
                                // Counts every "Pending" or "Cancellation request" item regardless
                                // of type; with the four-item example this gives 4, which is more
                                // than the three badge totals combined.
                                for (int j = 0; j < arrLeave.size(); j++) {
                                    if (arrLeave.get(j).getLeave_status().equalsIgnoreCase("Pending")
                                            || arrLeave.get(j).getLeave_status().equalsIgnoreCase("Cancellation request")) {
                                        AppConstants.PENDING_LEAVE_COUNT++;
                                    }
                                }

                            } else {
                                // A status_1 reply with a null result empties the list and
                                // refreshes the visible tab, but the badge counts keep their
                                // previous values.
                                arrLeave = new ArrayList<>();
                                if (viewPager.getCurrentItem() == 0) {
                                    ((LeaveFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()))
                                            .refreshTabs();
                                } else if (viewPager.getCurrentItem() == 1) {
                                    ((ARFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()))
                                            .refreshTabs();
                                } else {
                                    ((ODFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()))
                                            .refreshTabs();
                                }
                            }
                        } else {
                            // A non-status_1 reply also empties the list and refreshes the visible
                            // tab, then shows the server's "message" field.
                            arrLeave = new ArrayList<>();
                            if (viewPager.getCurrentItem() == 0) {
                                ((LeaveFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()))
                                        .refreshTabs();
                            } else if (viewPager.getCurrentItem() == 1) {
                                ((ARFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()))
                                        .refreshTabs();
                            } else {
                                ((ODFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()))
                                        .refreshTabs();
                            }

                            Toast.makeText(TeamLeaveActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Parsing errors, missing JSON keys and null fields are all caught here and
                    // only printed, so the screen stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("LeaveType : ", "Error");
                // On a transport failure the list is emptied, but no tab is refreshed and the
                // badges keep their earlier values.
                arrLeave = new ArrayList<>();
                dismissProgressDialog();
                Toast.makeText(TeamLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes each count as text onto badge 0, 1 or 2, passing null whenever a count is zero or
     * below.
     */
    private void setBadgeCount() {
        if (leaveCount > 0) {
            tabBadgeLayout.setBadgeText(0, leaveCount + "");
        } else {
            tabBadgeLayout.setBadgeText(0, null);
        }
        if (regularizationCount > 0) {
            tabBadgeLayout.setBadgeText(1, regularizationCount + "");
        } else {
            tabBadgeLayout.setBadgeText(1, null);
        }
        if (outdoorCount > 0) {
            tabBadgeLayout.setBadgeText(2, outdoorCount + "");
        } else {
            tabBadgeLayout.setBadgeText(2, null);
        }
    }

    private void initView() {
        // Reloads the stored user info a second time, after setLayout, before the pager is built.
        sharedObjects = new SharedObjects(this);
        loginInfo = sharedObjects.getUserInfo();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter must be attached before setupWithViewPager, because both tab layouts take
        // their tab titles from the pager's adapter.
        setupViewPager();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabBadgeLayout = (BadgedTabLayout) findViewById(R.id.tabBadgeLayout);
        tabLayout.setupWithViewPager(viewPager);
        // Two tab layouts follow the same pager: tabLayout carries the plain tabs and
        // tabBadgeLayout carries the count badges.
        tabBadgeLayout.setupWithViewPager(viewPager);

        txtDrawerAppVer = (TextView) findViewById(R.id.txtDrawerAppVer);
        // Shows the app version in the drawer footer through the version_drawer format string.
        txtDrawerAppVer.setText(getString(R.string.version_drawer, SharedObjects.getVersion(this)));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("View Pager item", "" + viewPager.getCurrentItem());
                if (position == 0) {
                    ((LeaveFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).refreshTabs();
                } else if (position == 1) {
                    ((ARFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).refreshTabs();
                } else if (position == 2) {
                    ((ODFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).refreshTabs();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With three pages and a limit of 3, all fragments stay attached, so instantiateItem can
        // always return a live instance to refresh.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Page order here sets the index-to-fragment mapping that the casts in the refresh code depend
     * on.
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new LeaveFragment(), "Leave");
        adapter.addFragment(new ARFragment(), "Regul.");
        adapter.addFragment(new ODFragment(), "OD");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the screen was opened with a FROM_NOTIFICATION extra, the home screen is opened
        // with NEW_TASK and CLEAR_TOP so back does not leave the user outside the app.
        if (!TextUtils.isEmpty(fromIntent)) {
            Intent i = new Intent(this, MainActivityUFO.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Builds and shows a new cancelable spinner dialog on every call. setMax has no visible effect
     * in spinner style.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Must follow a showProgressDialog call, since progressDialog is null until the first one;
        // isShowing covers a dialog that the user has already cancelled.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the approval for one request, identified by the manager's employee id plus the leave
     * id and leave type id. On a status_1 reply it flags the manager dashboard for refresh and
     * reloads the history.
     */
    public void setApproveLeave(ManagerLeaveHistoryBean.Result arLeave) {
        showProgressDialog();
        Call<JsonElement> call = RestClient.get().getManagerApproveLeave(loginInfo.getEmpl_id(), arLeave.getLeave_id(),
                arLeave.getLeave_type_id());
        call.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(TeamLeaveActivity.this, getString(R.string.update_msg,
                                    getString(R.string.app_name)));
                        }
                    } else if(response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, TeamLeaveActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            // Sets a shared static flag so other screens know the manager's data
                            // changed.
                            AppConstants.REFRESH_DASHBOARD_FOR_MANAGER = true;
                            // Reloading opens a new progress dialog and recomputes all badges and
                            // the visible tab from the fresh list.
                            getManagerLeaveHistory();
                        } else {
                            // A non-status_1 reply leaves the list and tabs untouched and shows
                            // only the server message.
                            Toast.makeText(TeamLeaveActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("Approve leave : ", "Error");
                dismissProgressDialog();
                Toast.makeText(TeamLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as setApproveLeave, except that the user's remarks text is also sent to the reject
     * endpoint.
     */
    public void setRejectLeave(ManagerLeaveHistoryBean.Result arLeave, String remarks) {
        showProgressDialog();
        Call<JsonElement> call = RestClient.get().getManagerRejectLeave(loginInfo.getEmpl_id(), arLeave.getLeave_id(),
                arLeave.getLeave_type_id(), remarks);
        call.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {
                    dismissProgressDialog();
                    if (response.code() == 406) {
                        if (!isFinishing()) {
                            SharedObjects.showUpdateAlertDialog(TeamLeaveActivity.this, getString(R.string.update_msg,
                                    getString(R.string.app_name)));
                        }
                    } else if(response.code() == 401) {
                        if (!isFinishing()) {
                            SharedObjects.showAuthAlertDialog(sharedObjects, TeamLeaveActivity.this, getString(R.string.auth_failed));
                        }
                    } else if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            AppConstants.REFRESH_DASHBOARD_FOR_MANAGER = true;
                            getManagerLeaveHistory();
                        } else {
                            // On a non-status_1 reply the list is emptied, but no tab refresh is
                            // made here.
                            arrLeave = new ArrayList<>();
                            Toast.makeText(TeamLeaveActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("Reject leave : ", "Error");
                dismissProgressDialog();
                Toast.makeText(TeamLeaveActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the drawer item's action-view counter. 999 hides or shows the view depending on whether
     * the stored latitude is empty, 0 hides it, and any other value shows it with that number as
     * text.
     */
    private void setMenuCounter(@IdRes int itemId, int count) {
        // The item's action view must be a LinearLayout containing a txtCount TextView, or the
        // cast and lookup fail.
        LinearLayout navView = (LinearLayout) navigationView.getMenu().findItem(itemId).getActionView();
        if (count == 999) {
            TextView txtTeamCount = navView.findViewById(R.id.txtCount);
            if (loginInfo != null) {
                // An empty latitude shows the counter with the bg_pending background, and a
                // non-empty one sets bg_late but hides the view. The text is not set in this path.
                if (TextUtils.isEmpty(loginInfo.getLatitude())) {
                    txtTeamCount.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_pending));
                    navView.setVisibility(View.VISIBLE);
                } else {
                    txtTeamCount.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_late));
                    navView.setVisibility(View.GONE);
                }
            } else {
                navView.setVisibility(View.GONE);
            }
        } else if (count == 0) {
            navView.setVisibility(View.GONE);
        } else {
            navView.setVisibility(View.VISIBLE);
            TextView txtTeamCount = navView.findViewById(R.id.txtCount);
            // Only positive counts are written as text; negative counts show the view with its
            // text set to null.
            txtTeamCount.setText(count > 0 ? String.valueOf(count) : null);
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

        // The home action opens MainActivityUFO in a cleared task with no animation, then closes
        // this screen; overridePendingTransition(0, 0) also removes the exit animation.
        if (id == R.id.action_home) {
            Intent i = new Intent(this, MainActivityUFO.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the attachment URL in a full-width, untitled dialog holding a TouchImageView. Picasso
     * loads the image asynchronously and shows no_image if loading fails.
     */
    public void showAttachmentPreviewDialog(String attachmentUrl) {
        final Dialog dialogDate = new Dialog(this);
        dialogDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the dialog layout's own drawing visible.
        dialogDate.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogDate.setContentView(R.layout.dialog_imgpreview);
        dialogDate.setCancelable(true);
        Window window = dialogDate.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears the blur-behind flag and sets a dim of 0.8, so the screen behind the dialog is
        // darkened but not blurred.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        wlp.dimAmount = 0.8f;
        window.setAttributes(wlp);

        dialogDate.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TouchImageView imgPreview = (TouchImageView) dialogDate.findViewById(R.id.imgPreview);
        Picasso.with(this).load(attachmentUrl).error(R.drawable.no_image).into(imgPreview);
        ImageButton imgBtnClose = (ImageButton) dialogDate.findViewById(R.id.btnDialogClose);
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the button and cancelling through back or an outside touch both
                // just dismiss; nothing else is cleaned up.
                dialogDate.dismiss();
            }
        });
        dialogDate.show();
    }

    /**
     * Pager adapter backed by two parallel lists, a fragment list and a title list, that
     * addFragment keeps the same length and order, so a position maps to one fragment and its
     * title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built fragment; the FragmentPagerAdapter base class calls this only
            // when the fragment manager does not already hold one for that position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count equals the number of addFragment calls, three in setupViewPager.
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the same position index as getItem, so tab labels stay aligned with
            // their fragments.
            return mFragmentTitleList.get(position);
        }
    }
}
