/*
 * Builds an alert dialog around one EditText whose setup comes from the arguments that newInstance
 * packs: title, message, single-line flag and starting value. ListenerDialogFragment supplies
 * listener from the host activity; OK passes the typed text to it, and Cancel only dismisses.
 */
package app.cards.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import ru.centrinvest.mobilebanking.R;

/**
 * Asks for one line of text (a card or account alias), prefilled with the current value. The
 * confirmed text goes to the host activity when it implements InputListener.
 */
public class InputDialogFragment extends ListenerDialogFragment<InputDialogFragment.InputListener> {

    public InputDialogFragment() {
        super(InputListener.class);
    }

    /**
     * The values go into the arguments bundle rather than fields, so a fragment re-created by the
     * system rebuilds the same dialog from getArguments.
     */
    public static InputDialogFragment newInstance(String title, String message, boolean singleLine, String value) {
        InputDialogFragment fragment = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("single_line", singleLine);
        args.putString("value", value);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments an empty bundle is read, so there is no title or message, the field is
        // single-line and it starts empty.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final EditText input = new EditText(requireActivity());
        input.setSingleLine(args.getBoolean("single_line", true));
        String value = args.getString("value");
        if (value != null) {
            input.setText(value);
            // Puts the cursor after the prefilled text; for example, a 5-character value places it
            // at position 5.
            input.setSelection(value.length());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.PB_AlertDialog_Base);
        // Empty texts are left out rather than shown blank.
        if (!TextUtils.isEmpty(args.getString("title"))) {
            builder.setTitle(args.getString("title"));
        }
        if (!TextUtils.isEmpty(args.getString("message"))) {
            builder.setMessage(args.getString("message"));
        }
        builder.setView(input);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // listener is null when the host activity does not implement InputListener or the
            // fragment is detached, and the typed text is then dropped.
            if (listener != null) {
                listener.onInputConfirmed(input.getText().toString());
            }
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }

    public interface InputListener {
        void onInputConfirmed(String value);
    }
}
