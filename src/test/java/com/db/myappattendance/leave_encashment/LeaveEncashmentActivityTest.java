/*
 * Drives the leave encashment screen against the stub server through the app's own activities,
 * reading the shown balance, the eligibility dialog and whether the submit button is visible. The
 * screen is opened either from the home drawer or straight from an intent. One test applies for
 * encashment and then opens the screen again with the same intent, so the already-applied dialog
 * depends on that first submit having reached the server. The other tests cover a low balance, a
 * grade without the drawer item, a balance brought down to exactly 21 by an approved leave, and a
 * server error on submit.
 */
package com.db.myappattendance.leave_encashment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.utils.AppConstants;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class LeaveEncashmentActivityTest extends AppTestBase {

    @Test
    public void anEligibleEmployeeAppliesFromTheDrawerAndIsThenToldItWasApplied() {
        // The intent returned by signIn is the launch intent for home.
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1002", "pass1002"));
        MenuItem item = home.<NavigationView>findViewById(R.id.navigationView).getMenu().findItem(R.id.nav_leave_encashment);
        // The drawer item is not visible at once, so the test waits for home to show it before
        // selecting it.
        waitFor(item::isVisible);
        AppConstants.POSITION = 0;
        home.onNavigationItemSelected(item);
        // The intent home started is kept and reused for the second open below, so both screens
        // are launched the same way.
        Intent intent = shadowOf(home).getNextStartedActivity();
        LeaveEncashmentActivity screen = open(LeaveEncashmentActivity.class, intent);
        View submit = screen.findViewById(R.id.btnSubmit);
        // The balance is read only after submit turns visible, so the screen has finished its
        // load.
        waitFor(() -> submit.getVisibility() == View.VISIBLE);
        assertEquals("24", ((TextView) screen.findViewById(R.id.txtBalance)).getText().toString());
        ((EditText) screen.findViewById(R.id.edtRemarks)).setText("Encash 10 days");
        submit.performClick();
        // The success dialog comes after the server answers, so the test polls the dialog text
        // instead of checking it at once.
        waitFor(() -> latestDialogText().contains("Encashment applied"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the dialog's positive button is what ends the screen.
        waitFor(screen::isFinishing);

        // The same user opens the screen again; the application recorded by the first submit now
        // yields the already-applied dialog and a hidden submit button.
        LeaveEncashmentActivity again = open(LeaveEncashmentActivity.class, intent);
        waitFor(() -> latestDialogText().contains("You had already applied for encashment."));
        assertEquals(View.GONE, again.findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void aLowBalanceIsNotEligibleAndAnotherGradeSeesNoDrawerItem() {
        signIn("E1001", "pass1001"); // PL 14
        // The screen is opened directly, since eligibility is decided by the screen itself and not
        // by the drawer.
        LeaveEncashmentActivity screen = open(LeaveEncashmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), LeaveEncashmentActivity.class));
        waitFor(() -> latestDialogText().contains("As per HR policy, You are not eligible for encashment."));
        assertEquals("14", ((TextView) screen.findViewById(R.id.txtBalance)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btnSubmit).getVisibility());

        prefs().preferencesEditor.removeSinglePreference(AppConstants.STATUS);
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1003", "pass1003")); // a grade that may not encash
        // The item's visibility is checked only once the progress bar is gone, so the menu
        // reflects the loaded profile and not its starting state.
        waitFor(() -> home.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertFalse(home.<NavigationView>findViewById(R.id.navigationView).getMenu().findItem(R.id.nav_leave_encashment).isVisible());
    }

    @Test
    public void aBalanceOfExactly21IsToldItIsNotEligible() throws Exception {
        signIn("E1002", "pass1002"); // PL 24
        // three working days that take the balance to 21: days 3 to 11 of a month hold none of the seed's holidays
        LocalDate monday = LocalDate.now().plusMonths(2).withDayOfMonth(3).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        applyLeave("E1002", "1", monday, monday.plusDays(2), "Trip");
        JsonObject approve = new JsonObject();
        approve.addProperty("user_id", "E1001");
        // The first entry of the employee's leave history is taken to be the leave just applied.
        approve.addProperty("leave_id", api("leave_history?user_id=E1002", null).getAsJsonArray("result").get(0).getAsJsonObject().get("leave_id").getAsString());
        // The approval is sent as E1001, the manager, so the three days are deducted before the
        // screen loads.
        api("manager_leave_approve", approve);

        LeaveEncashmentActivity screen = open(LeaveEncashmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), LeaveEncashmentActivity.class));
        waitFor(() -> latestDialogText().contains("As per HR policy, You are not eligible for encashment."));
        // A balance of 24 is eligible and 21 is not, so the eligibility threshold lies above 21.
        assertEquals("21", ((TextView) screen.findViewById(R.id.txtBalance)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void aServerErrorOnSubmitIsShown() throws Exception {
        signIn("E1002", "pass1002");
        LeaveEncashmentActivity screen = open(LeaveEncashmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), LeaveEncashmentActivity.class));
        View submit = screen.findViewById(R.id.btnSubmit);
        waitFor(() -> submit.getVisibility() == View.VISIBLE);
        // Failures start only after the screen has loaded, so only the submit request gets the 500
        // answer.
        answerEveryRequestWith(500);
        ((EditText) screen.findViewById(R.id.edtRemarks)).setText("Encash 10 days");
        submit.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A 500 answer on submit is shown as the generic error toast.
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }
}
