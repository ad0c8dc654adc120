/*
 * Login screen built around a pager. It always has a credentials page, and adds a second
 * mobile-PIN page when a stored PIN decrypts; the pager scrolls to that page after half a second.
 * On resume, when every fingerprint check passes, a decrypt cipher is wrapped in a CryptoObject
 * and a FingerprintHelper starts listening behind the fingerprint view. A successful read is
 * handed to cryptoManager.handleState. Listening stops on pause and detach. The host activity must
 * be LoginActivity2, which is cast to the callback types of both the fingerprint and PIN ciphers.
 */
package app.login;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.cache.PrefsStore;
import app.fingerprint.auth.FingerprintCipher;
import app.fingerprint.auth.FingerprintHelper;
import app.mobilepin.auth.MobilePinCipher;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.util2.AppUtils;

import com.cynevel.elvimex.App;

import com.cynevel.elvimex.ui.widgets.FingerprintView;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import ru.centrinvest.mobilebanking.R;

public class LoginFragment extends BaseFragment {

    /**
     * In the shown code, onResume's fingerprint path runs only while loginListener is non-null.
     */
    public static interface OnLoginSubmitListener {
        void onLoginRequested(String login, String password, LoginCredentialsFragment.LoginType type);
    }

    public OnLoginSubmitListener loginListener;

    public LoginPagerAdapter pagerAdapter;
    public ViewPager pager;
    public LoginCredentialsFragment credentialsFragment;
    public FingerprintView fingerprintView;
    public FingerprintHelper fingerprintController;
    /**
     * Holds the decrypt cipher for the current fingerprint session; it is rebuilt on each resume
     * and is null when no cipher could be created.
     */
    public FingerprintManager.CryptoObject cryptoObject;
    public FingerprintCipher cryptoManager;

    @Override
    public void onResume() {
        // mark the lifecycle callback as called
        super.onResume();
        // Each check runs only if the earlier ones passed, so no availability probe reaches the
        // activity without hardware, stored credentials and a usable key.
        boolean isOK = AppUtils.hasFingerprintHardware(getContext());
        isOK = isOK && PrefsStore.hasFingerprintCredentials();
        isOK = isOK && FingerprintCipher.isKeyUsable();
        isOK = isOK && AppUtils.checkFingerprintAvailable((BaseActivity) requireActivity());
        if (isOK) {
            if (loginListener != null) {
                if (AppUtils.checkFingerprintAvailable((BaseActivity) getActivity())) {
                    // Throws ClassCastException unless the host activity is LoginActivity2.
                    FingerprintCipher.GetCallback callback = (LoginActivity2) getActivity();
                    FingerprintManager.CryptoObject newCryptoObject = null;
                    // When the key and credentials check below passes, this helper is replaced by
                    // a second one; otherwise this first helper stays in cryptoManager while the
                    // view is hidden.
                    cryptoManager = AppUtils.createFingerprintCipher((BaseActivity) getActivity(), null, callback);

                    if(FingerprintCipher.isKeyUsable() && PrefsStore.hasFingerprintCredentials()){
                        cryptoManager = AppUtils.createFingerprintCipher((BaseActivity) getActivity(), null, (FingerprintCipher.GetCallback) (LoginActivity2) getActivity());

                        if (cryptoManager != null) {
                            if (AppUtils.hasFingerprintHardware(((BaseActivity) getActivity()).getApplicationContext()) &&
                                    FingerprintCipher.isKeyUsable() &&
                                    AppUtils.checkFingerprintAvailable((BaseActivity) getActivity())) {
                                // The helper's state works as a busy flag: anything other than
                                // Free is reported as CryptographerErrorState, and no CryptoObject
                                // is built.
                                if (cryptoManager.state != FingerprintCipher.OperationState.Free) {
                                    FingerprintCipher.GetCallback stateCallback = cryptoManager.getCallback;
                                    if (stateCallback != null) {
                                        stateCallback.onError(FingerprintCipher.GetCallback.GetError.CryptographerErrorState);
                                    }
                                } else {
                                    // Marked Getting before the cipher is created. On failure it
                                    // goes back to Free so a later resume can try again; on
                                    // success the shown code leaves it Getting.
                                    cryptoManager.state = FingerprintCipher.OperationState.Getting;
                                    if ((cryptoManager.decryptCipher = cryptoManager.createCipher(Cipher.DECRYPT_MODE)) != null) {
                                        newCryptoObject = new FingerprintManager.CryptoObject(cryptoManager.decryptCipher);
                                    } else {
                                        FingerprintCipher.GetCallback stateCallback = cryptoManager.getCallback;
                                        if (stateCallback != null) {
                                            stateCallback.onError(FingerprintCipher.GetCallback.GetError.DecryptCypherInitializingError);
                                        }
                                        cryptoManager.state = FingerprintCipher.OperationState.Free;
                                    }
                                }
                            }
                            // Overwritten on every pass, so a failed inner check leaves null here
                            // rather than a cipher from an earlier resume.
                            cryptoObject = newCryptoObject;

                            if (cryptoObject != null) {
                                // Listening needs a CryptoObject, but the view below is shown even
                                // when none was built.
                                startFingerprintAuth();
                            }

                            setFingerprintVisible(true);
                        }
                    } else {
                        // Hides the view when the key became unusable or the stored credentials
                        // are gone between the first checks and this point.
                        setFingerprintVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new FingerprintHelper around the current cryptoObject; when the key check
     * fails nothing starts and visibility is left as it was.
     */
    public void startFingerprintAuth() {
        if(FingerprintCipher.isKeyUsable()){
            fingerprintController = new FingerprintHelper(App.instance, fingerprintView, cryptoObject);
            fingerprintController.startListening();
            setFingerprintVisible(true);
        }
    }

    @Override
    public void onDetach() {
        // mark the lifecycle callback as called
        super.onDetach();
        // Stops only a session that is actually listening, then hides the view; onPause does the
        // same.
        if (fingerprintController != null && fingerprintController.listening) {
            fingerprintController.stopListening();
            setFingerprintVisible(false);
        }
    }

    @Override
    public void onPause() {
        // mark the lifecycle callback as called
        super.onPause();
        if (fingerprintController != null && fingerprintController.listening) {
            fingerprintController.stopListening();
            setFingerprintVisible(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        fingerprintView = (FingerprintView) view.findViewById(R.id.login_fingerprint);
        fingerprintView.setAuthenticationListener(new FingerprintView.AuthenticationListener() {
            @Override
            public void onAuthenticated() {
                // With no cipher helper from onResume, a successful read is ignored.
                if (cryptoManager != null){
                    cryptoManager.handleState();

                }
            }
        });

        fingerprintView.setFingerPrintStarter(new FingerprintView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry reuses the cryptoObject from the last resume rather than creating a new
                // cipher.
                startFingerprintAuth();
            }
        });

        pager = (ViewPager) view.findViewById(R.id.login_pager);
        pagerAdapter = new LoginPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // A count of 2 means the PIN page exists; LoginPageScrollRunnable moves to it 500 ms later
        // so the first page is seen briefly.
        if (pagerAdapter.getCount() == 2) {
            // через полсекунды переключаемся на вторую страницу
            pager.postDelayed(new LoginPageScrollRunnable(this), 500);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public String getTitle() {
        return getString(R.string.login_activity_title);
    }

    /**
     * Recomputes whether the PIN page exists and notifies the pager so the new count takes effect.
     * It then scrolls to the PIN page after 500 ms, or jumps straight to the login page when only
     * one page remains.
     */
    public void refreshPages() {
        pagerAdapter.loadSavedPin();
        pagerAdapter.notifyDataSetChanged();
        if (pagerAdapter.getCount() == 2) {
            // через полсекунды переключаемся на вторую страницу
            pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(LoginPagerAdapter.PAGE_OKPAY, true);
                }
            }, 500);
        }
        if (pagerAdapter.getCount() == 1) {
            pager.setCurrentItem(LoginPagerAdapter.PAGE_LOGIN, true);
        }
    }

    /**
     * An inner class, so it reaches the fragment's context, activity and credentialsFragment field
     * through LoginFragment.this.
     */
    public class LoginPagerAdapter extends FragmentStatePagerAdapter {
        public static final int PAGE_LOGIN = 0;
        public static final int PAGE_OKPAY = 1;

        /**
         * Despite its name, true here means the mobile-PIN page is shown; only PIN checks and a
         * non-empty decrypted PIN set it.
         */
        public boolean hasFingerprint;
        public MobilePinCipher cipherHelper;
        public String savedPin;
        public String pinName;

        /**
         * @param fragmentManager child fragment manager of the login fragment
         */
        public LoginPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Loaded in the constructor so getCount is correct before the pager first asks for it.
            loadSavedPin();
        }

        @Override
        public int getCount() {
            // For example, a stored PIN that decrypts to a non-empty value gives 2 pages; anything
            // else gives 1.
            return hasFingerprint ? 2 : 1;
        }

        @Override
        public Fragment getItem(int position) {
            // The PIN page gets the name and the PIN decrypted by loadSavedPin.
            if (position == PAGE_OKPAY) {
                MobilePinFragment fragment = new MobilePinFragment();
                fragment.pinLabel = pinName;
                fragment.correctPin = savedPin;
                // The host activity receives the PIN page's callbacks, so it must be
                // LoginActivity2.
                fragment.callback = (LoginActivity2) getActivity();
                return fragment;
            }
            // Replaced each time the pager creates the login page, so it always points at the
            // newest instance.
            credentialsFragment = new LoginCredentialsFragment();
            return credentialsFragment;
        }

        /**
         * Three checks gate decryption: PIN enabled, credentials stored and the cipher available.
         * A failure at any stage leaves hasFingerprint false, and with it a single page.
         */
        public void loadSavedPin() {
            hasFingerprint = AppUtils.isMobilePinEnabled();
            hasFingerprint = hasFingerprint && PrefsStore.hasMobilePinCredentials();
            hasFingerprint = hasFingerprint && MobilePinCipher.isAvailable(LoginFragment.this.getContext());
            if (hasFingerprint) {
                cipherHelper = AppUtils.createMobilePinCipher((BaseActivity) LoginFragment.this.getActivity(), null,
                        (MobilePinCipher.GetCallback) (LoginActivity2) LoginFragment.this.getActivity());
                if (cipherHelper != null) {
                    Pair<String, String> p = null;
                    // Same busy-flag rule as the fingerprint cipher: a non-Free helper reports an
                    // error and yields no PIN.
                    if (cipherHelper.state != MobilePinCipher.State.Free) {
                        MobilePinCipher.GetCallback stateCallback = cipherHelper.callback;
                        if (stateCallback != null) {
                            stateCallback.onMobilePinError(MobilePinCipher.GetCallback.GetError.CryptographerErrorState);
                        }
                    } else {
                        cipherHelper.state = MobilePinCipher.State.Getting;
                        if ((cipherHelper.cipher = cipherHelper.createCipher(Cipher.DECRYPT_MODE)) != null) {
                            String pin;
                            try {
                                byte[] bytes = PrefsStore.readFile("mobile_pin");
                                // A doFinal call returns the cipher to its initialized state, so
                                // the same cipher then decrypts the name file.
                                pin = cipherHelper.bytesToString(cipherHelper.cipher.doFinal(bytes));
                            } catch (BadPaddingException | IllegalBlockSizeException ex) {
                                ex.getMessage();
                                ex.printStackTrace();
                                // A PIN that fails to decrypt becomes null, which hides the page
                                // below; a failed name only leaves the label null.
                                pin = null;
                            }
                            String name = null;
                            try {
                                byte[] bytes = PrefsStore.readFile("mobile_pin_name");
                                name = cipherHelper.bytesToString(cipherHelper.cipher.doFinal(bytes));
                            } catch (BadPaddingException | IllegalBlockSizeException ex) {
                                ex.getMessage();
                                ex.printStackTrace();
                            }
                            p = new Pair<>(pin, name);
                        } else {
                            MobilePinCipher.GetCallback stateCallback = cipherHelper.callback;
                            if (stateCallback != null) {
                                stateCallback.onMobilePinError(MobilePinCipher.GetCallback.GetError.DecryptCypherInitializingError);
                            }
                            cipherHelper.state = MobilePinCipher.State.Free;
                        }
                    }
                    // p is null when the helper was busy or the cipher could not be created, so
                    // both values end up null.
                    savedPin = p != null ? p.first : null;
                    pinName = p != null ? p.second : null;
                    // Null or empty, for example after a failed decrypt, drops the page count to
                    // 1.
                    if (TextUtils.isEmpty(savedPin)) {
                        hasFingerprint = false;
                    }
                } else {
                    savedPin = null;
                    pinName = null;
                    hasFingerprint = false;
                }
            }
        }
    }

    public void setFingerprintVisible(boolean visible) {
        if (fingerprintView != null) {
            if (visible) {
                fingerprintView.setVisibility(View.VISIBLE);
                // Showing the view also resets it to the Ready state, so a shown view starts from
                // Ready whatever it displayed before.
                fingerprintView.setState(FingerprintView.FingerprintState.Ready, null);
            }
            else {
                fingerprintView.setVisibility(View.GONE);
            }
        }
    }

}
