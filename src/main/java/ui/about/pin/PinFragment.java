package ui.about.pin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Hosts the PIN screens in the layout config.layoutRes: VerifyPinScreen, or CreatePinScreen and
 * then ConfirmPinScreen when stage is set to CREATE before the fragment is shown. The screens
 * switch stage and currentScreen themselves and report to screenHost: the parent fragment when
 * it is a PinScreenHost, else the activity when it is one.
 */
public class PinFragment extends Fragment implements PinHost {

    public PinViewConfig config;
    public PinScreenHost screenHost;
    public PinStage stage = PinStage.VERIFY;
    public PinScreen<?> currentScreen;
    public View rootView;

    public static PinFragment newInstance(PinViewConfig config) {
        PinFragment fragment = new PinFragment();
        fragment.config = config;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that is a host wins over the activity; when neither is one, screenHost
        // stays null.
        Fragment parent = getParentFragment();
        if (parent instanceof PinScreenHost) {
            screenHost = (PinScreenHost) parent;
        } else if (context instanceof PinScreenHost) {
            screenHost = (PinScreenHost) context;
        }
        // A config from newInstance is kept; one built by the system gets a default from the
        // context.
        if (config == null) {
            config = new PinViewConfig(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the config holds listeners that cannot go into arguments, so the instance is kept
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(config.layoutRes, container, false);
        switch (stage) {
            case CREATE:
                currentScreen = new CreatePinScreen<>(this, rootView);
                break;
            case CONFIRM:
                // Requires currentScreen to still be the ConfirmPinScreen from before the view was
                // rebuilt; with any other screen, or none, the cast or the field read fails.
                currentScreen = new ConfirmPinScreen<>(this, rootView, ((ConfirmPinScreen<?>) currentScreen).expectedPin);
                break;
            // Every other stage, VERIFY included, shows the verify screen.
            default:
                currentScreen = new VerifyPinScreen<>(this, rootView);
                break;
        }
        return rootView;
    }
}
