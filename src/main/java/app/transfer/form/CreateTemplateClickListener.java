/*
 * Sends the transfer's template to the server as a template request when the button is tapped,
 * then reports the result in a snackbar on the FpsCompleteFragment's root view.
 * DebouncedClickListener routes taps to onSingleClick, and the subscription is added to the
 * screen's disposables. On success the fee container is hidden and invalidateTransfers is called
 * on the repository. On failure only a message is shown and the screen is otherwise left as it
 * was.
 */
package app.transfer.form;

import android.view.View;

import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.google.android.material.snackbar.Snackbar;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;
import app.ui.widgets.DebouncedClickListener;
import app.transfer.templates.TransferRequestFactory;

import ru.centrinvest.mobilebanking.R;

/**
 * Слушатель нажатий на кнопку создания шаблона для платежа.
 */
public class CreateTemplateClickListener extends DebouncedClickListener {
    public final FpsCompleteFragment screen;
    public final Transfer transfer;

    public CreateTemplateClickListener(FpsCompleteFragment screen, Transfer transfer) {
        this.screen = screen;
        this.transfer = transfer;
    }

    @Override
    public void onSingleClick(View v) {
        // The request is built from transfer.template at tap time. The listener keeps a reference
        // to the Transfer, so the template's current state is what gets sent.
        PBRequest request = TransferRequestFactory.buildTemplateRequest(transfer.template);

        screen.disposables.add(PaymentRepository.getInstance()
                .sendRequestCompletable(request)
                .subscribe(
                        () -> {
                            // LENGTH_INDEFINITE keeps the confirmation up until it is dismissed or
                            // replaced, unlike the LENGTH_LONG failure messages below.
                            Snackbar.make(screen.detailViews.rootView,
                                    R.string.template_created, Snackbar.LENGTH_INDEFINITE).show();

                            screen.detailViews.feeContainer.setVisibility(View.GONE);
                            PaymentRepository.getInstance().invalidateTransfers();
                        },
                        e -> {
                            Snackbar snackbar;

                            // A request refused by the server carries a response whose message is
                            // shown as is. Any other error falls back to the generic
                            // template-creation text.
                            if(e instanceof ElviMexRequestException) {
                                snackbar = Snackbar.make(screen.detailViews.rootView,
                                        ((ElviMexRequestException) e).response.getMessage(), Snackbar.LENGTH_LONG);
                            } else {
                                snackbar = Snackbar.make(screen.detailViews.rootView,
                                        R.string.transfer_unable_to_create_template, Snackbar.LENGTH_LONG);
                            }

                            snackbar.show();
                        }
                )
        );
    }
}
