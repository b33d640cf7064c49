/*
 * Checks the leave history screen against the server's own leave_history answer for the same
 * employee. The expected rows are fetched over HTTP, sorted by from_date newest first, and
 * compared with the names and statuses the list shows. Tapping a row does one of three things,
 * depending on the leave: nothing, an options dialog whose cancel entry leads to a reason dialog,
 * or that reason dialog directly. Each cancellation is then checked both on screen and on the
 * server. A third test fills one history with 31 cancelled leaves and rebinds one view holder to
 * prove a row shows only its own reason.
 */
package com.db.myappattendance.leave;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.utils.AppConstants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * names() reads only the children the RecyclerView has laid out, so this tall screen is what lets
 * the child count reach the full row count.
 */
@Config(qualifiers = "h1200dp") // every row on screen
public class LeaveHistoryActivityTest extends AppTestBase {

    @Test
    public void drawerShowsTheLeavesNewestFirstAndCancelsAPendingOneWithAReason() throws Exception {
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1002", "pass1002"));
        // POSITION is a static field and keeps its value between tests in the same JVM, so it is
        // set before the drawer item is chosen.
        AppConstants.POSITION = 0;
        home.onNavigationItemSelected(home.<NavigationView>findViewById(R.id.navigationView).getMenu().findItem(R.id.nav_leave_history));
        LeaveHistoryActivity history = open(LeaveHistoryActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView list = history.findViewById(R.id.rvLeaveApplied);
        // The expected order comes from the server, not the screen; List.sort is stable, so leaves
        // with the same from_date keep the server's order.
        List<JsonObject> rows = newestFirst("E1002");
        StringBuilder newestFirst = new StringBuilder();
        for (JsonObject l : rows) {
            newestFirst.append(l.get("name").getAsString()).append('\n').append(l.get("leave_status").getAsString()).append('\n');
        }
        // Waiting on the child count first means names() is read only after every row is laid out.
        waitFor(() -> list.getChildCount() == rows.size());
        assertEquals(newestFirst.toString(), names(list));

        Dialog last = ShadowDialog.getLatestDialog();
        // This tap opens no dialog, so the latest dialog must still be the one captured before it.
        list.getChildAt(position(rows, "1")).performClick(); // approved and begun: nothing to cancel
        assertSame(last, ShadowDialog.getLatestDialog());

        list.getChildAt(position(rows, "2")).performClick(); // the pending CL
        // Leave 2 first shows an options dialog; its cancel entry replaces it with the reason
        // dialog taken on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancelLeave).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        // Yes with an empty reason only sets an error on the field and keeps the dialog open, so
        // the same dialog is reused once the reason is typed.
        cancel.findViewById(R.id.btnYes).performClick();
        assertEquals("Please enter cancel leave reason", ((EditText) cancel.findViewById(R.id.edtReason)).getError().toString());
        ((EditText) cancel.findViewById(R.id.edtReason)).setText("Bank closed");
        cancel.findViewById(R.id.btnYes).performClick();
        // The list is reloaded after the cancel, so the shown status must change to Cancel; the
        // server row is then checked for the stored reason as well.
        waitFor(() -> names(list).contains("CL\nCancel\n"));
        JsonObject cl = leave("E1002", "2");
        assertEquals("Cancel", cl.get("leave_status").getAsString());
        assertEquals("Bank closed", cl.get("cancel_reason").getAsString());
    }

    @Test
    public void anApprovedLeaveStillAheadBecomesACancellationRequest() throws Exception {
        signIn("E1003", "pass1003");
        LeaveHistoryActivity history = open(LeaveHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.rvLeaveApplied);
        List<JsonObject> rows = newestFirst("E1003");
        waitFor(() -> list.getChildCount() == rows.size());
        // Unlike leave 2, this tap opens the reason dialog directly, with no options dialog in
        // between.
        list.getChildAt(position(rows, "7")).performClick(); // the approved PL, still ahead
        Dialog cancel = ShadowDialog.getLatestDialog();
        ((EditText) cancel.findViewById(R.id.edtReason)).setText("Wedding postponed");
        cancel.findViewById(R.id.btnYes).performClick();
        waitFor(() -> names(list).contains("PL\nCancellation request\n"));
        assertEquals("Cancellation request", leave("E1003", "7").get("leave_status").getAsString());
    }

    @Test
    public void aLongHistoryWithLeavesOnTheSameDayIsShownAndARowKeepsNoEarlierReason() throws Exception {
        signIn("E1001", "pass1001");
        // Both days are workdays at least 40 days ahead, with b at least a week after a.
        LocalDate a = ApplyFormsTest.workday(LocalDate.now().plusDays(40)), b = ApplyFormsTest.workday(a.plusDays(7));
        // Even i go to b and odd i to a: 16 leaves on b and 15 on a, so many rows share one
        // from_date.
        for (int i = 0; i < 31; i++) { // an OD each, cancelled at once, alternately on b and a
            applyLeave("E1001", "23", i % 2 == 0 ? b : a, i % 2 == 0 ? b : a, "");
            JsonObject cancel = new JsonObject();
            // The first entry of the server's list is taken as the leave just applied, and it is
            // cancelled by that id before the next one is applied.
            cancel.addProperty("id", leaves("E1001").get(0).get("leave_id").getAsString());
            api("cancel_leave", cancel);
        }
        LeaveHistoryActivity history = open(LeaveHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.rvLeaveApplied);
        // 32 is the 31 leaves applied here plus the one leave E1001 already has; the adapter count
        // is used because not every row need be laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 32);

        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is bound twice, as recycling would do, to show that binding a row with an
        // empty reason clears the text left by the previous row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 31); // the seed's leave, the oldest
        assertEquals("Personal", ((TextView) holder.itemView.findViewById(R.id.txtReason)).getText().toString());
        adapter.bindViewHolder(holder, 0);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.txtReason)).getText().toString());
    }

    /**
     * Puts each laid-out child's name and status on alternate lines, the same shape as the
     * expected string in the first test.
     */
    private static String names(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText()).append('\n')
                    .append(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.txtStatus)).getText()).append('\n');
        }
        return b.toString();
    }

    /**
     * Index of the row with this leave_id, or -1 when no row has it.
     */
    private static int position(List<JsonObject> rows, String leaveId) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).get("leave_id").getAsString().equals(leaveId)) {
                return i;
            }
        }
        return -1;
    }

    private JsonObject leave(String emplId, String id) throws Exception {
        // Fetches the list twice, once to find the index and once to read it, so both fetches must
        // come back in the same order.
        return leaves(emplId).get(position(leaves(emplId), id));
    }

    private List<JsonObject> newestFirst(String emplId) throws Exception {
        List<JsonObject> rows = leaves(emplId);
        // from_date is compared as text, newest first.
        rows.sort(Comparator.comparing((JsonObject l) -> l.get("from_date").getAsString()).reversed());
        return rows;
    }

    private List<JsonObject> leaves(String emplId) throws Exception {
        // Reads the local server directly on the port it was started on, so the expected rows
        // don't depend on the screen under test.
        URL url = new URL("http://127.0.0.1:" + server.port() + "/user/api/leave_history?user_id=" + emplId);
        List<JsonObject> list = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            // Each element of the result array becomes one row, in the server's order.
            for (JsonElement l : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("result")) {
                list.add(l.getAsJsonObject());
            }
        }
        return list;
    }
}
