/*
 * Stand-in for com.crashlytics.android.Crashlytics under the name the callers use
 * (app.errors.reporting.ErrorReporter, also imported as app.error.reporting.ErrorReporter;
 * Fabric Crashlytics, not served here). Members as called: initialize() checkInitialized,
 * getInstance(), field logger the CrashlyticsCore with log(String), report(Throwable)
 * logException. Plain replacement: it shares its state with the h.c.a.a stand-in, and logged
 * lines and exceptions go to logcat instead of to the crash service.
 */
package app.errors.reporting;

import android.util.Log;

public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public final Logger logger = new Logger();

    public static void initialize() {
        h.c.a.a.r();
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public static void report(Throwable throwable) {
        h.c.a.a.a(throwable);
    }

    public static class Logger {
        public void log(String message) {
            // Goes only to logcat; Crashlytics keeps such lines for crash reports.
            Log.i("Crashlytics", message);
        }
    }
}
