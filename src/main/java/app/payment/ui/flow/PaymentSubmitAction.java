/*
 * Handles the payment form's submit button. It validates the amount and every visible required
 * attribute field and marks errors on the views. Only when all checks pass does it collect the
 * form data and route by payment mode. Plain payments, template creation and prepaid purchases go
 * to a confirmation step. Creating or editing an autopayment first asks a yes/no question and then
 * calls PaymentRepository. The code reads and writes the fragment's public fields directly, so it
 * relies on resolvePrice running before the price check and on collectFormData running before
 * routing.
 */
package app.payment.ui.flow;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.ui.widgets.PaymentAttributeView;

import app.util2.AppUtils;

import app.banking.ops.PaymentRepository;
import app.payment.model.PaymentData;
import app.payment.template.AccountSource;
import app.payment.template.AutopaymentSource;
import app.payment.template.ScheduledPaymentDetails;
import app.ui.widgets.DebouncedClickListener;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

/**
 * The work lives in onSingleClick, the hook DebouncedClickListener declares, not in onClick.
 */
public class PaymentSubmitAction extends DebouncedClickListener {

    /**
     * The fragment whose views and paymentState are checked and submitted; the dialog lambdas and
     * request observers below also reach it.
     */
    public final PaymentTemplateFragment form;

    public PaymentSubmitAction(PaymentTemplateFragment form) {
        this.form = form;
    }

    @Override
    public void onSingleClick(View v) {
        // Called before any check reads form.price.
        PaymentTemplateFragment.resolvePrice(this.form);
        // Set when the amount fails, then merged into fill_error so amount and field errors are
        // reported by one toast.
        boolean paymentAmountError = false;

        // The amount is skipped for autopayment sources and for template creation from an account
        // source; these cases leave paymentAmountError false.
        if (form.paymentState.source instanceof AutopaymentSource ||
                (form.paymentState.mode == PaymentData.PaymentMode.CREATE_TEMPLATE && form.paymentState.source instanceof AccountSource)) {
            // автоплатеж или создание шаблона: сумма не проверяется
        } else if (!form.price.isEmpty()) {
            // Example: "0" parses to 0.0 and is flagged unless allow_payments_with_zero_amount is
            // set, while "12,5" throws NumberFormatException.
            try {
                double price = Double.valueOf(form.price);
                if (!App.instance.getResources().getBoolean(R.bool.allow_payments_with_zero_amount) && price <= 0) {
                    form.amountView.setErrorEnabled(form.getString(R.string.transfer_fill_amount_field));
                    paymentAmountError = true;
                }
            } catch (NumberFormatException e) {
                // A malformed amount ends the submit at once, before required fields are checked,
                // so their errors are not marked on this click.
                form.amountView.setErrorEnabled(form.getString(R.string.payments_fill_wrong_format));
                AppUtils.hideKeyboard((Activity) form.activity);
                form.contentScroll.fullScroll(View.FOCUS_UP);
                Toast.makeText(form.activity, form.getString(R.string.payments_fill_wrong_format), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // An empty price is flagged like a zero amount, but the method goes on to check the
            // fields.
            form.amountView.setErrorEnabled(form.getString(R.string.transfer_fill_amount_field));
            paymentAmountError = true;
        }

        boolean fill_error = false;
        // проверяем поля ввода на заполненность
        for (Pair<PaymentAttributeView, ?> pair : form.attributeViews) {
            // Hidden fields always get their error cleared, so a field hidden after a failed
            // attempt keeps no old message.
            if (pair.first.getVisibility() == View.VISIBLE) {
                // When mTemplateSet is false the EditText text must be non-empty; when it is true,
                // mMaskedFilled decides instead, so an empty EditText can still pass.
                if (pair.first.mIsRequired && (!pair.first.mTemplateSet ? pair.first.mEditText.getText().toString().equals("") : !pair.first.mMaskedFilled)) {
                    pair.first.setErrorEnabled(form.getString(R.string.payments_need_fill));
                    fill_error = true;
                } else {
                    // Clearing the error on a valid field removes a message left from an earlier
                    // click.
                    pair.first.mInputLayout.setErrorEnabled(false);
                }
            } else {
                pair.first.mInputLayout.setErrorEnabled(false);
            }
        }

        // Amount errors share the mandatory-fields toast below.
        fill_error = fill_error || paymentAmountError;

        // если не указана дата для подписки, просим заполнить
        if (!fill_error) {
            // Reached only when amount and fields pass; a scheduled payment also needs a date, and
            // missing it gives its own toast.
            if (form.paymentState.source instanceof ScheduledPaymentDetails && form.scheduleDateText.getText().toString().isEmpty()) {
                form.contentScroll.fullScroll(View.FOCUS_UP);
                Toast.makeText(form.activity, form.getString(R.string.payments_need_fill_payment_date), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // Hiding the keyboard and scrolling to the top bring the marked fields into view.
            AppUtils.hideKeyboard((Activity) form.activity);
            form.contentScroll.fullScroll(View.FOCUS_UP);
            Toast.makeText(form.activity, form.getString(R.string.payments_need_fill_mandatory), Toast.LENGTH_LONG).show();
            return;
        }

        // Form data is collected only after validation passes, right before routing.
        PaymentTemplateFragment.collectFormData(form);
        AppUtils.hideKeyboard((Activity) form.activity);

        // The builder is shared by all branches, but only the autopayment cases set a message and
        // a positive button and show it; the others ignore it.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                form.activity, R.style.PB_AlertDialog_Base);
        // The No button only closes the question dialog.
        builder.setNegativeButton(R.string.no,
                (dialog, id) -> dialog.dismiss());

        switch (this.form.paymentState.mode) {
            case MAKE_PAYMENT:
                // Account sources open a TransactionConfirmationFragment with the card from
                // cardView, added with true and the tag shown; other sources use the activity's
                // showConfirmation with the selected account.
                if(this.form.paymentState.source instanceof AccountSource) {

                    form.activity.addFragment(
                            TransactionConfirmationFragment.newPaymentInstance(form.paymentState, null,
                                    form.cardView.getCard(), null, null),
                                    true, "TRANSACTION_CONFIRMATION_FRAGMENT");

                } else {
                    form.activity.showConfirmation(form.paymentState, (Account) form.accountView.getAccount());
                }
                break;


            // Routed exactly like MAKE_PAYMENT.
            case CREATE_TEMPLATE:
                if(this.form.paymentState.source instanceof AccountSource) {

                    form.activity.addFragment(
                            TransactionConfirmationFragment.newPaymentInstance(form.paymentState, null,
                                    form.cardView.getCard(), null, null),
                            true, "TRANSACTION_CONFIRMATION_FRAGMENT");

                } else {
                    form.activity.showConfirmation(form.paymentState, (Account) form.accountView.getAccount());
                }
                break;


            case BUY_PREPAID:
                // Prepaid purchases always use showConfirmation with the selected account,
                // whatever the source type.
                form.activity.showConfirmation(form.paymentState, (Account) form.accountView.getAccount());
                break;


            case CREATE_AUTOPAYMENT:
                // Nothing is sent until the user taps Yes.
                builder.setMessage(form.getString(R.string.payments_create_subscription_question));
                builder.setPositiveButton(R.string.yes, (dialog, id) -> {
                    // The request starts on subscribe: onSubscribe shows loading first, and both
                    // outcomes call showContent when it ends.
                    PaymentRepository.getInstance()
                            .createSubscription(form.paymentState)
                            .subscribe(new SingleObserver<Integer>() {
                                @Override
                                public void onSuccess(Integer subId) {
                                    Toast.makeText(form.activity,
                                            App.instance.getString(R.string
                                                    .payments_subscription_created),
                                            Toast.LENGTH_LONG).show();
                                    // On success the activity is finished; on error the form stays
                                    // open.
                                    form.activity.finish();
                                    form.showContent();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(form.activity,
                                            App.instance.getString(R.string
                                                    .payments_unable_to_create_subscription),
                                            Toast.LENGTH_LONG).show();
                                    form.showContent();
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    form.showLoading();
                                }
                            });
                    // The dialog closes as soon as subscribe returns, not when the result arrives.
                    dialog.dismiss();
                });
                builder.create().show();
                break;


            case EDIT_AUTOPAYMENT:
                // Mirrors CREATE_AUTOPAYMENT but calls editSubscription, whose Boolean result the
                // success path does not inspect.
                builder.setMessage(form.getString(R.string.payments_update_subscription_question));
                builder.setPositiveButton(R.string.yes, (dialog, id) -> {
                    PaymentRepository.getInstance()
                            .editSubscription(form.paymentState)
                            .subscribe(new SingleObserver<Boolean>() {
                                @Override
                                public void onSuccess(Boolean value) {
                                    Toast.makeText(form.activity,
                                            App.instance.getString(R.string
                                                    .payments_subscription_updated),
                                            Toast.LENGTH_LONG).show();
                                    form.activity.finish();
                                    form.showContent();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(form.activity,
                                            App.instance.getString(R.string
                                                    .payments_unable_to_update_subscription),
                                            Toast.LENGTH_LONG).show();
                                    form.showContent();
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    form.showLoading();
                                }
                            });
                    dialog.dismiss();
                });
                builder.create().show();
                break;

            default:
                // Any other mode does nothing further once validation and data collection are
                // done.
                break;
        }
    }
}
