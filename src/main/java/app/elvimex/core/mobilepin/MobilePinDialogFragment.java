package app.elvimex.core.mobilepin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import ru.centrinvest.mobilebanking.R;
import ui.about.pin.PinFragment;
import ui.about.pin.PinInputListener;
import ui.about.pin.PinScreenHost;
import ui.about.pin.PinStage;
import ui.about.pin.PinViewConfig;

/**
 * Asks for a new mobile PIN, typed twice (the PIN screens' create and confirm stages), and hands
 * it to pinListener, which saves the login credentials under it. Closing the dialog before a PIN
 * is confirmed is reported to cancelListener.
 */
public class MobilePinDialogFragment extends DialogFragment implements PinScreenHost {

    /**
     * Told the confirmed PIN. When it is null the dialog still closes, but nothing is saved.
     */
    public PinInputListener pinListener;
    public CancelListener cancelListener;
    /**
     * The one caller sets it to null; the PIN screens report mismatches themselves.
     */
    public ErrorListener errorListener;
    /**
     * Set once the PIN was confirmed, so the dismissal that follows is not a cancel.
     */
    public boolean pinCreated;

    public MobilePinDialogFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the listeners across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mobilepin_dialog, container, false);
        FragmentManager fragmentManager = getChildFragmentManager();
        // The PIN fragment is retained as well, so it is added only the first time.
        if (fragmentManager.findFragmentByTag(PinFragment.class.getSimpleName()) == null) {
            PinViewConfig config = new PinViewConfig(getActivity());
            config.creationListener = new PinInputListener() {
                @Override
                public void onPinCreated(String pin) {
                    // Set before the listener is told, so the dismissal from onComplete is not
                    // reported as a cancel.
                    pinCreated = true;
                    if (pinListener != null) {
                        pinListener.onPinCreated(pin);
                    }
                }
            };
            PinFragment pinFragment = PinFragment.newInstance(config);
            pinFragment.stage = PinStage.CREATE;
            fragmentManager.beginTransaction()
                    .add(R.id.root, pinFragment, PinFragment.class.getSimpleName())
                    .commit();
        }
        return root;
    }

    /**
     * Nothing to do here. The PIN goes out through the creation listener, and the dialog closes in
     * onComplete.
     */
    @Override
    public void onSuccess() {
    }

    /**
     * Called by the confirm screen after the PIN went to the creation listener.
     */
    @Override
    public void onComplete() {
        // Allows state loss because onComplete may come after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reported at most once, since the listener is dropped right after.
        if (!pinCreated && cancelListener != null) {
            cancelListener.onPinCancelled();
        }
        // Cleared so a later dismissal of the retained instance reports nothing.
        cancelListener = null;
        super.onDismiss(dialog);
    }

    public interface CancelListener {
        void onPinCancelled();
    }

    public interface ErrorListener {
        void onMobilePinError();
    }
}
