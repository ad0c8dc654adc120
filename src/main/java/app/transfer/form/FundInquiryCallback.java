/*
 * Handles the NBC fund-inquiry result that TransferConfirmClickListener requests before it starts
 * an NBC transfer. On success it copies the inquiry's process ID, receiver name and fee values
 * into the transfer template, then starts the transfer from the selected source account. An
 * ElviMexRequestException error shows an alert with the server message, and any other error is
 * only reported. The progress dialog appears on subscribe and is dismissed in both outcomes.
 */
package app.transfer.form;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.cynevel.elvimex.api.model.nbc.NBCFundInquiryResponse;

import app.util2.AppUtils;

import app.elvimex.errors.ElviMexRequestException;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class FundInquiryCallback implements SingleObserver<Object> {

    public final TransferFragment presenter;

    public FundInquiryCallback(final TransferFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(@NonNull final Disposable d) {
        presenter.activity.showProgressDialog();
    }

    @Override
    public void onError(@NonNull final Throwable e) {
        e.printStackTrace();
        // Only request errors reach the user; other failures go to reportException without any
        // on-screen message.
        if (e instanceof ElviMexRequestException) {
            new AlertDialog.Builder(presenter.activity, R.style.PB_AlertDialog_Base)
                    .setTitle(presenter.getResources().getString(R.string.error))
                    .setMessage(((ElviMexRequestException)e).response.getMessage())
                    .setPositiveButton(R.string.ok, DismissDialogListener.INSTANCE)
                    .create().show();
        } else AppUtils.reportException(e);
        presenter.activity.dismissProgressDialog();
    }

    @Override
    public void onSuccess(@NonNull final Object data) {
        final NBCFundInquiryResponse response = (NBCFundInquiryResponse) data;
        // The inquiry values are kept in general-purpose template fields: process ID in note,
        // receiver name in purposeCode, and the total, sender, receiver and center fees in
        // purposeText, documentNumber, documentDate and channelCode. Any later reader must use
        // this same mapping.
        presenter.transfer.template.note = response.getProcessID();
        presenter.transfer.template.purposeCode = response.getReceiverName();
        presenter.transfer.template.purposeText = response.getTotalFee();
        presenter.transfer.template.documentNumber = response.getSenderFee();
        presenter.transfer.template.documentDate = response.getReceiverFee();
        presenter.transfer.template.channelCode = response.getCenterFee();
        // No destination account or request is passed, so the inquiry data travels only inside the
        // template.
        presenter.activity.startTransfer(presenter.transfer, presenter.fromAccountPicker.getSelectedAccount(), null, null);
        presenter.activity.dismissProgressDialog();
    }
}
