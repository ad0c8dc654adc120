/*
 * Shows a blocking progress dialog with a message, taking its cancelable flag from the arguments
 * set by newInstance. When the dialog is cancelable, cancelling it finishes the host activity. A
 * touch outside never cancels it.
 */
package app.cards.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class LoadingDialog extends androidx.fragment.app.DialogFragment {

    public boolean cancelable;
    public String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read in onCreate so the flag is ready before onCreateDialog builds the dialog.
            // Without arguments it stays false.
            cancelable = arguments.getBoolean("cancelable");
            message = getArguments().getString("message");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        dialog.setMessage(message);

        // The fragment's own flag is set as well, because the fragment applies that flag to its
        // dialog and would otherwise override the dialog's setting.
        setCancelable(cancelable);
        if (getDialog() != null) {
            getDialog().setCancelable(cancelable);
        }

        if (cancelable) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getActivity().finish();
                }
            });
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Mirrors the dialog's cancel listener for cancels that arrive through the fragment.
        if (cancelable) {
            getActivity().finish();
        }
    }

    public static LoadingDialog newInstance(String message, boolean cancelable) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putBoolean("cancelable", cancelable);

        LoadingDialog dialog = new LoadingDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

}
