/*
 * Shows the outcome screen of a transfer and fills its detail rows from the arguments passed in.
 * onAttach keeps the host TransferActivity and hides its toolbar. onViewCreated then checks the
 * layout, builds the binding and reads the response, history item, request and transfer from the
 * arguments. It picks a status panel, offers to create or update a template, and fills details
 * either from the history row or from the template and request. It then looks up the FPS member
 * asynchronously and sets the complete button. The fields are shared between the lifecycle
 * callbacks and the RxJava callbacks.
 */
package app.transfer.form;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.AdditionalAttribute;
import com.cynevel.elvimex.api.model.HistoryRow;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.fps.FPSServiceMember;
import com.cynevel.elvimex.api.model.nbc.NBCBankListResponse;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.widgets.TitleValueText;
import com.cynevel.elvimex.ui.widgets.TransferView;

import app.banking.ops.PaymentRepository;
import app.ui.binding.TransferDetailsBinding;
import app.ui.base.BaseFragment;
import app.ui.format.AmountFormatter;
import app.ui.format.DateUtils2;

import app.util2.AppUtils;
import io.reactivex.disposables.CompositeDisposable;

import java.math.BigDecimal;
import java.util.Date;

import ru.centrinvest.mobilebanking.R;

/**
 * Depends on a set argument bundle and on being attached to a TransferActivity. Every value shown
 * comes from those arguments and from two repository requests.
 */
public class FpsCompleteFragment extends BaseFragment {

    /**
     * Filled in onViewCreated. It is read later by the subscription callbacks, so those callbacks
     * assume the view was created first.
     */
    public TransferDetailsBinding detailViews;
    /**
     * Copied from the transfer argument. It drives the logo rule, the ordinal switch and the
     * template availability checks.
     */
    public HistoryItem.ItemType transferType;
    /**
     * Set in onAttach. The button handlers use it to finish the screen or to start MainActivity.
     */
    public TransferActivity activity;
    /**
     * Collects every repository subscription made in onViewCreated, so all of them are held in one
     * place.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fps_complete_transaction;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other kind of
        // activity.
        activity = (TransferActivity) context;
        activity.toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleValueText amount = view.findViewById(R.id.amount);
        TitleValueText approvalCode = view.findViewById(R.id.approvalCode);
        TitleValueText bank = view.findViewById(R.id.bank);
        Button completeButton = view.findViewById(R.id.complete_button);
        CoordinatorLayout coordinator = view.findViewById(R.id.coordinator);
        LinearLayout createTemplate = view.findViewById(R.id.create_template);
        TitleValueText dateTime = view.findViewById(R.id.date_time);
        TitleValueText externalId = view.findViewById(R.id.externalId);
        TitleValueText fee = view.findViewById(R.id.fee);
        ImageView fpsCompleteLogo = view.findViewById(R.id.fps_complete_logo);
        LinearLayout fpsOperationComplete = view.findViewById(R.id.fps_operation_complete);
        TextView fpsOperationCompleteTextView = view.findViewById(R.id.fps_operation_complete_text);
        LinearLayout fpsOperationError = view.findViewById(R.id.fps_operation_error);
        LinearLayout fpsOperationPending = view.findViewById(R.id.fps_operation_pending);
        TitleValueText fromAccount = view.findViewById(R.id.from_account);
        LinearLayout layoutRoot = view.findViewById(R.id.layout_root);
        TitleValueText phone = view.findViewById(R.id.phone);
        TitleValueText purpose = view.findViewById(R.id.purpose);
        TitleValueText recipient = view.findViewById(R.id.recipient);
        LinearLayout saveRecipient = view.findViewById(R.id.save_recipient);
        TitleValueText toAccount = view.findViewById(R.id.to_account);
        TitleValueText toEmail = view.findViewById(R.id.to_email);
        TitleValueText toWallet = view.findViewById(R.id.to_wallet);
        TransferView transferView = view.findViewById(R.id.transfer_view);
        LinearLayout updateTemplate = view.findViewById(R.id.update_template);

        // every view of the layout is required
        String missingId = null;
        if (amount == null) {
            missingId = "amount";
        } else if (approvalCode == null) {
            missingId = "approvalCode";
        } else if (bank == null) {
            missingId = "bank";
        } else if (completeButton == null) {
            missingId = "completeButton";
        } else if (coordinator == null) {
            missingId = "coordinator";
        } else if (createTemplate == null) {
            missingId = "createTemplate";
        } else if (dateTime == null) {
            missingId = "dateTime";
        } else if (externalId == null) {
            missingId = "externalId";
        } else if (fee == null) {
            missingId = "fee";
        } else if (fpsCompleteLogo == null) {
            missingId = "fpsCompleteLogo";
        } else if (fpsOperationComplete == null) {
            missingId = "fpsOperationComplete";
        } else if (fpsOperationCompleteTextView == null) {
            missingId = "fpsOperationCompleteText";
        } else if (fpsOperationError == null) {
            missingId = "fpsOperationError";
        } else if (fpsOperationPending == null) {
            missingId = "fpsOperationPending";
        } else if (fromAccount == null) {
            missingId = "fromAccount";
        } else if (layoutRoot == null) {
            missingId = "layoutRoot";
        } else if (phone == null) {
            missingId = "phone";
        } else if (purpose == null) {
            missingId = "purpose";
        } else if (recipient == null) {
            missingId = "recipient";
        } else if (saveRecipient == null) {
            missingId = "saveRecipient";
        } else if (toAccount == null) {
            missingId = "toAccount";
        } else if (toEmail == null) {
            missingId = "toEmail";
        } else if (toWallet == null) {
            missingId = "toWallet";
        } else if (transferView == null) {
            missingId = "transferView";
        } else if (updateTemplate == null) {
            missingId = "updateTemplate";
        }
        // Only the first absent view in the check order above is named, so a layout missing
        // several views reports just one of them per run.
        if (missingId != null) {
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root view itself is cast to CoordinatorLayout. The layout's root element must be
        // one, or this throws ClassCastException.
        detailViews = new TransferDetailsBinding((CoordinatorLayout) view,
                amount, approvalCode, bank, completeButton, coordinator,
                createTemplate, dateTime, externalId, fee, fpsCompleteLogo,
                fpsOperationComplete, fpsOperationCompleteTextView, fpsOperationError, fpsOperationPending, fromAccount,
                layoutRoot, phone, purpose, recipient, saveRecipient,
                toAccount, toEmail, toWallet, transferView, updateTemplate);

        // Enables CHANGING animations so rows shown or hidden below resize the container smoothly.
        // The container must have a LayoutTransition set, because getLayoutTransition returns null
        // otherwise and this call fails.
        detailViews.detailsContainer.getLayoutTransition()
                .enableTransitionType(LayoutTransition.CHANGING);

        // The bundle must carry "response", "request" and "transfer". The transfer is dereferenced
        // at once for its type, and the response is read just after. "HistoryItem" may be absent.
        Bundle bundle = getArguments();
        PBResponse response = (PBResponse) bundle.get("response");
        final HistoryItem item = (HistoryItem) bundle.get("HistoryItem");
        final PBRequest request = (PBRequest) bundle.get("request");
        final Transfer transfer = bundle.getParcelable("transfer");
        transferType = transfer.type;

        // With a successful response, the history item decides the panel. Code 1, or no item at
        // all, shows the complete panel. Code 4 shows the pending panel. Any other code shows the
        // error panel with the row's decline reason, or a title derived from the code when the
        // reason is empty.
        if (response.isSuccess()) {
            if ((item != null
                    && item.historyRow.getResponseCode() != 1)) {
                if (item.historyRow.getResponseCode() != 4) {
                    view.findViewById(R.id.fps_operation_error).setVisibility(View.VISIBLE);
                    TextView fpsOperationCompleteText = view.findViewById(R.id.fps_operation_complete_text);
                    fpsOperationCompleteText.setText(TextUtils.isEmpty(item.historyRow.getDeclineReason())
                            ? AppUtils.getResponseTitle(item.historyRow.getResponseCode(), true)
                            : item.historyRow.getDeclineReason());
                    fpsOperationCompleteText.setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.fps_operation_pending).setVisibility(View.VISIBLE);
                }
            } else {
                view.findViewById(R.id.fps_operation_complete).setVisibility(View.VISIBLE);
            }
            // A template with seqNo 0 offers creation through feeContainer. An already saved
            // template offers an update through footerContainer, but only if it was changed. Both
            // offers appear only after the accounts load and the vendor cache reports this
            // transfer type as available. A failed load is ignored, so the offer stays hidden.
            final CommonTransferTemplate template = transfer.template;
            if (template.seqNo == 0) {
                disposables.add(PaymentRepository.getInstance()
                        .getAccounts(false)
                        .subscribe(accounts -> {
                            if (App.vendorCache.isTransferTypeAvailable(transferType.code, accounts.getAccounts(), true, false)) {
                                detailViews.feeContainer.setVisibility(View.VISIBLE);
                                detailViews.feeContainer.setOnClickListener(new CreateTemplateClickListener(this, transfer));
                            }
                        }, error -> {
                        }));
            } else if (template.isChanged()) {
                disposables.add(PaymentRepository.getInstance()
                        .getAccounts(false)
                        .subscribe(accounts -> {
                            if (App.vendorCache.isTransferTypeAvailable(transferType.code, accounts.getAccounts(), true, false)) {
                                detailViews.footerContainer.setVisibility(View.VISIBLE);
                                detailViews.footerContainer.setOnClickListener(new UpdateTemplateClickListener(this, transfer));
                            }
                        }, error -> {
                        }));
            }
        } else {
            // For a failed response, the decline reason is preferred. The general message is shown
            // only when the reason is empty.
            view.findViewById(R.id.fps_operation_error).setVisibility(View.VISIBLE);
            TextView fpsOperationCompleteText = view.findViewById(R.id.fps_operation_complete_text);
            fpsOperationCompleteText.setText(TextUtils.isEmpty(response.getDeclineReason())
                    ? response.getMessage()
                    : response.getDeclineReason());
            fpsOperationCompleteText.setVisibility(View.VISIBLE);
        }

        // For FPS transfers, the logo is shown only when the request has no "ToAcct" entry. The
        // request must therefore be non-null for this type.
        if (transferType == HistoryItem.ItemType.TransferFps) {
            if (request.get("ToAcct") != null) {
                detailViews.logoImage.setVisibility(View.GONE);
            } else {
                detailViews.logoImage.setVisibility(View.VISIBLE);
            }
        }


        // When a history row exists, all details come from it. Otherwise they come from the
        // template or from the request map.
        final HistoryRow row = item != null ? item.historyRow : null;
        if (row != null) {
            // The field names of the binding do not match what they receive. payeeValue gets the
            // source account, fromAccount gets the formatted amount, and referenceValue gets the
            // issue fee in its own currency.
            detailViews.dateValue.setValue(DateUtils2.formatDateWithFormat(row.getDate(),
                    DateUtils2.dateTimeMediumFormat));
            detailViews.dateValue.setVisibility(View.VISIBLE);
            detailViews.payeeValue.setValue(row.getFromAcct());
            detailViews.payeeValue.setVisibility(View.VISIBLE);
            detailViews.fromAccount.setValue(AmountFormatter.formatSpannedAmount(activity,
                    row.getAmount(), row.getCurrency()));
            detailViews.fromAccount.setVisibility(View.VISIBLE);
            detailViews.referenceValue.setValue(AmountFormatter.formatSpannedAmount(activity,
                    row.getIssueFee(), row.getIssueCurrency()));
            detailViews.referenceValue.setVisibility(View.VISIBLE);

            // cases are positions in HistoryItem.ItemType
            switch (transferType.ordinal()) {
                // Both types show the row's destination account in noteValue.
                case 2:
                case 3:
                    detailViews.noteValue.setValue(row.getToAcct());
                    detailViews.noteValue.setVisibility(View.VISIBLE);
                    break;
                // Shows the receiving subscriber through the phone mask.
                case 5:
                    detailViews.commentValue.setValue(AppUtils.applyPhoneMask(row.getAbonentReceiver()));
                    detailViews.commentValue.setVisibility(View.VISIBLE);
                    break;
                // Shows the receiving subscriber as it is, without the phone mask.
                case 6:
                    detailViews.purposeValue.setValue(row.getAbonentReceiver());
                    detailViews.purposeValue.setVisibility(View.VISIBLE);
                    break;
                // These types render from the row's additional attributes, and each field appears
                // only if its attribute exists. Only TransferNbcToWallet puts the receiver account
                // in recipientValue; the other type uses noteValue.
                case 10:
                case 11:
                    detailViews.transferView.setData(transferType);
                    detailViews.transferView.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(row.getComment())) {
                        detailViews.limitValue.setValue(row.getComment());
                        detailViews.limitValue.setVisibility(View.VISIBLE);
                    }

                    AdditionalAttribute additionalAttribute =
                            row.getAdditionalAttributeById("cp:receiverAccountNo");
                    if (additionalAttribute != null) {
                        if (transferType == HistoryItem.ItemType.TransferNbcToWallet) {
                            detailViews.recipientValue.setValue(additionalAttribute.getVal());
                            detailViews.recipientValue.setVisibility(View.VISIBLE);
                        } else {
                            detailViews.noteValue.setValue(additionalAttribute.getVal());
                            detailViews.noteValue.setVisibility(View.VISIBLE);
                        }
                    }
                    additionalAttribute = row.getAdditionalAttributeById("cp:receiverName");
                    if (additionalAttribute != null) {
                        detailViews.totalValue.setValue(additionalAttribute.getVal());
                        detailViews.totalValue.setVisibility(View.VISIBLE);
                    }

                    additionalAttribute = row.getAdditionalAttributeById("cp:receiverBankName");
                    if (additionalAttribute != null) {
                        detailViews.amount.setValue(additionalAttribute.getVal());
                        detailViews.amount.setVisibility(View.VISIBLE);
                    }

                    // When present, the total fee replaces the issue fee written to referenceValue
                    // above, and is shown in the row's main currency instead. The value must parse
                    // as a decimal, or BigDecimal throws NumberFormatException.
                    additionalAttribute = row.getAdditionalAttributeById("cp:totalFee");
                    if (additionalAttribute != null) {
                        detailViews.referenceValue.setValue(AmountFormatter
                                .formatSpannedAmount(activity,
                                        new BigDecimal(additionalAttribute.getVal()),
                                        row.getCurrency()));
                        detailViews.referenceValue.setVisibility(View.VISIBLE);
                    }
                    break;
                // The recipient alias loses one to three leading zeros before masking. For
                // example, "0009161234567" becomes "9161234567". The external transaction id row
                // is hidden when the attribute is absent.
                case 9:
                    detailViews.logoImage.setVisibility(View.VISIBLE);
                    additionalAttribute = row.getAdditionalAttributeById("cp:RecipientAlias");
                    if (additionalAttribute != null) {
                        detailViews.commentValue.setValue(AppUtils.applyPhoneMask(additionalAttribute.getVal().replaceAll("^0{1,3}","")));
                        detailViews.commentValue.setVisibility(View.VISIBLE);
                    }
                    additionalAttribute = row.getAdditionalAttributeById("cp:RecipientFIO");
                    if (additionalAttribute != null) {
                        detailViews.totalValue.setValue(additionalAttribute.getVal());
                        detailViews.totalValue.setVisibility(View.VISIBLE);
                    }
                    additionalAttribute = row.getAdditionalAttributeById("cp:ExternalTranId");
                    if (additionalAttribute != null) {
                        detailViews.logoImage.setVisibility(View.VISIBLE);
                        detailViews.statusValue.setValue(additionalAttribute.getVal());
                        detailViews.statusValue.setVisibility(View.VISIBLE);
                    } else {
                        detailViews.statusValue.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            // The approval code goes into the binding's toAccount field, and only when it is
            // non-empty.
            if (!TextUtils.isEmpty(row.getApprovalCode())) {
                detailViews.toAccount.setValue(row.getApprovalCode());
                detailViews.toAccount.setVisibility(View.VISIBLE);
            }
        } else {
            // For the two NBC retail payment types without a history row, details come from the
            // transfer template. The date shown is the current time, because no completion time is
            // available here.
            if (transferType == HistoryItem.ItemType.TransferNbcRetailPaymentByAccount
                    || transferType == HistoryItem.ItemType.TransferNbcRetailPaymentByPhone) {
                detailViews.transferView.setData(transferType);
                detailViews.transferView.setVisibility(View.VISIBLE);
                detailViews.dateValue.setValue(DateUtils2.formatDateWithFormat(new Date(), DateUtils2.dateTimeMediumFormat));
                detailViews.dateValue.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(transfer.template.title)) {
                    detailViews.limitValue.setValue(transfer.template.title);
                    detailViews.limitValue.setVisibility(View.VISIBLE);
                }
                detailViews.payeeValue.setValue(transfer.template.fromAccountOrEmpty());
                detailViews.payeeValue.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(transfer.template.toAcctOrEmpty())) {
                    detailViews.noteValue.setValue(transfer.template.toAcctOrEmpty());
                    detailViews.noteValue.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(transfer.template.beneficiaryAcct)) {
                    detailViews.commentValue.setValue(AppUtils.applyPhoneMask(transfer.template.beneficiaryAcct));
                    detailViews.commentValue.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(transfer.template.purposeCode)) {
                    detailViews.totalValue.setValue(transfer.template.purposeCode);
                    detailViews.totalValue.setVisibility(View.VISIBLE);
                }
                NBCBankListResponse.NBCBank nbcBank = transfer.template.nbcBank;
                if (nbcBank != null) {
                    detailViews.amount.setValue(nbcBank.getBankName());
                    detailViews.amount.setVisibility(View.VISIBLE);
                }
                // amountOrZero lets a template without an amount show zero instead of failing.
                detailViews.fromAccount.setValue(AmountFormatter.formatSpannedAmount(activity,
                        transfer.template.amountOrZero(), transfer.template.currency));
                detailViews.fromAccount.setVisibility(View.VISIBLE);
                // purposeText is parsed as a decimal and shown as an amount in the template
                // currency. It must hold a number, or this line throws.
                detailViews.referenceValue.setValue(AmountFormatter.formatSpannedAmount(activity,
                        new BigDecimal(transfer.template.purposeText), transfer.template.currency));
                detailViews.referenceValue.setVisibility(View.VISIBLE);
            } else {
                // Each remaining type reads its values from the request map and adds a row only
                // when that entry is present.
                if (!TextUtils.isEmpty(request.get("FromAcct"))) {
                    detailViews.payeeValue.setValue(request.get("FromAcct"));
                    detailViews.payeeValue.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(request.get("P2PAlias"))) {
                    detailViews.commentValue.setValue(AppUtils.applyPhoneMask(request.get("P2PAlias").replaceAll("^0{1,3}","")));
                    detailViews.commentValue.setVisibility(View.VISIBLE);
                }
                // Whenever Amount, or the "fee" argument, is present, Currency must be an integer
                // string. Integer.parseInt and Integer.valueOf throw NumberFormatException
                // otherwise. The number is passed both to the amount formatter and to the currency
                // code lookup, which gives text such as the formatted amount followed by a space
                // and the code.
                if (request.get("Amount") != null) {
                    detailViews.fromAccount.setValue(AmountFormatter.formatAmountByCode(
                            new BigDecimal(request.get("Amount")),
                            Integer.parseInt(request.get("Currency")))
                            + " " + AmountFormatter.getCurrencyCode(getActivity(), Integer.valueOf(request.get("Currency"))));
                    detailViews.fromAccount.setVisibility(View.VISIBLE);
                }
                // The fee comes from the argument bundle rather than the request. It is formatted
                // with the request's currency.
                if (!TextUtils.isEmpty(bundle.getString("fee"))) {
                    detailViews.referenceValue.setValue(
                            AmountFormatter.formatAmountByCode(new BigDecimal(bundle.getString("fee")),
                                    Integer.parseInt(request.get("Currency")))
                                    + " " + AmountFormatter.getCurrencyCode(getActivity(), Integer.valueOf(request.get("Currency"))));
                    detailViews.referenceValue.setVisibility(View.VISIBLE);
                }
            }
        }
        // The member id comes from the row's cp:RecipientMemberId attribute when one exists, and
        // falls back to the request's P2PMemberId. A found member's title overwrites the binding's
        // amount field, replacing a bank name set earlier in this method. A failed lookup leaves
        // the field unchanged.
        disposables.add(PaymentRepository.getInstance()
                .getFpsMembers(false)
                .subscribe(members -> {
                    AdditionalAttribute attribute;
                    if (row != null) {
                        attribute = row.getAdditionalAttributeById("cp:RecipientMemberId");
                    } else {
                        attribute = null;
                    }
                    FPSServiceMember member = members.getMemberById(attribute != null
                            ? attribute.getVal()
                            : request.get("P2PMemberId"));
                    if (member != null) {
                        detailViews.amount.setValue(member.getTitle());
                        detailViews.amount.setVisibility(View.VISIBLE);
                    }
                }, error -> {
                }));
        // A failure other than fault code 4 turns the button into Back, which just closes the
        // screen. Success, or fault code 4, keeps the button's text.
        if (!response.isSuccess()
                && response.getFaultCode() != 4) {
            Button complete = view.findViewById(R.id.complete_button);
            complete.setText(R.string.back);
            complete.setOnClickListener(clickView -> activity.finish());
        } else {
            // Opens MainActivity with drawer item 5 and FLAG_ACTIVITY_CLEAR_TOP, then finishes the
            // transfer activity. Pressing back therefore does not return to this screen.
            view.findViewById(R.id.complete_button).setOnClickListener(clickView -> {
                Activity activity1 = activity;
                if (activity1 == null) {
                    throw null;
                } else {
                    Intent intent = new Intent(activity1, MainActivity.class);
                    intent.putExtra("drawer_item", 5);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity1.startActivity(intent);
                    activity1.finish();
                }
            });
        }
    }
}
