package app.payment.ui.flow;

import android.view.View;
import android.widget.Toast;

import app.banking.ops.PaymentRepository;

import app.ui.widgets.DebouncedClickListener;

import j.c.r_2;
import app.util.b;

import ru.centrinvest.mobilebanking.R;

/**
 * Debounced handler that asks the repository to create a subscription for the fragment's payment
 * and reports the result with a toast.
 */
public class SubscribeClickListener extends DebouncedClickListener {

    public final TransactionConfirmationFragment fragment;

    public SubscribeClickListener(TransactionConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(final View v) {
        PaymentRepository.getInstance().createSubscription(fragment.payment).a(new r_2() {
            @Override
            public void a(b d) {
                fragment.presenter.addDisposable(d);
                fragment.activity.showProgressDialog();
            }

            @Override
            public void b(Object o) {
                Toast.makeText(fragment.activity, R.string.payments_subscription_created, Toast.LENGTH_LONG).show();
                fragment.activity.finish();
                // Called on both outcomes so the fragment refreshes its state after the request
                // ends.
                fragment.onResume();
            }

            @Override
            public void a(Throwable e) {
                fragment.onResume();
                Toast.makeText(fragment.activity, R.string.payments_unable_to_create_subscription, Toast.LENGTH_LONG).show();
            }
        });
    }
}
