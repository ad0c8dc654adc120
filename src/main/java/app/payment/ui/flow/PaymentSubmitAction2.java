/*
 * Submits the confirmation fragment's payment when the button is clicked, through the debounced
 * listener's single-click hook. The repository call runs on the RxJava io scheduler, and its
 * outcome comes back on the Android main thread. On success the response and the COMPLETE_FRAGMENT
 * state are stored in the shared PaymentFlow singleton, and the activity is told to show its
 * initial fragment. On failure a decline dialog is shown when the exception carries a server
 * response, and a long toast is shown otherwise. The subscription is added to the fragment's
 * composite disposable.
 */
package app.payment.ui.flow;

import android.view.View;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;
import app.payment.model.PaymentData;
import app.payment.model.PaymentFlow;
import app.ui.widgets.DebouncedClickListener;

/**
 * Holds the confirmation fragment as its presenter, and reaches the payment, the listener
 * activity, the disposables and the progress methods through it.
 */
public class PaymentSubmitAction2 extends DebouncedClickListener {
    public final TransactionConfirmationFragment presenter;

    public PaymentSubmitAction2(TransactionConfirmationFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSingleClick(View view) {
        PaymentRepository repository = PaymentRepository.getInstance();
        // The payment is read at click time, so the PaymentData the fragment holds at that moment
        // is the one sent to makePayment.
        PaymentData payment = presenter.payment;
        // The payment is made on a background scheduler, the result is delivered on the main thread
        io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Object>) emitter -> repository.makePayment(payment, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.SingleObserver() {
                    @Override
                    public void onError(Throwable e) {
                        // Progress is hidden before branching, so both the decline path and the
                        // toast path leave the dialog closed.
                        presenter.hideProgress();
                        // A decline dialog needs an ElviMexRequestException with a non-null
                        // response; any other throwable falls through to the toast.
                        if (e instanceof ElviMexRequestException &&
                                ((ElviMexRequestException) e).response != null) {
                            // A non-empty decline reason is shown as the text; a null or empty one
                            // is replaced by the response's general message, with the same fault
                            // code.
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
                            // The toast shows the localized error string followed by the
                            // throwable's message in parentheses; a message of timeout adds "
                            // (timeout)", and a null message prints as "(null)".
                            android.widget.Toast.makeText(presenter.listener,
                                    App.instance.
                                            getString(ru.centrinvest.mobilebanking
                                                    .R.string.error)
                                            + " (" + e.getMessage() + ")",
                                    android.widget.Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onSuccess(Object value) {
                        // The Single is typed over Object, so the value is cast here; a success
                        // value that is not a PBResponse throws ClassCastException at this line.
                        PBResponse response = (PBResponse) value;
                        PaymentFlow flow = PaymentFlow.getInstance();
                        flow.response = response;
                        // The response and state are written to the flow singleton before
                        // showInitialFragment is called; the cast requires the listener to be a
                        // PaymentActivity.
                        flow.state = PaymentFlow.FlowState.COMPLETE_FRAGMENT;
                        ((PaymentActivity) presenter.listener).showInitialFragment();
                        presenter.hideProgress();
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable given) {
                        // RxJava calls onSubscribe before the io work starts, so the disposable is
                        // registered and the progress dialog is open before any result can arrive.
                        presenter.disposables.add(given);
                        presenter.listener.showProgressDialog();
                    }
                });

    }

}
