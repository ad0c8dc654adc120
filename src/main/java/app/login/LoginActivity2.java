/*
 * Runs the login screen, which accepts credentials in three ways: typed by the user, decrypted by
 * fingerprint, or unlocked by a mobile PIN. It can stage those credentials so the main screen can
 * offer to save them as the other kind. performLogin records the login and login type in
 * preferences, then zips the session, PAN and auth-key tasks into one Boolean that
 * secretWordObserver handles. That observer either logs on at once, fills the secret-word letters
 * from stored credentials, or sends the user to SecretWordActivity, whose result comes back
 * through onActivityResult. Every logon reports to loginResultObserver, which on success stores
 * the profile and passes the staged credentials to MainActivity through openMainActivity. The
 * static loginMode must be set before performLogin, because the observers and onActivityResult
 * read it for each logon call.
 */
package app.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.NewsRow;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.SecretWordPosition;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.StartUpNotificationConfig;
import com.cynevel.elvimex.common.StringSparseArray;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.drawer.MainDrawerAdapter;
import com.cynevel.elvimex.ui.login.RequestPhonePermissionActivity;
import com.cynevel.elvimex.ui.login.SecretWordActivity;
import com.cynevel.elvimex.ui.login.SplashScreenActivity;
import com.cynevel.elvimex.ui.news.NewsActivity;

import app.auth.PinLoginHandler;
import app.banking.ops.AuthKeyTask;
import app.banking.ops.AllTrueCombiner;
import app.banking.ops.GetPanLimitedTask;
import app.banking.ops.GetPanTask;
import app.banking.ops.PaymentRepository;
import app.banking.ops.SessionManager;
import app.cache.PrefsStore;
import app.config.filter.ConfigHelper;
import app.fingerprint.auth.FingerprintCipher;
import app.fingerprint.auth.FingerprintCredentials;
import app.mobilepin.auth.MobilePinCipher;
import app.mobilepin.auth.MobilePinLoginState;
import app.elvimex.errors.ElviMexRequestException;
import app.elvimex.logon.LogonOperationChecker;
import app.elvimex.logon.PanRequestResult;
import app.ui.base.BaseActivity2;
import ui.about.pin.PinScreenHost;
import app.ui.secretword.SecretWordHost;
import app.util2.AppUtils;

import io.card.payment.CreditCard;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import ru.centrinvest.mobilebanking.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("Registered")
public class LoginActivity2 extends BaseActivity2
        implements LoginFragment.OnLoginSubmitListener, FingerprintCipher.GetCallback, SecretWordHost,
                    MobilePinCipher.GetCallback, PinScreenHost, PinLoginHandler {
    /**
     * Screen ids returned by getDrawerScreenIds. The static block at the end of the class fills it
     * once with 44, 45 and 46, the same ids that initViews gives the currency-rates, preferences
     * and about-app drawer items.
     */
    public static final Set<Integer> drawerItemIds = new HashSet<>();
    /**
     * Set when the server asked for secret-word letters that the fingerprint credentials could not
     * supply, so openMainActivity can pass that need on. It is reset there once it has been passed
     * on.
     */
    public boolean fingerprintNeedSecretWord;
    /**
     * Fingerprint credentials for the current attempt. They are either decrypted by the
     * fingerprint cipher (onSuccess) or staged with saving set after a typed or PIN login.
     * clearFingerprintCredentials releases them.
     */
    public FingerprintCredentials fingerprintCredentials;
    public LoginFragment loginFragment;
    /**
     * Mobile PIN credentials. They are either unlocked through the PIN page or staged with enabled
     * set, so that MainActivity receives them for saving.
     */
    public MobilePinLoginState mobilePinCredentials;
    public boolean mobilePinNeedSecretWord;

    /**
     * Static, so it is shared across instances. Each entry point sets it just before performLogin,
     * and its toString value is the mode string passed to every logonAsync call, including the
     * calls made from onActivityResult.
     */
    public static LoginMode loginMode;

    /**
     * Receives the final logon result, whether the logon was started by secretWordObserver or by
     * onActivityResult.
     */
    public final Observer<LogonOperationChecker> loginResultObserver = new Observer<LogonOperationChecker>() {
        @Override
        public void onSubscribe(Disposable d) { showProgressDialog(); }

        @Override
        public void onNext(LogonOperationChecker checker) {
            // A missing or unsuccessful logon response goes to SessionManager's fault handling
            // instead of opening the main screen.
            if (checker.logonResponse == null || !checker.logonResponse.isSuccess()) {
                SessionManager.getInstance().handleFault(LoginActivity2.this, checker.request, checker.logonResponse);
                return;
            }

            // Stored globally for the next screen to read; onStart clears it again whenever this
            // screen starts.
            App.profile = checker;
            openMainActivity(LoginActivity2.this);
        }

        @Override
        public void onComplete() { }

        @Override
        public void onError(Throwable t) {

            // Request exceptions carry both the request and the response. A non-zero fault code is
            // handled by SessionManager, while fault code 0 is treated as wrong credentials: the
            // password field is emptied and the login error is shown.
            if (t instanceof ElviMexRequestException) {
                final PBResponse response = ((ElviMexRequestException)t).response;
                final PBRequest request = ((ElviMexRequestException)t).request;

                if (response.getFaultCode() != 0)
                    SessionManager.getInstance().handleFault(LoginActivity2.this, request, response);
                else {
                    loginFragment.credentialsFragment.passwordField.setText("");

                    final String message = getString(R.string.login_error);
                    showMessageDialog(message, null);
                }
            }
            else {
                // Other failures are reported first, then classified by their cause: an
                // IOException gives the network message, an HttpException the server message, and
                // anything else shows the throwable's own message.
                AppUtils.reportException(t);

                if (t.getCause() instanceof IOException) {
                    final String message = getString(R.string.error_network);
                    showMessageDialog(message, null);
                } else if (t.getCause() instanceof HttpException) {
                    final String message = getString(R.string.error_server);
                    showMessageDialog(message, null);
                } else
                    showMessageDialog(t.getMessage(), null);
            }

            // The progress dialog shown in onSubscribe is dismissed once the error message has
            // been queued.
            dismissProgressDialog();
        }
    };

    /**
     * Builds the MainActivity intent from the extras this activity was started with, plus the
     * staged credentials. Fingerprint extras are added while fingerprint credentials are being
     * saved, and PIN extras while PIN credentials are enabled. If both apply,
     * "mobile_pin_or_fingerprint" ends as "mobile_pin", because that put comes last.
     */
    public static void openMainActivity(LoginActivity2 activity) {
        final Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtras(activity.getIntent());

        FingerprintCredentials fingerprintCredentials = activity.fingerprintCredentials;
        if (fingerprintCredentials != null && fingerprintCredentials.saving) {
            intent.putExtra("fingerprint_login", fingerprintCredentials.token);
            intent.putExtra("fingerprint_password", activity.fingerprintCredentials.password);
            intent.putExtra("fingerprint_need_enter_secret_word", activity.fingerprintNeedSecretWord);
            intent.putExtra("mobile_pin_or_fingerprint", "fingerprint");
            // Each need flag is reset once it has been copied into the intent, so a later login
            // starts without it.
            activity.fingerprintNeedSecretWord = false;
        }

        MobilePinLoginState mobilePinCredentials = activity.mobilePinCredentials;
        if (mobilePinCredentials != null && mobilePinCredentials.enabled) {
            intent.putExtra("mobile_pin_login", mobilePinCredentials.login);
            intent.putExtra("mobile_pin_password", activity.mobilePinCredentials.password);
            intent.putExtra("mobile_pin_need_enter_secret_word", activity.mobilePinNeedSecretWord);
            intent.putExtra("mobile_pin_or_fingerprint", "mobile_pin");
            activity.mobilePinNeedSecretWord = false;
        }

        // Both holders are cleared only after their values have gone into the intent. The activity
        // then finishes, so it is removed from the task.
        activity.clearFingerprintCredentials();
        activity.clearMobilePinCredentials();

        activity.startActivity(intent);
        activity.finish();

    }

    /**
     * Starts the card scanner directly when camera access is already granted. Otherwise it
     * requests the permission under code 13, and onRequestPermissionsResult starts the scanner if
     * the user allows it.
     */
    public void startCardScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            AppUtils.startCardScanner(this);
        else
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA }, 13);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 201 is the SecretWordActivity launched by secretWordObserver.
        switch (requestCode) {
            // An OK result with data resumes the logon with the letters the user entered. Cancel
            // only drops the progress dialog. Any other result code logs out and clears the
            // service session.
            case 201:
                if (resultCode == RESULT_OK && data != null) {
                    final StringSparseArray secretLetters =
                            data.getParcelableExtra("secret_letters");

                    SessionManager.getInstance().logonAsync(loginResultObserver, loginMode.toString(), secretLetters, null);
                } else if (resultCode == RESULT_CANCELED) {
                    dismissProgressDialog();
                } else {
                    App.logout();
                    getElviMexService().clearSession();
                }
                break;
            // These codes return a replacement request in the "request" extra, and the logon is
            // retried with it; any other outcome is ignored.
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                if (resultCode == RESULT_OK && data != null) {
                    showProgressDialog();

                    final PBRequest newRequest =
                            data.getParcelableExtra("request");
                    SessionManager.getInstance().logonAsync(loginResultObserver, loginMode.toString(), null, newRequest);
                }
                break;
            // A card.io scan result switches the login field to a four-groups-of-four card mask
            // and fills it with the formatted card number. This is skipped when no login fragment
            // is held.
            case 214:
                if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                    final CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");

                    if (loginFragment != null) {
                        final String formattedCardNumber = scanResult.getFormattedCardNumber();
                        final LoginCredentialsFragment credentialsFragment = loginFragment.credentialsFragment;
                        credentialsFragment.applyCardMask("[0000] [0000] [0000] [0000]");
                        credentialsFragment.loginField.setText(formattedCardNumber);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Asks whether to retry after stored secret-word letters could not cover a requested position.
     * No only dismisses the dialog, while Yes goes to LoginRetryListener. Showing it through
     * runOnUiThread puts the dialog on the main thread whichever thread calls this.
     */
    public static void showLoginUnableDialog(LoginActivity2 activity) {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Base)
                        .setTitle(activity.getResources().getString(R.string.login_unable_to_login_title))
                        .setMessage(activity.getResources().getString(R.string.login_unable_to_login_text))
                        .setNegativeButton(R.string.no, new DismissDialogListener(activity))
                        .setPositiveButton(R.string.yes, new LoginRetryListener(activity));
        activity.runOnUiThread(new ShowDialogRunnable(activity, builder));
    }

    /**
     * Calls clear() on the holder before dropping the reference, and does nothing when no
     * credentials are held.
     */
    public final void clearFingerprintCredentials() {
        if (fingerprintCredentials != null) {
            fingerprintCredentials.clear();
            fingerprintCredentials = null;
        }
    }

    /**
     * Same pattern as clearFingerprintCredentials, applied to the staged or unlocked PIN
     * credentials.
     */
    public final void clearMobilePinCredentials() {
        if (mobilePinCredentials != null) {
            mobilePinCredentials.clear();
            mobilePinCredentials = null;
        }
    }

    /**
     * Every fragment shown through this override goes on the back stack, whatever the caller
     * passes. onCreate calls the superclass directly with false, so the first login fragment stays
     * off the back stack.
     */
    @Override
    public void showFragment(final Fragment f, final boolean backstack) {
        super.showFragment(f, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a loaded configuration the screen is replaced by the splash screen, in a cleared
        // task and without animation. The return skips the rest of setup.
        final boolean isConfigurationLoaded = App.vendorCache.isConfigLoaded();
        if (!isConfigurationLoaded) {
            final Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
            return;
        }

        // The phone permission matters only while no device id is stored. When the config forbids
        // working without it, RequestPhonePermissionActivity is started in a cleared task.
        // Otherwise the permission is requested at most once, because onRequestPermissionsResult
        // sets "is_phone_pref_asked" under code 14.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && TextUtils.isEmpty(PrefsStore.getDeviceId())) {
            boolean denyFlag = false;
            final Config config = App.vendorCache.config;
            if (config != null) {
                // A missing config leaves the flag false, so the permission is only requested, not
                // enforced.
                denyFlag = config.getDenyWorkWithoutPhonePermission();
            }
            if (denyFlag) {
                final Intent intent = new Intent(this, RequestPhonePermissionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                SharedPreferences preferences = PrefsStore.getPreferences();
                if (!preferences.getBoolean("is_phone_pref_asked", false)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 14);
                }
            }
        }

        // On recreation the fragment manager restores the fragment, so a new one is created only
        // on first launch. In that case the restored fragment is looked up instead.
        if (savedInstanceState == null) {
            loginFragment = new LoginFragment();
            loginFragment.loginListener = this;
            super.showFragment(loginFragment, false);
        } else {
            // A restored fragment is a new object, so its loginListener has to be set again here,
            // just as on first launch.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LoginFragment) {
                    loginFragment = (LoginFragment) fragment;
                    loginFragment.loginListener = this;
                }
            }
        }

        // A start-up notice is shown when the config enables it and holds a notification for the
        // language key taken from the config_locale resource.
        final boolean isStartUpNotificationEnabled = App.vendorCache.config != null && App.vendorCache.config.isStartUpNotificationEnabled();
        if (isStartUpNotificationEnabled) {
            final String languageKey = getResources().getString(R.string.config_locale);
            final StartUpNotificationConfig.Notification notification =
                    App.vendorCache.config != null ? App.vendorCache.config.getStartUpNotificationForLang(languageKey) : null;
            if (notification != null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(notification.getTitle());
                if (!TextUtils.isEmpty(notification.getText())) {
                    builder.setMessage(notification.getText());
                }
                // When there is a link, Details opens it through a VIEW intent. The session extra
                // with a null binder marks that intent for Custom Tabs, and Cancel only dismisses.
                // Without a link the dialog has only an OK button.
                if (!TextUtils.isEmpty(notification.getLink())) {
                    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
                    builder.setPositiveButton(R.string.details, (dialog, which) -> {
                        final Intent intent2 = new Intent("android.intent.action.VIEW");
                        if (!intent2.hasExtra("android.support.customtabs.extra.SESSION")) {
                            final Bundle bundle = new Bundle();
                            bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                            intent2.putExtras(bundle);
                        }
                        intent2.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                        intent2.putExtras(new Bundle());
                        intent2.addFlags(536870912);
                        intent2.setData(Uri.parse(notification.getLink()));
                        ContextCompat.startActivity(this, intent2, null);
                    });
                } else {
                    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                }
                builder.show();
            }
        }
    }

    @Override
    public void initViews() {
        // Rebuilds the drawer items from scratch on each call. The ATM, news and currency-rate
        // entries appear only when payment settings exist, have an ATM config and are enabled; the
        // preferences and about-app entries are always added.
        final MainDrawerAdapter adapter = drawerAdapter;
        final ConfigHelper settings = PaymentRepository.getInstance().settings;
        adapter.items = new SparseArray<>();
        if (settings != null && settings.getAtmConfig() != null && settings.enabled) {
            if (settings.getAtmConfig().allowType(1)) {
                adapter.items.put(42,
                        MainDrawerAdapter.Item.create(R.string.navigation_drawer_geo, 42,
                        R.drawable.ic_atm_location));
            }
            // && binds tighter than ||, so the news entry appears when an RSS config exists and is
            // enabled, or when any news config exists.
            if (settings.getRssConfig() != null && settings.getRssConfig().rssEnabled() || settings.getNewsConfig() != null) {
                adapter.items.put(43,
                        MainDrawerAdapter.Item.create(R.string.navigation_drawer_news, 43,
                        R.drawable.ic_news));
            }
            adapter.items.put(44,
                    MainDrawerAdapter.Item.create(R.string.navigation_drawer_currency_rates, 44,
                    R.drawable.ic_currency_rates));
        }
        adapter.items.put(45,
                MainDrawerAdapter.Item.create(R.string.navigation_drawer_preferences, 45,
                R.drawable.ic_settings));
        adapter.items.put(46,
                MainDrawerAdapter.Item.create(R.string.navigation_drawer_about_app, 46,
                R.drawable.ic_about_app));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 13 is the camera request made by startCardScan; an empty or denied result shows a
        // toast instead of starting the scanner.
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUtils.startCardScanner(this);
            } else {
                Toast.makeText(this, R.string.login_camera_permission_required, Toast.LENGTH_LONG).show();
            }
        }

        // Code 14 is the phone-state request made in onCreate. The asked flag is stored whatever
        // the user chose, so onCreate does not ask again.
        if (requestCode == 14) {
            final SharedPreferences sp = PrefsStore.getPreferences();
            sp.edit().putBoolean("is_phone_pref_asked", true).apply();
        }
    }

    @Override
    public void onStart() {
        // Dropping the sticky logon event and the global profile means a profile from an earlier
        // session is not reused while the login screen is showing.
        EventBus.getDefault().removeStickyEvent(LogonOperationChecker.class);
        App.profile = null;

        super.onStart();
        // A progress dialog covers the wait while payment settings are enabled but their config
        // has not loaded yet.
        if (!PaymentRepository.getInstance().settings.isConfigLoaded() &&
                PaymentRepository.getInstance().settings.enabled)
            showProgressDialog();
    }

    /**
     * A typed login is staged for saving behind a mobile PIN when PIN login is enabled, no PIN
     * credentials are stored yet, and the user either opted in or has not been asked.
     */
    @Override
    public void onLoginRequested(String login, String password, LoginCredentialsFragment.LoginType loginType) {

        if (AppUtils.isMobilePinEnabled()) {

            if (!PrefsStore.hasMobilePinCredentials()) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.instance);
                if (sp.getBoolean("save_mobile_pin_credentials", false)
                        || !PrefsStore.isAlreadyAskedMobilePin()) {
                    mobilePinCredentials = new MobilePinLoginState(!PrefsStore.hasMobilePinCredentials());

                    mobilePinCredentials.login = login;
                    mobilePinCredentials.password = password;
                    mobilePinNeedSecretWord = false;
                }
            }

        }

        // Comparing with the stored fingerprint login means a different user is offered
        // fingerprint saving again, even after the question was already asked.
        boolean isLoginChanged = !login.equals(PrefsStore.getFingerprintLogin());

        if (AppUtils.hasFingerprintHardware((Context) this)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.instance);
            // Fingerprint saving defaults to on. When fingerprint saving is offered it replaces
            // any staged PIN credentials, so MainActivity receives only one kind.
            if (sp.getBoolean("save_fingerprint_credentials", true)
                    && (!PrefsStore.readFlag("already_asked_fingerprint", false)
                    || isLoginChanged)) {
                fingerprintCredentials = new FingerprintCredentials(true);
                fingerprintCredentials.token = login;
                fingerprintCredentials.password = password;
                fingerprintNeedSecretWord = false;
                clearMobilePinCredentials();
            }
        }

        // The mode must be set before performLogin, because the observers read it when they call
        // logonAsync.
        loginMode = LoginMode.LOGIN;
        performLogin(login, password, loginType);
    }

    /**
     * Decrypted fingerprint credentials log in directly, using the login type stored in
     * preferences. If PIN login is enabled and no PIN credentials are stored, the same values are
     * also staged for PIN saving. A null result does nothing.
     */
    @Override
    public void onSuccess(FingerprintCredentials credentials) {
        if (credentials != null) {
            fingerprintCredentials = credentials;

            if (AppUtils.isMobilePinEnabled()) {

                if (!PrefsStore.hasMobilePinCredentials()) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.instance);
                    if (sp.getBoolean("save_mobile_pin_credentials", false)
                            || !PrefsStore.isAlreadyAskedMobilePin()) {
                        mobilePinCredentials = new MobilePinLoginState(!PrefsStore.hasMobilePinCredentials());

                        mobilePinCredentials.login = fingerprintCredentials.token;
                        mobilePinCredentials.password = fingerprintCredentials.password;
                        mobilePinNeedSecretWord = false;
                    }
                }

            }

            final LoginCredentialsFragment.LoginType loginType = PrefsStore.getLoginType();

            loginMode = LoginMode.FINGERPRINT;
            performLogin(fingerprintCredentials.token,
                    fingerprintCredentials.password, loginType);
        }
    }

    /**
     * A failed fingerprint read hides the fingerprint option and drops the credentials. A
     * cipher-initialising failure also wipes the stored fingerprint data and shows the invalid-key
     * message; any other error shows the common message.
     */
    @Override
    public void onError(FingerprintCipher.GetCallback.GetError error) {
        loginFragment.setFingerprintVisible(false);
        clearFingerprintCredentials();
        String message;

        if (error == FingerprintCipher.GetCallback.GetError.DecryptCypherInitializingError) {
            PrefsStore.clearFingerprintData();
            message = getString(R.string.fingerprint_invalid_key);
        } else
            message = getString(R.string.fingerprint_common_error);

        showMessageDialog(message, getString(R.string.fingerprint_common_error_title));
    }

    /**
     * Whatever the error kind, the PIN credentials are dropped and the same generic message is
     * shown.
     */
    @Override
    public void onMobilePinError(MobilePinCipher.GetCallback.GetError error) {
        clearMobilePinCredentials();
        showMessageDialog(getString(R.string.mobile_pin_common_error),
                getString(R.string.mobile_pin_common_error_title));
    }

    /**
     * Cancelling the fingerprint prompt only drops any fingerprint credentials that are held.
     */
    @Override
    public void onCancelled() {
        clearFingerprintCredentials();
    }

    /**
     * Credentials unlocked by the PIN log in with mode MOBILE_PIN. As with a typed login, they are
     * also staged for fingerprint saving when hardware exists, saving is on, and the login changed
     * or the user was not asked. The fragment's pages are refreshed before the login starts.
     */
    @Override
    public void onMobilePinCredentials(MobilePinLoginState state) {
        if (state != null) {
            mobilePinCredentials = state;

            final String currentFingerprintLogin = PrefsStore.getFingerprintLogin();
            boolean isLoginChanged = !mobilePinCredentials.login.equals(currentFingerprintLogin);

            if (AppUtils.hasFingerprintHardware((Context) this)) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.instance);
                if (sp.getBoolean("save_fingerprint_credentials", true)
                        && (!PrefsStore.readFlag("already_asked_fingerprint", false)
                        || isLoginChanged)) {
                    fingerprintCredentials = new FingerprintCredentials(true);
                    fingerprintCredentials.token = mobilePinCredentials.login;
                    fingerprintCredentials.password = mobilePinCredentials.password;
                    fingerprintNeedSecretWord = false;
                }
            }

            final LoginCredentialsFragment.LoginType loginType = PrefsStore.getLoginType();
            loginFragment.refreshPages();

            loginMode = LoginMode.MOBILE_PIN;
            performLogin(mobilePinCredentials.login,
                    mobilePinCredentials.password, loginType);
        }
    }

    /**
     * The PIN page accepted the PIN: the page's cipher (LoginPagerAdapter.loadSavedPin) opens the
     * credentials saved under it, which come back to onMobilePinCredentials.
     */
    @Override
    public void loginWithPin(String pin) {
        if (loginFragment != null && loginFragment.pagerAdapter.cipherHelper != null)
            loginFragment.pagerAdapter.cipherHelper.handleState();
    }

    @Override
    public void onMobilePinCancelled() {

    }

    @Override
    public void onAuthDismissed() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Logs out globally, and also through the service when one exists. onServerError calls this
     * after the base handling.
     */
    @Override
    public void onLogoutRequested() {
        App.logout();
        if (getElviMexService() != null)
            getElviMexService().logout();
    }

    @Override
    public Set<Integer> getDrawerScreenIds() {
        return drawerItemIds;
    }

    /**
     * Opens the chosen news row, passed in the "news" extra.
     */
    @Override
    public void openNews(NewsRow row) {
        final Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("news", row);
        startActivity(intent);
    }

    @Override
    public void onServerError(PBResponse response, int errorCode, String faultDescription) {
        super.onServerError(response, errorCode, faultDescription);
        onLogoutRequested();
    }

    /**
     * Saving the login defaults to on. For CommonLogin, a changed login wipes the mobile PIN data
     * so saved PIN credentials do not serve another user. Other login types store the value as
     * "pan" only at exactly 16 characters: "1111222233334444" is kept, but a 19-character spaced
     * form is not.
     */
    public void performLogin(String login, String password,
                              LoginCredentialsFragment.LoginType loginType) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.instance);
        final boolean saveLogin = sp.getBoolean("save_login", true);

        if (saveLogin) {
            if (loginType ==
                    LoginCredentialsFragment.LoginType.CommonLogin) {
                final String prevLogin = PrefsStore.getLogin();
                if (!login.equals(prevLogin))
                    PrefsStore.clearMobilePinData();

                PrefsStore.getPreferences().edit().putString("login", login).apply();
            } else {
                if (login.length() == 16)
                    PrefsStore.getPreferences().edit().putString("pan", login).apply();
            }

            // Changing the login type invalidates both the saved fingerprint data and the saved
            // PIN data. The new type is stored, and later fingerprint and PIN logins read it back
            // through getLoginType.
            final LoginCredentialsFragment.LoginType prevLoginType =
                    PrefsStore.getLoginType();
            if (!loginType.equals(prevLoginType)) {
                PrefsStore.clearFingerprintData();
                PrefsStore.clearMobilePinData();
                PrefsStore.getPreferences().edit().putString("login_type", loginType.toString()).apply();
            }

        } else
            PrefsStore.clearLogin();

        // Dropping both static instances discards any state from an earlier attempt before
        // SessionManager.getInstance is called below.
        PaymentRepository.instance = null;
        SessionManager.instance = null;

        final SessionManager sessionManager = SessionManager.getInstance();
        // Each task is wrapped with fromCallable, so it runs only when zip subscribes to it.
        final Observable authKeyRequest = Observable.fromCallable(new AuthKeyTask(sessionManager, password));
        final Observable panRequest = Observable.fromCallable(new GetPanLimitedTask(sessionManager, login, loginType));
        final Observable limitedPanRequest = Observable.fromCallable(new GetPanTask(sessionManager, login, password, loginType));
        final ArrayList requests = new ArrayList<>();
        // a fresh session needs the cookie and the session key first
        if (!sessionManager.client.hasCookie() || !sessionManager.session.hasSessionKey()) {
            requests.add(sessionManager.cookieRequest);
            requests.add(sessionManager.sessionKeyRequest);
        }
        requests.add(panRequest);
        requests.add(authKeyRequest);
        requests.add(limitedPanRequest);
        // zip subscribes to its sources in list order and each callable runs on subscription, so
        // on the io thread the tasks run in the order they were added. A failure in any task
        // reaches secretWordObserver.onError; otherwise AllTrueCombiner's Boolean reaches onNext
        // on the main thread.
        Observable.zip(requests, new AllTrueCombiner(sessionManager)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(secretWordObserver);
    }

    /**
     * Handles the combined pre-logon result and decides how the secret-word letters, if any, are
     * supplied.
     */
    public final Observer<Boolean> secretWordObserver = new Observer<Boolean>() {
        @Override
        public void onSubscribe(Disposable d) {
            showProgressDialog();
        }

        @Override
        public void onNext(Boolean isConnected) {
            if (isConnected) {
                // App.account is read as the PAN result of this attempt; a false result takes no
                // action.
                final PanRequestResult result = App.account;

                // With no requested positions there is nothing to supply, so the logon starts at
                // once.
                if (!result.panResponse.hasSecretWordPositions()) {
                    SessionManager.getInstance().logonAsync(loginResultObserver, loginMode.toString(), null, null);
                    return;
                }

                // The done flag lets a PAN result be used only once. An unsuccessful or
                // already-used result is discarded.
                if (!result.panResponse.isSuccess() || result.done) {
                    App.account = null;
                    return;
                }
                result.done = true;

                final List<SecretWordPosition> secretWordPositions =
                        result.panResponse.getSecretWordPositions();

                // Letters are taken from the stored secret word by 1-based position. For the word
                // "river" with positions 2 and 5, secretLetters becomes {2:"i", 5:"r"}. A position
                // of 6 exceeds the length, so the attempt stops with the unable-to-login dialog.
                // LOGIN mode supplies no letters.
                final StringSparseArray secretLetters = new StringSparseArray();
                switch (loginMode) {
                    case LOGIN:
                        break;
                    case FINGERPRINT:
                        // When no secret word is stored the loop is skipped and secretLetters
                        // stays empty, which sends the user to SecretWordActivity below.
                        if (fingerprintCredentials != null && fingerprintCredentials.secretWord != null) {
                            for (SecretWordPosition requiredSecretWordPosition: secretWordPositions) {
                                final int index = requiredSecretWordPosition.getValue();
                                if (index <= fingerprintCredentials.secretWord.length())
                                    secretLetters.put(index, String.valueOf(fingerprintCredentials.secretWord.charAt(index - 1)));
                                else {
                                    dismissProgressDialog();
                                    showLoginUnableDialog(LoginActivity2.this);
                                    return;
                                }
                            }
                        }
                        break;
                    case MOBILE_PIN:
                        if (mobilePinCredentials != null && mobilePinCredentials.secretWord != null) {
                            for (SecretWordPosition requiredSecretWordPosition: secretWordPositions) {
                                final int index = requiredSecretWordPosition.getValue();
                                if (index <= mobilePinCredentials.secretWord.length())
                                    secretLetters.put(index, String.valueOf(mobilePinCredentials.secretWord.charAt(index - 1)));
                                else {
                                    dismissProgressDialog();
                                    showLoginUnableDialog(LoginActivity2.this);
                                    return;
                                }
                            }
                        }
                        break;
                }

                // When stored letters are available, the logon runs directly with
                // LogonOperationChecker.enabled off. Otherwise enabled is turned on, and the need
                // flags record for MainActivity that the word had to be typed. SecretWordActivity
                // then opens under code 201, and its letters return through onActivityResult.
                if (secretLetters.size() > 0) {
                    LogonOperationChecker.enabled = false;
                    SessionManager.getInstance().logonAsync(loginResultObserver, loginMode.toString(), secretLetters, null);
                } else {
                    LogonOperationChecker.enabled = true;
                    if (fingerprintCredentials != null && fingerprintCredentials.saving)
                        fingerprintNeedSecretWord = true;

                    if (mobilePinCredentials != null && mobilePinCredentials.enabled)
                        mobilePinNeedSecretWord = true;

                    Intent intent = new Intent(LoginActivity2.this, SecretWordActivity.class);
                    intent.putParcelableArrayListExtra("secret_words", new ArrayList<>(secretWordPositions));
                    startActivityForResult(intent, 201);
                }
            }
        }

        @Override
        public void onComplete() { }

        @Override
        public void onError(Throwable t) {

            // Sorted like loginResultObserver's errors, except that here network and server
            // failures are recognised by the throwable's own type.
            if (t instanceof ElviMexRequestException) {
                final PBResponse response = ((ElviMexRequestException)t).response;
                final PBRequest request = ((ElviMexRequestException)t).request;

                if (response.getFaultCode() != 0)
                    SessionManager.getInstance().handleFault(LoginActivity2.this, request, response);
                else {
                    loginFragment.credentialsFragment.passwordField.setText("");

                    final String message = getString(R.string.login_error);
                    showMessageDialog(message, null);
                }
            } else {
                AppUtils.reportException(t);

                if (t instanceof IOException) {
                    final String message = getString(R.string.error_network);
                    showMessageDialog(message, null);
                } else if (t instanceof HttpException) {
                    final String message = getString(R.string.error_server);
                    showMessageDialog(message, null);
                } else
                    showMessageDialog(t.getMessage(), null);
            }

            dismissProgressDialog();
        }
    };

    // drawer items: about app, currency rates, preferences
    static {
        drawerItemIds.add(46);
        drawerItemIds.add(44);
        drawerItemIds.add(45);
    }

    /**
     * Login modes, each holding the string passed as the logon mode. toString returns that string,
     * which every loginMode.toString() call relies on.
     */
    public enum LoginMode {
        LOGIN("Login"),
        FINGERPRINT("FingerPrint"),
        MOBILE_PIN("MobilePIN");
        LoginMode(String value){
            this.value = value;
        }
        public String value;

        @Override
        public String toString() {
            return value;
        }
    }
}
