/*
 * Shows the mobile PIN login page by placing a PinFragment built from a PinViewConfig into the
 * root container. The verifier compares each entered PIN with correctPin, hands a match to the
 * callback as a PinLoginHandler, and counts failures against maxAttempts. Near the limit it warns
 * with a toast, and at the limit it deletes the stored PIN files and asks the login pager to
 * rebuild its pages. The fragment instance is retained, so the failure count survives
 * configuration changes.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cynevel.elvimex.api.model.config.Config;

import com.cynevel.elvimex.ui.pin.view.PinKeyboardView;

import app.banking.ops.PaymentRepository;
import app.auth.PinLoginHandler;
import app.cache.PrefsStore;
import ui.about.pin.PinFragment;
import ui.about.pin.PinInputListener;
import ui.about.pin.PinScreenHost;
import ui.about.pin.PinValidator;
import ui.about.pin.PinViewConfig;
import ru.centrinvest.mobilebanking.R;

public class MobilePinFragment extends Fragment implements PinScreenHost {

    public interface PinLoginListener {
    }

    /**
     * Used only through a cast to PinLoginHandler; while it is null a correct or newly created PIN
     * leads nowhere.
     */
    public PinLoginListener callback;
    public int attemptCount;
    /**
     * Read when the fragment is made, from the configuration loaded then (0 if none is), so a
     * later configuration is seen by the next PIN page.
     */
    public final int maxAttempts;
    public String pinLabel, correctPin;

    /**
     * Rebuilds the PIN page from scratch with new listeners each time, which is how an empty entry
     * resets the input.
     */
    public final void setupPinView() {
        PinViewConfig config = new PinViewConfig(getActivity());
        config.layoutRes = R.layout.layout_pin_view_login;
        config.title = pinLabel;
        config.clickListener = new PinKeyboardView.ClickbackListener() {

        };
        config.creationListener = new PinInputListener() {
            @Override
            public void onPinCreated(String pin) {
                // A newly created PIN is forwarded exactly as a verified one would be.
                if (callback != null) {
                    ((PinLoginHandler) callback).loginWithPin(pin);
                }
            }
        };
        config.verifier = new PinValidator() {

            @Override
            public boolean validate(String pin) {
                // An empty PIN is not counted as a failure: the page is rebuilt, the pager returns
                // to its first page and the entry is reported as accepted.
                if (pin.equals("")) {
                    setupPinView();
                    ((LoginActivity2) getActivity()).loginFragment.pager.setCurrentItem(0, true);

                    return true;
                }

                boolean isPinCorrect = pin.equals(correctPin);
                if (isPinCorrect) {
                    if (callback != null) {
                        ((PinLoginHandler) callback).loginWithPin(correctPin);
                    }
                } else {
                    attemptCount++;
                    // Warns on the last attempts before the limit; with a limit of 5, failures 3
                    // and 4 show the count, failure 2 does not (2 + 3 is not above 5), and failure
                    // 5 goes to the wipe instead.
                    if (attemptCount + 3 > maxAttempts && attemptCount < maxAttempts) {
                        Toast.makeText(
                                getActivity(),
                                getString(R.string.mobile_pin_count_attempts, attemptCount, maxAttempts),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                    // With a limit of 0, when no configuration was loaded, the first wrong PIN
                    // already reaches this branch.
                    if (attemptCount >= maxAttempts) {
                        PrefsStore.deleteFile("mobile_pin_login");
                        PrefsStore.deleteFile("mobile_pin_credentials");
                        PrefsStore.deleteFile("mobile_pin");
                        PrefsStore.deleteFile("mobile_pin_iv");

                        ((LoginActivity2) getActivity()).loginFragment.refreshPages();
                    }
                }
                return isPinCorrect;
            }
        };

        PinFragment pinViewFragment = PinFragment.newInstance(config);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Puts a PinFragment into R.id.root on every call, replacing any existing one, including the rebuild for an empty PIN.
        fragmentTransaction.replace(R.id.root, pinViewFragment, PinFragment.class.getSimpleName());
        // The commit runs asynchronously, so when called from onCreateView the container in the
        // returned root is attached before the child is added.
        fragmentTransaction.commit();
    }

    {
        Config config = PaymentRepository.getInstance().settings.config;
        maxAttempts = config != null ? Integer.valueOf(config.getMaxAttempts()) : 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps attemptCount across configuration changes instead of
        // resetting it with a new fragment.
        setRetainInstance(true);
        // The attempt counter starts once per fragment, not each time the view is created.
        attemptCount = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mobilepin_dialog, container, false);
        setupPinView();

        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes visible, for example after paging from the credentials form, any
        // open keyboard is hidden because the PIN page has its own keypad.
        if (isVisibleToUser && getActivity() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onComplete() {
    }
}
