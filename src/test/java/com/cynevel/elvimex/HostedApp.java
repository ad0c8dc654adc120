package com.cynevel.elvimex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import app.banking.ops.PaymentRepository;
import app.banking.ops.SessionManager;

import com.cynevel.elvimex.services.ElviMexService;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric hosts it (robolectric.properties): Robolectric binds a service only to a
 * binder that the host hands it, so the app's own ElviMexService is handed in when App binds it; as on
 * a device, the service is created after App.onCreate has set up the client and session it takes over.
 * Tests share one JVM, so the app's singletons are dropped first, as a new process would have them.
 */
public class HostedApp extends App {
    @Override
    public void onCreate() {
        PaymentRepository.resetInstance();
        SessionManager.reset();
        // the search index lives under this app's files; its manager starts empty as in a new process
        app.search.SearchManager.instance = null;
        app.search.SearchManager.searchEngine = null;
        app.search.SearchManager.reportedHashes.clear();
        app.search.SearchManager.statistics = new app.search.statistics.SearchStatistics();
        // a device has an android_id (App reads it through Settings.System); Robolectric's has none
        android.provider.Settings.System.putString(getContentResolver(), "android_id", "5f3a9c2e7b41d086");
        // a device has a key store ("AndroidKeyStore"); Robolectric has none: a fresh in-memory one per app
        java.security.Security.removeProvider("AndroidKeyStore");
        // Removing first makes each app get its own empty key store rather than the one a previous
        // test left installed.
        java.security.Security.addProvider(new DeviceKeyStore());
        // Runs last, so App starts on the reset singletons, the android_id and the fresh key
        // store.
        super.onCreate();
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        // Posting defers building the service until the main looper next runs, which is after
        // App.onCreate has returned, so the service finds the client and session already set up;
        // true is returned at once, as a device would for a bindable service.
        new Handler(Looper.getMainLooper()).post(() -> {
            shadowOf(this).setComponentNameAndServiceForBindService(intent.getComponent(),
                    Robolectric.buildService(ElviMexService.class, intent).create().get().onBind(intent));
            // The binder is registered first, so Robolectric hands this ElviMexService's binder to
            // the connection.
            super.bindService(intent, connection, flags);
        });
        return true;
    }
}
