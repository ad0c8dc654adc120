/*
 * Dialog Yes handler that sends paymentState to PaymentRepository.editSubscription and shows
 * loading while it runs. On success it shows a toast and finishes the activity; on failure it
 * shows a toast and keeps the form.
 */
package app.payment.ui.flow;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cynevel.elvimex.App;

import app.banking.ops.PaymentRepository;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class UpdateSubscriptionListener implements DialogInterface.OnClickListener {

    public final PaymentTemplateFragment form;

    public UpdateSubscriptionListener(PaymentTemplateFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PaymentRepository.getInstance()
                .editSubscription(form.paymentState)
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        // The Boolean result is not inspected, so any success value, false
                        // included, counts as updated.
                        Toast.makeText(form.activity, App.instance.getString(R.string.payments_subscription_updated), Toast.LENGTH_LONG).show();
                        form.activity.finish();
                        form.showContent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failure the activity is not finished.
                        Toast.makeText(form.activity, App.instance.getString(R.string.payments_unable_to_update_subscription), Toast.LENGTH_LONG).show();
                        form.showContent();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        form.showLoading();
                    }
                });
        // Dismissal happens once subscribe returns, before the request completes.
        dialog.dismiss();
    }
}
