/*
 * Base activity for the side navigation drawer, with menu handling and logout. The back button
 * closes the drawer before doing anything else. A menu choice opens the matching screen, and the
 * static AppConstants.POSITION records which screen was last opened, so choosing it again does not
 * launch it twice. Logout marks the stored status as logged out, removes the user and auto-punch
 * preferences, and restarts at the login screen with a cleared task. It also cancels the daily
 * alarm and all notifications.
 */
package com.db.myappattendance.dashboard;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.db.myappattendance.LoginActivity;
import com.db.myappattendance.R;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.hr_dashboard.HRDashboardActivity;
import com.db.myappattendance.icard.ICardStateActivity;
import com.db.myappattendance.it_helpdesk.ITHelpDeskActivity;
import com.db.myappattendance.leave.LeaveHistoryActivity;
import com.db.myappattendance.leave_attendance.LeaveAttendanceActivity;
import com.db.myappattendance.leave_encashment.LeaveEncashmentActivity;
import com.db.myappattendance.mis.LeaveBalanceActivity;
import com.db.myappattendance.mis.MonthlyAttendanceActivity;
import com.db.myappattendance.my_home.MyHomeActivity;
import com.db.myappattendance.schedule_service.AlarmReceiver;
import com.db.myappattendance.shift_duty.ShiftDutyActivity;
import com.db.myappattendance.team_leave.TeamLeaveActivity;
import com.db.myappattendance.total_punch_by_app.TotalPunchByAppActivity;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

public class NavigationDrawer extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Looked up again from the layout in onBackPressed and onNavigationItemSelected just before
     * use, so those methods do not depend on the value set in onCreate.
     */
    DrawerLayout drawer = null;
    /**
     * Used only on logout, to cancel the daily auto-punch alarm.
     */
    private AlarmReceiver mAlarmReceiver;
    /**
     * Gives access to preferencesEditor for logout; it is created in onCreate, so logout cannot
     * run before onCreate has finished.
     */
    SharedObjects sharedObjects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        sharedObjects   = new SharedObjects(NavigationDrawer.this);
        mAlarmReceiver  = new AlarmReceiver();
    }

    @Override
    public void onBackPressed() {

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // With the drawer open, back only closes it and the user stays on this screen; otherwise
        // the normal back behaviour runs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigationView);
        Menu menu = navigationView.getMenu();


        // Each guarded entry has its own POSITION number, and nothing happens when POSITION
        // already holds it. For example, choosing leave history while POSITION is 8 only closes
        // the drawer. POSITION is static, so every activity shares it.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            if (AppConstants.POSITION != 0) {
                Intent i = new Intent(NavigationDrawer.this, MainActivityUFO.class);
                // NEW_TASK with CLEAR_TASK discards the whole back stack so home becomes the only
                // screen; NO_ANIMATION and overridePendingTransition(0, 0) remove the switch
                // animation.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(0, 0);
                finish();
                AppConstants.POSITION = 0;
            }
        } else if (id == R.id.nav_test) {
            if (AppConstants.POSITION != 1) {
                // Unlike home, these entries start the new screen on top without finishing this
                // one, so back returns here.
                startActivity(new Intent(this, LeaveAttendanceActivity.class));
                AppConstants.POSITION = 1;
            }
        } else if (id == R.id.nav_leave_history) {
            if (AppConstants.POSITION != 8) {
                startActivity(new Intent(this, LeaveHistoryActivity.class));
                AppConstants.POSITION = 8;
            }
        } else if (id == R.id.nav_shift_duty) {
            if (AppConstants.POSITION != 9) {
                startActivity(new Intent(this, ShiftDutyActivity.class));
                AppConstants.POSITION = 9;
            }
        } else if (id == R.id.nav_helpdesk) {
            if (AppConstants.POSITION != 10) {
                startActivity(new Intent(this, ITHelpDeskActivity.class));
                AppConstants.POSITION = 10;
            }
        } else if (id == R.id.nav_leave_admin) {
            if (AppConstants.POSITION != 2) {
                startActivity(new Intent(this, TeamLeaveActivity.class));
                AppConstants.POSITION = 2;
            }
        } else if (id == R.id.nav_my_home) {
            if (AppConstants.POSITION != 3) {
                startActivity(new Intent(this, MyHomeActivity.class));
                AppConstants.POSITION = 3;
            }
        } else if (id == R.id.nav_leave_encashment) {
            if (AppConstants.POSITION != 4) {
                startActivity(new Intent(this, LeaveEncashmentActivity.class));
                AppConstants.POSITION = 4;
            }
        } else if (id == R.id.nav_leave_bal) {
            if (AppConstants.POSITION != 5) {
                startActivity(new Intent(this, LeaveBalanceActivity.class));
                AppConstants.POSITION = 5;
            }
        } else if (id == R.id.nav_monthly_attendance) {
            if (AppConstants.POSITION != 6) {
                startActivity(new Intent(this, MonthlyAttendanceActivity.class));
                AppConstants.POSITION = 6;
            }
        }else if (id == R.id.nav_hr_dashboard) {
            if (AppConstants.POSITION != 7) {
                startActivity(new Intent(this, HRDashboardActivity.class));
                AppConstants.POSITION = 7;
            }
        } else if (id == R.id.nav_icard) {
            // These two entries have no POSITION guard and leave POSITION unchanged, so they
            // launch on every tap.
            startActivity(new Intent(this, ICardStateActivity.class));

        }else if (id == R.id.nav_total_punch) {
            startActivity(new Intent(this, TotalPunchByAppActivity.class));

        } else if (id == R.id.nav_rate_us) {
            openPlayStore();

        } else if (id == R.id.nav_benefits) {
            // This entry only shows a short message and opens nothing.
            Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show();

        } else if (id == R.id.nav_logout) {
            // removeAllPreferenceOnLogout already starts the login screen and calls finish(), but
            // finish() does not stop this method, so the alarm and the notifications are still
            // cancelled afterwards.
            removeAllPreferenceOnLogout();
            // Stop service of auto punch.
            mAlarmReceiver.cancelDailyAlarm(NavigationDrawer.this);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();

        }
        // The drawer closes for every item, even when the POSITION guard skipped the launch.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);


        // Returning true marks the item as handled, so the view shows it as selected.
        return true;
    }

    private void openPlayStore() {
        // Built from getPackageName(), so the link always points at this app's own store listing.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack; MULTIPLE_TASK with NEW_DOCUMENT
        // opens it in a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the market: scheme; the same listing then
            // opens as an http page in any browser. This call has no try block.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    public void removeAllPreferenceOnLogout() {

        //set logout preference
        sharedObjects.preferencesEditor.setPreference(AppConstants.STATUS, AppConstants.STATUS_LOGOUT);

        //remove user preferences
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.IS_FIRST_TIME);
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.USER_INFO);
        // This key is a literal string, not an AppConstants entry, so renaming the stored key
        // needs a change here too.
        sharedObjects.preferencesEditor.removeSinglePreference("punch");
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.USER_IMAGE);
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.ALL_OFFICES);

        //AutoPunch Service
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.AutoService.SERVICE_DATA);
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.AutoService.MAX_CHECK_TIME);
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.AutoService.MIN_SHIFT_CHECK_TIME);
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.AutoService.MAX_SHIFT_CHECK_TIME);

        //Field staff remove from preference
        sharedObjects.preferencesEditor.removeSinglePreference(AppConstants.isFieldStaff);

        Intent intent = new Intent(NavigationDrawer.this, LoginActivity.class);
        // Clearing the task means back from the login screen cannot return to any screen of the
        // logged-in session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }


}
