package app.payment.ui.flow;

import android.view.View;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;

import app.banking.ops.PaymentRepository;
import app.bank.client.errors.ApiRequestException;
import app.payment.model.PaymentData;
import app.payment.model.PaymentFlow;
import app.ui.widgets.DebouncedClickListener;

/**
 * Makes the confirmed payment on a single debounced click and hands the result to PaymentFlow for
 * the completion screen.
 */
public class PaymentSubmitAction2 extends DebouncedClickListener {
    public final TransactionConfirmationFragment presenter;

    public PaymentSubmitAction2(TransactionConfirmationFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSingleClick(View view) {
        PaymentRepository repository = PaymentRepository.getInstance();
        PaymentData payment = presenter.payment;
        // The payment is made on a background scheduler, the result is delivered on the main thread
        j.c.p_2.a((j.c.s<Object>) emitter -> repository.makePayment(payment, emitter))
                .b(j.c.z.a.b_3)
                .a(j.c.u.a.a.a())
                .a(new j.c.r_2() {
                    @Override
                    public void a(Throwable e) {
                        presenter.hideProgress();
                        if (e instanceof ApiRequestException &&
                                ((ApiRequestException) e).response != null) {
                            if (((ApiRequestException) e).response.getDeclineReason()
                                    != null && !((ApiRequestException) e).response
                                    .getDeclineReason().isEmpty()) {
                                presenter.listener
                                        .showDeclineResponse(((ApiRequestException) e)
                                                .response, ((ApiRequestException) e)
                                                .response.getFaultCode(),
                                                ((ApiRequestException) e)
                                                        .response.getDeclineReason());
                            } else {
                                presenter.listener
                                        .showDeclineResponse(((ApiRequestException) e)
                                                .response, ((ApiRequestException) e)
                                                .response.getFaultCode(),
                                                ((ApiRequestException) e)
                                                        .response.getMessage());
                            }
                        } else {
                            android.widget.Toast.makeText(presenter.listener,
                                    App.instance.
                                            getString(ru.centrinvest.mobilebanking
                                                    .R.string.error)
                                            + " (" + e.getMessage() + ")",
                                    android.widget.Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void b(Object value) {
                        PBResponse response = (PBResponse) value;
                        PaymentFlow flow = PaymentFlow.getInstance();
                        // The response and state are set before showInitialFragment, which
                        // presumably picks its screen from the flow state, so this order matters.
                        flow.response = response;
                        flow.state = PaymentFlow.FlowState.COMPLETE_FRAGMENT;
                        ((PaymentActivity) presenter.listener).showInitialFragment();
                        presenter.hideProgress();
                    }

                    @Override
                    public void a(j.c.v.b given) {
                        // Registered with the presenter so leaving the screen cancels an
                        // unfinished payment callback.
                        presenter.disposables.c(given);
                        // Progress appears on subscription and is hidden in both the success and
                        // the error callbacks.
                        presenter.listener.showProgressDialog();
                    }
                });

    }

}
