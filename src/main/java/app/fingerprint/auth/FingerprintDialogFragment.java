/*
 * Shows a fingerprint prompt dialog whose FingerprintView receives events from a FingerprintHelper
 * built around the given cryptoObject. Listening starts in onResume and on retry, and stops in
 * onPause and onDismiss. On success it notifies the listener, marks the dialog authenticated and
 * dismisses it; any other dismissal calls host.onCancelled. The fragment is retained, so its
 * fields survive re-creation while onCreateDialog rebuilds the helper for the new view.
 */
package app.fingerprint.auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.widgets.FingerprintView;

import ru.centrinvest.mobilebanking.R;

public class FingerprintDialogFragment extends DialogFragment {

    /**
     * Created in onCreateDialog; onPause, onResume and onDismiss dereference it, so they rely on
     * the dialog having been created first.
     */
    public FingerprintHelper fingerprintHelper;
    /**
     * Set from the authentication callback and read in onDismiss to decide whether the host is
     * told of a cancel.
     */
    public volatile boolean authenticated = false;
    /**
     * Must be set before the dialog is created, because each helper takes it at construction.
     */
    public FingerprintManager.CryptoObject cryptoObject;
    public DismissListener listener;
    public FingerprintHost host;

    public FingerprintDialogFragment() {}

    @Override
    public void onPause() {
        super.onPause();
        if (fingerprintHelper.listening) {
            fingerprintHelper.stopListening();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!fingerprintHelper.listening) {
            fingerprintHelper.startListening();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.fingerprint_sign_in);

        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_fingerprint_dialog, null, false);
        FingerprintView fingerprintView = (FingerprintView) v.findViewById(R.id.save_login_fingerprint);
        // A retry restarts authentication with the same helper and cryptoObject.
        fingerprintView.setFingerPrintStarter(new FingerprintView.RetryListener() {
            @Override
            public void onRetry() {
                fingerprintHelper.startListening();
            }
        });

        fingerprintView.setAuthenticationListener(new FingerprintView.AuthenticationListener() {
            @Override
            public void onAuthenticated() {
                // With no listener set, authenticated stays false, so the dismiss below still
                // reaches host.onCancelled.
                if (listener != null) {
                    listener.onDismiss();
                    authenticated = true;
                    AlertDialog d = ((AlertDialog) getDialog());
                    // Blocks touch-outside cancelling and the cancel button so that nothing can
                    // cancel after success before the dismiss takes effect.
                    d.setCanceledOnTouchOutside(false);
                    d.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                }
                getDialog().dismiss();
            }
        });

        // The FingerprintView is passed as the helper's callback, so authentication events update
        // the view, which then calls the listeners set above.
        if (fingerprintHelper == null) {
            fingerprintHelper = new FingerprintHelper(App.instance, fingerprintView, cryptoObject);
        } else {
            // On re-creation the helper is rebuilt, so it reports to the current view and takes
            // the current crypto object.
            if (fingerprintHelper.listening) {
                fingerprintHelper.stopListening();
            }
            fingerprintHelper = new FingerprintHelper(App.instance, fingerprintView, cryptoObject);
        }

        builder.setView(v);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fingerprintHelper.listening) {
            fingerprintHelper.stopListening();
        }
        // Only a dismissal without successful authentication counts as a cancel.
        if (host != null && !authenticated) {
            host.onCancelled();
        }
        // Clearing the references stops a retained instance from calling an old host or listener
        // after a later dismissal.
        host = null;
        listener = null;
        super.onDismiss(dialog);
   }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains the fragment across configuration changes, so the helper, cryptoObject and
        // listeners set by the caller are kept.
        setRetainInstance(true); //for DialogFragment
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface FingerprintHost {
        void onCancelled();
    }
}
