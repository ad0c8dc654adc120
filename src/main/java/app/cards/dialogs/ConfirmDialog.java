/*
 * Shows an alert with an optional title, an optional message and a single OK button. Any cancel is
 * reported to the host activity when that activity implements CancelListener. newInstance puts the
 * non-empty texts into the fragment arguments, and onCreateDialog reads them back. onAttach binds
 * the listener and onDetach clears it, so it lives only while the fragment is attached.
 */
package app.cards.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

public class ConfirmDialog extends androidx.fragment.app.DialogFragment {

    public String message;
    public String title;
    public CancelListener cancelListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement CancelListener get no callback, but the dialog still shows
        // and closes as usual.
        if (activity instanceof CancelListener) {
            cancelListener = (CancelListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        if (arguments != null) {
            message = arguments.getString("message", null);
            // A key missing from the bundle yields null, which TextUtils.isEmpty treats like empty
            // text, so the builder leaves that part out.
            title = getArguments().getString("title", null);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK cancels rather than dismisses, so pressing it takes the same cancel path as
                // the back key and reaches the listener.
                dialog.cancel();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CancelListener listener = cancelListener;
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The fragment's own cancel hook also reports to the listener. This covers cancels routed
        // through the fragment rather than through the builder's listener.
        super.onCancel(dialog);
        CancelListener listener = cancelListener;
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onDetach() {
        // Cleared so a cancel after detaching does not call into the old activity.
        cancelListener = null;
        super.onDetach();
    }

    public static ConfirmDialog newInstance(String message, String title) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(message)) {
            bundle.putString("message", message);
        }
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public interface CancelListener {
        void onCancelled();
    }
}
