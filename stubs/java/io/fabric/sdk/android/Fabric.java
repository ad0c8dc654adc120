/*
 * Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, crash reporting; not served here).
 * Plain replacement: it only remembers that with() was called, so isInitialized() answers as the
 * real one does after the application has set the SDK up. Nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static volatile Fabric singleton;

    public final Context context;
    public final Object[] kits;

    private Fabric(Context context, Object[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    // Kits are only stored; the real Fabric starts each one.
                    singleton = new Fabric(context.getApplicationContext() != null ? context.getApplicationContext() : context, kits);
                }
            }
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
