/*
 * Shows a full-screen, non-cancelable list of the accounts and cards from an alias check and
 * reports the user's choice back to the target fragment through onActivityResult. The caller must
 * set a target fragment and put the CheckAliasResponse, Transfer and CommonTransferTemplate into
 * the arguments before showing it. Picking a recipient copies that account's or card's data into
 * the template, wraps it in a new Transfer and returns it with result -1. The toolbar close and
 * the back press return 0 with an empty Intent. The Next button returns -1 with no Transfer.
 */
package app.transfer.templates;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.fps.CheckAliasResponse;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class ChooseTransferTypeDialog extends androidx.fragment.app.DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = -1;
            int height = -1;
            // -1 for both sizes is ViewGroup.LayoutParams.MATCH_PARENT, so the window fills the
            // screen, together with the full-screen style set in onCreate.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both the fragment and its dialog are made non-cancelable, so touches outside do not
        // close it; each close path set up here reports a result to the target first.
        setCancelable(false);

        Dialog f0 = getDialog();
        if (f0 != null) {
            f0.setCancelable(false);
        }

        View root = inflater.inflate(R.layout.layout_dialog_choose_transfer_type, container, false);

        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_cancel_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is Activity.RESULT_CANCELED; getTargetFragment() must have been set by the
                // caller, since it is dereferenced without a check.
                getTargetFragment().onActivityResult(getTargetRequestCode(), 0, new Intent());
                dismiss();
            }
        });

        // Each help text view keeps its layout-default visibility unless the FPS config supplies
        // text; TextUtils.isEmpty counts both null and "" as empty.
        String text = App.vendorCache.getFpsConfig().getInternalTransferConfig().getInternalTransferHelpText();
        if (!TextUtils.isEmpty(text)) {
            TextView helpTextView = root.findViewById(R.id.internal_transfer_help_text);
            helpTextView.setText(text);
            helpTextView.setVisibility(View.VISIBLE);
        }

        text = App.vendorCache.getFpsConfig().getInternalTransferConfig().getFpsTransferHelpText();
        if (!TextUtils.isEmpty(text)) {
            TextView helpTextView = root.findViewById(R.id.fps_transfer_help_text);
            helpTextView.setText(text);
            helpTextView.setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView;

        recyclerView = root.findViewById(R.id.recycler);

        // The alias response must be in the arguments under ALIAS_REQUEST; accounts are added
        // before cards, which fixes the order shown in the list.
        CheckAliasResponse response = getArguments().getParcelable("ALIAS_REQUEST");

        InternalRecipientAdapter adapter = new InternalRecipientAdapter();

        List<Object> items = new ArrayList<Object>();
        items.addAll(response.getAccounts());
        items.addAll(response.getCards());

        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
        adapter.itemClickListener = new InternalRecipientAdapter.OnRecipientSelectedListener() {
            @Override
            public void onRecipientSelected(Bundle bundle) {
                // The Transfer and template are read from the arguments on each selection; the new
                // Transfer keeps the original transfer's mode.
                Transfer transfer = getArguments().getParcelable(Transfer.class.getName());
                CommonTransferTemplate template = (CommonTransferTemplate) getArguments().getParcelable(CommonTransferTemplate.class.getName());

                // The adapter sends a bundle without TRANSFER_TYPE for an item that is neither
                // Account nor Card, and then nothing is returned and the dialog only dismisses.
                if (bundle.containsKey("TRANSFER_TYPE")) {

                    // These strings must match the ones the adapter puts in the bundle; any other
                    // value leaves the transfer as read from the arguments, and it is still
                    // returned with result -1.
                    switch (bundle.getString("TRANSFER_TYPE")) {
                        case "ToAccount":
                            template.toAcct = bundle.getString("ACCOUNT");
                            transfer = new Transfer(transfer.mode, HistoryItem.ItemType.TransferToAccount, template);
                            break;

                        case "ToCard":
                            // Bundle.getInt returns 0 for a missing key, so CARD_MBR falls back to
                            // 0 if it is absent.
                            String pan = bundle.getString("CARD_PAN");
                            int mbr = bundle.getInt("CARD_MBR");
                            template.toPan = pan;
                            template.toMbr = mbr;
                            template.toPanToShow = bundle.getString("CARD_PAN_TO_SHOW");

                            transfer = new Transfer(transfer.mode, HistoryItem.ItemType.TransferToCard, template);
                            break;
                    }

                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putParcelable(Transfer.class.getName(), transfer);
                    intent.putExtras(b);
                    // -1 is Activity.RESULT_OK; the target reads the Transfer back under the
                    // class-name key used here.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), -1, intent);
                }

                dismiss();
            }
        };

        root.findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next returns RESULT_OK with an empty Intent, so the target gets no Transfer
                // extra and has to tell this apart from a recipient selection.
                getTargetFragment().onActivityResult(getTargetRequestCode(), -1, new Intent());
                dismiss();
            }
        });

        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back is overridden so that, although the dialog is non-cancelable, it still closes and
        // reports RESULT_CANCELED to the target like the toolbar close.
        return new Dialog(getActivity(), getTheme()){

            @Override
            public void onBackPressed() {

                getTargetFragment().onActivityResult(getTargetRequestCode(), 0, new Intent());
                dismiss();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL; the theme is set in onCreate so that it is in
        // place before onCreateDialog reads getTheme().
        setStyle(0, R.style.FullScreenDialogStyle);

    }
}
