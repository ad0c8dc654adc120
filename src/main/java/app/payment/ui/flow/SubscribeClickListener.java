/*
 * Handles a debounced tap that asks PaymentRepository to create a subscription for the fragment's
 * payment, and shows the host's progress dialog while the request runs. On success it shows a
 * confirmation toast and finishes the host activity. On failure it shows an error toast. Both
 * paths call the fragment's onResume.
 */
package app.payment.ui.flow;

import android.view.View;
import android.widget.Toast;

import app.banking.ops.PaymentRepository;

import app.ui.widgets.DebouncedClickListener;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class SubscribeClickListener extends DebouncedClickListener {

    public final TransactionConfirmationFragment fragment;

    public SubscribeClickListener(TransactionConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(final View v) {
        PaymentRepository.getInstance().createSubscription(fragment.payment).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                // The disposable joins the fragment's disposables so the request can be dropped
                // together with the fragment.
                fragment.disposables.add(d);
                fragment.listener.showProgressDialog();
            }

            @Override
            public void onSuccess(Object o) {
                Toast.makeText(fragment.listener, R.string.payments_subscription_created, Toast.LENGTH_LONG).show();
                fragment.listener.finish();
                fragment.onResume();
            }

            @Override
            public void onError(Throwable e) {
                fragment.onResume();
                Toast.makeText(fragment.listener, R.string.payments_unable_to_create_subscription, Toast.LENGTH_LONG).show();
            }
        });
    }
}
