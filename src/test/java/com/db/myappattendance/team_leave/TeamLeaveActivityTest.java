/*
 * Exercises the team-leave screen, where a manager decides the team's requests across three outer
 * tabs (Leave, Regul., OD), each holding Pending, Approved and Cancel inner tabs. Helpers move
 * through the tabs, read list rows and tab badges, and let the main looper's clock run so delayed
 * list fills happen. Results are checked on the screen and also through the server's JSON API, by
 * reading statuses, remarks and balances. The tests cover approving, rejecting and missing
 * selections, and approving before the lists fill. They also cover failed approvals after the
 * screen is destroyed, requests decided meanwhile, and the row adapters' handling of recycled
 * holders.
 */
package com.db.myappattendance.team_leave;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.bean.ManagerLeaveHistoryBean;
import com.db.myappattendance.home.MainActivityUFO;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamLeaveActivityTest extends AppTestBase {

    /**
     * These are tab positions only: the outer and inner indices share the values 0 to 2, so LEAVE
     * and PENDING are both 0. They go straight into getTabAt and the fragment lists.
     */
    private static final int LEAVE = 0, REGUL = 1, OD = 2, PENDING = 0, APPROVED = 1, CANCEL = 2;

    /** Signs in as the manager (E1001, over E1002 and E1003) and taps the home screen's team-leave tile. */
    private ActivityController<TeamLeaveActivity> openTeamLeave() {
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1001", "pass1001"));
        home.findViewById(R.id.llTeamLeave).performClick();
        // Builds the activity from the intent the tile started, and setup takes it through
        // creation to the resumed state.
        ActivityController<TeamLeaveActivity> controller = Robolectric.buildActivity(TeamLeaveActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // the team's requests have come in (spinner closed) before the tabs' first filtering
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The controller is returned so tests can drive the lifecycle later, such as pausing,
        // resuming or destroying the screen.
        return controller;
    }

    /** Like waitFor, but lets the main looper's clock run on (the lists fill one second after a refresh). */
    private static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            // Each pass advances the clock by 250 ms, so a one-second delay is covered after four
            // passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    /** Taps an outer tab (Leave, Regul., OD) and then one of its inner tabs (Pending, Approved, Cancel). */
    private static View tab(TeamLeaveActivity activity, int outer, int inner) {
        ((TabLayout) activity.findViewById(R.id.tabBadgeLayout)).getTabAt(outer).select();
        // Relies on the fragment manager listing the outer fragments in tab order, so index outer
        // picks that tab's fragment.
        Fragment outerTab = activity.getSupportFragmentManager().getFragments().get(outer);
        ((TabLayout) outerTab.getView().findViewById(R.id.tabLayoutInner)).getTabAt(inner).select();
        // The inner tabs' fragments live in the outer fragment's child manager; the returned root
        // view is what the other helpers search.
        return outerTab.getChildFragmentManager().getFragments().get(inner).getView();
    }

    /** The rows a tab's list shows (0 when the list is hidden). */
    private static int rows(View tab) {
        RecyclerView list = tab.findViewById(R.id.rvLeaveApplied);
        // A hidden list or one without an adapter counts as 0, so rows(...) == 0 also holds when
        // the screen hides an emptied list.
        return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(View tab, int position) {
        RecyclerView list = tab.findViewById(R.id.rvLeaveApplied);
        // A RecyclerView only has holders for laid-out rows, so it scrolls first and settles until
        // the holder for that position exists.
        list.scrollToPosition(position);
        settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String badge(TeamLeaveActivity activity, int outer) {
        // The count lives in a view tagged "badge" inside the tab's custom view. A hidden badge
        // gives null, which is how a tab with no pending requests is detected.
        TextView badge = ((TabLayout) activity.findViewById(R.id.tabBadgeLayout)).getTabAt(outer)
                .getCustomView().findViewWithTag("badge");
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    private JsonObject call(String pathAndQuery) {
        try (InputStreamReader in = new InputStreamReader(
                new URL("http://127.0.0.1:" + server.port() + "/user/api/" + pathAndQuery).openStream(), "UTF-8")) {
            // Any I/O or parse failure is rethrown as an AssertionError, so callers need not
            // declare exceptions and the test fails at the call.
            return new JsonParser().parse(in).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The request as the employee's own leave history shows it. */
    private JsonObject request(String emplId, String id) {
        // Scans the employee's leave_history result array for a matching leave_id and fails the
        // test if no row matches.
        for (JsonElement row : call("leave_history?user_id=" + emplId).getAsJsonArray("result")) {
            if (row.getAsJsonObject().get("leave_id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no request " + id);
    }

    private String status(String emplId, String id) {
        return request(emplId, id).get("leave_status").getAsString();
    }

    private double balance(String emplId, String typeId) {
        // Here leave_id identifies the leave type, so the same "2" that names request 2 in status
        // names a leave type in balance.
        for (JsonElement row : call("leave_balance?user_id=" + emplId).getAsJsonArray("result")) {
            if (row.getAsJsonObject().get("leave_id").getAsString().equals(typeId)) {
                return row.getAsJsonObject().get("leave_balance").getAsDouble();
            }
        }
        throw new AssertionError("no balance " + typeId);
    }

    private static void click(int id) {
        // Acts on whichever dialog was shown last, so it must be called while the intended dialog
        // is the latest.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void approvingOneMovesItToApprovedAndTakesTheBalance() {
        TeamLeaveActivity activity = openTeamLeave().get();
        View pending = tab(activity, LEAVE, PENDING);
        // the team's pending leaves: Rohan's comp-off and CL; one AR and one OD of Neha
        settle(() -> rows(pending) == 2);
        // Each badge shows that tab's pending count: one regularisation and one OD.
        assertEquals("1", badge(activity, REGUL));
        assertEquals("1", badge(activity, OD));
        // The leave badge is read rather than fixed, so the later check only expects it to drop by
        // one.
        String leaveBadge = badge(activity, LEAVE);
        double cl = balance("E1002", "2");

        // Row 1 is the CL request, and its detail dialog shows the type followed by a newline
        // along with the requester.
        row(pending, 1).performClick();
        assertTrue(latestDialogText().contains("CL\n"));
        assertTrue(latestDialogText().contains("Rohan Mehta"));
        click(R.id.txtApprove);

        settle(() -> rows(pending) == 1);
        View approved = tab(activity, LEAVE, APPROVED);
        settle(() -> text(row(approved, 0)).contains("CL\n"));
        assertEquals(String.valueOf(Integer.parseInt(leaveBadge) - 1), badge(activity, LEAVE));
        assertEquals("Approved", status("E1002", "2"));
        // Approving the CL takes one day off that type's balance; the delta absorbs double
        // rounding.
        assertEquals(cl - 1, balance("E1002", "2"), 0.001);
    }

    @Test
    public void rejectingNeedsAReasonAndMovesItToCancelWithTheRemark() {
        TeamLeaveActivity activity = openTeamLeave().get();
        View pending = tab(activity, OD, PENDING);
        settle(() -> rows(pending) == 1);
        row(pending, 0).performClick();
        click(R.id.txtReject);

        EditText reason = ShadowDialog.getLatestDialog().findViewById(R.id.edtReason);
        // A reason of only spaces counts as empty: the field gets an error, the dialog stays open,
        // and the server still shows Pending.
        reason.setText("   ");
        click(R.id.btnYes);
        assertEquals("Please enter reject reason", String.valueOf(reason.getError()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Pending", status("E1003", "5"));

        // The surrounding spaces are trimmed before sending, since the stored remark is expected
        // without them.
        reason.setText(" Not in the visit plan ");
        click(R.id.btnYes);
        settle(() -> rows(pending) == 0);
        View cancelled = tab(activity, OD, CANCEL);
        settle(() -> text(row(cancelled, 0)).contains("Not in the visit plan"));
        // With its only pending OD rejected, the OD badge is hidden.
        assertNull(badge(activity, OD));
        assertEquals("Rejected", status("E1003", "5"));
        assertEquals("Not in the visit plan", request("E1003", "5").get("manager_remarks").getAsString());
    }

    @Test
    public void approvingWithNothingSelectedShowsTheTabsMessage() {
        TeamLeaveActivity activity = openTeamLeave().get();
        View leave = tab(activity, LEAVE, PENDING);
        settle(() -> rows(leave) == 2);
        leave.findViewById(R.id.txtApprove).performClick();
        // The Leave and OD tabs report a missing selection in a dialog, while Regul. uses a toast;
        // none of the three requests changes.
        assertTrue(latestDialogText().contains("Please select leave for approval"));

        View regul = tab(activity, REGUL, PENDING);
        settle(() -> rows(regul) == 1);
        regul.findViewById(R.id.txtApprove).performClick();
        assertEquals("Please select regularization for approval", ShadowToast.getTextOfLatestToast());

        View od = tab(activity, OD, PENDING);
        settle(() -> rows(od) == 1);
        od.findViewById(R.id.txtApprove).performClick();
        assertTrue(latestDialogText().contains("Please select outdoor duty for approval"));
        assertEquals("Pending", status("E1002", "2"));
        assertEquals("Pending", status("E1003", "6"));
        assertEquals("Pending", status("E1003", "5"));
    }

    @Test
    public void approvingTheSelectedRowsOfEachTab() {
        ActivityController<TeamLeaveActivity> controller = openTeamLeave();
        TeamLeaveActivity activity = controller.get();
        View leave = tab(activity, LEAVE, PENDING);
        settle(() -> rows(leave) == 2);
        // Select-all ticks both pending leaves, and one approve sends them together; the list
        // empties once the success toast shows.
        leave.findViewById(R.id.cbSelectAll).performClick();
        leave.findViewById(R.id.txtApprove).performClick();
        settle(() -> "Leave approved successfully".equals(ShadowToast.getTextOfLatestToast()) && rows(leave) == 0);
        assertEquals("Approved", status("E1002", "2"));
        // a comp-off the manager approved goes on to HR
        assertEquals("1", request("E1002", "4").get("manager_approval").getAsString());
        assertTrue(call("load_all_comp_off_leaves?user_id=E1004").toString().contains("\"leave_id\":\"4\""));

        View regul = tab(activity, REGUL, PENDING);
        settle(() -> rows(regul) == 1);
        row(regul, 0).findViewById(R.id.cbApprove).performClick();
        regul.findViewById(R.id.txtApprove).performClick();
        settle(() -> "Regularization approved successfully".equals(ShadowToast.getTextOfLatestToast()) && rows(regul) == 0);
        assertEquals("Approved", status("E1003", "6"));

        View od = tab(activity, OD, PENDING);
        settle(() -> rows(od) == 1);
        row(od, 0).findViewById(R.id.cbApprove).performClick();
        od.findViewById(R.id.txtApprove).performClick();
        settle(() -> "Outdoor duty approved successfully".equals(ShadowToast.getTextOfLatestToast()) && rows(od) == 0);
        assertEquals("Approved", status("E1003", "5"));
        // Once the OD list is empty, its approve bar is hidden.
        assertEquals(View.GONE, od.findViewById(R.id.llApprove).getVisibility());

        // Neha asks for another OD; back on the screen, the approve bar shows with it again
        JsonObject applied = null;
        // Tries successive future days until apply_leave answers status "1", so a day the server
        // refuses only moves the attempt to the next day.
        for (int day = 1; applied == null || !"1".equals(applied.get("status").getAsString()); day++) {
            String date = LocalDate.now().plusDays(day).toString();
            applied = call("apply_leave?user_id=E1003&leave_type_id=23&leave_duration=F&reason=Visit&from_date="
                    + date + "&to_date=" + date);
        }
        // Pausing and resuming makes the screen fetch again, and the new OD brings back both a row
        // and the approve bar.
        controller.pause().resume();
        settle(() -> rows(od) == 1);
        assertEquals(View.VISIBLE, od.findViewById(R.id.llApprove).getVisibility());
    }

    @Test
    public void approveAndSelectAllBeforeTheListsFillAskForASelection() {
        TeamLeaveActivity activity = openTeamLeave().get();
        // the approve bars show at once, the lists one second after the tabs appear
        View leave = tab(activity, LEAVE, PENDING);
        // No settle runs before these taps, so select-all acts on an empty list and approve still
        // finds nothing selected.
        leave.findViewById(R.id.cbSelectAll).performClick();
        leave.findViewById(R.id.txtApprove).performClick();
        assertTrue(latestDialogText().contains("Please select leave for approval"));

        View regul = tab(activity, REGUL, PENDING);
        regul.findViewById(R.id.cbSelectAll).performClick();
        regul.findViewById(R.id.txtApprove).performClick();
        assertEquals("Please select regularization for approval", ShadowToast.getTextOfLatestToast());

        View od = tab(activity, OD, PENDING);
        od.findViewById(R.id.cbSelectAll).performClick();
        od.findViewById(R.id.txtApprove).performClick();
        assertTrue(latestDialogText().contains("Please select outdoor duty for approval"));

        // The lists fill afterwards, and the server confirms that none of the three requests was
        // decided.
        settle(() -> rows(od) == 1);
        assertEquals("Pending", status("E1002", "2"));
        assertEquals("Pending", status("E1003", "6"));
        assertEquals("Pending", status("E1003", "5"));
    }

    @Test
    public void anApprovalThatFailsAfterTheScreenClosedIsDropped() {
        ActivityController<TeamLeaveActivity> controller = openTeamLeave();
        TeamLeaveActivity activity = controller.get();
        View leave = tab(activity, LEAVE, PENDING);
        settle(() -> rows(leave) == 2);
        leave.findViewById(R.id.cbSelectAll).performClick();
        View regul = tab(activity, REGUL, PENDING);
        settle(() -> rows(regul) == 1);
        row(regul, 0).findViewById(R.id.cbApprove).performClick();
        View od = tab(activity, OD, PENDING);
        settle(() -> rows(od) == 1);
        row(od, 0).findViewById(R.id.cbApprove).performClick();

        // the server can not be reached, and the manager leaves before the three answers come
        System.setProperty("api.base.url", "http://127.0.0.1:1/user/");
        leave.findViewById(R.id.txtApprove).performClick();
        regul.findViewById(R.id.txtApprove).performClick();
        od.findViewById(R.id.txtApprove).performClick();
        // The screen is destroyed before any answer arrives. The test then waits until no dialog
        // is showing, and the server statuses prove nothing was approved.
        controller.pause().stop().destroy();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("Pending", status("E1002", "2"));
        assertEquals("Pending", status("E1003", "6"));
        assertEquals("Pending", status("E1003", "5"));
    }

    @Test
    public void aRequestDecidedMeanwhileIsRefusedWithTheServersMessage() {
        TeamLeaveActivity activity = openTeamLeave().get();
        View pending = tab(activity, LEAVE, PENDING);
        settle(() -> rows(pending) == 2);
        double cl = balance("E1002", "2");
        // Rohan withdraws his CL while the manager still sees it
        assertEquals("1", call("cancel_leave?id=2&reason=Plans%20changed").get("status").getAsString());

        row(pending, 1).performClick();
        click(R.id.txtApprove);
        // The toast carries the server's refusal text, and the balance is checked to be the same
        // as before the attempt.
        settle(() -> "Request 2 is already Cancel".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Cancel", status("E1002", "2"));
        assertEquals(cl, balance("E1002", "2"), 0.001);
    }

    @Test
    public void aRecycledRowWhoseDatesDoNotReadGetsItsOwnCheckTapAndNoEarlierDates() {
        Gson gson = new Gson();
        // Request 1 is ticked and has date-time strings. Request 2 is unticked and has slash
        // dates, which the date fields leave empty.
        ArrayList<ManagerLeaveHistoryBean.Result> requests = new ArrayList<>(Arrays.asList(
                gson.fromJson("{leave_id: '1', leave_type_id: '1', leave_status: 'Pending', duration: 'F', checked: true,"
                        + " from_date: '2026-12-01 09:00:00', to_date: '2026-12-03 18:00:00'}", ManagerLeaveHistoryBean.Result.class),
                gson.fromJson("{leave_id: '2', leave_type_id: '1', leave_status: 'Pending', duration: 'F',"
                        + " from_date: '02/12/2026', to_date: '04/12/2026'}", ManagerLeaveHistoryBean.Result.class)));
        List<ManagerLeaveHistoryBean.Result> tapped = new ArrayList<>();

        PendingLeaveAdapter leaves = new PendingLeaveAdapter(requests, RuntimeEnvironment.getApplication());
        leaves.setOnItemClickListener((position, request) -> tapped.add(request));
        PendingLeaveAdapter.ViewHolder leaveRow = leaves.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding one holder to position 0 and then 1 imitates recycling. The tick and the dates
        // from the first bind must not carry over, and a tap must report the request bound last.
        leaves.onBindViewHolder(leaveRow, 0);
        leaves.onBindViewHolder(leaveRow, 1);
        assertFalse(leaveRow.cbApprove.isChecked());
        assertEquals("", leaveRow.txtFromDate1.getText().toString() + leaveRow.txtToDate.getText() + leaveRow.txtToDate1.getText());
        leaveRow.itemView.performClick();
        assertSame(requests.get(1), tapped.get(0));

        // The same list feeds the regularisation adapter, so its tap is expected as the second
        // entry in tapped.
        PendingARAdapter regularisations = new PendingARAdapter(requests, RuntimeEnvironment.getApplication());
        regularisations.setOnItemClickListener((position, request) -> tapped.add(request));
        PendingARAdapter.ViewHolder regularisationRow = regularisations.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        regularisations.onBindViewHolder(regularisationRow, 0);
        regularisations.onBindViewHolder(regularisationRow, 1);
        assertFalse(regularisationRow.cbApprove.isChecked());
        assertEquals("", regularisationRow.txtFromDate1.getText().toString() + regularisationRow.txtToDate1.getText());
        regularisationRow.itemView.performClick();
        assertSame(requests.get(1), tapped.get(1));
    }
}
