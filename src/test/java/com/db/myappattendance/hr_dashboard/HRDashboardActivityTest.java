/*
 * Robolectric tests of the HR dashboard against the local test server. Each of the first two tests
 * signs in as E1004, opens the dashboard through the home drawer, waits for its pending list, then
 * taps a row and a dialog button. The outcome is checked on screen (row count, error text, toast)
 * and also in the server's own JSON for leave history and balances, so a decision is shown to
 * reach the server and not only the list. settle idles the main looper in 250 ms steps inside
 * waitFor, which lets main-thread callbacks and adapter updates run between checks. The last test
 * drives the adapter directly to check a row that is bound twice.
 */
package com.db.myappattendance.hr_dashboard;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.bean.HRDashboard;
import com.db.myappattendance.home.MainActivityUFO;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HRDashboardActivityTest extends AppTestBase {

    /** Signs in as HR (E1004) and opens the HR dashboard from the home screen's drawer. */
    private HRDashboardActivity openHrDashboard() {
        // The drawer action does not start the dashboard by itself under Robolectric.
        // shadowOf(home).getNextStartedActivity() returns the intent it fired, and open builds the
        // dashboard from that intent.
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1004", "pass1004"));
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu()
                .performIdentifierAction(R.id.nav_hr_dashboard, 0);
        return open(HRDashboardActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /**
     * Waits until condition holds. Before each check it advances the main looper by 250 ms, so
     * that delayed posts and callbacks on the main thread get to run; without this step the screen
     * would not change while waitFor polls.
     */
    private static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    /**
     * Counts the list's rows. A hidden list, or one without an adapter, counts as 0, so a list
     * that has been swapped for the error text does not report its stale adapter count.
     */
    private static int rows(HRDashboardActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvLeave);
        return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps the first row and then the dialog's button. */
    private static String decideFirst(HRDashboardActivity activity, int button) {
        RecyclerView list = activity.findViewById(R.id.rvLeave);
        // A row's view holder exists only after layout, and findViewHolderForAdapterPosition
        // returns null before then, so the method waits until position 0 has one.
        settle(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The dialog text is read before the button is clicked, because the click may dismiss the
        // dialog. The caller uses the text to check which request was shown.
        String shown = latestDialogText();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shown;
    }

    /**
     * Sends a GET to the test server's user API and parses the reply as a JSON object. Any I/O or
     * parse failure is rethrown as an AssertionError, so the test fails at this call without any
     * checked exception to declare.
     */
    private JsonObject call(String pathAndQuery) {
        try (InputStreamReader in = new InputStreamReader(
                new URL("http://127.0.0.1:" + server.port() + "/user/api/" + pathAndQuery).openStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Rohan's (E1002) request as his own leave history shows it. */
    private String status(String id) {
        // Scans the result array for the row whose leave_id matches. An id that is not there fails
        // the test instead of returning null.
        for (JsonElement row : call("leave_history?user_id=E1002").getAsJsonArray("result")) {
            if (row.getAsJsonObject().get("leave_id").getAsString().equals(id)) {
                return row.getAsJsonObject().get("leave_status").getAsString();
            }
        }
        throw new AssertionError("no request " + id);
    }

    /**
     * Returns the leave_balance of the row with leave_id 14 in E1002's balances; if no such row
     * exists, the test fails.
     */
    private double compOffBalance() {
        for (JsonElement row : call("leave_balance?user_id=E1002").getAsJsonArray("result")) {
            if (row.getAsJsonObject().get("leave_id").getAsString().equals("14")) {
                return row.getAsJsonObject().get("leave_balance").getAsDouble();
            }
        }
        throw new AssertionError("no comp-off balance");
    }

    @Test
    public void hrApprovesAndRejectsCompOffsTheManagerApproved() {
        // the manager approves Rohan's second comp-off (request 4); request 3 already waits for HR
        assertEquals("1", call("manager_leave_approve?user_id=E1001&leave_id=4&leave_type_id=14").get("status").getAsString());
        // This is the baseline before any HR decision. Approving one request should lower it by
        // exactly 1, and rejecting the other should leave it there.
        double balance = compOffBalance();
        HRDashboardActivity activity = openHrDashboard();
        settle(() -> rows(activity) == 2);

        // The dialog must name the leave type and the employee. The Approved status of request 4
        // afterwards shows that the list's first row was request 4.
        String shown = decideFirst(activity, R.id.txtApprove);
        assertTrue(shown.contains("Comp Off") && shown.contains("Rohan Mehta"));
        settle(() -> rows(activity) == 1);
        assertEquals("Approved", status("4"));
        assertEquals(balance - 1, compOffBalance(), 0.001);

        // The remaining row is request 3. Rejecting it empties the list, which then shows the
        // error text, and the balance stays at balance - 1.
        decideFirst(activity, R.id.txtReject);
        settle(() -> rows(activity) == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtError).getVisibility());
        assertEquals("Rejected", status("3"));
        assertEquals(balance - 1, compOffBalance(), 0.001);
        // The server's HR pending list for E1004 must also be empty, so both decisions are seen as
        // removed on the server and not only on screen.
        assertEquals(0, call("load_all_comp_off_leaves?user_id=E1004").getAsJsonObject("result")
                .getAsJsonArray("pending_leave_array").size());
    }

    @Test
    public void aLeaveWithdrawnMeanwhileIsRefusedWithTheServersMessage() {
        HRDashboardActivity activity = openHrDashboard();
        // Only request 3 is pending when the dashboard loads. It is then cancelled on the server
        // while the screen still lists it, so the approve tapped next targets a request that no
        // longer waits for HR.
        settle(() -> rows(activity) == 1);
        assertEquals("1", call("cancel_leave?id=3&reason=Not%20needed").get("status").getAsString());

        decideFirst(activity, R.id.txtApprove);
        // The refusal arrives as a toast carrying the server's text. The status stays Cancel, so
        // the outdated approve changed nothing.
        settle(() -> "Request 3 does not wait for HR".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Cancel", status("3"));
    }

    @Test
    public void aRecycledRowWhoseDatesDoNotReadOpensItsOwnRequestAndShowsNoEarlierDates() {
        Gson gson = new Gson();
        // Request 3 has dates in a date-time form and request 4 in a slash form; both are built
        // with Gson from inline JSON.
        ArrayList<HRDashboard.Pending_leave_array> requests = new ArrayList<>(Arrays.asList(
                gson.fromJson("{id: '3', status: 'Pending', from_date: '2026-12-01 00:00:00', to_date: '2026-12-03 00:00:00'}",
                        HRDashboard.Pending_leave_array.class),
                gson.fromJson("{id: '4', status: 'Pending', from_date: '02/12/2026', to_date: '04/12/2026'}",
                        HRDashboard.Pending_leave_array.class)));
        List<HRDashboard.Pending_leave_array> opened = new ArrayList<>();
        HRDashboardAdapter adapter = new HRDashboardAdapter(requests, RuntimeEnvironment.getApplication());
        adapter.setOnItemClickListener((position, request) -> opened.add(request));
        HRDashboardAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The same holder is bound to position 0 and then to position 1, as happens when a row is
        // recycled; the second bind must replace everything the first one set.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // After dates that the adapter does not fill in, all three date fields must be empty, so
        // no text from request 3 survives in the row.
        assertEquals("", row.txtFromDate1.getText().toString() + row.txtToDate.getText() + row.txtToDate1.getText());
        row.itemView.performClick();
        // The click must report the object the holder is bound to now, request 4, checked by
        // identity.
        assertSame(requests.get(1), opened.get(0));
    }
}
