/*
 * Stand-in for io.fabric.sdk.android.Fabric under the name the caller uses
 * (tools.debug.build.mode.DebugMode; Fabric SDK, not served here): isDebugMode() is
 * Fabric.isInitialized, as j.b.a.a.f_2.c() is. It shares its state with the
 * io.fabric.sdk.android.Fabric stand-in.
 */
package tools.debug.build.mode;

import io.fabric.sdk.android.Fabric;

public class DebugMode {
    public static boolean isDebugMode() {
        return Fabric.isInitialized();
    }
}
