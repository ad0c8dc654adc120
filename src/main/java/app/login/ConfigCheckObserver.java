/*
 * Acts on the result of the splash screen's config check and decides whether to open
 * LoginActivity2 or stop with a dialog. Subscribing starts the splash activity's countdown timer,
 * and completion or error cancels it. A valid config first seeds the "save_login" preference, then
 * applies the root-device and OS-version rules. Any dialog those rules raise takes over starting
 * login, either from its continue button or not at all. An invalid config only raises a
 * non-cancelable dialog.
 */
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

import com.cynevel.elvimex.ui.login.SplashScreenActivity;

import app.banking.ops.PaymentRepository;
import androidx.appcompat.app.AlertDialog;

import app.util2.AppUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class ConfigCheckObserver implements Observer {

    public final SplashScreenActivity activity;

    public ConfigCheckObserver(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // On completion the timer is cancelled and the no-internet, server-unavailable and
        // progress layouts are all hidden.
        activity.countDownTimer.cancel();
        activity.noInternetLayout.setVisibility(View.GONE);
        activity.serverUnavailableLayout.setVisibility(View.GONE);
        activity.progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        activity.countDownTimer.start();
    }

    @Override
    public void onError(Throwable e) {
        activity.countDownTimer.cancel();
        // The timer is cancelled first so it cannot act after the error screen is shown.
        activity.showServerUnavailable();
        AppUtils.reportException(e);
    }

    @Override
    public void onNext(Object result) {
        Boolean isConfigValid = (Boolean) result;
        final Intent intent = new Intent(activity, LoginActivity2.class);
        // The splash intent's extras are copied so that launch data reaches login. The flags start
        // a new task and clear the old one.
        intent.putExtras(activity.getIntent());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (isConfigValid) {
            // Each dialog below sets this to false. The ATTENTION dialogs then start login from
            // their own positive button, so the direct start at the end is skipped.
            boolean isStartActivity = true;
            Config config = PaymentRepository.getInstance().settings.config;
            Boolean logonCacheOff = config != null ? config.getIsLogonCacheOff() : null;
            if (logonCacheOff != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
                // The preference is written only when it is absent, so an existing value is kept.
                // It is the inverse of the server flag: logonCacheOff true stores save_login
                // false.
                if (!preferences.contains("save_login")) {
                    PreferenceManager.getDefaultSharedPreferences(App.instance)
                            .edit()
                            .putBoolean("save_login", !logonCacheOff)
                            .apply();
                }
            }

            if (AppUtils.isDeviceRooted()) {
                RootDevice rooterDevice = PaymentRepository.getInstance().settings.getRootDevice();
                if (rooterDevice != null) {
                    // DENY gives one OK button handled by ExitAppAltListener.instance, so nothing
                    // here starts login. ATTENTION lets "yes" continue to login, while "no" goes
                    // to ExitAppThirdListener.instance. Neither dialog can be cancelled.
                    if (rooterDevice.getRootRestrictions() == RootDevice.RootRestrictions.DENY) {
                        isStartActivity = false;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getString(R.string.root_deny));
                        builder.setMessage(rooterDevice.getDenyMessage(activity.getString(R.string.config_locale)));
                        builder.setPositiveButton(android.R.string.ok, ExitAppAltListener.instance);
                        builder.setCancelable(false);
                        builder.show();
                    }
                    if (rooterDevice.getRootRestrictions() == RootDevice.RootRestrictions.ATTENTION) {
                        isStartActivity = false;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getString(R.string.root_attention));
                        builder.setMessage(rooterDevice.getAttentionMessage(activity.getString(R.string.config_locale)));
                        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> activity.startActivity(intent));
                        builder.setNegativeButton(android.R.string.no, ExitAppThirdListener.instance);
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
            }

            Config osConfig = PaymentRepository.getInstance().settings.config;
            OSRequirement osRequirement = osConfig != null ? osConfig.getOsRequirement() : null;
            if (osRequirement != null) {
                // Both versions lose their dots and are compared as plain integers, so "7.1"
                // becomes 71. A release string with any other non-digit character makes
                // Integer.valueOf throw NumberFormatException.
                final int OSVersion = Integer.valueOf(Build.VERSION.RELEASE.replace(".", ""));
                if (osRequirement.getOSRestrictions() == OSRequirement.OSRestrictions.ATTENTION
                        && OSVersion < Integer.valueOf(osRequirement.getMinAndroidVersion().replace(".", ""))) {
                    isStartActivity = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.error_version_compromised_title));
                    builder.setMessage(osRequirement.getAttentionMessage(activity.getString(R.string.config_locale)));
                    builder.setPositiveButton(activity.getString(R.string.error_version_compromised_warning_button), (dialog, which) -> activity.startActivity(intent));
                    builder.setCancelable(false);
                    builder.show();
                } if (osRequirement.getOSRestrictions() == OSRequirement.OSRestrictions.DENY
                        && OSVersion < Integer.valueOf(osRequirement.getMinAndroidVersion().replace(".",""))) {
                    isStartActivity = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.error_version_compromised_title));
                    builder.setMessage(osRequirement.getDenyMessage(activity.getString(R.string.config_locale)));
                    builder.setPositiveButton(activity.getString(R.string.error_version_compromised_warning_button_exit), ExitAppFourthListener.instance);
                    builder.setCancelable(false);
                    builder.show();
                }
            }

            // Reached with the flag still true only when no root or OS dialog was shown.
            if (isStartActivity) {
                activity.startActivity(intent);
            }
        } else {
            // The only button goes to ExitAppListener.instance, and login is never started for an
            // invalid config.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.config_corrupted));
            builder.setMessage(activity.getString(R.string.config_corrupted_details));
            builder.setPositiveButton(android.R.string.yes, ExitAppListener.instance);
            builder.setCancelable(false);
            builder.show();
        }
    }
}
