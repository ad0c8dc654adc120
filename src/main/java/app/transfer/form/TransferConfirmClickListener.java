/*
 * Validates the transfer form when confirm is clicked and starts the transfer if every check
 * passes. A scheduled template is checked only for its date; otherwise the checks for the current
 * transfer type run. The amount is checked only after those pass. Each failed check marks its
 * field and stops the later stages. On success the form is collected into the template, the type
 * is set, and dispatch goes by type. Most types call startTransfer at once, FPS first builds a
 * request, and NBC types run an asynchronous fund inquiry whose callback starts the transfer.
 */
package app.transfer.form;

import android.text.TextUtils;
import android.view.View;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.nbc.NBCBankListResponse;
import com.cynevel.elvimex.api.model.nbc.NBCRequestHelper;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.transfers.data.templates.ScheduleTransferTemplate;

import app.util2.AppUtils;

import app.banking.ops.PaymentRepository;
import app.ui.format.AmountFormatter;
import app.transfer.templates.TransferRequestFactory;
import app.ui.widgets.DebouncedClickListener;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import ru.centrinvest.mobilebanking.R;

public class TransferConfirmClickListener extends DebouncedClickListener {

    public final TransferFragment presenter;

    public TransferConfirmClickListener(final TransferFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSingleClick(final View v) {
        // Any failed check clears this flag, and each later stage runs only while it is still
        // true, so at most one error is shown per click.
        boolean correct = true;

        //CHECK SCHEDULE DATE
        if (presenter.template instanceof ScheduleTransferTemplate && presenter.scheduleDateView.getText().toString().isEmpty()) {
            // A scheduled template without a date stops here; the type-specific checks in the else
            // branch do not run.
            correct = false;
            presenter.showFieldError(presenter.scheduleDateView, presenter.getString(R.string.transfer_fill_transfer_date));
        }

        // SOME SPECIFIC CHECKS
        else {
            switch (presenter.transferType) {
                // With the phone mask attached, the number must have been recognised as an FPS
                // phone (isFpsPhone). Without the mask, the field only has to be non-empty.
                case TransferToPhone:
                case TransferCashByCode:
                    if (presenter.phoneMaskAttached ? !presenter.isFpsPhone : TextUtils.isEmpty(presenter.phoneEdit.getText())) {
                        correct = false;
                        presenter.showFieldError(presenter.phoneEdit, presenter.getString(R.string.transfer_fill_mandatory_fields));
                    }
                    break;

                case TransferToCard:
                    if (presenter.cardEdit.getText() == null || presenter.cardEdit.getText().toString().isEmpty()) {
                        correct = false;
                        presenter.showFieldError(presenter.cardEdit, presenter.getString(R.string.transfer_fill_mandatory_fields));
                    } else if (!presenter.cardEdit.getText().toString().contains("*") && !isLuhnValid(presenter.cardEdit.getText().toString())) {
                        correct = false;
                        presenter.showFieldError(presenter.cardEdit, presenter.getString(R.string.transfer_card_number_incorrect));
                    }
                    break;

                case TransferToAccount:
                    if (presenter.externalAccountEdit.getText() == null || presenter.externalAccountEdit.getText().toString().isEmpty()) {
                        correct = false;
                        presenter.showFieldError(presenter.externalAccountEdit, presenter.getString(R.string.transfer_fill_mandatory_fields));
                    }
                    break;

                case TransferBetweenAccounts:
                    // The picker is refreshed before its count is read. With no destination items,
                    // the same-account comparison is skipped.
                    presenter.toAccountPicker.notifyDataSetChanged();
                    if (presenter.toAccountPicker.getItemCount() > 0 && presenter.fromAccountPicker.getSelectedAcct().equals(presenter.toAccountPicker.getSelectedAcct())) {
                        correct = false;
                        presenter.showFieldError(null, presenter.getString(R.string.transfer_different_accounts));
                    }
                    break;

                case TransferToEmail:
                    if (presenter.emailEdit.getText() == null || presenter.emailEdit.getText().toString().isEmpty()) {
                        correct = false;
                        presenter.showFieldError(presenter.emailEdit, presenter.getString(R.string.transfer_fill_mandatory_fields));
                    }
                    break;
                case TransferFps:
                    if (presenter.phoneMaskAttached ? !presenter.isFpsPhone : TextUtils.isEmpty(presenter.phoneEdit.getText())) {
                        correct = false;
                        presenter.showFieldError(presenter.phoneEdit, presenter.getString(R.string.transfer_fill_mandatory_fields));
                    } else if (presenter.fpsMemberView.serviceMember == null) {
                        correct = false;
                        presenter.showFieldError(null, presenter.getResources().getString(R.string.fps_choose_service_member));
                    }
                    break;

                case TransferByRequisites:
                    // Requisite fields are checked in form order, and each failure breaks out at
                    // once, so only the first bad field is flagged. This code shows no message for
                    // a bad INN itself.
                    if (!presenter.isValidInn(presenter.payerInnEdit)) {
                        correct = false;
                        break;
                    }
                    if (TextUtils.isEmpty(presenter.recipientNameEdit.getText())) {
                        correct = false;
                        presenter.showFieldError(presenter.recipientNameEdit, presenter.getString(R.string.transfer_fill_mandatory_fields));
                        break;
                    }
                    if (TextUtils.isEmpty(presenter.recipientAccountEdit.getText())) {
                        correct = false;
                        presenter.showFieldError(presenter.recipientAccountEdit, presenter.getString(R.string.transfer_fill_mandatory_fields));
                        break;
                    }
                    // isDigitsOnly rejects spaces or separators in the account, so "4070 1810" is
                    // reported as wrong format, not as missing.
                    if (!AppUtils.isDigitsOnly(presenter.recipientAccountEdit.getText())) {
                        correct = false;
                        presenter.showFieldError(presenter.recipientAccountEdit, presenter.getString(R.string.payments_fill_wrong_format));
                        break;
                    }
                    if (!presenter.isValidInn(presenter.recipientInnEdit)) {
                        correct = false;
                        break;
                    }
                    if (TextUtils.isEmpty(presenter.recipientKppEdit.getText())) {
                        correct = false;
                        presenter.showFieldError(presenter.recipientKppEdit, presenter.getString(R.string.transfer_fill_mandatory_fields));
                        break;
                    }
                    if (!AppUtils.isDigitsOnly(presenter.recipientKppEdit.getText())) {
                        correct = false;
                        presenter.showFieldError(presenter.recipientKppEdit, presenter.getString(R.string.payments_fill_wrong_format));
                        break;
                    }
                    if (TextUtils.isEmpty(presenter.bicEdit.getText())) {
                        correct = false;
                        presenter.showFieldError(presenter.bicEdit, presenter.getString(R.string.transfer_fill_mandatory_fields));
                        break;
                    }
                    // A digit-only BIC still fails as wrong format unless the bankAttributes view
                    // is visible.
                    if (!AppUtils.isDigitsOnly(presenter.bicEdit.getText()) || presenter.bankAttributes.getVisibility() != View.VISIBLE) {
                        correct = false;
                        presenter.showFieldError(presenter.bicEdit, presenter.getString(R.string.payments_fill_wrong_format));
                        break;
                    }
                    if (TextUtils.isEmpty(presenter.bankNameView.getText())) {
                        correct = false;
                        presenter.showFieldError(presenter.bankNameView, presenter.getString(R.string.transfer_fill_mandatory_fields));
                        break;
                    }
                    if (TextUtils.isEmpty(presenter.bankCoorView.getText())) {
                        correct = false;
                        presenter.showFieldError(presenter.bankCoorView, presenter.getString(R.string.transfer_fill_mandatory_fields));
                        break;
                    }
                    if (!AppUtils.isDigitsOnly(presenter.bankCoorView.getText())) {
                        correct = false;
                        presenter.showFieldError(presenter.bankCoorView, presenter.getString(R.string.payments_fill_wrong_format));
                        break;
                    }
                    // The purpose field is the last requisite check, so it needs no break of its
                    // own before the case's break.
                    if (TextUtils.isEmpty(presenter.appointmentEdit.getText())) {
                        correct = false;
                        presenter.showFieldError(presenter.appointmentEdit, presenter.getString(R.string.transfer_fill_mandatory_fields));
                    }
                    break;
            }
        }

        //CHECK AMOUNT
        if (correct) {
            // The currency and the whitespace-free amount text are stored on the presenter for
            // later use.
            presenter.currencyCode = presenter.amountView.getSelectedCurrency();
            // All whitespace is removed so grouped input parses: "1 500.50" becomes "1500.50",
            // which is 1500.5. A null amount becomes "" and is reported as a missing amount.
            presenter.amountText = presenter.amountView.getAmount() == null ? "" : presenter.amountView.getAmount().toString().replaceAll("\\s+", "");

            boolean accept = false;
            if (!presenter.amountText.isEmpty()) {
                try {
                    // Double.parseDouble accepts only a dot separator, so "10,5" throws and is
                    // reported as wrong format.
                    double amount = Double.parseDouble(presenter.amountText);
                    if (presenter.transferType.equals(HistoryItem.ItemType.TransferFps)) {
                        final Double maxAmount = App.vendorCache.getFpsConfig().getMaxAmount();
                        // The FPS maximum is exclusive: with a configured maximum of 600000, an
                        // amount of exactly 600000 is already rejected. A null maximum disables
                        // this check.
                        if (maxAmount != null && amount >= maxAmount) {
                            presenter.amountView.setErrorEnabled(presenter.getString(R.string.transfer_error_max_amount_rub, AmountFormatter.formatAmount(BigDecimal.valueOf(maxAmount))));
                        } else {
                            final Double minAmount = App.vendorCache.getFpsConfig().getMinAmount();
                            // A missing FPS minimum counts as 0.0, and the amount must be strictly
                            // greater. With a minimum of 10, an amount of 10 fails and 10.01
                            // passes.
                            final double minimum = minAmount == null ? 0.0 : minAmount;
                            if (amount <= minimum) {
                                presenter.amountView.setErrorEnabled(presenter.getString(R.string.transfer_error_min_amount_rub, AmountFormatter.formatAmount(BigDecimal.valueOf(minimum))));
                            } else {
                                accept = true;
                            }
                        }
                    } else {
                        // Non-FPS types only need a positive amount; 0 or a negative value shows
                        // the minimum error formatted from 0.0.
                        if (amount > 0) {
                            accept = true;
                        } else {
                            presenter.amountView.setErrorEnabled(presenter.getString(R.string.transfer_error_min_amount, AmountFormatter.formatAmount(BigDecimal.valueOf(0.0))));
                        }
                    }
                } catch (final NumberFormatException e) {
                    presenter.amountView.setErrorEnabled(presenter.getString(R.string.payments_fill_wrong_format));
                }
            } else {
                presenter.amountView.setErrorEnabled(presenter.getString(R.string.transfer_fill_amount_field));
            }
            // Every path that did not set accept, including parse failures and empty input, stops
            // the transfer here.
            correct = accept;
        }

        //UPDATE DATA OR CONFIRM
        if (correct) {
            AppUtils.hideKeyboard(presenter.activity);
            // The template is collected and its type set before dispatch, because the FPS request
            // builder and the NBC inquiry both read presenter.template.
            TransferFragment.collectTemplate(presenter);
            presenter.template.type = presenter.transferType;

            // Only the listed types start anything; a type without a case here passes validation
            // and the click ends silently.
            switch (presenter.transferType) {
                case TransferBetweenAccounts:
                    // Only a transfer between accounts passes a destination account; the other
                    // direct types pass null for both it and the request.
                    presenter.activity.startTransfer(presenter.transfer, presenter.fromAccountPicker.getSelectedAccount(), presenter.toAccountPicker.getSelectedAccount(), null);
                    break;

                case TransferCashByCode:
                    presenter.activity.startTransfer(presenter.transfer, presenter.fromAccountPicker.getSelectedAccount(), null, null);
                    break;

                case TransferToCard:
                case TransferToAccount:
                case TransferToPhone:
                case TransferToEmail:
                case TransferByRequisites:
                    presenter.activity.startTransfer(presenter.transfer, presenter.fromAccountPicker.getSelectedAccount(), null, null);
                    break;

                case TransferFps:
                    // FPS builds its request from the already collected template and passes it as
                    // startTransfer's fourth argument.
                    final PBRequest request = TransferRequestFactory.buildRequest(presenter.template);
                    presenter.activity.startTransfer(presenter.transfer, presenter.fromAccountPicker.getSelectedAccount(), null, request);
                    break;

                case TransferNbcToWallet:
                case TransferNbcBakong:
                case TransferNbcRetailPaymentByAccount:
                case TransferNbcRetailPaymentByPhone: {
                    final CommonTransferTemplate template = presenter.template;
                    // The NBC bank can be absent, in which case the participant and bank codes are
                    // sent as null.
                    final NBCBankListResponse.NBCBank bank = template.nbcBank;
                    // The amount is passed as text produced by formatSimple; the remaining
                    // arguments come straight from the template.
                    final PBRequest inquiryRequest = NBCRequestHelper.createFundInquiryRequest(
                            presenter.transferType,
                            template.fromAccountOrEmpty(),
                            AmountFormatter.formatSimple(template.amountOrZero()),
                            template.currency,
                            bank != null ? bank.getParticipantCode() : null,
                            bank != null ? bank.getBankCode() : null,
                            template.toAcctOrEmpty(),
                            template.beneficiaryAcct);
                    final PaymentRepository repository = PaymentRepository.getInstance();
                    // The inquiry runs on the io scheduler and its result is handled on the main
                    // thread. The NBC transfer starts only from FundInquiryCallback, never from
                    // this method.
                    Single.create((SingleOnSubscribe<Object>) emitter -> repository.getNbcFundInquiry(inquiryRequest, emitter))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new FundInquiryCallback(presenter));
                    break;
                }
            }
        }
    }

    // Luhn checksum of a card number, whitespace ignored
    private static boolean isLuhnValid(final String number) {
        // Empty input, or any non-digit left after removing whitespace, fails before any sum is
        // taken.
        if (TextUtils.isEmpty(number) || !TextUtils.isDigitsOnly(number.replaceAll("\\s+", ""))) {
            return false;
        }
        final String digits = number.replaceAll("\\s+", "");
        int sum = 0;
        boolean doubled = false;
        // Digits are walked from right to left, and every second one is doubled, starting with the
        // second from the right.
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = Character.getNumericValue(digits.charAt(i));
            if (doubled) {
                digit *= 2;
            }
            // Only a doubled digit can exceed 9; subtracting 9 equals adding its two digits, so 8
            // doubled gives 16, which becomes 7.
            if (digit > 9) {
                digit -= 9;
            }
            sum += digit;
            doubled = !doubled;
        }
        // For example, 79927398713 sums to 70 (42 from undoubled digits, 28 from doubled), so it
        // is valid.
        return sum % 10 == 0;
    }
}
