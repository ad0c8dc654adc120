/*
 * Stand-in for io.fabric.sdk.android.Fabric under the minified name the callers use
 * (j.b.a.a.f_2; Fabric SDK, not served here): a(Context, kits...) is Fabric.with, c() is
 * Fabric.isInitialized. It shares its state with the io.fabric.sdk.android.Fabric stand-in.
 */
package j.b.a.a;

import android.content.Context;

import io.fabric.sdk.android.Fabric;

public class f_2 {
    public static Fabric a(Context context, Object... kits) {
        return Fabric.with(context, kits);
    }

    public static boolean c() {
        return Fabric.isInitialized();
    }
}
