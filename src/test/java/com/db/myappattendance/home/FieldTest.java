/*
 * Adds a field client from the punch screen's field mode and checks how the form validates its
 * input. Locations come from PunchTest's fix, and the StreetGeocoder shadow turns a position into
 * the street text, so the expected address is street(lat, lng). The form fills its city spinner
 * from the chosen state. Once saved, the client becomes a choice on the punch screen, where the
 * current fix falls within its radius.
 */
package com.db.myappattendance.home;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.db.myappattendance.home.PunchTest.choose;
import static com.db.myappattendance.home.PunchTest.fix;
import static com.db.myappattendance.home.PunchTest.settle;
import static com.db.myappattendance.home.PunchTest.shown;
import static com.db.myappattendance.home.PunchTest.street;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a field client from the punch screen's field mode. */
@Config(shadows = PunchTest.StreetGeocoder.class)
public class FieldTest extends AppTestBase {

    /**
     * Location and other permissions must be granted before each test, or the punch screen cannot
     * start its location work.
     */
    @Before
    public void grant() throws Exception {
        PunchTest.grantPermissions();
    }

    /**
     * The switch's second child selects field mode; only in that mode does the add-field button
     * open the form.
     */
    private static AddFieldActivity openForm(AttendanceActivity punch) {
        ((ViewGroup) punch.findViewById(R.id.switchSelection)).getChildAt(1).performClick();
        punch.findViewById(R.id.fabAddField).performClick();
        AddFieldActivity form = open(AddFieldActivity.class, shadowOf(punch).getNextStartedActivity());
        // The city spinner's adapter is set only when the form's data has loaded, so its presence
        // marks the form as ready.
        settle(() -> ((Spinner) form.findViewById(R.id.spnOfficeCity)).getAdapter() != null);
        return form;
    }

    /**
     * Selecting a position is applied later, so the helper waits until the spinner reports the
     * expected label.
     */
    private static void pick(AddFieldActivity form, int spinnerId, int position, String label) {
        Spinner spinner = form.findViewById(spinnerId);
        spinner.setSelection(position);
        settle(() -> spinner.getSelectedItem().toString().equals(label));
    }

    @Test
    public void fieldClientAddedIsThenInTheFieldList() {
        AttendanceActivity punch = PunchTest.openPunch("E1003", "pass1003");
        AddFieldActivity form = openForm(punch);
        // Position 2 of the state list is expected to be Maharashtra, whose city list then holds
        // three entries with Pune at position 1.
        pick(form, R.id.spnOfficeState, 2, "Maharashtra");
        Spinner city = form.findViewById(R.id.spnOfficeCity);
        settle(() -> city.getAdapter().getCount() == 3);
        pick(form, R.id.spnOfficeCity, 1, "Pune");
        ((EditText) form.findViewById(R.id.edtClientName)).setText("Green Leaf Cafe");
        // settle with a condition that is always true just runs the pending work once, so the form
        // receives the new fix.
        fix(18.5300, 73.8500);
        settle(() -> true);
        form.findViewById(R.id.fabGetAddress).performClick();
        // The address button fills the field from the geocoder for the current fix, so it becomes
        // street(18.53, 73.85).
        settle(() -> shown(form, R.id.edtClientAddress).equals(street(18.53, 73.85)));
        form.findViewById(R.id.btnOk).performClick();
        settle(form::isFinishing);
        assertEquals("Client Green Leaf Cafe added", ShadowToast.getTextOfLatestToast());

        // back on the punch screen the client is on offer, and the fix is within its radius
        choose(punch, "Green Leaf Cafe");
        settle(() -> shown(punch, R.id.txtRange).equals("In Range"));
        assertEquals(street(18.53, 73.85), shown(punch, R.id.txtAddress));
    }

    @Test
    public void theFormNeedsAFixANameAndAnAddress() {
        AddFieldActivity form = openForm(PunchTest.openPunch("E1003", "pass1003"));
        form.findViewById(R.id.btnOk).performClick();
        assertEquals("Cannot fetch your location", ShadowToast.getTextOfLatestToast());
        fix(18.5300, 73.8500);
        settle(() -> true);
        EditText name = form.findViewById(R.id.edtClientName), address = form.findViewById(R.id.edtClientAddress);
        form.findViewById(R.id.btnOk).performClick();
        assertEquals("Enter client name", name.getError().toString());
        name.setText("Green Leaf Cafe");
        form.findViewById(R.id.btnOk).performClick();
        assertEquals("Enter client address", address.getError().toString());
        assertTrue(!form.isFinishing());
    }
}
