/*
 * Dialog Yes handler that sends paymentState to PaymentRepository.updateTemplate and reports the
 * result. It shows loading while the request runs and finishes the activity only when the result
 * is true.
 */
package app.payment.ui.flow;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cynevel.elvimex.App;

import app.banking.ops.PaymentRepository;
import app.elvimex.errors.ElviMexRequestException;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class SaveTemplateListener implements DialogInterface.OnClickListener {

    public final PaymentTemplateFragment form;

    public SaveTemplateListener(PaymentTemplateFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PaymentRepository.getInstance()
                .updateTemplate(form.paymentState)
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        // A false result leaves the screen open with no message; only true shows
                        // the toast and finishes.
                        if (value) {
                            Toast.makeText(form.activity, App.instance.getString(R.string.payments_template_saved), Toast.LENGTH_SHORT).show();
                            form.activity.finish();
                        }
                        form.showContent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request exception carries a server response whose fault code and
                        // decline reason go to the activity's decline display; any other error
                        // shows a generic toast with its message.
                        if (e instanceof ElviMexRequestException) {
                            ElviMexRequestException exception = (ElviMexRequestException) e;
                            form.activity.showDeclineResponse(null, exception.response.getFaultCode(), exception.response.getDeclineReason());
                        } else {
                            Toast.makeText(form.activity, App.instance.getString(R.string.error) + " ("+ e.getMessage() + ")", Toast.LENGTH_LONG).show();
                        }
                        form.showContent();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        form.showLoading();
                    }
                });
        // The dialog closes right after subscribe returns, not when the request finishes.
        dialog.dismiss();
    }
}
