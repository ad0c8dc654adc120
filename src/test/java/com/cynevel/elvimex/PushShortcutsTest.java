/*
 * Drives two of the app's entry points under Robolectric. In the first, a push message goes
 * straight to the messaging service. It must post one notification, and the test checks its title,
 * text, channel and tap target. A new token handed to the same service must then land in
 * PrefsStore. In the second, the dynamic launcher shortcuts that exist after login must each make
 * MainActivity start its own screen. Only the shortcut test starts the stub bank server, so the
 * shared @After method stops it only when it is set.
 */
package com.cynevel.elvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import app.cache.PrefsStore;

import com.cynevel.elvimex.pushnotifications.MyFirebaseMessagingService;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.login.SplashScreenActivity;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.base.qrcode.QRCodeScannerActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import stubs.bank.BankServer;

/** Push messages become notifications that open the main screen; launcher shortcuts reach their screens. */
@RunWith(RobolectricTestRunner.class)
public class PushShortcutsTest {

    @Test
    public void pushMessageShowsNotificationOpeningMainScreenAndNewTokenIsStored() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The data keys title and message must reappear as the notification's EXTRA_TITLE and
        // EXTRA_TEXT, as the asserts below check.
        service.onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com")
                .addData("title", "Card payment").addData("message", "Payment of 150.00 RUB done").build());

        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Exactly one notification: a second one posted for the same message would fail here.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Card payment", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Payment of 150.00 RUB done", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel that the notification names must also be registered with the manager, not
        // just referenced.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // The saved Intent of the content PendingIntent is what tapping the notification would
        // launch.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        service.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", PrefsStore.getPushToken());
    }

    /**
     * Set only by the shortcut test; stays null in the push test.
     */
    private BankServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void launcherShortcutsReachQrScanAndFpsTransfer() throws Exception {
        server = LoginSteps.startServer();
        // FPS transfers are enabled on the server before the start screen runs, so the login that
        // follows already sees them.
        server.data().enabledTransfers.add("FPS");
        StartScreen.follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), 15000);
        Robolectric.buildActivity(MainActivity.class).setup();

        // Keyed by shortcut id. Exactly two ids must be published, and the taps below look up "qr"
        // and "fps"; a missing id would give a null intent here.
        Map<String, Intent> shortcuts = new HashMap<>();
        for (ShortcutInfo info : RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts())
            shortcuts.put(info.getId(), info.getIntent());
        assertEquals(2, shortcuts.size());

        MainActivity qr = Robolectric.buildActivity(MainActivity.class, shortcuts.get("qr")).setup().get();
        assertEquals(QRCodeScannerActivity.class.getName(), shadowOf(qr).getNextStartedActivity().getComponent().getClassName());

        MainActivity fps = Robolectric.buildActivity(MainActivity.class, shortcuts.get("fps")).setup().get();
        Intent transfer = shadowOf(fps).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), transfer.getComponent().getClassName());
        // The transfer screen gets a Transfer parcelable stored under its class name, and its type
        // must be TransferFps.
        assertEquals(HistoryItem.ItemType.TransferFps, ((Transfer) transfer.getParcelableExtra(Transfer.class.getName())).type);
    }
}
