/*
 * Shows up to three NBC transfer options, each visible only when the vendor configuration enables
 * its transfer code, and opens the chosen transfer. Each row's debounced click passes its ItemType
 * to openTransfer. openTransfer either asks the hosting TransferActivity to switch to that
 * transfer or starts a new TransferActivity with a fresh transfer. The context saved in onAttach
 * is what openTransfer uses to choose between these two paths.
 */
package app.transfer.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;

import app.ui.base.BaseFragment;
import app.ui.widgets.DebouncedClickListener;

import ru.centrinvest.mobilebanking.R;

/**
 * Показывает список доступных для пользователя переводов банка НБК.
 */
public class NbcTransferTypeFragment extends BaseFragment {
    /**
     * Host context from onAttach. openTransfer reads it through the fragment instance, so it must
     * run only after attach.
     */
    public Context context;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_nbc_transfer;
    }

    @Override
    public String getTitle() {
        return getString(R.string.nbc_choose_transfer_type_title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final LinearLayout nbcBakongType = (LinearLayout) view.findViewById(R.id.nbc_bakong_type);
        final LinearLayout nbcRetailPayToAccount = (LinearLayout) view.findViewById(R.id.nbc_retail_pay_to_account);
        final LinearLayout nbcRetailPayToPhone = (LinearLayout) view.findViewById(R.id.nbc_retail_pay_to_phone);

        // Visibility is decided once, when the view is built, so a change in the enabled transfers
        // shows only after the view is recreated.
        if(App.vendorCache.isTransferEnabled(HistoryItem.ItemType.TransferNbcBakong.code)) {
            nbcBakongType.setVisibility(View.VISIBLE);
        } else {
            nbcBakongType.setVisibility(View.GONE);
        }

        if(App.vendorCache.isTransferEnabled(HistoryItem.ItemType.TransferNbcRetailPaymentByAccount.code)) {
            nbcRetailPayToAccount.setVisibility(View.VISIBLE);
        } else {
            nbcRetailPayToAccount.setVisibility(View.GONE);
        }

        if(App.vendorCache.isTransferEnabled(HistoryItem.ItemType.TransferNbcRetailPaymentByPhone.code)) {
            nbcRetailPayToPhone.setVisibility(View.VISIBLE);
        } else {
            nbcRetailPayToPhone.setVisibility(View.GONE);
        }

        // Listeners are set on all three rows regardless of visibility. A GONE row cannot be
        // tapped, so only enabled types reach openTransfer.
        nbcBakongType.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                openTransfer(NbcTransferTypeFragment.this, HistoryItem.ItemType.TransferNbcBakong);
            }
        });

        nbcRetailPayToAccount.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                openTransfer(NbcTransferTypeFragment.this, HistoryItem.ItemType.TransferNbcRetailPaymentByAccount);
            }
        });

        nbcRetailPayToPhone.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                openTransfer(NbcTransferTypeFragment.this, HistoryItem.ItemType.TransferNbcRetailPaymentByPhone);
            }
        });
    }

    /**
     * Метод открывает экран выполнения перевода заданного типа.
     *
     * @param nbcTransferTypeFragment фрагмент, из которого открывается перевод.
     * @param transferType тип перевода, выбранный пользователем.
     */
    public static void openTransfer(NbcTransferTypeFragment nbcTransferTypeFragment, HistoryItem.ItemType transferType) {
        final Context context = nbcTransferTypeFragment.context;
        // Inside TransferActivity, the activity handles the selected type itself, and no Transfer
        // is built here.
        if(context instanceof TransferActivity) {
            ((TransferActivity) context).onTransferSelected(transferType);
        } else {
            // From any other host, a MAKE_TRANSFER transfer with an empty template is built and
            // passed to the new TransferActivity under the Transfer class name key.
            final CommonTransferTemplate template = new CommonTransferTemplate();
            final Transfer transfer = new Transfer(Transfer.Mode.MAKE_TRANSFER, transferType, template);

            Intent detailIntent = new Intent(nbcTransferTypeFragment.context, TransferActivity.class);
            detailIntent.putExtra(Transfer.class.getName(), transfer);
            nbcTransferTypeFragment.startActivity(detailIntent);
        }
    }
}
