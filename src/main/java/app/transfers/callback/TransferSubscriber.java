/*
 * Observes one asynchronous result for a transfer and drives the activity's screens from it.
 * Subscribing shows a progress dialog, and both onError and onSuccess hide it again as their last
 * step. On success, values from the returned Bundle are copied into the transfer's template and a
 * confirmation fragment is opened. On failure, the error goes to an alert, a response screen or an
 * exception report, depending on its type and fault code.
 */
package app.transfers.callback;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;

import app.util2.AppUtils;

import app.elvimex.errors.ElviMexRequestException;
import app.payment.ui.flow.TransactionConfirmationFragment;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;

import ru.centrinvest.mobilebanking.R;

public class TransferSubscriber implements SingleObserver {

    public final TransferActivity activity;
    public final Transfer transfer;
    public final Account account;

    public TransferSubscriber(TransferActivity activity, Transfer transfer, Account account) {
        this.activity = activity;
        this.transfer = transfer;
        this.account = account;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // The Disposable is not kept, so this class cannot cancel the subscription.
        activity.showProgressDialog();
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        if (throwable instanceof ElviMexRequestException) {
            ElviMexRequestException exception = (ElviMexRequestException) throwable;
            //Если код ошибки равен 14 то считаем что пришла ошибка об отказе в рассчете комиссии
            if (exception.response.getFaultCode() == 14) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Base);
                String title = activity.getResources().getString(R.string.error);
                // params refers to the same builder, so the title, message and button all
                // configure one dialog.
                AlertDialog.Builder params = builder;
                params.setTitle(title);
                params.setMessage("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0440\u0430\u0441\u0441\u0447\u0438\u0442\u0430\u0442\u044c \u043a\u043e\u043c\u0438\u0441\u0441\u0438\u044e.");
                builder.setPositiveButton(R.string.ok, TransferActivity::dismissDialog);
                builder.create().show();
            } else {
                // Other request faults pass the failed request to the activity, with the server
                // response in a Bundle under "response".
                Bundle data = new Bundle();
                data.putParcelable("response", exception.response);
                activity.showResponseFragment(exception.request, data);
            }
        } else {
            // Errors of any other type are only reported, and no dialog is shown.
            AppUtils.reportException(throwable);
        }

        // Runs on every error path, after any dialog or fragment has been started.
        activity.dismissProgressDialog();
    }

    @Override
    public void onSuccess(Object data) {
        // The success value must be a Bundle, or this cast throws.
        Bundle res = (Bundle) data;
        transfer.template.fpsMemberName = res.getString("PAM");
        // BigDecimal(String) throws on null or non-numeric text, which stops this method before
        // the fragment is shown.
        transfer.template.feeAmount = new BigDecimal(res.getString("Fee"));
        transfer.template.savedFeeAmount = new BigDecimal(res.getString("TranId"));

        // Built after the template fields are set, so the transfer handed over already carries the
        // values from the response.
        activity.showFragment(TransactionConfirmationFragment.newTransferInstance(transfer, account, null, null, (PBRequest) res.getParcelable("Request")), true);
        activity.dismissProgressDialog();
    }
}
