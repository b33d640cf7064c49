/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * prefers the data payload, with its title, message and type keys. It falls back to the
 * notification payload with an empty type, and both paths go to sendFCMNotification. That method
 * builds the notification and picks the screen a tap opens from the stored STATUS preference and
 * the type. It creates the channel on Android 8 and later, then posts the notification under a
 * random id.
 */
package com.db.myappattendance.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.db.myappattendance.LoginActivity;
import com.db.myappattendance.R;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.leave.LeaveHistoryActivity;
import com.db.myappattendance.team_leave.TeamLeaveActivity;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String PUSH_NOTIFICATION = "pushNotification";
    SharedObjects sharedObjects;

    String checkNotificationPreference = "";
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Holds the title of the last notification-only message.
     */
    private String Title;
    private NotificationManager mNotificationManager;
    /**
     * Starts at 9001 but is replaced with a random value on each send.
     */
    public int notifyID =9001;


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("message");
            // A missing key yields null; a null type counts as empty in the TextUtils.isEmpty
            // checks below.
            String type = remoteMessage.getData().get("type");

            sendFCMNotification(title, message, type);

        // Otherwise, check if message contains a notification payload.
        } else if (remoteMessage.getNotification() != null) {
            Title = remoteMessage.getNotification().getTitle();
            sendFCMNotification(Title, remoteMessage.getNotification().getBody(), "");

        }
    }


    private void sendFCMNotification(String title, String body, String type) {
        // nextInt(8999) returns 0 to 8998, so ids run from 1000 to 9998; a fresh id makes each
        // message a separate notification rather than replacing the previous one.
        notifyID = new Random().nextInt(8999) + 1000;  //to create a random number between 1000 to 9998

        mNotificationManager   = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri    = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //vibration pattern
        long[] pattern = {0, 300, 200, 300, 500};

        // This channel id must match channelId below, or the notification would target a channel
        // that was never created on Android 8 and later.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "fcm_default_channel")
                .setContentTitle(title);
        mBuilder.setContentText(body).setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        mBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Above KITKAT_WATCH (API 20) the ic_notify small icon is used; older versions get the
        // launcher icon.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setSmallIcon(R.mipmap.ic_notify);
            mBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_app);
        }
        mBuilder.setSound(defaultSoundUri);
        // Pattern in milliseconds: wait 0, vibrate 300, pause 200, vibrate 300, pause 500. On
        // Android 8 and later the channel settings govern sound, vibration and lights instead.
        mBuilder.setVibrate(pattern);
        mBuilder.setLights(Color.WHITE, 500, 500);

        sharedObjects = new SharedObjects(MyFirebaseMessagingService.this);
        // An empty status means no login has been recorded yet, so a tap opens the login screen,
        // the same as after logout.
        String status = sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS);

        PendingIntent pendingIntent;
        if (TextUtils.isEmpty(status)) {
            Intent intent = new Intent(this, LoginActivity.class);
            if (!TextUtils.isEmpty(type)) {
                // The type is passed along so the login screen can receive it.
                intent.putExtra(AppConstants.NOTIFICATION_TYPE, type);
            }
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // All intents here use request code 0 with FLAG_UPDATE_CURRENT, so a new pending
            // intent for the same screen replaces the extras of an earlier one still pending.
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

        } else if (status.equals(AppConstants.STATUS_LOGOUT)) {
            Intent intent = new Intent(this, LoginActivity.class);
            if (!TextUtils.isEmpty(type)) {
                intent.putExtra(AppConstants.NOTIFICATION_TYPE, type);
            }
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

        } else {
            //start manager screen means team leave activity
            if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(AppConstants.NOTIFICATION_MANAGER)) {
                Intent intent = new Intent(this, TeamLeaveActivity.class);
                intent.putExtra(AppConstants.FROM_NOTIFICATION, AppConstants.FROM_NOTIFICATION);

                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                //start leave history screen means user leave history
            } else if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(AppConstants.NOTIFICATION_EMPLOYEE)) {

                Intent intent = new Intent(this, LeaveHistoryActivity.class);
                intent.putExtra(AppConstants.FROM_NOTIFICATION, AppConstants.FROM_NOTIFICATION);

                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

            } else {

                Intent intent = new Intent(this, MainActivityUFO.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        // The notification is removed as soon as it is tapped.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);

        // Channel ID for Android 8 notification.
        String channelId = "fcm_default_channel";


        // Channels exist only from API 26; creating one with an existing id adds no duplicate, so
        // calling this on every message is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // Create Notification Channel
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);

            channel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(channel);

        }
        // The random notifyID decides whether this notification sits beside earlier ones or
        // replaces one with the same id.
        mNotificationManager.notify(notifyID, mBuilder.build());
    }
}
