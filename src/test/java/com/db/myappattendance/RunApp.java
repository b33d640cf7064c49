package com.db.myappattendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on its host here, Robolectric: the launcher (LoginActivity) signs in with the
 * employee id and password given as -Demployee and -Dpassword against the server that
 * -Dapi.base.url names, then prints what the screen it opens shows. Run by hand (README), not by
 * the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            ((EditText) login.findViewById(R.id.edtEmployeeId)).setText(System.getProperty("employee", ""));
            ((EditText) login.findViewById(R.id.edtPassword)).setText(System.getProperty("password", ""));
            login.findViewById(R.id.btnLogin).performClick();
            next = idleUntilStarted(login);
        }
        if (next == null) {
            System.out.println("Sign-in refused:\n" + AppTestBase.latestDialogText());
            return;
        }
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle(3000);
        System.out.println("== " + home.getClass().getSimpleName() + " ==\n"
                + shown(home.getWindow().getDecorView()).replaceAll("\n+", "\n"));
    }

    /** The text of the views on screen: hidden ones and the closed drawer left out. */
    private static String shown(View view) {
        if (!view.isShown() || view instanceof NavigationView) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }

    private static Intent idleUntilStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            idle(20);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
