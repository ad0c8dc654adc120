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

import com.cynevel.elvimex.api.model.PBResponse;

import ru.centrinvest.mobilebanking.R;

public class AliasCompleteDialog extends g.l.a.b {
    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Uses a full-screen style; J() also stretches the window to match the parent in both
        // directions.
        a(0, R.style.FullScreenDialogStyle);
    }

    @Override
    public void J() {
        super.J();
        final Dialog dialog = f0;
        if (dialog != null) {
            // -1 is MATCH_PARENT for both width and height.
            dialog.getWindow().setLayout(-1, -1);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports RESULT_OK to the target however the dialog is closed, so the caller reacts the
        // same to a back press or outside tap as to the button.
        z().a(j_4, Activity.RESULT_OK, new Intent());
        if (!g0) {
            a(true, true);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_fps_complete_dialog, container, false);
        TextView message = view.findViewById(R.id.fps_operation_complete_text);
        // Expects the arguments to hold a PBResponse under "RESPONSE"; the optional "IS_DEFAULT"
        // flag and "BANK" name are used only on success.
        PBResponse response = (PBResponse) g_4.get("RESPONSE");
        if (response.isSuccess()) {
            view.findViewById(R.id.fps_operation_complete).setVisibility(View.VISIBLE);
            if (g_4.getBoolean("IS_DEFAULT")) {
                // Without a "BANK" argument the default bank name from resources is shown.
                message.setText(a(R.string.fps_alias_created_with_default_bank, new Object[]{g_4.get("BANK") != null ? g_4.get("BANK") : w().getString(R.string.fps_current_bank_default_name)}));
            } else {
                message.setText(a(R.string.fps_alias_created, new Object[]{g_4.get("BANK") != null ? g_4.get("BANK") : w().getString(R.string.fps_current_bank_default_name)}));
            }

        } else {
            view.findViewById(R.id.fps_operation_error).setVisibility(View.VISIBLE);
            // On failure the server's decline reason replaces the success text.
            message.setText(response.getDeclineReason());
        }
        view.findViewById(R.id.complete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                z().a(j_4, Activity.RESULT_OK, new Intent());
                a(false, false);
            }
        });
        return view;
    }
}
