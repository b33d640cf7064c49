/*
 * Robolectric tests of the IT help-desk screens against the local test server: the ticket list
 * reached from the home drawer, and the form that raises a ticket. Tests drive the UI and then
 * check the outcome both in the shown text and by posting to the server's ticketemployee endpoint,
 * so stored fields such as location and contact details are verified too. openTickets returns an
 * ActivityController rather than an activity, so a test can pause and resume the list, after which
 * it shows the newly raised ticket. fill waits until both spinners have adapters before choosing,
 * because their entries come from the server.
 */
package com.db.myappattendance.it_helpdesk;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.utils.AppConstants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ITHelpDeskTest extends AppTestBase {

    /** Signs in and taps the drawer's help-desk item; returns the list screen it starts. */
    private static ActivityController<ITHelpDeskActivity> openTickets(String emplId, String password) {
        // The drawer item only records the started intent under Robolectric;
        // shadowOf(home).getNextStartedActivity() retrieves it.
        MainActivityUFO home = open(MainActivityUFO.class, signIn(emplId, password));
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_helpdesk, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Checks that the drawer item targeted the help-desk list before building it, so a wrong
        // menu target fails here and not later as a missing view.
        assertEquals(ITHelpDeskActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume. The controller is returned
        // so a test can drive later lifecycle steps.
        return Robolectric.buildActivity(ITHelpDeskActivity.class, intent).setup();
    }

    /** The list's shown text once it has loaded. */
    private static String listText(ITHelpDeskActivity list) {
        RecyclerView rv = list.findViewById(R.id.rvRequest);
        // Two waits: first the load must have finished, then either the list with at least one
        // child or the error text must be visible.
        waitFor(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        waitFor(() -> rv.getVisibility() == View.VISIBLE && rv.getChildCount() > 0
                || list.findViewById(R.id.txtError).getVisibility() == View.VISIBLE);
        // Returns the text of whichever of the two is visible.
        return rv.getVisibility() == View.VISIBLE ? text(rv) : text(list.findViewById(R.id.txtError));
    }

    @Test
    public void drawerShowsTheEmployeesTicketsWithReplyAndComment() {
        ITHelpDeskActivity list = openTickets("E1002", "pass1002").get();
        String shown = listText(list);
        // Each expected value must be followed by a newline in the shown text, so it matches at
        // the end of a shown line rather than anywhere inside one.
        for (String part : new String[]{"04", "Nov-2024", "10:15 AM", "1", "Rohan Mehta", "Email - Can not sign in",
                "Password expired while travelling", "Sunil Pawar", "04-Nov-2024 12:40 PM", "Password reset, please sign in again"}) {
            assertTrue(part + " in " + shown, shown.contains(part + "\n"));
        }
        // The reply-date and comment rows are visible because this ticket already has a reply and
        // a comment.
        assertEquals(View.VISIBLE, list.findViewById(R.id.llReplyDate).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.llComment).getVisibility());
    }

    @Test
    public void raisingATicketShowsTheServersMessageAndTheListThenHoldsIt() throws Exception {
        ActivityController<ITHelpDeskActivity> controller = openTickets("E1003", "pass1003");
        ITHelpDeskActivity list = controller.get();
        // E1003 starts with no tickets, so the first load shows only the error text.
        assertEquals("No request found\n", listText(list));

        list.findViewById(R.id.fabAdd).performClick();
        AddITHelpDeskActivity add = open(AddITHelpDeskActivity.class, shadowOf(list).getNextStartedActivity());
        // The description has blanks around it. The list line checked below shows it without the
        // trailing blank.
        fill(add, "Pune", "Email / Can not sign in", " VPN drops every hour ");
        add.findViewById(R.id.btnSubmit).performClick();
        // The success dialog names the new ticket number. The replaceAll captures just the digits,
        // so the list can then be searched for that id.
        waitFor(() -> latestDialogText().matches("(?s).*Ticket \\d+ is raised.*"));
        String id = latestDialogText().replaceAll("(?s).*Ticket (\\d+) is raised.*", "$1");
        // button1 is the dialog's positive button. Pressing it ends the add screen, and the wait
        // confirms that.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(add::isFinishing);

        // Pausing and resuming the same list activity makes it show the new ticket without
        // building a new activity.
        controller.pause().resume();
        String shown = listText(list);
        for (String part : new String[]{id, "Neha Kulkarni", "Email - Can not sign in", "VPN drops every hour"}) {
            assertTrue(part + " in " + shown, shown.contains(part + "\n"));
        }
        // A new ticket has no reply or comment yet, so both rows are hidden.
        assertEquals(View.GONE, list.findViewById(R.id.llReplyDate).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.llComment).getVisibility());

        // The stored record must carry the chosen location, the mobile number and email on file
        // for E1003, and the accessBy value, none of which the form asked for.
        String stored = tickets("E1003");
        for (String part : new String[]{"\"location\":\"Pune\"", "\"mobile\":\"9800000003\"",
                "\"emailid\":\"neha.kulkarni@company.example\"", "\"accessBy\":\"1\""}) {
            assertTrue(part + " in " + stored, stored.contains(part));
        }
    }

    @Test
    public void theFormsChecksAndTheServersRefusalKeepTheScreenAndStoreNothing() throws Exception {
        signIn("E1003", "pass1003");
        // The form is opened directly with an empty Intent after signIn, without going through the
        // list.
        AddITHelpDeskActivity add = open(AddITHelpDeskActivity.class, new Intent());
        View submit = add.findViewById(R.id.btnSubmit);
        EditText reason = add.findViewById(R.id.edtReason);
        // Each client-side check is hit in turn with every other input valid, so the toast or
        // field error shows which check fired. Choosing a spinner's Select entry counts as no
        // choice.
        fill(add, "Select Location", "Laptop / Slow", "Slow");
        submit.performClick();
        assertEquals("Select Location", ShadowToast.getTextOfLatestToast());
        fill(add, "Mumbai", "Select Problem", "Slow");
        submit.performClick();
        assertEquals("Select Problem", ShadowToast.getTextOfLatestToast());
        fill(add, "Mumbai", "Laptop / Slow", "");
        submit.performClick();
        // An empty description is reported on the field itself, not by a toast.
        assertEquals("Please describe your problem", String.valueOf(reason.getError()));

        // blanks pass the screen's check but are sent trimmed: the server refuses and the screen says so
        fill(add, "Mumbai", "Laptop / Slow", "   ");
        submit.performClick();
        // The server's refusal is shown as a dialog, and the activity stays open so the user can
        // correct the form and send again.
        waitFor(() -> latestDialogText().contains("Something went wrong"));
        assertFalse(add.isFinishing());

        // no phone number on file
        JsonObject user = new JsonParser().parse(prefs().preferencesEditor.getPreference(AppConstants.USER_INFO)).getAsJsonObject();
        user.addProperty("phone", "");
        prefs().preferencesEditor.setPreference(AppConstants.USER_INFO, user.toString());
        add = open(AddITHelpDeskActivity.class, new Intent());
        fill(add, "Mumbai", "Laptop / Slow", "Slow");
        add.findViewById(R.id.btnSubmit).performClick();
        assertTrue(latestDialogText().contains("Please contact HR and update your phone number"));
        // The server still holds an empty ticket list for E1003, so none of the refused attempts
        // stored a ticket.
        assertEquals("{\"ticketdetails\":[]}", tickets("E1003"));
    }

    @Test
    public void listsThatFailedToLoadStopTheSubmit() {
        signIn("E1003", "pass1003");
        // With the server stopped before the form opens, both spinner loads fail. The wait for
        // both progress bars to go makes the submit run against lists that failed to load.
        server.stop();
        AddITHelpDeskActivity add = open(AddITHelpDeskActivity.class, new Intent());
        waitFor(() -> add.findViewById(R.id.progressBarLocation).getVisibility() == View.GONE
                && add.findViewById(R.id.progressBarProblem).getVisibility() == View.GONE);
        ((EditText) add.findViewById(R.id.edtReason)).setText("Slow");
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Select Location".equals(ShadowToast.getTextOfLatestToast())); // idled: ButterKnife takes the next click
        // The failed lists stop the submit, so the form stays open.
        assertFalse(add.isFinishing());
    }

    /** Chooses the location and problem by their shown names and types the description. */
    private static void fill(AddITHelpDeskActivity add, String location, String problem, String reason) {
        Spinner spnLocation = add.findViewById(R.id.spnLocation), spnProblem = add.findViewById(R.id.spnProblem);
        // Both spinners get their adapters only after their server loads, so choosing waits for
        // both.
        waitFor(() -> spnLocation.getAdapter() != null && spnProblem.getAdapter() != null);
        choose(spnLocation, location);
        choose(spnProblem, problem);
        ((EditText) add.findViewById(R.id.edtReason)).setText(reason);
    }

    /**
     * Matches each item by its String.valueOf text, so it works whatever item type the adapter
     * holds. A label that is not offered fails the test instead of leaving the previous selection
     * in place.
     */
    private static void choose(Spinner spinner, String shown) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (shown.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(shown + " not offered");
    }

    /** The server's ticket list of the employee, as JSON text. */
    private String tickets(String emplId) throws Exception {
        // POSTs empId and tag=1 as a form-encoded body and returns the whole reply as text; the \A
        // delimiter makes Scanner.next() read the entire stream as one token.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/ithelpdesk/ticketemployee").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("empId=" + emplId + "&tag=1").getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
