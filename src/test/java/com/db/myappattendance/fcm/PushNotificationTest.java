/*
 * Simulates Firebase pushes: it hands data messages to the app's messaging service, reads the one
 * notification it posts, and fires that notification's content intent. The screen that opens
 * depends on the message's type and on whether anyone is signed in. Signed in, the intent goes
 * straight to the screen for that type. Signed out, it goes to the launcher, which forwards to
 * that screen after sign-in. The device token that the instance-id service refreshes is checked to
 * be the one home uses.
 */
package com.db.myappattendance.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.LoginActivity;
import com.db.myappattendance.R;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.leave.LeaveHistoryActivity;
import com.db.myappattendance.team_leave.TeamLeaveActivity;
import com.db.myappattendance.utils.AppConstants;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushNotificationTest extends AppTestBase {

    /**
     * Notifications and the activities started from their pending intents are both observed on the
     * application context, not on any single activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands a data message to the messaging service, as Firebase does, and answers the one notification it posts. */
    private Notification push(String type) {
        // Cancelling first means the size check counts only the notification that this message
        // posts.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Leave request");
        data.put("message", "Rohan Mehta applied for CL");
        data.put("type", type);
        // The service is created through Robolectric so its lifecycle runs, then it is given a
        // message carrying only a data map, as a data push arrives.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data, null, null));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /** Taps the notification and answers the screen it opens. */
    private Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // Sending the pending intent only queues the start; idling the main looper lets it reach
        // the application's started-activity list.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void signedInAPushOpensTheScreenOfItsType() throws Exception {
        MyFirebaseInstanceIDService ids = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        ids.onTokenRefresh();
        // onTokenRefresh stores the token in the static AppConstants.Token, which is read both
        // here and after home opens.
        String refreshed = AppConstants.Token;
        assertNotNull(refreshed);
        open(MainActivityUFO.class, signIn("E1001", "pass1001"));
        // home registers the device with the token it reads: the same one
        assertEquals(refreshed, AppConstants.Token);

        Notification notification = push(AppConstants.NOTIFICATION_MANAGER);
        assertEquals("Leave request", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rohan Mehta applied for CL", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = tap(notification);
        assertEquals(TeamLeaveActivity.class.getName(), opened.getComponent().getClassName());
        // The FROM_NOTIFICATION extra lets the opened screen tell a notification launch from a
        // normal one.
        assertTrue(opened.hasExtra(AppConstants.FROM_NOTIFICATION));

        opened = tap(push(AppConstants.NOTIFICATION_EMPLOYEE));
        assertEquals(LeaveHistoryActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.hasExtra(AppConstants.FROM_NOTIFICATION));

        // A push whose type is empty falls back to home.
        assertEquals(MainActivityUFO.class.getName(), tap(push("")).getComponent().getClassName());
    }

    @Test
    public void signedOutAPushOpensLoginAndThenItsScreen() throws Exception {
        // With no sign-in in this test, the tap opens the launcher instead of the leave history.
        Intent opened = tap(push(AppConstants.NOTIFICATION_EMPLOYEE));
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());

        // The launcher is built from the notification's intent, so it still carries the push's
        // type when it forwards after sign-in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        ((EditText) login.findViewById(R.id.edtEmployeeId)).setText("E1002");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("pass1002");
        login.findViewById(R.id.btnLogin).performClick();
        // peek waits without consuming; the following get then takes the intent for the
        // assertions.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LeaveHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(open(LeaveHistoryActivity.class, next).isFinishing());
    }
}
