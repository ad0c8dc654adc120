package com.cynevel.elvimex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import app.banking.ops.PaymentRepository;
import app.banking.ops.SessionManager;

import com.cynevel.elvimex.services.ElviMexService;

import org.robolectric.Robolectric;

/**
 * The app as Robolectric hosts it (robolectric.properties): Robolectric binds a service only to a
 * binder that the host hands it, so the app's own ElviMexService is handed in before App binds it.
 * Tests share one JVM, so the app's singletons are dropped first, as a new process would have them.
 */
public class HostedApp extends App {
    @Override
    public void onCreate() {
        PaymentRepository.resetInstance();
        SessionManager.reset();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, ElviMexService.class),
                Robolectric.buildService(ElviMexService.class).create().get().onBind(new Intent(this, ElviMexService.class)));
        // a device has an android_id (App reads it through Settings.System); Robolectric's has none
        android.provider.Settings.System.putString(getContentResolver(), "android_id", "5f3a9c2e7b41d086");
        // a device has a key store ("AndroidKeyStore"); Robolectric has none: a fresh in-memory one per app
        java.security.Security.removeProvider("AndroidKeyStore");
        java.security.Security.addProvider(new DeviceKeyStore());
        super.onCreate();
    }
}
