/*
 * Checks sign-in through the launcher against the test server: good credentials, a wrong password
 * and empty fields. The shared base class supplies the helpers: signIn returns the intent the
 * launcher starts, and signedIn reports whether a signed-in state was kept. The first test also
 * shows that a kept sign-in makes the next launch skip the form.
 */
package com.db.myappattendance;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.db.myappattendance.home.MainActivityUFO;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void signInOpensHomeShowingTheEmployee() {
        // The password follows the pattern of the test accounts, "pass" plus the digits of the id,
        // so E1001 uses pass1001.
        Intent next = signIn("E1001", "pass1001");
        assertEquals(MainActivityUFO.class.getName(), next.getComponent().getClassName());
        assertTrue(signedIn());

        // Opening home from the launcher's own intent tests the screen with the extras the
        // launcher really passes, not ones the test builds.
        MainActivityUFO home = open(MainActivityUFO.class, next);
        assertEquals("Asha Verma", ((TextView) home.findViewById(R.id.txtUser)).getText().toString());

        // the next launch goes straight home
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The second launcher finishes itself at once and starts home, which only happens because
        // the first sign-in was kept.
        assertTrue(again.isFinishing());
        assertEquals(MainActivityUFO.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = typeAndLogin("E1001", "wrong");
        // The message comes from the server's answer, so the test waits for the dialog instead of
        // reading it right after the click.
        waitFor(() -> latestDialogText().contains("Wrong employee id or password"));
        assertFalse(login.isFinishing());
        // No started activity and an unfinished launcher together mean the user stays on the form.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(signedIn());
    }

    @Test
    public void anEmptyFieldIsMarkedOnTheField() {
        // Each empty field is flagged with an error on that field, and the request never reaches
        // the server, since no next activity is started.
        LoginActivity login = typeAndLogin("", "pass1001");
        assertNotNull(((EditText) login.findViewById(R.id.edtEmployeeId)).getError());
        login = typeAndLogin("E1001", "");
        assertNotNull(((EditText) login.findViewById(R.id.edtPassword)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
