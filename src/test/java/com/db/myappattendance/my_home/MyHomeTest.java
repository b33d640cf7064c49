/*
 * Tests the My Home screen, where an employee sees and sets a home location on a map. It borrows
 * PunchTest's helpers to grant permissions, deliver location fixes, move the map, let the looper
 * settle, read shown text, and give the expected street text for a coordinate. The tests cover
 * setting a home from the map (stored on the server and in preferences, with the drawer badge then
 * gone), showing the known home as one marker with its address, and stopping location updates once
 * the screen is left.
 */
package com.db.myappattendance.my_home;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.bean.LoginBean;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.home.PunchTest;
import com.db.myappattendance.utils.AppConstants;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.db.myappattendance.home.PunchTest.fix;
import static com.db.myappattendance.home.PunchTest.moveMap;
import static com.db.myappattendance.home.PunchTest.settle;
import static com.db.myappattendance.home.PunchTest.shown;
import static com.db.myappattendance.home.PunchTest.street;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * With StreetGeocoder in place, the addresses shown can be compared with PunchTest.street for the
 * same coordinates.
 */
@Config(shadows = PunchTest.StreetGeocoder.class)
public class MyHomeTest extends AppTestBase {

    @Before
    public void grant() throws Exception {
        // Permissions are granted before each test, since the screen takes location fixes.
        PunchTest.grantPermissions();
    }

    /**
     * The badge is the visibility of the My Home item's action view in the drawer.
     */
    private static int badge(MainActivityUFO home) {
        return ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().findItem(R.id.nav_my_home)
                .getActionView().getVisibility();
    }

    /** Opens My Home from the home screen's drawer. */
    private static MyHomeActivity openMyHome(MainActivityUFO home) {
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_my_home, 0);
        // Performing the drawer item's action makes home start My Home; that started intent is
        // opened as the screen.
        return open(MyHomeActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** The employee's record as the server now holds it (through a sign-in). */
    private JsonObject employee(String emplId, String password) throws Exception {
        // A fresh sign-in through the API returns the employee record, so fields written by the
        // screen can be read back from the server.
        JsonObject login = new JsonObject();
        login.addProperty("username", emplId);
        login.addProperty("password", password);
        return api("login", login).getAsJsonObject("result");
    }

    @Test
    public void setHomeFromTheMapStoresItAndTheBadgeGoes() throws Exception {
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1003", "pass1003"));
        // The badge is shown before a home has been set and is gone afterwards.
        assertEquals(View.VISIBLE, badge(home));
        MyHomeActivity myHome = openMyHome(home);

        // Tapping edit lets the map choose the home, so the shown address then follows the map.
        myHome.findViewById(R.id.imgEdit).performClick();
        fix(18.5204, 73.8567);
        settle(() -> shown(myHome, R.id.txtCurrentAddress).equals(street(18.5204, 73.8567)));
        moveMap(myHome, 18.5310, 73.8446);
        // Double.toString drops the trailing zero, so 18.5310 becomes 18.531 both in the street
        // text and in the marker text.
        settle(() -> shown(myHome, R.id.txtCurrentAddress).equals(street(18.531, 73.8446)));
        assertEquals("Lat : 18.531\nLong : 73.8446", shown(myHome, R.id.locationMarkertext));
        myHome.findViewById(R.id.btnSubmitLocation).performClick();
        settle(() -> "Home location updated".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject stored = employee("E1003", "pass1003");
        // The server stores the moved map position, compared to within 1e-9.
        assertEquals(18.531, stored.get("latitude").getAsDouble(), 1e-9);
        assertEquals(73.8446, stored.get("longitude").getAsDouble(), 1e-9);
        // The stored user info is updated too, with the coordinates as strings.
        LoginBean.Result user = prefs().getUserInfo();
        assertEquals("18.531", user.getLatitude());
        assertEquals("73.8446", user.getLongitude());

        // home again, from the screen's menu: no badge now
        shadowOf(myHome).clickMenuItem(R.id.action_home);
        assertEquals(View.GONE, badge(open(MainActivityUFO.class, shadowOf(myHome).getNextStartedActivity())));
    }

    @Test
    public void knownHomeIsMarkedWithItsAddress() {
        MyHomeActivity myHome = openMyHome(open(MainActivityUFO.class, signIn("E1002", "pass1002")));
        // E1002 already has a home, so its address is shown without any map move.
        settle(() -> shown(myHome, R.id.txtHomeAddress).equals(street(19.1197, 72.8468)));
        List<Marker> markers = new ArrayList<>();
        ((SupportMapFragment) myHome.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> markers.addAll(map.getMarkers()));
        settle(() -> !markers.isEmpty());
        assertEquals(1, markers.size());
        assertEquals(19.1197, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(72.8468, markers.get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void leavingByBackFromTheNotificationOrByTheHomeActionStopsTheLocationUpdates() {
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1002", "pass1002"));
        MyHomeActivity viaMenu = openMyHome(home);
        // A second instance is opened as if from a notification, so both ways of leaving can be
        // checked.
        MyHomeActivity notified = open(MyHomeActivity.class, new Intent(home, MyHomeActivity.class)
                .putExtra(AppConstants.FROM_NOTIFICATION, AppConstants.FROM_NOTIFICATION));
        fix(18.5204, 73.8567);
        // Both screens must have received the first fix before they are left.
        settle(() -> viaMenu.mCurrentLocation != null && notified.mCurrentLocation != null);

        notified.onBackPressed();
        shadowOf(viaMenu).clickMenuItem(R.id.action_home);
        fix(18.5310, 73.8446);
        // The looper settles once, so the second fix would have been delivered to any listener
        // still registered.
        settle(() -> true);
        // Both screens still hold the first fix's latitude, so neither was given the second one.
        assertEquals(18.5204, notified.mCurrentLocation.getLatitude(), 1e-9);
        assertEquals(18.5204, viaMenu.mCurrentLocation.getLatitude(), 1e-9);
    }
}
