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

import g.f.a;
import g.i.e.h_2;
import g.i.e.i_2;
import g.x.d;

import h.e.b.p.p_2;

import java.util.Map;

import ru.centrinvest.mobilebanking.R;

/**
 * Shows each incoming push as a system notification that opens MainActivity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Used as both the notification id and the PendingIntent request code, so each message gets
     * its own notification and intent; it is shared by all instances and not synchronized.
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
    public void a(RemoteMessage remoteMessage) {
        // The notification payload is built lazily from the extras and cached on the message.
        if (remoteMessage.d == null && p_2.a(remoteMessage.b_3)) {
            remoteMessage.d = new RemoteMessage.a(new p_2(remoteMessage.b_3), null);
        }
        RemoteMessage.a notification = remoteMessage.d;

        // A notification payload wins; otherwise title and body come from the data keys "title"
        // and "message", and either may be null.
        if (notification != null) {
            // Check if message contains a notification payload.
            showNotification(notification.a, notification.b);
        } else {
            // Build the data map from the message extras, skipping reserved keys
            if (remoteMessage.c == null) {
                Bundle extras = remoteMessage.b_3;
                a<String, String> data = new a<>();
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) {
                        String stringValue = (String) value;
                        // Only String values under keys that are not reserved transport keys reach
                        // the data map.
                        if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                                && !key.equals("message_type") && !key.equals("collapse_key")) {
                            data.put(key, stringValue);
                        }
                    }
                }
                remoteMessage.c = data;
            }
            Map<String, String> msgMap = remoteMessage.c;
            String title = msgMap.get("title");
            String messageBody = msgMap.get("message");
            showNotification(title, messageBody);
        }

    }

    /**
     * Each new token replaces the stored push_token.
     */
    @Override
    public void a(String token) {
        PrefsStore.getPreferences().edit().putString("push_token", token).apply();
    }

    public final void showNotification(String title, String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT makes the intent usable once only.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT);

        i_2 notificationChannel = new i_2(this, getResources().getString(R.string.default_notification_channel_id));

        notificationChannel.a(Notification.DEFAULT_ALL);
        notificationChannel.N.icon = R.drawable.ic_notification;
        notificationChannel.D = Notification.VISIBILITY_PRIVATE;

        notificationChannel.b(title);
        notificationChannel.a(new h_2());
        notificationChannel.a(Color.WHITE, 500, 1000);
        notificationChannel.C = getResources().getColor(R.color.primary);
        notificationChannel.a(messageBody);
        notificationChannel.a(false);
        notificationChannel.f_4 = pendingIntent;

        NotificationManager mManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O on, a notification needs its channel to exist; creating one that already
        // exists is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(getResources().
                    getString(R.string.default_notification_channel_id), "Notifications", importance);
            mManager.createNotificationChannel(mChannel);
        }
        notificationChannel.a(3);
        mManager.notify(notificationId, notificationChannel.a());
        notificationId++;
        d.d(getApplicationContext(), 200);
    }
}
