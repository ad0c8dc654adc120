/*
 * Full-screen dialog that collects a code from an SMS, adds it to a PBRequest taken from its
 * arguments and hands the request back to its target fragment through onActivityResult. It reads
 * PHONE, REQUEST, an optional TRAN_ID and IS_DEFAULT_BANK from its arguments, so the caller must
 * set those and a target fragment before showing it. onCreate applies the full-screen style,
 * onCreateView builds the form, and onStart stretches the window once the dialog exists.
 */
package app.fps.alias;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import app.util2.AppUtils;

import com.cynevel.elvimex.api.model.PBRequest;

import ru.centrinvest.mobilebanking.R;

public class OtpDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // MATCH_PARENT in both directions makes the dialog window fill the screen; this
            // happens in onStart because the dialog's window is available there.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.layout_dialog_spb_otp, container,false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        final Button next = rootView.findViewById(R.id.bt_next);
        TextView helpText = rootView.findViewById(R.id.otp_dialog_help_text);
        final EditText editText = rootView.findViewById(R.id.edit_text);

        toolbar.setNavigationIcon(R.drawable.ic_cancel_white_24dp);
        // Cancelling hides the keyboard and dismisses without calling the target fragment, so no
        // result is delivered.
        toolbar.setNavigationOnClickListener(v -> {
            AppUtils.hideKeyboard(editText);
            dismiss();
        });

        toolbar.setTitle(R.string.fps_dialog_title_code_from_sms);

        String phone = getArguments().getString("PHONE");
        // The phone number from the arguments is shown with the phone mask inside the help text.
        helpText.setText(getString(R.string.fps_code_from_sms_help_text, AppUtils.applyPhoneMask(phone)));

        next.setOnClickListener(v -> {
            Intent intent = new Intent();
            // The request and transaction id are read at click time, from the same arguments
            // bundle that was passed in.
            PBRequest request = getArguments().getParcelable("REQUEST");
            String tranId = getArguments().getString("TRAN_ID");

            request.add("ExtOTP", editText.getText().toString());
            // The transaction id is added under "HEADER__ThisTranId" only when the caller supplied
            // TRAN_ID.
            if (tranId != null)
                request.add("HEADER__ThisTranId", tranId);

            intent.putExtra("REQUEST", request);
            // The result is delivered by calling the target fragment directly with RESULT_OK and
            // an intent whose "REQUEST" extra holds the updated request.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            AppUtils.hideKeyboard(editText);
            dismiss();
        });

        // The button starts disabled and is enabled only by the text watcher below.
        next.setEnabled(false);

        final boolean isDefaultBank = getArguments().getBoolean("IS_DEFAULT_BANK");

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no-op
            }

            @Override
            public void afterTextChanged(Editable s) {
                // the default bank expects a code of exactly six characters
                if (isDefaultBank) {
                    // With five characters the button stays disabled, with six it is enabled, and
                    // with seven it is disabled again.
                    next.setEnabled(editText.getText().length() == 6);
                } else {
                    // Any other bank accepts a code of any non-zero length.
                    next.setEnabled(editText.getText().length() > 0);
                }
            }
        });
        // Focus goes to the code field before the keyboard is toggled, so typing lands there.
        editText.requestFocus();
        AppUtils.toggleKeyboard();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is the normal dialog style, and FullScreenDialogStyle supplies the theme.
        setStyle(0, R.style.FullScreenDialogStyle);
    }

}
