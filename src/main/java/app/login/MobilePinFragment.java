package app.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.ui.login.LoginActivity;
import com.cynevel.elvimex.ui.pin.view.PinKeyboardView;

import app.ElviMexApi;
import app.auth.PinLoginHandler;
import app.cache.PrefsStore;
import app.pin.PinFragment;
import app.pin.PinInputListener;
import app.pin.PinScreenHost;
import app.pin.PinValidator;
import app.pin.PinViewConfig;
import ru.centrinvest.mobilebanking.R;

public class MobilePinFragment extends Fragment implements PinScreenHost {

    public interface PinLoginListener {
    }

    public PinLoginListener callback;
    public int attemptCount;
    /**
     * Read once, when the class is first loaded. It is 0 if no config exists at that point, and
     * later config changes are not seen.
     */
    public static final int maxAttempts;
    public String pinLabel, correctPin;

    public final void setupPinView() {
        PinViewConfig config = new PinViewConfig(j());
        config.layoutId = R.layout.layout_pin_view_login;
        config.label = pinLabel;
        config.keyboardListener = new PinKeyboardView.KeyboardListener() {

        };
        config.inputListener = new PinInputListener() {
            @Override
            public void onPinEntered(String pin) {
                if (callback != null) {
                    ((PinLoginHandler) callback).loginWithPin(pin);
                }
            }
        };
        config.validator = new PinValidator() {

            @Override
            public boolean validate(String pin) {
                if (pin.equals("")) {
                    // An empty PIN rebuilds the PIN view and returns to page 0. Returning true
                    // means no failed attempt is counted.
                    setupPinView();
                    ((LoginActivity) j()).loginFragment.pager.showPage(0, true);

                    return true;
                }

                boolean isPinCorrect = pin.equals(correctPin);
                if (isPinCorrect) {
                    if (callback != null) {
                        ((PinLoginHandler) callback).loginWithPin(correctPin);
                    }
                } else {
                    attemptCount++;
                    // The warning appears only on the last two failures before the limit. With
                    // maxAttempts 5, it shows after failures 3 and 4, and failure 5 triggers the
                    // reset instead.
                    if (attemptCount + 3 > maxAttempts && attemptCount < maxAttempts) {
                        Toast.makeText(
                                j(),
                                a(R.string.mobile_pin_count_attempts, attemptCount, maxAttempts),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                    // Once the limit is reached, all stored mobile-PIN files are deleted before
                    // the host is told to reset, so the PIN cannot be retried.
                    if (attemptCount >= maxAttempts) {
                        PrefsStore.deleteFile("mobile_pin_login");
                        PrefsStore.deleteFile("mobile_pin_credentials");
                        PrefsStore.deleteFile("mobile_pin");
                        PrefsStore.deleteFile("mobile_pin_iv");

                        ((LoginActivity) j()).loginFragment.onMobilePinReset();
                    }
                }
                return isPinCorrect;
            }
        };

        PinFragment pinViewFragment = PinFragment.newInstance(config);
        g.l.a.j_2 fragmentManager = (g.l.a.j_2) o();
        g.l.a.q_2 fragmentTransaction = new g.l.a.a(fragmentManager);
        // Adds a PinFragment into R.id.root on every call, including the rebuild for an empty PIN.
        fragmentTransaction.a(R.id.root, pinViewFragment, PinFragment.class.getSimpleName());
        fragmentTransaction.a();
    }

    static {
        Config config = ElviMexApi.getInstance().settings.config;
        maxAttempts = config != null ? Integer.valueOf(config.getMaxAttempts()) : 0;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        d(true);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mobilepin_dialog, container, false);
        // The attempt counter restarts each time the view is created, not only once per fragment.
        attemptCount = 0;
        setupPinView();

        return root;
    }

    @Override
    public void e(boolean isVisibleToUser) {
        super.e(isVisibleToUser);
        // Hides any open keyboard when this page becomes visible, so it does not cover the PIN
        // keypad.
        if (isVisibleToUser && j() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) j().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && j().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        j().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onPinCancel() {
    }

    @Override
    public void onPinRetry() {
    }
}
