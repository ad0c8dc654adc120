package app.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.OSRequirement;
import com.cynevel.elvimex.api.model.config.RootDevice;
import com.cynevel.elvimex.ui.login.LoginActivity;
import com.cynevel.elvimex.ui.login.SplashScreenActivity;

import app.banking.ops.ElviMexApi;

import g.b.k.i_2;

import support.util.AppUtils;

import j.c.n_2;
import app.util.b;

import ru.centrinvest.mobilebanking.R;

/**
 * Handles the config check result on the splash screen and decides whether to open the login
 * screen or show a blocking dialog.
 */
public class ConfigCheckObserver implements n_2 {

    public final SplashScreenActivity activity;

    public ConfigCheckObserver(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // Completion cancels the timer and hides every status layout, including the progress
        // layout.
        activity.countDownTimer.cancel();
        activity.noInternetLayout.setVisibility(View.GONE);
        activity.serverUnavailableLayout.setVisibility(View.GONE);
        activity.progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void a(b disposable) {
        activity.countDownTimer.start();
    }

    @Override
    public void a(Throwable e) {
        activity.countDownTimer.cancel();
        activity.showServerUnavailable();
        AppUtils.logError(e);
    }

    @Override
    public void a(Object result) {
        Boolean isConfigValid = (Boolean) result;
        final Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtras(activity.getIntent());
        // Clearing the task removes the splash screen from the back stack once login opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (isConfigValid) {
            boolean isStartActivity = true;
            Config config = ElviMexApi.getInstance().settings.config;
            // The save_login preference is seeded from the server config only when the user has
            // none yet, so an existing choice is never overwritten.
            Boolean logonCacheOff = config != null ? config.getIsLogonCacheOff() : null;
            if (logonCacheOff != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
                if (!preferences.contains("save_login")) {
                    PreferenceManager.getDefaultSharedPreferences(App.instance)
                            .edit()
                            .putBoolean("save_login", !logonCacheOff)
                            .apply();
                }
            }

            // A rooted device with DENY shows a dialog whose only button exits; ATTENTION lets the
            // user continue to login or exit. Each dialog clears isStartActivity so login is not
            // also opened directly.
            if (AppUtils.isDeviceRooted()) {
                RootDevice rooterDevice = ElviMexApi.getInstance().settings.getRootDevice();
                if (rooterDevice != null) {
                    if (rooterDevice.getRootRestrictions() == RootDevice.RootRestrictions.DENY) {
                        isStartActivity = false;
                        i_2.a builder = new i_2.a(activity);
                        builder.a.f = activity.getString(R.string.root_deny);
                        builder.a.h = rooterDevice.getDenyMessage(activity.getString(R.string.config_locale));
                        builder.b(android.R.string.ok, ExitAppAltListener.INSTANCE);
                        builder.a.m = false;
                        builder.b();
                    }
                    if (rooterDevice.getRootRestrictions() == RootDevice.RootRestrictions.ATTENTION) {
                        isStartActivity = false;
                        i_2.a builder = new i_2.a(activity);
                        builder.a.f = activity.getString(R.string.root_attention);
                        builder.a.h = rooterDevice.getAttentionMessage(activity.getString(R.string.config_locale));
                        builder.b(android.R.string.yes, (dialog, which) -> activity.startActivity(intent));
                        builder.a(android.R.string.no, ExitAppThirdListener.INSTANCE);
                        builder.a.m = false;
                        builder.b();
                    }
                }
            }

            Config osConfig = ElviMexApi.getInstance().settings.config;
            OSRequirement osRequirement = osConfig != null ? osConfig.getOsRequirement() : null;
            if (osRequirement != null) {
                // Versions are compared by removing dots and reading the digits as one integer, so
                // "9" becomes 9 and "10.1" becomes 101. Release strings with letters make valueOf
                // throw.
                final int OSVersion = Integer.valueOf(Build.VERSION.RELEASE.replace(".", ""));
                // These checks are independent of the root checks, so several non-cancelable
                // dialogs can be shown at once.
                if (osRequirement.getOSRestrictions() == OSRequirement.OSRestrictions.ATTENTION
                        && OSVersion < Integer.valueOf(osRequirement.getMinAndroidVersion().replace(".", ""))) {
                    isStartActivity = false;
                    i_2.a builder = new i_2.a(activity);
                    builder.a.f = activity.getString(R.string.error_version_compromised_title);
                    builder.a.h = osRequirement.getAttentionMessage(activity.getString(R.string.config_locale));
                    builder.a(activity.getString(R.string.error_version_compromised_warning_button), (dialog, which) -> activity.startActivity(intent));
                    builder.a.m = false;
                    builder.b();
                } if (osRequirement.getOSRestrictions() == OSRequirement.OSRestrictions.DENY
                        && OSVersion < Integer.valueOf(osRequirement.getMinAndroidVersion().replace(".",""))) {
                    isStartActivity = false;
                    i_2.a builder = new i_2.a(activity);
                    builder.a.f = activity.getString(R.string.error_version_compromised_title);
                    builder.a.h = osRequirement.getDenyMessage(activity.getString(R.string.config_locale));
                    builder.a(activity.getString(R.string.error_version_compromised_warning_button_exit), ExitAppFourthListener.INSTANCE);
                    builder.a.m = false;
                    builder.b();
                }
            }

            // Login opens directly only when no dialog took over the decision.
            if (isStartActivity) {
                activity.startActivity(intent);
            }
        } else {
            // An invalid config leaves exit as the only way out of the splash screen.
            i_2.a builder = new i_2.a(activity);
            builder.a.f = activity.getString(R.string.config_corrupted);
            builder.a.h = activity.getString(R.string.config_corrupted_details);
            builder.b(android.R.string.yes, ExitAppListener.INSTANCE);
            builder.a.m = false;
            builder.b();
        }
    }
}
