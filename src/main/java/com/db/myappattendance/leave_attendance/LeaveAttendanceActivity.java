/*
 * An attendance screen inside the navigation drawer base shows swipeable tabs: Self, then Team
 * only when the stored login says the user is a manager, then Monthly. onCreate first builds the
 * toolbar, drawer and drawer header and loads the stored login record, then fills the pager, then
 * sets drawer item visibility from the manager and admin flags. Both later steps read the login
 * record, so setLayout must run first. Selecting a tab calls that tab fragment's onResume so its
 * content reloads, and the toolbar home action replaces the whole task with the main screen.
 */
package com.db.myappattendance.leave_attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.bean.UsersListBean;
import com.db.myappattendance.dashboard.NavigationDrawer;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LeaveAttendanceActivity extends NavigationDrawer {

    TabLayout tabLayout;
    ViewPager viewPager;

    TextView txtUserName, txtDrawerAppVer;
    CircleImageView imgUser;

    Toolbar toolbar;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    public static UsersListBean.Result bean;

    SharedObjects sharedObjects;
    /**
     * Loaded once in setLayout from SharedObjects; setupViewPager, the page listener,
     * hideDrawerMenu and setMenuCounter all read it afterwards.
     */
    LoginBean.Result loginInfo;

    /**
     * Wrapping the base context lets the Calligraphy library apply its configured fonts to views
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLayout has to come before initView and hideDrawerMenu, because it sets loginInfo and
        // navigationView, which both of them dereference.
        setLayout();

        initView();

        hideDrawerMenu(loginInfo.getIs_manager());
    }

    private void setLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_test);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state once the toggle is attached.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        // Marks this screen's entry in the drawer as selected; onResume repeats this each time the
        // screen returns.
        navigationView.getMenu().findItem(R.id.nav_test).setChecked(true);

        View headerView = navigationView.getHeaderView(0);
        txtUserName = (TextView) headerView.findViewById(R.id.txtUserName);
        imgUser = (CircleImageView) headerView.findViewById(R.id.imgUser);

        sharedObjects = new SharedObjects(LeaveAttendanceActivity.this);
        loginInfo = sharedObjects.getUserInfo();

        txtUserName.setText(loginInfo.getDisplay_name());

        // Restyles the whole MIS item title by spanning TextAppearance44 from index 0 to the
        // title's length.
        MenuItem mis = navigationView.getMenu().findItem(R.id.nav_mis);
        SpannableString s = new SpannableString(mis.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        mis.setTitle(s);

        // A non-empty photo string is turned into a bitmap by AppConstants.getUserImage; a null or
        // empty one falls back to the bundled avatar drawable.
        if(!TextUtils.isEmpty(loginInfo.getPhoto())) {
            imgUser.setImageBitmap(AppConstants.getUserImage(loginInfo.getPhoto()));
        } else {
            imgUser.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user_avatar));
        }

        // 999 is not a real count here; setMenuCounter treats it as the home item's special case.
        setMenuCounter(R.id.nav_my_home, 999);
    }

    /**
     * Visibility is chosen from is_admin, admin_type and the passed is_manager, and only the items
     * named in the chosen branch change. Items not named keep whatever visibility the menu
     * resource gives them. The leave encashment item always follows AppConstants.showEncashMenu,
     * except under admin_type "5", where it is hidden. For example, is_admin "1", admin_type "3"
     * and is_manager "Yes" reach the "yes" branch and show total punch, home, icard and shift
     * duty.
     */
    private void hideDrawerMenu(String is_manager) {
        Menu nav_Menu = navigationView.getMenu();

        if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
            // Admin type "5" hides six items and leaves the rest untouched, whatever is_manager
            // says.
            if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("5")) {
                nav_Menu.findItem(R.id.nav_my_home).setVisible(false);
                nav_Menu.findItem(R.id.nav_mis).setVisible(false);
                nav_Menu.findItem(R.id.nav_total_punch).setVisible(false);
                nav_Menu.findItem(R.id.nav_leave_encashment).setVisible(false);
                nav_Menu.findItem(R.id.nav_icard).setVisible(false);
                nav_Menu.findItem(R.id.nav_shift_duty).setVisible(false);
            } else if (is_manager != null && !TextUtils.isEmpty(is_manager) && is_manager.equalsIgnoreCase("no")) {
                nav_Menu.findItem(R.id.nav_total_punch).setVisible(false);
                nav_Menu.findItem(R.id.nav_my_home).setVisible(true);
                nav_Menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                nav_Menu.findItem(R.id.nav_icard).setVisible(true);
                nav_Menu.findItem(R.id.nav_shift_duty).setVisible(true);
            } else if (is_manager != null && !TextUtils.isEmpty(is_manager) && is_manager.equalsIgnoreCase("yes")) {
                // This branch already requires is_admin "1", so total punch here depends only on
                // admin_type being "3".
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
                    if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        nav_Menu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        nav_Menu.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                } else {
                    nav_Menu.findItem(R.id.nav_total_punch).setVisible(false);
                }

                nav_Menu.findItem(R.id.nav_my_home).setVisible(true);
                nav_Menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                nav_Menu.findItem(R.id.nav_icard).setVisible(true);
                nav_Menu.findItem(R.id.nav_shift_duty).setVisible(true);
            } else {
                // This branch covers a null, empty or any other is_manager value. It matches the
                // "yes" branch except that shift duty is hidden.
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
                    if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        nav_Menu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        nav_Menu.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                } else {
                    nav_Menu.findItem(R.id.nav_total_punch).setVisible(false);
                }

                nav_Menu.findItem(R.id.nav_my_home).setVisible(true);
                nav_Menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                nav_Menu.findItem(R.id.nav_icard).setVisible(true);
                nav_Menu.findItem(R.id.nav_shift_duty).setVisible(false);
            }
        } else {
            // Here is_admin is not "1", so the inner check below always hides total punch for
            // managers.
            if (is_manager != null && !TextUtils.isEmpty(is_manager) && is_manager.equalsIgnoreCase("yes")) {
                if (!TextUtils.isEmpty(loginInfo.getIs_admin()) && loginInfo.getIs_admin().equals("1")) {
                    if (!TextUtils.isEmpty(loginInfo.getAdmin_type()) && loginInfo.getAdmin_type().equals("3")) {
                        nav_Menu.findItem(R.id.nav_total_punch).setVisible(true);
                    } else {
                        nav_Menu.findItem(R.id.nav_total_punch).setVisible(false);
                    }
                } else {
                    nav_Menu.findItem(R.id.nav_total_punch).setVisible(false);
                }

                nav_Menu.findItem(R.id.nav_my_home).setVisible(true);
                nav_Menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                nav_Menu.findItem(R.id.nav_icard).setVisible(true);
                nav_Menu.findItem(R.id.nav_shift_duty).setVisible(true);
            } else {
                // Non-manager, non-admin users get MIS and leave balance shown, and total punch
                // and shift duty hidden.
                nav_Menu.findItem(R.id.nav_total_punch).setVisible(false);
                nav_Menu.findItem(R.id.nav_mis).setVisible(true);
                nav_Menu.findItem(R.id.nav_leave_bal).setVisible(true);
                nav_Menu.findItem(R.id.nav_leave_encashment).setVisible(AppConstants.showEncashMenu);
                nav_Menu.findItem(R.id.nav_icard).setVisible(true);
                nav_Menu.findItem(R.id.nav_shift_duty).setVisible(false);
            }
        }
    }

    /**
     * This runs after onCreate on first start and again on every return. The shared
     * AppConstants.POSITION value and the checked drawer item are therefore set again each time,
     * re-finding the NavigationView first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppConstants.POSITION = 1;

        navigationView = (NavigationView) findViewById(R.id.navigationView);

        navigationView.getMenu().findItem(R.id.nav_test).setChecked(true);
    }

    /**
     * The tab titles come from the adapter's getPageTitle once setupWithViewPager links the tabs
     * to the pager. For that reason the adapter must be set before the tabs are linked.
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        txtDrawerAppVer = (TextView) findViewById(R.id.txtDrawerAppVer);
        txtDrawerAppVer.setText(getString(R.string.version_drawer, SharedObjects.getVersion(LeaveAttendanceActivity.this)));

    }

    /**
     * Tab order is the order of addFragment calls: Self at 0, Team at 1 for managers, Monthly
     * last. Managers get 3 pages with an offscreen limit of 2, and others get 2 pages with a limit
     * of 3. In both cases the limit covers every other page, so no page is torn down while
     * swiping.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MyFragment(), "Self");

        if(!TextUtils.isEmpty(loginInfo.getIs_manager()) && loginInfo.getIs_manager().equalsIgnoreCase("yes")) {
            adapter.addFragment(new TeamFragment(), "Team");
        }

        adapter.addFragment(new MonthlyFragment(), "Monthly");
        viewPager.setAdapter(adapter);

        if(!TextUtils.isEmpty(loginInfo.getIs_manager()) && loginInfo.getIs_manager().equalsIgnoreCase("yes")) {
            viewPager.setOffscreenPageLimit(2);
        } else {
            viewPager.setOffscreenPageLimit(3);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // For a FragmentPagerAdapter, instantiateItem returns the fragment already attached
            // for that position. getCurrentItem equals the selected position at this point, so the
            // cast must match the tab order built in setupViewPager. Position 1 is Team for
            // managers and Monthly otherwise, and position 2 exists only for managers.
            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    ((MyFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).onResume();

                } else if(position == 1) {
                    // The second tab is "Team" only for managers, otherwise "Monthly"
                    if (!TextUtils.isEmpty(loginInfo.getIs_manager()) && loginInfo.getIs_manager().equalsIgnoreCase("yes")) {
                        ((TeamFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).onResume();
                    } else {
                        ((MonthlyFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).onResume();
                    }
                } else if(position == 2) {
                    ((MonthlyFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).onResume();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * finish follows the default back handling, so this activity closes even if the base class
     * handled back in another way, such as closing the drawer.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The item's action view must be a LinearLayout containing txtCount. A count of 0 hides it.
     * Any other count except 999 shows it: 5 shows the text "5", and a negative value shows the
     * badge with its text cleared to null.
     */
    private void setMenuCounter(int itemId, int count) {
        LinearLayout view = (LinearLayout) navigationView.getMenu().findItem(itemId).getActionView();

        // 999 marks the home item: the badge shows while no location is stored for the user
        if(count == 999) {
            TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
            // Without a login record the badge is simply hidden.
            if(loginInfo != null) {
                if(TextUtils.isEmpty(loginInfo.getLatitude())) {
                    // An empty latitude shows the badge on the pending background; otherwise the
                    // late background is set and the badge is hidden.
                    txtCount.setBackground(ContextCompat.getDrawable(LeaveAttendanceActivity.this, R.drawable.bg_pending));
                    view.setVisibility(View.VISIBLE);
                } else {
                    txtCount.setBackground(ContextCompat.getDrawable(LeaveAttendanceActivity.this, R.drawable.bg_late));
                    view.setVisibility(View.GONE);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } else if(count == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.txtCount)).setText(count > 0 ? String.valueOf(count) : null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * Only the home action is handled here; every other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_home) {
            // NEW_TASK with CLEAR_TASK removes every activity in the current task before the main
            // screen starts. NO_ANIMATION plus overridePendingTransition(0, 0) suppresses the
            // transition in both directions.
            Intent intent = new Intent(LeaveAttendanceActivity.this, MainActivityUFO.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            LeaveAttendanceActivity.this.overridePendingTransition(0, 0);
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Two parallel lists hold each tab's fragment and title at the same index. addFragment appends
     * to both together, which keeps getItem and getPageTitle in step. The adapter returns the same
     * fragment instances it was given, so tabs must be added before the adapter is set on the
     * pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
