/*
 * Applies a language picked in the settings dialog. If the chosen code differs from the default
 * locale string, it switches the app locale and replaces the current fragment with a fresh
 * instance of the same class, reporting any reflection failure.
 */
package app.settings;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.util2.AppUtils;
import app.ui.base.BaseActivity2;

import app.errors.reporting.ErrorReporter;

import java.util.Locale;

public class LanguageClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment settings;

    public LanguageClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The value which indexes localeCodes, which runs parallel to the names shown in the
        // dialog. This is an exact match against Locale.toString(), such as en_US.
        if (!Locale.getDefault().toString().equals(settings.localeCodes[which])) {
            AppUtils.setAppLocale(settings.getActivity(), settings.localeCodes[which], true);
            BaseActivity2 activity = (BaseActivity2) settings.getActivity();
            ReflectiveOperationException error;
            // recreate the current fragment so it picks up the new locale
            try {
                // newInstance needs an accessible no-argument constructor; on success the return
                // skips the error report.
                activity.showFragment((Fragment) activity.getCurrentFragment().getClass().newInstance(), false);
                return;
            } catch (InstantiationException e) {
                error = e;
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                error = e;
                e.printStackTrace();
            }
            // Reached only through one of the two catches, so error is assigned; other exceptions
            // are not caught here.
            ErrorReporter.report(error);
        }
    }
}
