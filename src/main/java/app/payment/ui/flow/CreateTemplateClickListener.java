/*
 * On a debounced click, saves the confirmation fragment's payment as a template through
 * PaymentRepository.addTemplate. The call runs on an IO thread and its result is handled on the
 * main thread. Subscribing registers the disposable with the fragment and shows a progress dialog.
 * On success it toasts and finishes the activity. On failure it shows the server's decline details
 * or a generic error toast. fragment.onResume is called in both outcomes.
 */
package app.payment.ui.flow;

import android.view.View;
import android.widget.Toast;

import com.cynevel.elvimex.App;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;
import app.payment.model.PaymentData;
import app.ui.widgets.DebouncedClickListener;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ru.centrinvest.mobilebanking.R;

public class CreateTemplateClickListener extends DebouncedClickListener {
    public final TransactionConfirmationFragment fragment;

    public CreateTemplateClickListener(final TransactionConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(final View view) {
        PaymentRepository repository = PaymentRepository.getInstance();
        PaymentData payment = fragment.payment;
        // addTemplate receives the emitter and signals completion or error through it. Without
        // onComplete or onError the observer never leaves the progress state.
        Completable.create(emitter -> repository.addTemplate(payment, emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CompletableObserver() {
                @Override
                public void onComplete() {
                    Toast.makeText(fragment.listener, App.instance.getString(R.string.template_created), Toast.LENGTH_SHORT).show();
                    fragment.onResume();
                    fragment.listener.finish();
                }

                @Override
                public void onError(Throwable throwable) {
                    fragment.onResume();
                    // A failure carrying a server response shows a decline. The decline reason is
                    // used only when the server flags it for display and it is non-empty;
                    // otherwise the response message is used. Failures without a response show a
                    // toast with the exception message.
                    if (throwable instanceof ElviMexRequestException
                        && ((ElviMexRequestException) throwable).response != null) {
                        ElviMexRequestException e = (ElviMexRequestException) throwable;
                        if (e.response.getShowDeclineReason() && e.response.getDeclineReason() != null && !e.response.getDeclineReason().isEmpty()) {
                            fragment.listener.showDeclineResponse(e.response, e.response.getFaultCode(), e.response.getDeclineReason());
                        } else {
                            fragment.listener.showDeclineResponse(e.response, e.response.getFaultCode(), e.response.getMessage());
                        }
                    } else {
                        Toast.makeText(fragment.listener, App.instance.getString(R.string.error) + " (" + throwable.getMessage() + ")", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    // Registered with the fragment before any result arrives, on the subscribing
                    // thread.
                    fragment.disposables.add(disposable);
                    fragment.listener.showProgressDialog();
                }
            });
    }
}
