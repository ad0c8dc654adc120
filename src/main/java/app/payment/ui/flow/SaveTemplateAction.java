/*
 * Saves the confirmation fragment's template when clicked. It opens the progress dialog, builds a
 * template request from presenter.template and sends it as a Completable, keeping the subscription
 * in the fragment's disposables. On completion it hides progress, shows a short confirmation
 * toast, calls invalidateTransfers on the repository and finishes the activity. Errors get the
 * same handling as payment submission: a decline dialog when a server response is attached,
 * otherwise a long toast.
 */
package app.payment.ui.flow;

import android.view.View;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;
import app.transfer.templates.TransferRequestFactory;
import app.ui.widgets.DebouncedClickListener;

public class SaveTemplateAction extends DebouncedClickListener {
    public final TransactionConfirmationFragment presenter;

    public SaveTemplateAction(TransactionConfirmationFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSingleClick(View view) {
        // Progress is opened before subscribing because this subscription has no onSubscribe hook;
        // both the completion callback and the error callback hide it again.
        presenter.listener.showProgressDialog();
        // No schedulers are set here, so both callbacks run on whatever thread
        // sendRequestCompletable completes on.
        presenter.disposables.add(PaymentRepository.getInstance()
                .sendRequestCompletable(TransferRequestFactory.buildTemplateRequest(presenter.template))
                .subscribe(() -> {
                    presenter.hideProgress();
                    android.widget.Toast.makeText(presenter.listener,
                            com.cynevel
                                    .elvimex
                                    .App
                                    .instance
                                    .getString(ru.centrinvest
                                            .mobilebanking
                                            .R.string
                                            .template_created),
                            android.widget.Toast.LENGTH_SHORT).show();
                    // invalidateTransfers is reached only after a successful save; an error leaves
                    // the repository untouched.
                    PaymentRepository.getInstance().invalidateTransfers();
                    // The activity is finished only on success; after an error the user stays on
                    // the confirmation screen.
                    presenter.listener.finish();
                }, e -> {
                    presenter.hideProgress();
                    // A decline dialog needs a server response on the exception; it shows the
                    // decline reason when that is non-empty, otherwise the response message.
                    if (e instanceof ElviMexRequestException &&
                            ((ElviMexRequestException) e).response != null) {
                        if (((ElviMexRequestException) e).response.getDeclineReason()
                                != null && !((ElviMexRequestException) e).response
                                .getDeclineReason().isEmpty()) {
                            presenter.listener
                                    .showDeclineResponse(((ElviMexRequestException) e)
                                            .response, ((ElviMexRequestException) e)
                                            .response.getFaultCode(),
                                            ((ElviMexRequestException) e)
                                                    .response.getDeclineReason());
                        } else {
                            presenter.listener
                                    .showDeclineResponse(((ElviMexRequestException) e)
                                            .response, ((ElviMexRequestException) e)
                                            .response.getFaultCode(),
                                            ((ElviMexRequestException) e)
                                                    .response.getMessage());
                        }
                    } else {
                        // The long toast shows the localized error text followed by the
                        // throwable's message in parentheses.
                        android.widget.Toast.makeText(presenter.listener,
                                com.cynevel.elvimex.App
                                        .instance.getString(ru.centrinvest.mobilebanking.R
                                        .string.error) + " (" + e.getMessage() + ")",
                                android.widget.Toast.LENGTH_LONG).show();
                    }
                }));
    }
}
