package com.db.myappattendance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: a fresh stand-in server for each test, the app pointed at it through the
 * settings api.base.url and api.helpdesk.url, and the main looper idled until an answer has come.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;
    private HttpServer failing;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/user/");
        System.setProperty("api.helpdesk.url", "http://127.0.0.1:" + server.port() + "/");
        // a spinner's choice is told once, as on a device (Robolectric's own spinner would also tell it at once)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void stopServer() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** Puts in the stand-in's place a server that answers every request with this HTTP code. */
    protected void answerEveryRequestWith(int code) throws IOException {
        int port = server.port();
        server.stop();
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        failing.start();
    }

    /** Asks the server directly: api/<path> on the attendance API, a GET, or a JSON POST when a body is given. */
    protected JsonObject api(String path, JsonObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/user/api/" + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Applies a leave of the type for the employee straight at the server, and gives its answer. */
    protected JsonObject applyLeave(String emplId, String leaveTypeId, LocalDate from, LocalDate to, String reason) throws IOException {
        JsonObject leave = new JsonObject();
        leave.addProperty("user_id", emplId);
        leave.addProperty("leave_type_id", leaveTypeId);
        leave.addProperty("from_date", from.toString());
        leave.addProperty("to_date", to.toString());
        leave.addProperty("reason", reason);
        return api("apply_leave", leave);
    }

    /** Idles the main looper until the condition holds, within a bounded wait. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types the employee id and password into the launcher's form and taps Login. */
    public static LoginActivity typeAndLogin(String emplId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmployeeId)).setText(emplId);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Signs in through the launcher as a user would and returns the intent of the screen it opens. */
    public static Intent signIn(String emplId, String password) {
        LoginActivity login = typeAndLogin(emplId, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Opens the screen of the given intent, as Android would after startActivity. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** All the text the latest dialog shows, or "" when none has been shown. */
    public static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || dialog.getWindow() == null ? "" : text(dialog.getWindow().getDecorView());
    }

    /** The text of every TextView under the view, one per line. */
    public static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                builder.append(text(group.getChildAt(i)));
            }
        }
        return builder.toString();
    }

    public static SharedObjects prefs() {
        return new SharedObjects(RuntimeEnvironment.getApplication());
    }

    public static boolean signedIn() {
        return AppConstants.STATUS_LOGIN.equals(prefs().preferencesEditor.getPreference(AppConstants.STATUS));
    }
}
