/*
 * Handles the result of the alias check and chooses what the fragment does next. Subscribing shows
 * the activity's progress dialog, and both outcomes dismiss it. An error, or a response with no
 * accounts and no cards, falls back to the fragment's checkFpsAlias for the same phone. A response
 * with any account or card opens ChooseTransferTypeDialog, which receives the response, the
 * transfer and the template as arguments.
 */
package app.transfer.form;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.cynevel.elvimex.api.model.fps.CheckAliasResponse;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;

import app.util2.AppUtils;

import app.transfer.templates.ChooseTransferTypeDialog;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public class CheckAliasCallback implements SingleObserver<Object> {

    public final String phone;
    public final TransferFragment presenter;

    public CheckAliasCallback(final TransferFragment presenter, final String phone) {
        this.presenter = presenter;
        this.phone = phone;
    }

    @Override
    public void onSubscribe(@NonNull final Disposable d) {
        presenter.activity.showProgressDialog();
    }

    @Override
    public void onError(@NonNull final Throwable e) {
        AppUtils.reportException(e);
        presenter.activity.dismissProgressDialog();
        // The error is reported first, and then the user still gets the fallback lookup for the
        // phone instead of an error message.
        presenter.checkFpsAlias(phone);
    }

    @Override
    public void onSuccess(@NonNull final Object data) {
        final CheckAliasResponse result = (CheckAliasResponse) data;
        presenter.activity.dismissProgressDialog();
        if (result.getAccounts().isEmpty() && result.getCards().isEmpty()) {
            presenter.checkFpsAlias(phone);
        } else {
            // collectTemplate runs before presenter.template and presenter.transfer are put in the
            // bundle, so whatever it writes into them reaches the dialog.
            TransferFragment.collectTemplate(presenter);
            final ChooseTransferTypeDialog dialog = new ChooseTransferTypeDialog();
            final FragmentTransaction transaction = presenter.getFragmentManager().beginTransaction();
            final Bundle bundle = new Bundle();
            bundle.putParcelable("ALIAS_REQUEST", result);
            bundle.putParcelable(Transfer.class.getName(), presenter.transfer);
            bundle.putParcelable(CommonTransferTemplate.class.getName(), presenter.template);
            dialog.setArguments(bundle);
            // Request code 302 lets the presenter recognise this dialog's result when it comes
            // back to the target fragment.
            dialog.setTargetFragment(presenter, 302);
            dialog.show(transaction, "CHOOSE_TRANSFER_TYPE_DIALOG");
        }
    }
}
