/*
 * Tests the office form that the admin's punch screen opens, and the list of all offices. openForm
 * reaches the form, pick fills each spinner once its list holds the label, and ok presses the
 * button after clearing earlier toasts. Positions come from PunchTest's helpers: fix feeds a GPS
 * location, and the shadowed geocoder turns any position into a street text the test can predict.
 * Each outcome is checked in toasts, field errors, or the server's office list read through api.
 */
package com.db.myappattendance.home;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.db.myappattendance.home.PunchTest.fix;
import static com.db.myappattendance.home.PunchTest.moveMap;
import static com.db.myappattendance.home.PunchTest.rows;
import static com.db.myappattendance.home.PunchTest.settle;
import static com.db.myappattendance.home.PunchTest.shown;
import static com.db.myappattendance.home.PunchTest.street;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Adding an office (admin of type 5) and the list of all offices. */
@Config(shadows = PunchTest.StreetGeocoder.class)
public class OfficeTest extends AppTestBase {

    /**
     * Runs before each test, so the screens' location and camera checks find these permissions
     * already granted.
     */
    @Before
    public void grant() throws Exception {
        PunchTest.grantPermissions();
    }

    /** The admin's punch screen offers no punch but the button that opens the office form. */
    private static UpdateOfficeActivity openForm() {
        AttendanceActivity punch = PunchTest.openPunch("E1005", "pass1005");
        assertEquals(View.GONE, punch.findViewById(R.id.cardPunchView).getVisibility());
        assertEquals(View.VISIBLE, punch.findViewById(R.id.fabAddOffice).getVisibility());
        punch.findViewById(R.id.fabAddOffice).performClick();
        return open(UpdateOfficeActivity.class, shadowOf(punch).getNextStartedActivity());
    }

    /** Waits for the spinner's list and chooses the entry of that label. */
    private static void pick(UpdateOfficeActivity form, int spinnerId, String label) {
        Spinner spinner = form.findViewById(spinnerId);
        // Lets the looper run until the spinner has a list, is visible and holds the label at an
        // index above 0. Entries at index 0 and a result of -1 are not accepted, so only a label
        // past the first entry counts as loaded.
        settle(() -> spinner.getAdapter() != null && spinner.getVisibility() == View.VISIBLE && indexOf(spinner, label) > 0);
        spinner.setSelection(indexOf(spinner, label));
        // A selection can take effect on a later pass of the looper, so the test waits until the
        // selected item reads as the label.
        settle(() -> spinner.getSelectedItem().toString().equals(label));
    }

    /**
     * Compares the toString of each adapter item with the label and returns the first match, or -1
     * when none matches.
     */
    private static int indexOf(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(label)) {
                return i;
            }
        }
        return -1;
    }

    private static void ok(UpdateOfficeActivity form) {
        // Clearing the toasts first means getTextOfLatestToast later reads only what this click
        // raised, or null if it raised none, which the address check relies on.
        ShadowToast.reset();
        form.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void adminAddsAnOfficeThatTheListsThenHold() throws Exception {
        UpdateOfficeActivity form = openForm();
        pick(form, R.id.spnOfficeType, "Branch Office");
        pick(form, R.id.spnCompanyName, "Publishing");
        pick(form, R.id.spnOfficeState, "Karnataka");
        pick(form, R.id.spnOfficeCity, "Mysuru");
        // Once a city is chosen, the name field holds the city, a dash, then the type: Mysuru with
        // Branch Office gives Mysuru-Branch Office.
        settle(() -> shown(form, R.id.edtOffice).equals("Mysuru-Branch Office"));
        ((EditText) form.findViewById(R.id.edtRadius)).setText("30");

        // the address follows the map
        fix(12.2958, 76.6394);
        // The map is moved away from the fix. The address field, the stored latitude and the
        // stored address then follow the map's position 12.3051, 76.6551 and not the fix.
        moveMap(form, 12.3051, 76.6551);
        settle(() -> shown(form, R.id.edtClientAddress).equals(street(12.3051, 76.6551)));
        ok(form);
        settle(() -> latestDialogText().contains("Office added successfully"));
        // A dash in the name field shows that the form was reset after saving.
        assertEquals("-", shown(form, R.id.edtOffice));

        JsonObject added = null;
        // Keeps the server's office whose name matches. If none matches, added stays null and the
        // next assertion fails.
        for (JsonElement office : api("get_all_office", null).getAsJsonArray("result")) {
            if (office.getAsJsonObject().get("client_name").getAsString().equals("Mysuru-Branch Office")) {
                added = office.getAsJsonObject();
            }
        }
        assertEquals("30", added.get("radius").getAsString());
        assertEquals(12.3051, added.get("latitude").getAsDouble(), 1e-9);
        assertEquals(street(12.3051, 76.6551), added.get("client_address").getAsString());
        assertEquals("2", added.get("office_type").getAsString());
        assertEquals("Publishing", added.get("company_div_name").getAsString());

        // the menu's list of all offices has it
        shadowOf(form).clickMenuItem(R.id.action_offices);
        OfficeListActivity list = open(OfficeListActivity.class, shadowOf(form).getNextStartedActivity());
        settle(() -> rows(list.findViewById(R.id.rvOffice)).contains("Mysuru-Branch Office\n"));
        // Five rows: the four offices that the validation test counts on the server, plus the one
        // added here.
        assertEquals(5, rows(list.findViewById(R.id.rvOffice)).size());
    }

    @Test
    public void theFormChecksEachChoiceTheRadiusAndTheAddress() throws Exception {
        UpdateOfficeActivity form = openForm();
        // Before any fix, the location check answers first, ahead of every spinner check.
        ok(form);
        assertEquals("Cannot fetch your location", ShadowToast.getTextOfLatestToast());
        fix(28.6315, 77.2167);
        settle(() -> shown(form, R.id.edtClientAddress).equals(street(28.6315, 77.2167)));
        ok(form);
        assertEquals("Select Type", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.spnOfficeType, "Printing Press");
        ok(form);
        assertEquals("Select Company", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.spnCompanyName, "Broadcast");
        ok(form);
        assertEquals("Select State", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.spnOfficeState, "Delhi");
        ok(form);
        assertEquals("Select City", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.spnOfficeCity, "New Delhi");

        EditText radius = form.findViewById(R.id.edtRadius);
        // 9 and 71 lie just outside the accepted range of 10 to 70, so each one puts an error on
        // the radius field; 10, the lower bound, then passes.
        for (String outside : new String[]{"9", "71"}) {
            radius.setText(outside);
            ok(form);
            assertEquals("Radius should be between 10 to 70", radius.getError().toString());
        }
        radius.setText("10");
        EditText address = form.findViewById(R.id.edtClientAddress);
        // The address is cleared after the fix filled it, so the field's own text is what gets the
        // error.
        address.setText("");
        ok(form);
        assertEquals("Enter client address", address.getError().toString());
        // No toast and an unchanged count of 4 offices show that the failed field check sent
        // nothing to the server.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(4, api("get_all_office", null).getAsJsonArray("result").size());
    }

    @Test
    public void aNewTypeWhoseCompaniesFailToLoadKeepsNoEarlierChoice() throws Exception {
        UpdateOfficeActivity form = openForm();
        fix(28.6315, 77.2167);
        settle(() -> shown(form, R.id.edtClientAddress).equals(street(28.6315, 77.2167)));
        pick(form, R.id.spnOfficeType, "Printing Press");
        pick(form, R.id.spnCompanyName, "Broadcast");
        pick(form, R.id.spnOfficeState, "Delhi");
        pick(form, R.id.spnOfficeCity, "New Delhi");
        // From here on every request is answered with status 500, so loading the companies for the
        // new type fails.
        answerEveryRequestWith(500);
        pick(form, R.id.spnOfficeType, "Branch Office");
        // After the failed load the company spinner is hidden; OK must then report that no company
        // is chosen instead of reusing Broadcast.
        settle(() -> form.findViewById(R.id.spnCompanyName).getVisibility() == View.INVISIBLE);
        ok(form);
        assertEquals("Select Company", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggingOutFromTheMenuStopsTheLocationUpdates() {
        UpdateOfficeActivity form = openForm();
        fix(28.6315, 77.2167);
        // Waits until the form has stored the first fix in mCurrentLocation.
        settle(() -> form.mCurrentLocation != null);
        shadowOf(form).clickMenuItem(R.id.action_logout);
        // A new fix after logout, followed by one 200 ms run of the looper, must leave the stored
        // latitude at the first fix.
        fix(12.2958, 76.6394);
        settle(() -> true);
        assertEquals(28.6315, form.mCurrentLocation.getLatitude(), 1e-9);
    }
}
