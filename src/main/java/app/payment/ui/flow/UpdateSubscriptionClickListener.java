/*
 * On a debounced click, gets a Single<Boolean> from PaymentRepository.editSubscription for the
 * fragment's payment and subscribes to it directly. No scheduler is set here, so callbacks run on
 * whatever thread that Single uses. Success toasts and finishes the activity without checking the
 * Boolean's value. Failure toasts a fixed message. Both outcomes call fragment.onResume.
 */
package app.payment.ui.flow;

import android.view.View;
import android.widget.Toast;

import app.banking.ops.PaymentRepository;
import app.ui.widgets.DebouncedClickListener;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class UpdateSubscriptionClickListener extends DebouncedClickListener {
    public final TransactionConfirmationFragment fragment;

    public UpdateSubscriptionClickListener(final TransactionConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(final View view) {
        PaymentRepository.getInstance()
            .editSubscription(fragment.payment)
            .subscribe(new SingleObserver<Boolean>() {
                @Override
                public void onError(Throwable throwable) {
                    fragment.onResume();
                    Toast.makeText(fragment.listener, R.string.payments_unable_to_update_subscription, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(Boolean isSuccess) {
                    Toast.makeText(fragment.listener, R.string.payments_subscription_updated, Toast.LENGTH_LONG).show();
                    fragment.listener.finish();
                    fragment.onResume();
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    // Registered with the fragment, and the progress dialog is shown before the
                    // result arrives.
                    fragment.disposables.add(disposable);
                    fragment.listener.showProgressDialog();
                }
            });
    }
}
