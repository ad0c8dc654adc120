/*
 * Sends the transfer's template to the server when the button is tapped and reports the result in
 * a snackbar on the FpsCompleteFragment's root view. The request is built with the same
 * TransferRequestFactory.buildTemplateRequest call that CreateTemplateClickListener uses. The
 * subscription is added to the screen's disposables. On success the footer container is hidden and
 * invalidateTransfers is called on the repository; on failure only a message is shown.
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
 * Слушатель нажатий на кнопку обновления шаблона для платежа.
 */
public class UpdateTemplateClickListener extends DebouncedClickListener {
    public final FpsCompleteFragment screen;
    public final Transfer transfer;

    public UpdateTemplateClickListener(FpsCompleteFragment screen, Transfer transfer) {
        this.screen = screen;
        this.transfer = transfer;
    }

    @Override
    public void onSingleClick(View v) {
        PBRequest request = TransferRequestFactory.buildTemplateRequest(transfer.template);

        screen.disposables.add(PaymentRepository.getInstance()
                .sendRequestCompletable(request)
                .subscribe(
                        () -> {
                            // The confirmation uses LENGTH_INDEFINITE and stays until it is
                            // dismissed or replaced.
                            Snackbar.make(screen.detailViews.rootView,
                                    R.string.template_updated, Snackbar.LENGTH_INDEFINITE).show();

                            // Only the footer is hidden on success; the fee container that the
                            // create listener hides is left as it is.
                            screen.detailViews.footerContainer.setVisibility(View.GONE);
                            PaymentRepository.getInstance().invalidateTransfers();
                        },
                        e -> {
                            Snackbar snackbar;

                            // A server refusal shows the message from its response, and any other
                            // error shows the generic update-failure text. Both stay up for
                            // LENGTH_LONG.
                            if(e instanceof ElviMexRequestException) {
                                snackbar = Snackbar.make(screen.detailViews.rootView,
                                        ((ElviMexRequestException) e).response.getMessage(), Snackbar.LENGTH_LONG);
                            } else {
                                snackbar = Snackbar.make(screen.detailViews.rootView,
                                        R.string.transfer_unable_to_update_template, Snackbar.LENGTH_LONG);
                            }

                            snackbar.show();
                        }
                )
        );
    }
}
