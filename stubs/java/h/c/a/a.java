/*
 * Stand-in for com.crashlytics.android.Crashlytics under the minified name the callers use
 * (h.c.a.a; Fabric Crashlytics, not served here). Members as called: r() checkInitialized,
 * s() getInstance, field h_4 the CrashlyticsCore with a(String, String) setString,
 * a(String, int) setInt, a(Throwable) logException. Plain replacement: the keys are kept in
 * memory and a logged exception goes to logcat with them instead of to the crash service.
 */
package h.c.a;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class a {
    private static final a INSTANCE = new a();

    public final Core h_4 = new Core();

    public static void r() {
        if (!io.fabric.sdk.android.Fabric.isInitialized()) {
            throw new IllegalStateException("Crashlytics must be initialized by calling Fabric.with(Context) prior to calling Crashlytics.getInstance()");
        }
    }

    public static a s() {
        return INSTANCE;
    }

    public static void a(String key, int value) {
        r();
        s().h_4.a(key, Integer.toString(value));
    }

    public static void a(Throwable throwable) {
        r();
        s().h_4.logException(throwable);
    }

    public static class Core {
        public final Map<String, String> attributes = new LinkedHashMap<>();

        public void a(String key, String value) {
            synchronized (attributes) {
                attributes.put(key, value);
            }
        }

        public void logException(Throwable throwable) {
            if (throwable == null) {
                return;
            }
            synchronized (attributes) {
                Log.e("Crashlytics", "logException " + attributes, throwable);
            }
        }
    }
}
