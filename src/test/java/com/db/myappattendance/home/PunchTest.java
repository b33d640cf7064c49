/*
 * Tests the attendance punch screen and holds the static helpers that OfficeTest also imports.
 * Shadows make platform parts predictable: the geocoder builds one address from the coordinates,
 * the camera's decoding arrives a second late and is counted, and a list filter can work on its
 * own thread. A typical test signs in with openPunch, feeds a GPS position with fix, picks a place
 * from the dialog with choose, and lets the main looper's clock run with settle. It then checks
 * the range label and address on screen and the punch the server stored, read back through
 * check_clock_in. grantPermissions runs before each test, so Dexter's static request state is
 * cleared before any screen opens.
 */
package com.db.myappattendance.home;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.utils.AppConstants;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.otaliastudios.cameraview.CameraUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The punch screen; its static helpers serve the other tests of this area too. */
@Config(shadows = PunchTest.StreetGeocoder.class)
public class PunchTest extends AppTestBase {

    /** The platform geocoder, knowing one address for every position. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * For any position this returns exactly one address, whose first line is street() of that
         * position, whatever maxResults asks for.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, street(latitude, longitude));
            return Collections.singletonList(address);
        }
    }

    /** The camera's decoding of a picture, taking the second it can take on a phone; counts the pictures decoded. */
    @Implements(CameraUtils.class)
    public static class SlowDecoding {
        /**
         * Static, so it is reset at the start of the test that installs this shadow.
         */
        static int decoded;

        @Implementation
        protected static void decodeBitmap(byte[] source, int maxWidth, int maxHeight, CameraUtils.BitmapCallback callback) {
            // Counts the call, then posts the real decode of the bytes one second later on the
            // main looper. The callback only fires once the clock is advanced, as settle does, so
            // a second tap can come while a picture is still pending.
            decoded++;
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> callback.onBitmapReady(BitmapFactory.decodeByteArray(source, 0, source.length)), 1000);
        }
    }

    /** A list's filter as on a device, working on its own thread (Robolectric's own one works at once, on the caller's). */
    @Implements(Filter.class)
    public static class ThreadedFilter {
        /**
         * Robolectric injects the Filter instance that this shadow stands in for.
         */
        @RealObject
        Filter realObject;

        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            // Calls Filter's own filter method instead of Robolectric's, so the work runs on the
            // filter's thread and its result is delivered to the screen later.
            reflector(FilterReflector.class, realObject).filter(constraint, listener);
        }

        @ForType(Filter.class)
        interface FilterReflector {
            @Direct
            void filter(CharSequence constraint, Filter.FilterListener listener);
        }
    }

    /**
     * Uses four decimals and the US locale, so the separator is always a dot; 19.09, 72.8777 gives
     * "Plot near 19.0900, 72.8777", which is why tests can pass 19.09 for a fix of 19.0900.
     */
    public static String street(double latitude, double longitude) {
        return String.format(Locale.US, "Plot near %.4f, %.4f", latitude, longitude);
    }

    @Before
    public void grant() throws Exception {
        grantPermissions();
    }

    /**
     * Grants what the screens ask for. Dexter keeps its request in a static: a home screen opened
     * without permissions by an earlier test leaves a request open (its DexterActivity never runs
     * here), so first that activity's end is told, as its onDestroy would.
     */
    public static void grantPermissions() throws Exception {
        // onActivityDestroyed is not public, so it is made accessible and invoked with a null
        // target as a static method.
        Method destroyed = Dexter.class.getDeclaredMethod("onActivityDestroyed");
        destroyed.setAccessible(true);
        destroyed.invoke(null);
        // Grants location, camera, storage and phone-state permissions to the application as a
        // whole.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Signs in and taps the dashboard's attendance tile. */
    static AttendanceActivity openPunch(String emplId, String password) {
        // Robolectric starts no activity by itself, so the intent the tile started is read back
        // and opened here.
        MainActivityUFO home = open(MainActivityUFO.class, signIn(emplId, password));
        home.findViewById(R.id.llAttendance).performClick();
        return open(AttendanceActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Like waitFor, but lets the main looper's clock run on (the screens post their steps with delays). */
    public static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the main looper's clock on by 200 ms, so a post delayed by one
            // second runs within five polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    public static void fix(double latitude, double longitude) {
        // Builds a GPS-provider location stamped with the current time, and has the shadow
        // LocationManager deliver it to the listeners registered for updates.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Moves the screen's map, as the user's finger would. */
    public static void moveMap(FragmentActivity screen, double latitude, double longitude) {
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17f)));
    }

    /** The text of each row the list shows (laid out here, as no screen draws it). */
    static List<String> rows(RecyclerView list) {
        // Lays the list out in a 1000 by 3000 pixel box. Only laid-out children are read, so any
        // rows past that height would not be returned.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        List<String> rows = new ArrayList<>();
        // Each row's text ends in a newline, which is why callers look names up with a trailing
        // newline.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    /** Taps the office field and, in the list it opens, the row of that name. */
    static void choose(AttendanceActivity punch, String name) {
        punch.findViewById(R.id.txtSelectedOffice).performClick();
        // Waits until the dialog that the tap opened lists the name, so a list that is still
        // loading is not read.
        settle(() -> latestDialogText().contains(name));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvOffice);
        List<String> rows = rows(list);
        // If the name is absent, indexOf gives -1, getChildAt returns null, and the click fails
        // the test.
        list.getChildAt(rows.indexOf(name + "\n")).performClick();
    }

    /** Whether the screen shows a "please wait", as it does while a list it asked for is loading. */
    static boolean loading(FragmentActivity screen) {
        // Counts only a showing ProgressDialog whose context leads back to this screen, so another
        // activity's dialog is ignored.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog ->
                dialog instanceof ProgressDialog && dialog.isShowing() && of(dialog.getContext(), screen));
    }

    private static boolean of(Context context, FragmentActivity screen) {
        // Follows the chain of base contexts, because a dialog's context can wrap the activity
        // instead of being the activity itself.
        return context == screen || context instanceof ContextWrapper && of(((ContextWrapper) context).getBaseContext(), screen);
    }

    public static String shown(FragmentActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private JsonObject lastPunch(String emplId) throws Exception {
        // Takes the first entry of the check_clock_in result as the employee's latest punch.
        return api("check_clock_in/" + emplId, null).getAsJsonArray("result").get(0).getAsJsonObject();
    }

    private String lastPunchId() {
        // Rethrows any checked exception as an AssertionError, so the method can be called inside
        // settle's BooleanSupplier, which cannot throw one.
        try {
            return lastPunch("E1002").get("id").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @Config(instrumentedPackages = "com.otaliastudios.cameraview", shadows = SlowDecoding.class)
    public void eachPunchSendsThePhotoItTookOnce() throws Exception {
        // The counter is static and keeps its value across tests, so it is set to 0 first.
        SlowDecoding.decoded = 0;
        AttendanceActivity punch = openPunch("E1002", "pass1002");
        fix(19.0761, 72.8777);
        choose(punch, "Mumbai-Head Office");
        settle(() -> shown(punch, R.id.txtRange).equals("In Range"));
        // Two punches in a row, each awaited until the latest punch id changes; each must carry a
        // non-empty image. The decode count of 2 at the end shows one decode per punch.
        for (int i = 0; i < 2; i++) {
            String before = lastPunchId();
            punch.findViewById(R.id.llPunch).performClick();
            settle(() -> !lastPunchId().equals(before));
            assertFalse(lastPunch("E1002").get("user_image").getAsString().isEmpty());
        }
        assertEquals(2, SlowDecoding.decoded);
    }

    @Test
    public void officeWithoutAPositionIsOutOfRange() {
        AttendanceActivity punch = openPunch("E1002", "pass1002");
        settle(() -> !shown(punch, R.id.txtOfficeName).isEmpty() && !loading(punch));
        // Replaces the stored office list with a single office whose latitude, longitude and
        // radius are empty strings.
        prefs().preferencesEditor.setPreference(AppConstants.ALL_OFFICES, "[{\"id\":\"9\",\"client_name\":\"Thane-Site Office\","
                + "\"client_address\":\"Wagle Estate, Thane\",\"latitude\":\"\",\"longitude\":\"\",\"radius\":\"\"}]");
        fix(19.0761, 72.8777);
        // Ticking on tour makes the dialog list every stored office, which here is only the one
        // just written.
        punch.findViewById(R.id.cbOnTour).performClick();
        choose(punch, "Thane-Site Office");
        // With no office position to use, the screen shows the geocoded street of the fix, and the
        // range reads Out of Range.
        settle(() -> shown(punch, R.id.txtAddress).equals(street(19.0761, 72.8777)));
        assertEquals("Thane-Site Office", shown(punch, R.id.txtSelectedOffice));
        assertEquals("Out of Range", shown(punch, R.id.txtRange));
    }

    @Test
    @Config(shadows = ThreadedFilter.class)
    public void officeListLaidOutWhileItsFilterRunsStillShowsItsRows() throws Exception {
        AttendanceActivity punch = openPunch("E1002", "pass1002");
        settle(() -> !shown(punch, R.id.txtOfficeName).isEmpty() && !loading(punch));
        punch.findViewById(R.id.cbOnTour).performClick();
        settle(() -> !loading(punch));
        punch.findViewById(R.id.txtSelectedOffice).performClick();
        settle(() -> latestDialogText().contains("Pune-Branch Office"));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvOffice);
        List<String> all = rows(list);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtSearch)).setText("pune");
        // the filter's own thread has done its work, the screen has not yet been told; the list is laid out again
        Thread.sleep(500);
        // Forces a new layout while the filter's result is still undelivered; the rows must still
        // match the full list at this point.
        list.requestLayout();
        assertEquals(all, rows(list));
        // settle then lets the main looper deliver the filter's result, which leaves only the Pune
        // row.
        settle(() -> rows(list).equals(Collections.singletonList("Pune-Branch Office\n")));
    }

    @Test
    public void punchInsideTheOfficeIsInRange() throws Exception {
        AttendanceActivity punch = openPunch("E1002", "pass1002");
        // Formats the date as the screen shows it: a two-digit day, a three-letter US month and a
        // four-digit year.
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
        // Waits for the last clock-in to load before reading the office name that was filled in
        // with it.
        settle(() -> shown(punch, R.id.txtLastClockIn).equals(yesterday + " 06:40 PM"));
        assertEquals("Mumbai-Head Office", shown(punch, R.id.txtOfficeName));

        fix(19.0761, 72.8777);
        choose(punch, "Mumbai-Head Office");
        settle(() -> shown(punch, R.id.txtRange).equals("In Range"));
        // Inside the range, the address shown is the office's own address and not the geocoder's
        // street text.
        assertEquals("Plot 4, Andheri East, Mumbai", shown(punch, R.id.txtAddress));

        punch.findViewById(R.id.llPunch).performClick();
        settle(() -> latestDialogText().contains("Your attendance is marked successfully"));
        JsonObject stored = lastPunch("E1002");
        assertEquals("1", stored.get("client_id").getAsString());
        assertEquals("1", stored.get("in_range").getAsString());
        assertEquals("19.0761", stored.get("latitude").getAsString());
        assertEquals("Plot 4, Andheri East, Mumbai", stored.get("clock_in_address").getAsString());
        assertTrue(stored.get("clock_in_date_time").getAsString().startsWith(LocalDate.now().toString()));
    }

    @Test
    public void punchAwayFromTheOfficeIsOutOfRangeWithTheStreetAddress() throws Exception {
        AttendanceActivity punch = openPunch("E1002", "pass1002");
        // 19.0900 lies about 0.0139 degrees of latitude, roughly 1.5 km, north of the 19.0761 fix
        // used as inside, and the screen shows it as out of range.
        fix(19.0900, 72.8777);
        choose(punch, "Mumbai-Head Office");
        settle(() -> shown(punch, R.id.txtAddress).equals(street(19.09, 72.8777)));
        assertEquals("Out of Range", shown(punch, R.id.txtRange));

        punch.findViewById(R.id.llPunch).performClick();
        settle(() -> latestDialogText().contains("Please punch again"));
        JsonObject stored = lastPunch("E1002");
        assertEquals("0", stored.get("in_range").getAsString());
        assertEquals(street(19.09, 72.8777), stored.get("clock_in_address").getAsString());

        // the history, from the screen's menu, shows it first
        shadowOf(punch).clickMenuItem(R.id.action_leave_history);
        AttendanceHistoryActivity history = open(AttendanceHistoryActivity.class, shadowOf(punch).getNextStartedActivity());
        settle(() -> !rows(history.findViewById(R.id.rvHistory)).isEmpty());
        String first = rows(history.findViewById(R.id.rvHistory)).get(0);
        // The newest punch is the first row; it begins with the office name and ends with its
        // range.
        assertTrue(first, first.startsWith("Mumbai-Head Office\n") && first.endsWith("Ap\nOut of Range\n"));
    }

    @Test
    public void punchNeedsAFixAndAnOffice() throws Exception {
        AttendanceActivity punch = openPunch("E1002", "pass1002");
        settle(() -> !shown(punch, R.id.txtOfficeName).isEmpty());
        punch.findViewById(R.id.llPunch).performClick();
        // With no fix yet, the location check fails first, even though an office name is already
        // shown.
        assertEquals("Cannot fetch your location", ShadowToast.getTextOfLatestToast());

        fix(19.0900, 72.8777);
        settle(() -> true);
        // With a fix but no office chosen, the punch is refused; the latest id staying at 2 shows
        // that neither tap stored a punch.
        punch.findViewById(R.id.llPunch).performClick();
        assertEquals("Please select an office or a client", ShadowToast.getTextOfLatestToast());
        assertEquals("2", lastPunch("E1002").get("id").getAsString());
    }

    @Test
    public void eachModeListsItsPlaces() {
        AttendanceActivity punch = openPunch("E1002", "pass1002");
        // a fix inside an office chooses it by itself
        fix(19.0761, 72.8777);
        // The office is selected without choose(), only because the fix lies inside it.
        settle(() -> shown(punch, R.id.txtSelectedOffice).equals("Mumbai-Head Office"));

        // Field: the field clients of the employee's city, and the button to add one
        // (as a user, each time waiting out the "please wait" of the list a tap asked for: a late
        // answer would otherwise refill the list and close the please-wait of the next one)
        ((ViewGroup) punch.findViewById(R.id.switchSelection)).getChildAt(1).performClick();
        settle(() -> !loading(punch));
        choose(punch, "Lotus Stores");
        // The dialog's text starts with its title, Select Field, then an empty line, then Lotus
        // Stores as the first row.
        assertTrue(latestDialogText(), latestDialogText().startsWith("Select Field\n\nLotus Stores\n"));
        assertEquals(View.VISIBLE, punch.findViewById(R.id.fabAddField).getVisibility());

        // Office on tour: every office
        settle(() -> !loading(punch));
        ((ViewGroup) punch.findViewById(R.id.switchSelection)).getChildAt(0).performClick();
        settle(() -> !loading(punch));
        punch.findViewById(R.id.cbOnTour).performClick();
        choose(punch, "Pune-Branch Office");
        String list = latestDialogText();
        assertTrue(list, list.contains("Mumbai-Head Office") && list.contains("Bengaluru-Branch Office")
                && list.contains("New Delhi-Regional Office") && !list.contains("Lotus Stores"));
        assertEquals("Pune-Branch Office", shown(punch, R.id.txtSelectedOffice));
        // A tour office chosen while the fix is in Mumbai reads Out of Range.
        assertEquals("Out of Range", shown(punch, R.id.txtRange));
    }
}
