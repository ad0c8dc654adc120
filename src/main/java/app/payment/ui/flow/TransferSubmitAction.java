/*
 * Submits a prepared transfer request when the confirmation button is clicked. The repository
 * turns the request into a response Bundle, and it is passed a flag that is true only when the
 * transfer type is TransferFps. On success, the template's fee is added to the bundle under "fee"
 * when one is present, and the transfer activity shows the response fragment for the request and
 * bundle. Failures are reported as a decline dialog when a server response is attached, or as a
 * long toast otherwise.
 */
package app.payment.ui.flow;

import android.os.Bundle;
import android.view.View;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.ui.history.models.HistoryItem.ItemType;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;
import app.ui.widgets.DebouncedClickListener;

public class TransferSubmitAction extends DebouncedClickListener {
    public final TransactionConfirmationFragment presenter;
    /**
     * Fixed at construction, so every click sends this same request object again.
     */
    public final PBRequest request;

    public TransferSubmitAction(TransactionConfirmationFragment presenter, PBRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void onSingleClick(View view) {
        // Progress is opened before subscribing, since this subscription has no onSubscribe hook;
        // both callbacks hide it.
        presenter.listener.showProgressDialog();
        presenter.disposables.add(PaymentRepository
                .getInstance()
                .getResponseBundle(request, presenter.transfer.type.equals(ItemType.TransferFps))
                .subscribe((io.reactivex.functions.Consumer<Bundle>) bundle -> {
                    presenter.hideProgress();
                    // A null bundle only hides progress, so nothing is shown and no navigation
                    // happens.
                    if (bundle != null) {
                        if (presenter.template.feeAmount != null) {
                            // The fee is stored as its toString text; with no fee, the key is left
                            // out of the bundle.
                            bundle.putString("fee", presenter.template.feeAmount.toString());
                        }
                        ((TransferActivity) presenter.listener)
                                .showResponseFragment(request, bundle);
                    }
                }, (io.reactivex.functions.Consumer<Throwable>) e -> {
                    presenter.hideProgress();
                    if (e instanceof ElviMexRequestException &&
                            ((ElviMexRequestException) e).response != null) {
                        // A non-empty decline reason is shown as the text; otherwise the response
                        // message is shown, with the same fault code.
                        if (((ElviMexRequestException) e).response.getDeclineReason() != null
                                && !((ElviMexRequestException) e).response.getDeclineReason()
                                .isEmpty()) {
                            presenter.listener.showDeclineResponse(((ElviMexRequestException) e)
                                    .response, ((ElviMexRequestException) e).response
                                    .getFaultCode(), ((ElviMexRequestException) e).response
                                    .getDeclineReason());
                        } else {
                            presenter.listener.showDeclineResponse(((ElviMexRequestException) e)
                                    .response, ((ElviMexRequestException) e).response
                                    .getFaultCode(), ((ElviMexRequestException) e).response
                                    .getMessage());
                        }
                    } else {
                        // This toast uses the fragment's context and shows the localized error
                        // text followed by the throwable's message in parentheses.
                        android.widget.Toast.makeText(presenter.getContext(),
                                App.instance.getString(ru.centrinvest
                                        .mobilebanking.R.string.error)
                                        + " (" + e.getMessage() + ")",
                                android.widget.Toast.LENGTH_LONG).show();
                    }
                }));
    }
}
