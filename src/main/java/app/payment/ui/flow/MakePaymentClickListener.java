/*
 * On a debounced click, submits the confirmation fragment's payment through
 * PaymentRepository.buyPrepaid. The request runs on an IO thread and its result is handled on the
 * main thread. A response reporting success is stored in the shared PaymentFlow, the state becomes
 * COMPLETE_FRAGMENT, and PaymentActivity is asked to show its initial fragment. Errors show either
 * the server's decline details or a generic toast. fragment.onResume is called after every
 * outcome.
 */
package app.payment.ui.flow;

import android.view.View;
import android.widget.Toast;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;
import app.payment.model.PaymentData;
import app.payment.model.PaymentFlow;
import app.ui.widgets.DebouncedClickListener;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.ui.payments.activity.PaymentActivity;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ru.centrinvest.mobilebanking.R;

public class MakePaymentClickListener extends DebouncedClickListener {
    public final TransactionConfirmationFragment fragment;

    public MakePaymentClickListener(final TransactionConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(final View view) {
        PaymentRepository repository = PaymentRepository.getInstance();
        PaymentData payment = fragment.payment;
        Single.<PBResponse>create(emitter -> repository.buyPrepaid(payment, emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<PBResponse>() {
                @Override
                public void onError(Throwable throwable) {
                    fragment.onResume();
                    if (throwable instanceof ElviMexRequestException
                        && ((ElviMexRequestException) throwable).response != null) {
                        ElviMexRequestException e = (ElviMexRequestException) throwable;
                        // Unlike template creation, the decline reason is shown whenever it is
                        // non-empty, without checking getShowDeclineReason.
                        if (e.response.getDeclineReason() != null && !e.response.getDeclineReason().isEmpty()) {
                            fragment.listener.showDeclineResponse(e.response, e.response.getFaultCode(), e.response.getDeclineReason());
                        } else {
                            fragment.listener.showDeclineResponse(e.response, e.response.getFaultCode(), e.response.getMessage());
                        }
                    } else {
                        Toast.makeText(fragment.listener, App.instance.getString(R.string.error) + " (" + throwable.getMessage() + ")", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onSuccess(PBResponse response) {
                    // A response that does not report success gets no message here; only onResume
                    // below runs.
                    if (response.isSuccess()) {
                        PaymentFlow flow = PaymentFlow.getInstance();
                        flow.response = response;
                        // Set before the activity call, so the flow already holds the completed
                        // response when showInitialFragment runs. The listener must be a
                        // PaymentActivity, or the cast below throws ClassCastException.
                        flow.state = PaymentFlow.FlowState.COMPLETE_FRAGMENT;
                        ((PaymentActivity) fragment.listener).showInitialFragment();
                    }

                    fragment.onResume();
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    fragment.disposables.add(disposable);
                    fragment.listener.showProgressDialog();
                }
            });
    }
}
