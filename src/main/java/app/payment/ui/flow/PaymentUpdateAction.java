/*
 * Handles the update button. It saves the current form as a template or, for an autopayment
 * source, asks before updating the subscription. Each path runs only if AppUtils.isServiceAllowed
 * permits the matching service.
 */
package app.payment.ui.flow;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.util2.AppUtils;

import app.payment.model.PaymentData;
import app.payment.template.AccountSource;
import app.payment.template.AutopaymentSource;
import app.ui.widgets.DebouncedClickListener;

import ru.centrinvest.mobilebanking.R;

public class PaymentUpdateAction extends DebouncedClickListener {

    public final PaymentTemplateFragment form;

    public PaymentUpdateAction(PaymentTemplateFragment form) {
        this.form = form;
    }

    @Override
    public void onSingleClick(View v) {
        AppUtils.hideKeyboard((Activity) form.activity);

        // Form data is refreshed only when payment sources exist; otherwise paymentState is saved
        // as it stands.
        if (!form.noPaymentSources) {
            PaymentTemplateFragment.resolvePrice(form);
            PaymentTemplateFragment.collectFormData(form);
        }

        // без id и не в режиме создания шаблона сохранять нечего
        if (form.paymentState.source.id == 0
                && (form.paymentState.mode != PaymentData.PaymentMode.CREATE_TEMPLATE)) {
            return;
        }
        // Account sources check UpdateCardVendor and then return, so they never reach the
        // autopayment branch.
        if (form.paymentState.source instanceof AccountSource) {
            if (AppUtils.isServiceAllowed("UpdateCardVendor"))
                PaymentTemplateFragment.showSaveTemplateDialog(form);
            return;
        }

        // если это автоплатеж
        if (form.paymentState.source instanceof AutopaymentSource) {
            if (AppUtils.isServiceAllowed("EditSubscription")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(form.activity, R.style.PB_AlertDialog_Base);
                builder.setNegativeButton(R.string.no, new DismissListener(form));
                builder.setMessage(form.getString(R.string.payments_update_subscription_question));
                // Yes goes to UpdateSubscriptionListener, while No only dismisses through
                // DismissListener.
                builder.setPositiveButton(R.string.yes, new UpdateSubscriptionListener(form));
                builder.create().show();
            }
        } else {
            // Any other source is saved as a template under the UpdateVendor service.
            if (AppUtils.isServiceAllowed("UpdateVendor"))
                PaymentTemplateFragment.showSaveTemplateDialog(form);
        }
    }
}
