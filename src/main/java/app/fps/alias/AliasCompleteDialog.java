/*
 * Shows the outcome of an alias creation request as a full-screen dialog. On success it shows a
 * completion marker and a message naming the bank; on failure it shows an error marker and the
 * server's decline reason. The result goes back to the target fragment as RESULT_OK, either from
 * the button or from dismissal. The resultReported flag keeps those two paths from both reporting.
 */
package app.fps.alias;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cynevel.elvimex.api.model.PBResponse;

import ru.centrinvest.mobilebanking.R;

public class AliasCompleteDialog extends DialogFragment {
    /**
     * Set by whichever path reports first, so the button followed by its own dismiss() sends only
     * one result.
     */
    private boolean resultReported;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 is MATCH_PARENT for both width and height, so the dialog window fills the screen
            // as the full-screen style expects.
            dialog.getWindow().setLayout(-1, -1);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!resultReported) {
            resultReported = true;
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
        }
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_fps_complete_dialog, container, false);
        TextView message = view.findViewById(R.id.fps_operation_complete_text);
        // The arguments must carry a PBResponse under RESPONSE; without it response is null and
        // isSuccess() fails with a null-pointer exception.
        PBResponse response = (PBResponse) getArguments().get("RESPONSE");
        if (response.isSuccess()) {
            view.findViewById(R.id.fps_operation_complete).setVisibility(View.VISIBLE);
            // IS_DEFAULT picks the message variant. In both branches a missing BANK argument falls
            // back to the default bank name string.
            if (getArguments().getBoolean("IS_DEFAULT")) {
                message.setText(getString(R.string.fps_alias_created_with_default_bank, new Object[]{getArguments().get("BANK") != null ? getArguments().get("BANK") : getResources().getString(R.string.fps_current_bank_default_name)}));
            } else {
                message.setText(getString(R.string.fps_alias_created, new Object[]{getArguments().get("BANK") != null ? getArguments().get("BANK") : getResources().getString(R.string.fps_current_bank_default_name)}));
            }

        } else {
            view.findViewById(R.id.fps_operation_error).setVisibility(View.VISIBLE);
            message.setText(response.getDeclineReason());
        }
        view.findViewById(R.id.complete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss(), because dismiss() runs onDismiss, which would
                // otherwise report the result a second time.
                resultReported = true;
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
                dismiss();
            }
        });
        return view;
    }
}
