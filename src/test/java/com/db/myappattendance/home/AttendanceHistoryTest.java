/*
 * Opens the attendance history from home's today card and checks the rows of the history list.
 * Rows are read through PunchTest's rows helper, which gives each row's texts joined by newlines:
 * client, address, time, punch type, then range. The tests cover newest-first order and the hidden
 * range on machine punches.
 */
package com.db.myappattendance.home;

import android.view.View;
import android.view.ViewGroup;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;

import org.junit.Test;

import java.util.List;

import static com.db.myappattendance.home.PunchTest.rows;
import static com.db.myappattendance.home.PunchTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttendanceHistoryTest extends AppTestBase {

    /**
     * Signs in, taps today's card, opens the history from the intent that tap started, and waits
     * until the list has at least one row.
     */
    private static AttendanceHistoryActivity openFromTodayCard(String emplId, String password) {
        MainActivityUFO home = open(MainActivityUFO.class, signIn(emplId, password));
        home.findViewById(R.id.llTodayClockIn).performClick();
        AttendanceHistoryActivity history = open(AttendanceHistoryActivity.class, shadowOf(home).getNextStartedActivity());
        settle(() -> !rows(history.findViewById(R.id.rvHistory)).isEmpty());
        return history;
    }

    @Test
    public void todayCardOpensThePunchesNewestFirst() {
        List<String> rows = rows(openFromTodayCard("E1003", "pass1003").findViewById(R.id.rvHistory));
        // E1003 has four punches; the first three are checked, and each row's time is later than
        // the next row's.
        assertEquals(4, rows.size());
        assertEquals("Sunrise Traders\n45 Karve Road, Pune\n04:10 PM\nAp\nOut of Range\n", rows.get(0));
        assertEquals("Sunrise Traders\n45 Karve Road, Pune\n07:05 AM\nAp\nIn Range\n", rows.get(1));
        assertEquals("Pune-Branch Office\n12 FC Road, Pune\n03:20 PM\nAp\nIn Range\n", rows.get(2));
    }

    @Test
    public void machinePunchesShowNoRange() {
        AttendanceHistoryActivity history = openFromTodayCard("E1002", "pass1002");
        ViewGroup list = history.findViewById(R.id.rvHistory);
        rows(history.findViewById(R.id.rvHistory));
        // The third row is E1002's machine punch ("M"); its range text keeps its space but is
        // invisible, while the app punch above it shows its range.
        View machine = list.getChildAt(2);
        assertTrue(text(machine).startsWith("Mumbai-Head Office\nPlot 4, Andheri East, Mumbai\n06:35 PM\nM\n"));
        assertEquals(View.INVISIBLE, machine.findViewById(R.id.txtRange).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.txtRange).getVisibility());
    }
}
