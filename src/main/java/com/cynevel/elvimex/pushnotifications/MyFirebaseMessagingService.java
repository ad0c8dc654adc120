/*
 * Firebase messaging service that turns each incoming message into a system notification and saves
 * refreshed push tokens. onMessageReceived takes the title and body from the notification payload
 * when there is one, or else from the data map's title and message entries. It hands them to
 * showNotification, which builds and posts the notification, advances the id counter and then
 * vibrates.
 */
package com.cynevel.elvimex.pushnotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import app.cache.PrefsStore;

import com.cynevel.elvimex.ui.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.NotificationCompat;
import app.util2.AppUtils;


import java.util.Map;

import ru.centrinvest.mobilebanking.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared counter used both as the PendingIntent request code and as the notification id; it
     * rises after each post, so a new notification does not replace the previous one.
     */
    public static int notificationId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Called when message is received.
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        if (notification != null) {
            // Check if message contains a notification payload.
            showNotification(notification.getTitle(), notification.getBody());
        } else {
            // Build the data map from the message extras, skipping reserved keys
            Map<String, String> msgMap = remoteMessage.getData();
            // Missing keys yield null, and showNotification is still called with those values.
            String title = msgMap.get("title");
            String messageBody = msgMap.get("message");
            showNotification(title, messageBody);
        }

    }

    @Override
    public void onNewToken(String token) {
        // Saved under push_token with apply, which returns before the write reaches disk.
        PrefsStore.getPreferences().edit().putString("push_token", token).apply();
    }

    public final void showNotification(String title, String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // Activities above an existing MainActivity are finished, so no second copy is stacked on
        // top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the intent fire once; the per-notification request code keeps each
        // notification's intent separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationChannel = new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id));

        notificationChannel.setDefaults(Notification.DEFAULT_ALL);
        notificationChannel.setSmallIcon(R.drawable.ic_notification);
        notificationChannel.setVisibility(Notification.VISIBILITY_PRIVATE);

        notificationChannel.setContentTitle(title);
        notificationChannel.setStyle(new NotificationCompat.BigTextStyle());
        notificationChannel.setLights(Color.WHITE, 500, 1000);
        notificationChannel.setColor(getResources().getColor(R.color.primary));
        notificationChannel.setContentText(messageBody);
        notificationChannel.setAutoCancel(false);
        notificationChannel.setContentIntent(pendingIntent);

        NotificationManager mManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; the channel is created before each notify so that
        // the id given to the builder names a real channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(getResources().
                    getString(R.string.default_notification_channel_id), "Notifications", importance);
            mManager.createNotificationChannel(mChannel);
        }
        // Replaces the DEFAULT_ALL set earlier, because the last setDefaults call wins.
        notificationChannel.setDefaults(3);
        mManager.notify(notificationId, notificationChannel.build());
        notificationId++;
        AppUtils.vibrate(getApplicationContext(), 200);
    }
}
