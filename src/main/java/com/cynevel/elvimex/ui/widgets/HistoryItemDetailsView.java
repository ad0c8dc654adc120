/*
 * Shows the details of one history entry as a vertical list of labelled rows. The constructor
 * inflates the layout, binds the child views into a TransactionDetailsBinding and reads a flag for
 * hiding sensitive data. setHistoryItem fills the rows in a fixed order: first from the
 * operation-history row, then from the alias-service data, then from the history row, and last the
 * status. A later stage can hide or overwrite rows that an earlier stage showed. Some rows are
 * filled later by PaymentRepository lookups (accounts, FPS members, vendors), whose subscriptions
 * share one CompositeDisposable that is disposed when the view is detached.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.AdditionalAttribute;
import com.cynevel.elvimex.api.model.AliasService;
import com.cynevel.elvimex.api.model.AllVendorsResponse;
import com.cynevel.elvimex.api.model.CustomInfoRow;
import com.cynevel.elvimex.api.model.HistoryRow;
import com.cynevel.elvimex.api.model.OperHistoryRow;
import com.cynevel.elvimex.api.model.TemplateValue;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.api.model.VendorGroup;
import com.cynevel.elvimex.api.model.config.ResponseName;
import com.cynevel.elvimex.api.model.fps.FPSServiceMember;
import com.cynevel.elvimex.common.StringPair;
import com.cynevel.elvimex.database.PrepaidData;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.payments.data.model.PaymentMask;

import app.util2.AppUtils;
import app.banking.ops.PaymentRepository;
import app.ui.format.AmountFormatter;
import app.ui.format.DateUtils2;
import app.ui.binding.TransactionDetailsBinding;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.centrinvest.mobilebanking.R;

public class HistoryItemDetailsView extends LinearLayout {
    /**
     * Entries come from one or both of two sources, this history row and the operation-history row
     * below. Either may be null, and setHistoryItem checks each one before using it.
     */
    public HistoryRow history;
    public OperHistoryRow operHistory;
    /**
     * setHistoryItem switches on the ordinal of this type, so reordering the enum constants
     * changes which rows each kind of entry shows.
     */
    public HistoryItem.ItemType historyType;
    public TransactionDetailsBinding views;
    /**
     * Starts as the item's vendor, whose group id forms the icon URL in loadVendorDetails. The
     * vendor-list callback then replaces it with the vendor found by the history row's target
     * account, which may be null.
     */
    public Vendor vendor;
    public AliasService aliasService;
    /**
     * Every asynchronous lookup started by setHistoryItem or loadVendorDetails is added here, so
     * that one dispose call in onDetachedFromWindow cancels all of them.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set in the constructor from the view's XML attribute. When true, the account rows show a
     * masked number rather than fetching and showing the full account card.
     */
    public boolean hideSensitiveInfo = false;

    public HistoryItemDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_history_item_details_view, this);

        // Each findViewById result goes through requireView, so a layout that lacks any of these
        // IDs fails here, at construction time, rather than later when a row is filled.
        TransactionDetailsBinding views = new TransactionDetailsBinding(
            this,                                                     // rootView @NonNull HistoryItemDetailsView
            requireView((AccountView) findViewById(R.id.account_view), "accountView"),            // accountView @NonNull AccountView
            requireView((TitleValueText) findViewById(R.id.approval_code), "approvalCode"),        // approvalCode @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.externalId), "externalId"),           // externalId @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.fee), "fee"),                  // fee @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.fund_source), "fundSource"),          // fundSource @NonNull TitleValueText
            requireView((LinearLayout) findViewById(R.id.history_details_container), "historyDetailsContainer"), // historyDetailsContainer @NonNull LinearLayout
            requireView((HistoryItemView) findViewById(R.id.history_item_view), "historyItemView"),   // historyItemView @NonNull HistoryItemView
            requireView((LinearLayout) findViewById(R.id.layout_account_section), "layoutAccountSection"), // layoutAccountSection @NonNull LinearLayout
            requireView((LinearLayout) findViewById(R.id.mcc_layout), "mccLayout"),             // mccLayout @NonNull LinearLayout
            requireView((ImageView) findViewById(R.id.mcc_logo), "mccLogo"),                  // mccLogo @NonNull ImageView
            requireView((TitleValueText) findViewById(R.id.mcc_name), "mccName"),             // mccName @NonNull TitleValueText
            requireView((LinearLayout) findViewById(R.id.operation_history_category_layout), "operationHistoryCategoryLayout"), // operationHistoryCategoryLayout @NonNull LinearLayout
            requireView((ImageView) findViewById(R.id.operation_history_category_logo), "operationHistoryCategoryLogo"), // operationHistoryCategoryLogo @NonNull ImageView
            requireView((TextView) findViewById(R.id.operation_history_category_title), "operationHistoryCategoryTitle"), // operationHistoryCategoryTitle @NonNull TextView
            requireView((TitleValueText) findViewById(R.id.operation_history_details_amount), "operationHistoryDetailsAmount"), // operationHistoryDetailsAmount @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.operation_history_details_description), "operationHistoryDetailsDescription"), // operationHistoryDetailsDescription @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.operation_history_details_message), "operationHistoryDetailsMessage"), // operationHistoryDetailsMessage @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.operation_history_details_original_amount), "operationHistoryDetailsOriginalAmount"), // operationHistoryDetailsOriginalAmount @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.operation_history_details_pan), "operationHistoryDetailsPan"), // operationHistoryDetailsPan @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.operation_history_details_sender_member_id), "operationHistoryDetailsSenderMemberId"), // operationHistoryDetailsSenderMemberId @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.operation_history_details_sender_pam), "operationHistoryDetailsSenderPam"), // operationHistoryDetailsSenderPam @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.operation_history_details_sender_phone), "operationHistoryDetailsSenderPhone"), // operationHistoryDetailsSenderPhone @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.operation_history_details_status), "operationHistoryDetailsStatus"), // operationHistoryDetailsStatus @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.operation_history_details_term_location), "operationHistoryDetailsTermLocation"), // operationHistoryDetailsTermLocation @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.operation_history_details_term_name), "operationHistoryDetailsTermName"), // operationHistoryDetailsTermName @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.operation_history_details_time), "operationHistoryDetailsTime"), // operationHistoryDetailsTime @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.operation_history_details_tran_time), "operationHistoryDetailsTranTime"), // operationHistoryDetailsTranTime @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.operation_state), "operationState"),       // operationState @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.prepaid_code1), "prepaidCode1"),        // prepaidCode1 @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.prepaid_code2), "prepaidCode2"),        // prepaidCode2 @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.prepaid_info1), "prepaidInfo1"),        // prepaidInfo1 @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.prepaid_info2), "prepaidInfo2"),        // prepaidInfo2 @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.prepaid_info3), "prepaidInfo3"),        // prepaidInfo3 @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.prepaid_info4), "prepaidInfo4"),        // prepaidInfo4 @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.prepaid_info5), "prepaidInfo5"),        // prepaidInfo5 @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.purpose), "purpose"),               // purpose @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.recipient_bank), "recipientBank"),       // recipientBank @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.recipient_fio), "recipientFio"),        // recipientFio @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.recipient_phone), "recipientPhone"),      // recipientPhone @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.remain), "remain"),                // remain @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.retailer_address), "retailerAddress"),     // retailerAddress @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.retailer_legal_name), "retailerLegalName"),  // retailerLegalName @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.retailer_name), "retailerName"),        // retailerName @NonNull TitleValueText
            requireView((TextView) findViewById(R.id.text_transfer_source), "textTransferSource"),        // textTransferSource @NonNull TextView
            requireView((TitleValueText) findViewById(R.id.to_account), "toAccount"),            // toAccount @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.to_email), "toEmail"),             // toEmail @NonNull TitleValueText
            requireView((TitleValueText) findViewById(R.id.to_wallet), "toWallet")              // toWallet @NonNull TitleValueText
        );
        this.views = views;
        // Index 0 is the only attribute read from the HistoryItemDetailsView styleable, and it
        // defaults to false. The TypedArray must be recycled once the value is read, and the flag
        // is passed on to the header view so that it follows the same rule.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HistoryItemDetailsView);
        hideSensitiveInfo = a.getBoolean(0, false);
        a.recycle();
        views.historyItemView.setHideSensitiveInformation(hideSensitiveInfo);
    }

    // Fails like a view binding does when the layout lacks a view.
    private static <T extends View> T requireView(T view, String name) {
        // The name is the binding field name, so a missing account view fails with "Missing
        // required view with ID: accountView".
        if (view == null)
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        return view;
    }

    /**
     * Copies the item's rows and related data into the fields, then fills the rows in three
     * stages: operation history, alias service, history, followed by setStatus. A row is only made
     * visible when its data is present. Nothing here hides rows that an earlier call showed,
     * except the explicit GONE calls in the alias and history stages.
     */
    public void setHistoryItem(HistoryItem item) {
        operHistory = item.operHistoryRow;
        history = item.historyRow;
        vendor = item.vendor;
        aliasService = item.aliasService;
        historyType = item.type;
        // Amount and remaining balance use this currency: the item's default, or the account
        // currency when an operation-history row exists. The original amount and the fee use the
        // row's original currency instead.
        int currencyCode = item.defaultCurrency;
        if (operHistory != null)
            currencyCode = operHistory.getAccountCurrency();

        // The header row renders from the whole item on its own. Everything below fills only the
        // detail rows.
        views.historyItemView.setHistoryItem(item);

        if (operHistory != null) {
            // Rows of type 3 show the operation-state row, and further down they skip the plain
            // date row.
            if (operHistory.getType() == 3)
                views.operationState.setVisibility(View.VISIBLE);

            Date tranTime = operHistory.getTranTime();
            if (tranTime != null) {
                final Calendar cal = Calendar.getInstance();
                cal.setTime(tranTime);
                // The calendar is moved ten days forward before the hour and minute are checked.
                // Only the chosen format depends on it; the formatted value is still the unshifted
                // tranTime.
                cal.add(Calendar.DATE, 10);

                // A calendar time of exactly 00:00 gets the date-only format, and any other time
                // the format with minutes. For example, a shifted time of 00:00 shows just the
                // date, while 14:35 shows date and time.
                if (cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0)
                    views.operationHistoryDetailsTranTime.setValue(DateUtils2.formatDateWithFormat(tranTime, DateUtils2.dateFormat));
                else
                    views.operationHistoryDetailsTranTime.setValue(DateUtils2.formatDateWithFormat(tranTime, DateUtils2.dateMinuteFormat));
                views.operationHistoryDetailsTranTime.setVisibility(View.VISIBLE);
            }

            Date date = operHistory.getDate();
            // A type-3 row never shows this plain date, even when one is present.
            if (date != null && operHistory.getType() != 3) {
                views.operationHistoryDetailsTime.setValue(DateUtils2.formatDate(date));
                views.operationHistoryDetailsTime.setVisibility(View.VISIBLE);
            }

            BigDecimal amount = operHistory.getAmount();
            if (amount != null) {
                views.operationHistoryDetailsAmount.setValue(AmountFormatter.formatAmountWithCurrency(getContext(), amount, currencyCode));
                views.operationHistoryDetailsAmount.setVisibility(View.VISIBLE);
            }

            BigDecimal origAmount = operHistory.getOrigAmount();
            if (origAmount != null) {
                views.operationHistoryDetailsOriginalAmount.setValue(AmountFormatter.formatAmountWithCurrency(getContext(), origAmount, operHistory.getOrigCurrency()));
                views.operationHistoryDetailsOriginalAmount.setVisibility(View.VISIBLE);
            }

            BigDecimal remain = operHistory.getRemain();
            if (remain != null) {
                views.remain.setValue(AmountFormatter.formatAmountWithCurrency(getContext(), remain, currencyCode));
                views.remain.setVisibility(View.VISIBLE);
            }

            String authId = operHistory.getApprovalCode();
            if (!TextUtils.isEmpty(authId)) {
                views.approvalCode.setValue(authId);
                views.approvalCode.setVisibility(View.VISIBLE);
            }

            // The row appears only when the raw pan is non-empty. It shows getPanToSnow when that
            // is non-null, and otherwise the raw pan passed through AppUtils.maskCardNumber.
            String panToSnow = operHistory.getPan();
            if (!TextUtils.isEmpty(panToSnow)) {
                views.operationHistoryDetailsPan.setValue(operHistory.getPanToSnow() == null ?
                    AppUtils.maskCardNumber(panToSnow) : operHistory.getPanToSnow());
                views.operationHistoryDetailsPan.setVisibility(View.VISIBLE);
            }

            String termName = operHistory.getTermName();
            if (!TextUtils.isEmpty(termName)) {
                views.operationHistoryDetailsTermName.setValue(termName);
                views.operationHistoryDetailsTermName.setVisibility(View.VISIBLE);
            }

            String location = operHistory.getLocation();
            if (!TextUtils.isEmpty(location)) {
                views.operationHistoryDetailsTermLocation.setValue(location);
                views.operationHistoryDetailsTermLocation.setVisibility(View.VISIBLE);
            }

            String description = operHistory.getDescription();
            if (!TextUtils.isEmpty(description)) {
                views.operationHistoryDetailsDescription.setValue(description);
                views.operationHistoryDetailsDescription.setVisibility(View.VISIBLE);
            }

            BigDecimal issuerFee = operHistory.getOnlineIssuerFee();
            if (issuerFee != null) {
                // The issuer fee is formatted in the original currency, not in currencyCode.
                views.fee.setValue(AmountFormatter.formatAmountWithCurrency(getContext(), issuerFee, operHistory.getOrigCurrency()));
                views.fee.setVisibility(View.VISIBLE);
            }

            // The account shows either masked inline, when hiding is on, or as an account card
            // fetched asynchronously. Both paths pick the title from the sign of the amount.
            final String acct = operHistory.getAccount();
            if (acct != null) {
                if (hideSensitiveInfo) {
                    // A positive amount (signum 1, for example 150.00) uses the credited-account
                    // title. Zero, negative or null amounts use the payment-source title.
                    views.fundSource.setTitle(amount != null && amount.signum() == 1 ? R.string.history_credited_account : R.string.payments_payment_source);
                    views.fundSource.setValue(maskAccount(acct));
                    views.fundSource.setVisibility(View.VISIBLE);
                } else {
                    // The label text is set whether or not the account is found, but the account
                    // section becomes visible only when the account list contains a match on its
                    // acct field. Errors are dropped, which leaves the section hidden.
                    disposables.add(PaymentRepository.getInstance().getAccounts(false).subscribe(accountsResponse -> {
                        Account accountData = accountsResponse.getAcctByAcctField(acct);
                        views.textTransferSource.setText(amount != null && amount.signum() == 1 ? R.string.history_credited_account : R.string.payments_payment_source);
                        if (accountData != null) {
                            views.accountView.setAccount(accountData);
                            views.layoutAccountSection.setVisibility(View.VISIBLE);
                        }
                    }, error -> {
                    }));
                }
            }
        }

        // Alias-service entries hide the approval-code, pan and terminal rows that the
        // operation-history stage may have just shown. This block must therefore stay after that
        // stage.
        if (aliasService != null) {
            views.approvalCode.setVisibility(View.GONE);
            views.operationHistoryDetailsPan.setVisibility(View.GONE);
            views.operationHistoryDetailsTermLocation.setVisibility(View.GONE);
            views.operationHistoryDetailsTermName.setVisibility(View.GONE);

            String recipientAlias = aliasService.getRecipientAlias();
            if (recipientAlias != null) {
                // The regex removes one to three leading zeros before the phone mask is applied.
                // For example, "0007..." becomes "7...", and a value with no leading zero is
                // unchanged.
                views.recipientPhone.setValue(AppUtils.applyPhoneMask(recipientAlias.replaceAll("^0{1,3}", "")));
                views.recipientPhone.setVisibility(View.VISIBLE);
            }

            String recipientFIO = aliasService.getRecipientFIO();
            if (recipientFIO != null) {
                views.recipientFio.setValue(recipientFIO);
                views.recipientFio.setVisibility(View.VISIBLE);
            }

            final String recipientMemberId = aliasService.getRecipientMemberId();
            if (recipientMemberId != null) {
                // The bank name fills in later, and only if the FPS member list has this id with a
                // non-null title. On error the row stays hidden.
                disposables.add(PaymentRepository.getInstance().getFpsMembers(false).subscribe(response -> {
                    final FPSServiceMember fpsServiceMember = response.getMemberById(recipientMemberId);
                    if (fpsServiceMember != null && fpsServiceMember.getTitle() != null) {
                        views.recipientBank.setValue(fpsServiceMember.getTitle());
                        views.recipientBank.setVisibility(VISIBLE);
                    }
                }, error -> {
                }));
            }

            String senderAlias = aliasService.getSenderAlias();
            if (senderAlias != null) {
                views.operationHistoryDetailsSenderPhone.setValue(AppUtils.applyPhoneMask(senderAlias.replaceAll("^0{1,3}", "")));
                views.operationHistoryDetailsSenderPhone.setVisibility(View.VISIBLE);
            }

            String senderFIO = aliasService.getSenderFIO();
            if (senderFIO != null) {
                views.operationHistoryDetailsSenderPam.setValue(senderFIO);
                views.operationHistoryDetailsSenderPam.setVisibility(View.VISIBLE);
            }

            final String senderMemberId = aliasService.getSenderMemberId();
            if (senderMemberId != null) {
                // Same lookup as for the recipient, but the result goes into the sender's bank
                // row.
                disposables.add(PaymentRepository.getInstance().getFpsMembers(false).subscribe(response -> {
                    final FPSServiceMember fpsServiceMember = response.getMemberById(senderMemberId);
                    if (fpsServiceMember != null && fpsServiceMember.getTitle() != null) {
                        views.operationHistoryDetailsSenderMemberId.setValue(fpsServiceMember.getTitle());
                        views.operationHistoryDetailsSenderMemberId.setVisibility(VISIBLE);
                    }
                }, error -> {
                }));
            }

            String senderMessage = aliasService.getSenderMessage();
            if (senderMessage != null) {
                views.operationHistoryDetailsMessage.setValue(senderMessage);
                views.operationHistoryDetailsMessage.setVisibility(View.VISIBLE);
            }

            String externalTranId = aliasService.getExternalTranId();
            if (externalTranId != null) {
                views.externalId.setValue(externalTranId);
                views.externalId.setVisibility(View.VISIBLE);
            }
        }

        // Each case group hides the category layout except 15 and 16, which load the vendor icon,
        // title and extra rows instead. Ordinals not listed fall to default, which leaves the
        // category layout as it was.
        if (history != null) {
            AdditionalAttribute attr;

            // cases are HistoryItem.ItemType ordinals
            switch (historyType.ordinal()) {
                case 1:
                case 8:
                case 10:
                case 11:
                case 12:
                case 13:
                    views.operationHistoryCategoryLayout.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                    views.operationHistoryCategoryLayout.setVisibility(View.GONE);
                    // The target account is shown as-is, without masking, even when hiding is on.
                    views.toAccount.setValue(history.getToAcct());
                    views.toAccount.setVisibility(View.VISIBLE);
                    break;
                case 4:
                case 9:
                    views.operationHistoryCategoryLayout.setVisibility(View.GONE);
                    // Ordinals 4 and 9 hide the card and terminal rows that the operation-history
                    // stage may have shown. These ordinals later fill merchant or recipient rows
                    // from the additional attributes.
                    views.approvalCode.setVisibility(View.GONE);
                    views.operationHistoryDetailsPan.setVisibility(View.GONE);
                    views.operationHistoryDetailsTermLocation.setVisibility(View.GONE);
                    views.operationHistoryDetailsTermName.setVisibility(View.GONE);
                    break;
                case 5:
                    views.operationHistoryCategoryLayout.setVisibility(View.GONE);
                    // Ordinals 5, 6 and 7 all read the receiver from the history row. Ordinal 5
                    // shows it as a masked phone, 6 as an e-mail, and 7 shows the comment as the
                    // description and the target account in the phone row.
                    views.recipientPhone.setValue(AppUtils.applyPhoneMask(history.getAbonentReceiver()));
                    views.recipientPhone.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    views.operationHistoryCategoryLayout.setVisibility(View.GONE);
                    views.toEmail.setValue(history.getAbonentReceiver());
                    views.toEmail.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    views.operationHistoryCategoryLayout.setVisibility(View.GONE);
                    views.operationHistoryDetailsDescription.setValue(history.getComment());
                    views.operationHistoryDetailsDescription.setVisibility(View.VISIBLE);
                    views.recipientPhone.setValue(history.getToAcct());
                    views.recipientPhone.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    loadVendorDetails();
                    break;
                case 16:
                    loadVendorDetails();
                    // This sets a fixed title. The vendor callback started just above sets the
                    // group title when it finds one, so whichever of the two runs last decides the
                    // text shown.
                    views.operationHistoryCategoryTitle.setText(R.string.prepaid_vendors);

                    PrepaidData prepaid = item.prepaidData;
                    // Each of the seven prepaid fields gets its own row only when it is non-empty.
                    // With no prepaid data, no prepaid rows appear.
                    if (prepaid != null) {
                        if (!TextUtils.isEmpty(prepaid.code1)) {
                            views.prepaidCode1.setValue(prepaid.code1);
                            views.prepaidCode1.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(prepaid.code2)) {
                            views.prepaidCode2.setValue(prepaid.code2);
                            views.prepaidCode2.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(prepaid.info1)) {
                            views.prepaidInfo1.setValue(prepaid.info1);
                            views.prepaidInfo1.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(prepaid.info2)) {
                            views.prepaidInfo2.setValue(prepaid.info2);
                            views.prepaidInfo2.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(prepaid.info3)) {
                            views.prepaidInfo3.setValue(prepaid.info3);
                            views.prepaidInfo3.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(prepaid.info4)) {
                            views.prepaidInfo4.setValue(prepaid.info4);
                            views.prepaidInfo4.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(prepaid.info5)) {
                            views.prepaidInfo5.setValue(prepaid.info5);
                            views.prepaidInfo5.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }

            // For history rows, the minute format is always used, and it overwrites any
            // transaction time the operation-history stage set.
            views.operationHistoryDetailsTranTime.setValue(DateUtils2.formatDateWithFormat(history.getDate(), DateUtils2.dateMinuteFormat));
            views.operationHistoryDetailsTranTime.setVisibility(View.VISIBLE);

            // The history amount goes into the original-amount row with the history row's own
            // currency.
            views.operationHistoryDetailsOriginalAmount.setValue(AmountFormatter.formatAmountWithCurrency(getContext(), history.getAmount(), history.getCurrency()));
            views.operationHistoryDetailsOriginalAmount.setVisibility(View.VISIBLE);

            final String account = history.getFromAcct();
            if (account != null) {
                // Unlike the operation-history branch, this path keeps the fund-source title
                // unchanged and only sets the masked value.
                if (hideSensitiveInfo) {
                    views.fundSource.setValue(maskAccount(account));
                    views.fundSource.setVisibility(View.VISIBLE);
                } else {
                    disposables.add(PaymentRepository.getInstance().getAccounts(false).subscribe(accountsResponse -> {
                        Account accountData = accountsResponse.getAcctByAcctField(account);
                        if (accountData != null) {
                            views.accountView.setAccount(accountData);
                            views.layoutAccountSection.setVisibility(View.VISIBLE);
                        }
                    }, error -> {
                    }));
                }
            }

            int ordinal = historyType.ordinal();
            // Ordinal 4 shows the fee plus merchant details taken from "cp:" additional
            // attributes. Each row appears only when its attribute exists and, for most of them,
            // has a non-empty value.
            if (ordinal == 4) {
                // The fee is formatted with the application context rather than this view's
                // context, in the issue currency.
                views.fee.setValue(AmountFormatter.formatAmountWithCurrency(App.instance, history.getIssueFee(), history.getIssueCurrency()));
                views.fee.setVisibility(View.VISIBLE);

                attr = history.getAdditionalAttributeById("cp:MerchantAddress");
                if (attr != null && !TextUtils.isEmpty(attr.getVal())) {
                    views.retailerAddress.setValue(attr.getVal());
                    views.retailerAddress.setVisibility(View.VISIBLE);
                }

                attr = history.getAdditionalAttributeById("cp:MerchantName");
                if (attr != null && !TextUtils.isEmpty(attr.getVal())) {
                    views.retailerName.setValue(attr.getVal());
                    views.retailerName.setVisibility(View.VISIBLE);
                }

                attr = history.getAdditionalAttributeById("cp:MerchantLegalName");
                if (attr != null && !TextUtils.isEmpty(attr.getVal())) {
                    views.retailerLegalName.setValue(attr.getVal());
                    views.retailerLegalName.setVisibility(View.VISIBLE);
                }

                attr = history.getAdditionalAttributeById("cp:PaymentInformation");
                if (attr != null && !TextUtils.isEmpty(attr.getVal())) {
                    views.purpose.setValue(attr.getVal());
                    views.purpose.setVisibility(View.VISIBLE);
                }

                attr = history.getAdditionalAttributeById("cp:MerchantMcc");
                // The MCC row needs an all-digit value so that Integer.parseInt cannot fail. For
                // example, "5411" becomes 5411, its drawable and string resources are looked up,
                // and the row shows the name together with the code.
                if (attr != null && !TextUtils.isEmpty(attr.getVal()) && AppUtils.isDigitsOnly(attr.getVal())) {
                    int mcc = Integer.parseInt(attr.getVal());
                    int logoId = AppUtils.getMccResource(getContext(), mcc, "drawable");
                    int nameId = AppUtils.getMccResource(getContext(), mcc, "string");
                    views.mccLogo.setImageResource(logoId);
                    views.mccName.setValue(getResources().getString(R.string.history_operation_mcc_value,
                        getResources().getString(nameId), Integer.valueOf(mcc)));
                    views.mccLayout.setVisibility(View.VISIBLE);
                }

                attr = history.getAdditionalAttributeById("cp:MerchantMemberId");
                // Only the attribute's presence is checked here, not its value. The bank row fills
                // in asynchronously when the FPS member list has a titled entry for that id.
                if (attr != null) {
                    final String memberId = attr.getVal();
                    disposables.add(PaymentRepository.getInstance().getFpsMembers(false).subscribe(response -> {
                        final FPSServiceMember fpsServiceMember = response.getMemberById(memberId);
                        if (fpsServiceMember != null && fpsServiceMember.getTitle() != null) {
                            views.recipientBank.setValue(fpsServiceMember.getTitle());
                            views.recipientBank.setVisibility(VISIBLE);
                        }
                    }, error -> {
                    }));
                }
            } else if (ordinal == 9) {
                attr = history.getAdditionalAttributeById("cp:RecipientFIO");
                if (attr != null) {
                    views.recipientFio.setValue(attr.getVal());
                    views.recipientFio.setVisibility(View.VISIBLE);
                }

                attr = history.getAdditionalAttributeById("cp:RecipientAlias");
                if (attr != null) {
                    // As for alias recipients, one to three leading zeros are stripped before the
                    // phone mask is applied.
                    views.recipientPhone.setValue(AppUtils.applyPhoneMask(attr.getVal().replaceAll("^0{1,3}", "")));
                    views.recipientPhone.setVisibility(View.VISIBLE);
                }

                views.fee.setValue(AmountFormatter.formatAmountWithCurrency(App.instance, history.getIssueFee(), history.getIssueCurrency()));
                views.fee.setVisibility(View.VISIBLE);

                attr = history.getAdditionalAttributeById("cp:ExternalTranId");
                if (attr != null) {
                    views.externalId.setValue(attr.getVal());
                    views.externalId.setVisibility(View.VISIBLE);
                }

                attr = history.getAdditionalAttributeById("cp:SenderMessage");
                if (attr != null && !TextUtils.isEmpty(attr.getVal())) {
                    views.operationHistoryDetailsMessage.setValue(attr.getVal());
                    views.operationHistoryDetailsMessage.setVisibility(View.VISIBLE);
                }

                attr = history.getAdditionalAttributeById("cp:RecipientMemberId");
                if (attr != null) {
                    final String memberId = attr.getVal();
                    disposables.add(PaymentRepository.getInstance().getFpsMembers(false).subscribe(response -> {
                        final FPSServiceMember fpsServiceMember = response.getMemberById(memberId);
                        if (fpsServiceMember != null && fpsServiceMember.getTitle() != null) {
                            views.recipientBank.setValue(fpsServiceMember.getTitle());
                            views.recipientBank.setVisibility(VISIBLE);
                        }
                    }, error -> {
                    }));
                }
            } else {
                // Only ordinals other than 4 and 9 reach this branch. Of those, only 10 to 13 read
                // the "cp:receiver*" attributes, and all of them then get the approval code and
                // target-pan rows below.
                switch (ordinal) {
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        // The target-account row is hidden first, so it shows only if
                        // "cp:receiverAccountNo" exists and the type is not the wallet transfer.
                        views.toAccount.setVisibility(View.GONE);

                        attr = history.getAdditionalAttributeById("cp:receiverName");
                        if (attr != null) {
                            views.recipientFio.setValue(attr.getVal());
                            views.recipientFio.setVisibility(View.VISIBLE);
                        }

                        attr = history.getAdditionalAttributeById("cp:receiverPhoneNo");
                        if (attr != null) {
                            views.recipientPhone.setValue(AppUtils.applyPhoneMask(attr.getVal()));
                            views.recipientPhone.setVisibility(View.VISIBLE);
                        }

                        attr = history.getAdditionalAttributeById("cp:totalFee");
                        if (attr != null) {
                            // The total fee is shown as the raw attribute string, without currency
                            // formatting.
                            views.fee.setValue(attr.getVal());
                            views.fee.setVisibility(View.VISIBLE);
                        }

                        attr = history.getAdditionalAttributeById("cp:receiverBankName");
                        if (attr != null) {
                            views.recipientBank.setValue(attr.getVal());
                            views.recipientBank.setVisibility(View.VISIBLE);
                        }

                        attr = history.getAdditionalAttributeById("cp:receiverAccountNo");
                        if (attr != null) {
                            // For the wallet-transfer type, the receiver account number goes into
                            // the wallet row. Every other type in this group puts it in the
                            // target-account row.
                            if (historyType == HistoryItem.ItemType.TransferNbcToWallet) {
                                views.toWallet.setValue(attr.getVal());
                                views.toWallet.setVisibility(View.VISIBLE);
                            } else {
                                views.toAccount.setValue(attr.getVal());
                                views.toAccount.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    default:
                        break;
                }

                String authId = history.getApprovalCode();
                if (!TextUtils.isEmpty(authId)) {
                    views.approvalCode.setValue(authId);
                    views.approvalCode.setVisibility(View.VISIBLE);
                }

                String panToShow = history.getToPan();
                if (!TextUtils.isEmpty(panToShow)) {
                    // This prefers the ready-made display value and falls back to masking the raw
                    // pan, the same rule used for operation-history rows.
                    if (history.getToPanToShow() != null)
                        views.operationHistoryDetailsPan.setValue(history.getToPanToShow());
                    else
                        views.operationHistoryDetailsPan.setValue(AppUtils.maskCardNumber(panToShow));
                    views.operationHistoryDetailsPan.setVisibility(View.VISIBLE);
                }
            }
            // History rows always show the status row. setStatus fills in its value afterwards.
            views.operationHistoryDetailsStatus.setVisibility(View.VISIBLE);
        } else
            views.operationHistoryCategoryLayout.setVisibility(View.GONE);
        //statuses
        setStatus(item);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        disposables.dispose();
    }

    /**
     * Keeps the last four characters and replaces every earlier one with an asterisk. For example,
     * "40817810" (length 8) becomes "****7810". A value of four characters or fewer is returned
     * unchanged.
     */
    public static String maskAccount(String account) {
        final int length = account.length();
        if (length > 4) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length - 4; i++)
                builder.append("*");

            account = builder.append(account.substring(length - 4, length)).toString();
        }
        return account;
    }

    /**
     * The group icon is requested at once from the payment registry URL using the current vendor's
     * group id, so vendor must be non-null when this is called. Extra rows come later from the
     * vendor list matched by the history row's target account.
     */
    public final void loadVendorDetails() {
        RequestCreator request = Picasso.with(getContext())
                .load(App.paymentRegistry.baseUrl + "vendorIco?rqName=getGroupIcon&group=" + vendor.getGroupId());
        request.placeholder(R.drawable.default_group);
        request.noFade();
        request.fit();
        // Until the icon loads, the default group drawable is shown. fit scales the image to the
        // view's size, and noFade skips the fade-in.
        request.into(views.operationHistoryCategoryLogo, null);

        disposables.add(PaymentRepository.getInstance().getVendorsWithDate(false).subscribe((Consumer<AllVendorsResponse>) response -> {
            // This replaces the vendor field. If no vendor matches, neither the title nor the
            // extra rows change.
            vendor = response.getVendorByAcct(history.getToAcct());
            VendorGroup vendorGroup = vendor != null ? response.getVendorGroupById(vendor.getGroupId()) : null;
            if (vendorGroup != null)
                views.operationHistoryCategoryTitle.setText(vendorGroup.getTitle());

            if (vendor != null) {
                List<CustomInfoRow> vendorCustInfo = response.getVendorCustInfo(history.getToAcct());
                if (vendorCustInfo != null) {
                    // Custom-info rows are indexed by name, so each saved value is matched by its
                    // id. If two rows share a name, the later one wins.
                    Map<String, CustomInfoRow> mapCustInfo = new HashMap<>();
                    for (CustomInfoRow row : vendorCustInfo)
                        mapCustInfo.put(row.getName(), row);

                    List<TemplateValue> values = history.getCustVendorAcctList();
                    if (values != null) {
                        // New rows are inserted starting at index 1, so they follow the
                        // container's first child in list order: the first at 1, the next at 2,
                        // and so on. Values with no matching info row are skipped and take no
                        // index.
                        int count = 1;
                        for (TemplateValue value : values) {
                            CustomInfoRow row = mapCustInfo.get(value.getId());
                            if (row != null) {
                                TitleValueText child = (TitleValueText) View.inflate(getContext(), R.layout.item_history_add_info, null);
                                child.setTitle(row.getTitle());

                                PaymentMask mask = new PaymentMask(row.getMask());
                                List<StringPair> presets = mask.getOptions();
                                // When the mask defines options, a value equal to an option's
                                // first string shows that option's second string. If several
                                // match, the last one wins. If none match, the raw value is shown,
                                // and with no options it is shown directly.
                                if (presets.size() != 0) {
                                    for (StringPair pair : presets) {
                                        if (pair.first.equals(value.getValue())) {
                                            child.setValue((CharSequence) pair.second);
                                        }
                                    }

                                    if (TextUtils.isEmpty(child.getValue()))
                                        child.setValue(value.getValue());
                                } else
                                    child.setValue(value.getValue());

                                views.historyDetailsContainer.addView(child, count++);
                            }
                        }
                    }
                }
            }
        }, AppUtils::reportException));
    }

    /**
     * Picks the status text from the history row if there is one, otherwise from the
     * operation-history row. It returns early, leaving the status row as it was, when neither
     * gives a status.
     */
    private void setStatus(HistoryItem item) {
        if (item.historyRow != null) {
            // When a decline reason exists, the configured response name for the locale and
            // response code is consulted. Its title is used when that entry's getShowDeclineReason
            // is true; otherwise the row shows the raw decline reason.
            if (!TextUtils.isEmpty(item.historyRow.getDeclineReason())) {
                ResponseName responseName = App.vendorCache.getResponseName(App.instance.getString(R.string.config_locale), item.historyRow.getResponseCode());
                if (responseName != null && responseName.getShowDeclineReason())
                    views.operationHistoryDetailsStatus.setValue(responseName.getTitle());
                else
                    views.operationHistoryDetailsStatus.setValue(item.historyRow.getDeclineReason());
            } else if (item.historyRow.getResponseCode() != 4)
                views.operationHistoryDetailsStatus.setValue(AppUtils.getResponseTitle(item.historyRow.getResponseCode(),
                    item.type.equals(HistoryItem.ItemType.TransferFps)
                        || item.type.equals(HistoryItem.ItemType.TransferFpsQr)
                        || item.aliasService != null));
            else
                views.operationHistoryDetailsStatus.setValue(getResources().getString(R.string.history_pending));

        } else if (item.operHistoryRow != null) {
            // Operation-history rows get a status only for a positive amount, using response code
            // 1. The flag here covers FPS transfers and alias entries but not FPS QR.
            if (item.operHistoryRow.getAmount().signum() != 1)
                return;
            views.operationHistoryDetailsStatus.setValue(AppUtils.getResponseTitle(1,
                item.type.equals(HistoryItem.ItemType.TransferFps)
                    || item.aliasService != null));
        } else
            return;

        // The status row is only reached, and made visible, when one of the branches above has set
        // a value.
        views.operationHistoryDetailsStatus.setVisibility(View.VISIBLE);
    }
}
