/*
 * Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers analytics; not served here).
 * Plain replacement: logged events go to logcat instead of the Answers service.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "logCustom " + event);
    }
}
