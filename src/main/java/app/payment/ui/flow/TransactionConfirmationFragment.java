/*
 * Shows a confirmation screen for either a money transfer or a payment, built entirely from the
 * fragment arguments, and wires the single action button that submits, saves or schedules it. A
 * factory method packs the transfer or payment, the source and destination accounts, the source
 * card and an optional prepared request into the arguments. onCreateView unpacks them into fields
 * and decides isScheduled. onViewCreated then fills the bound layout in fixed blocks: header,
 * action button, payment attributes and source, type-specific transfer details, schedule options,
 * and amount. The hosting activity, kept in listener by onAttach, supplies the progress dialog and
 * the locale.
 */
package app.payment.ui.flow;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.config.SchedulePeriod;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.transfers.data.templates.ScheduleTransferTemplate;
import com.cynevel.elvimex.ui.widgets.PaymentAttributeView;

import app.banking.ops.PaymentRepository;
import app.ui.format.AmountFormatter;
import app.ui.binding.AccountDetailsBinding;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.format.DateUtils2;
import app.transfer.templates.TransferRequestFactory;
import app.payment.model.CustomInfoField;
import app.payment.model.PaymentData;
import app.payment.template.AccountSource;
import app.payment.template.PaymentDetails;
import app.payment.template.PaymentRequest;
import app.payment.template.ScheduledPaymentDetails;
import app.util2.AppUtils;
import ru.centrinvest.mobilebanking.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Each factory stores only one of a transfer or a payment, so every block in onViewCreated picks
 * its branch by checking which of transfer or payment is non-null.
 */
public class TransactionConfirmationFragment extends BaseFragment {

    /**
     * Set only on the transfer path; its template is also copied into template so later code can
     * use it directly.
     */
    public Transfer transfer;

    public Account fromAccount;
    public Account toAccount;
    /**
     * Set only on the payment path; paymentType holds its source, whose concrete type decides
     * whether fromAccount or fromCard is read.
     */
    public PaymentData payment;
    public CommonTransferTemplate template;
    public PaymentDetails paymentType;

    /**
     * True only when the template or the payment source is one of the schedule types; the schedule
     * block relies on this before casting to those types.
     */
    public boolean isScheduled;
    public ProgressBar progressBar;
    public TextView informationText;

    /**
     * Assigned in onAttach by casting the host context, so the fragment must be hosted by a
     * BaseActivity.
     */
    public BaseActivity listener;
    public Card fromCard;
    /**
     * Disposed in onStop; a disposed CompositeDisposable stays disposed and disposes anything
     * added to it afterwards at once.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Assigned in onViewCreated; hideProgress uses it, so the view must exist before progress is
     * hidden.
     */
    public AccountDetailsBinding binding;

    /**
     * The request is put only when non-null, so a "Request" key in the arguments later means the
     * caller supplied a prepared request and none has to be built from the template.
     */
    public static TransactionConfirmationFragment newTransferInstance(Transfer transfer, Account fromAccount, Card fromCard, Account toAccount, PBRequest requestJson) {
        TransactionConfirmationFragment fragment = new TransactionConfirmationFragment();
        Bundle args = new Bundle();
        args.putParcelable("transfer", transfer);
        args.putSerializable("transaction_from", fromAccount);
        args.putSerializable("transaction_to", toAccount);
        args.putParcelable("transaction_from_card", fromCard);
        if (requestJson != null) args.putParcelable("Request", requestJson);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the "payment" key instead of "transfer"; onCreateView checks which key is present to
     * choose the mode.
     */
    public static TransactionConfirmationFragment newPaymentInstance(PaymentData payment, Account fromAccount, Card fromCard, Account toAccount, PBRequest requestJson) {
        TransactionConfirmationFragment fragment = new TransactionConfirmationFragment();
        Bundle args = new Bundle();
        args.putSerializable("payment", payment);
        args.putSerializable("transaction_from", fromAccount);
        args.putSerializable("transaction_to", toAccount);
        args.putParcelable("transaction_from_card", fromCard);
        if (requestJson != null) args.putParcelable("Request", requestJson);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_transaction_confirmation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read in both modes, but only the transfer type handled by case 3 displays it.
            toAccount = (Account) getArguments().getSerializable("transaction_to");
        }
        if (getArguments().containsKey("payment")){
            payment = (PaymentData) getArguments().getSerializable("payment");
            paymentType = payment.source;
            // A PaymentRequest source shows the source account, while an AccountSource source
            // shows the source card; any other source type leaves both unset.
            if (paymentType instanceof PaymentRequest) {
                fromAccount = (Account) getArguments().getSerializable("transaction_from");
            } else {
                if (paymentType instanceof AccountSource) {
                    fromCard = getArguments().getParcelable("transaction_from_card");
                }
            }
            isScheduled = paymentType instanceof ScheduledPaymentDetails;
        }
        // Runs after the payment branch, so if both keys were present the transfer values would
        // replace isScheduled and fromAccount.
        if (getArguments().containsKey("transfer")){
            transfer = getArguments().getParcelable("transfer");
            template = transfer.template;
            fromAccount = (Account) getArguments().getSerializable("transaction_from");
            isScheduled = template instanceof ScheduleTransferTemplate;
        }
        // listener is already set here because onAttach always runs before onCreateView in the
        // fragment lifecycle.
        AppUtils.restoreSavedLocale(listener);
        View view = inflater.inflate(getLayoutId(), container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding = AccountDetailsBinding.bind(view);

        // Runs before case 8 of the transfer switch below can make webviewWeb visible and start
        // loading content for it.
        AppUtils.clearWebViewData(getContext());
        progressBar = view.findViewById(R.id.progress);
        informationText = (TextView) view.findViewById(R.id.text_information);

        if (payment != null) {
            binding.periodText.setText(paymentType.title);
            binding.codeText.setVisibility(View.VISIBLE);
            binding.codeText.setText(payment.vendor.getTitle());

            try {
                // The vendor account is URL-encoded before being appended to the base URL; for
                // example, "a b" becomes "a+b". UTF-8 is always supported by Java, so the catch is
                // not expected to run.
                String logoUrl = App.paymentRegistry.getBaseUrl()
                        + URLEncoder.encode(payment.vendor.getAccount(), "UTF-8");

                // The placeholder shows until the logo loads; fit() scales the image to the
                // ImageView's measured size, noFade() skips the fade-in, and a null callback
                // ignores the result.
                com.squareup.picasso.RequestCreator logoRequest = com.squareup.picasso.Picasso.with(listener).load(logoUrl);
                logoRequest.placeholder(R.drawable.default_vendor);
                logoRequest.noFade();
                logoRequest.fit();
                logoRequest.into(binding.logoImage, null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (transfer != null) {
            // With no template title, the transfer's own title is the only header line; otherwise
            // the template title leads and the transfer title goes into the second line.
            if (template.title.isEmpty()) {
                binding.periodText.setText(transfer.getTitle(getContext()));
            } else {
                binding.periodText.setText(template.title);
                binding.codeText.setVisibility(View.VISIBLE);
                binding.codeText.setText(transfer.getTitle(getContext()));
            }

            binding.logoImage.setImageDrawable(transfer.getIcon());
        }


        if (transfer != null) {
            // Transfers of type TransferByRequisites use button2, which case 8 also shows; every
            // other type uses button1.
            Button button = transfer.type.equals(HistoryItem.ItemType.TransferByRequisites) ? binding.button2 : binding.button1;
            button.setVisibility(View.VISIBLE);
            if (transfer.mode.equals(Transfer.Mode.MAKE_TRANSFER)) {
                button.setText(getString(R.string.transfer_btn_text));
                PBRequest requestJson;
                // A caller-supplied request wins; otherwise one is built from the template here.
                // Because a null request is never stored, a present key with a null value is
                // treated as an error.
                if (getArguments() != null && getArguments().containsKey("Request")) {
                    requestJson = getArguments().getParcelable("Request");
                    if (requestJson == null) throw new RuntimeException("empty request passed");
                } else {
                    requestJson = TransferRequestFactory.buildRequest(template);
                }
                // Only when there is a member name but no destination account does the request get
                // the confirmation-state flag, with the saved fee amount in string form as its
                // transaction id.
                if (!TextUtils.isEmpty(template.fpsMemberName) && TextUtils.isEmpty(template.toAcctOrEmpty())) {
                    requestJson.add("CustomerConfirmationState", 1);
                    requestJson.setThisTransactionId(template.savedFeeAmount.toString());
                }
                // The prepared request is captured now, so later changes to the template do not
                // reach it.
                button.setOnClickListener(new TransferSubmitAction(this, requestJson));
            } else {
                // Outside the make-transfer mode the button saves a template, and the label
                // switches to the schedule variant when isScheduled is true.
                int id = R.string.btn_create_template;
                if (isScheduled)
                    id = R.string.btn_create_schedule_template;
                button.setText(getString(id));
                button.setOnClickListener(new SaveTemplateAction(this));
            }
        }

        if (payment != null) {
            Button button = binding.button1;
            button.setVisibility(View.VISIBLE);
            int id;
            // cases follow the ordinals of PaymentData.PaymentMode
            switch (payment.mode.ordinal()) {
                case 0:
                    id = R.string.btn_create_template;
                    if (isScheduled)
                        id = R.string.btn_create_schedule_template;
                    button.setText(getString(id));
                    button.setOnClickListener(new CreateTemplateClickListener(this));
                    break;
                // Ordinals 1 and 2 share the Pay label but submit through different listeners.
                // There is no default branch, so any ordinal above 4 leaves the button visible
                // with its layout text and no listener.
                case 1:
                    button.setText(R.string.payments_pay);
                    button.setOnClickListener(new PaymentSubmitAction2(this));
                    break;
                case 2:
                    button.setText(R.string.payments_pay);
                    button.setOnClickListener(new MakePaymentClickListener(this));
                    break;
                case 3:
                    button.setText(R.string.payments_create_autopayment);
                    button.setOnClickListener(new SubscribeClickListener(this));
                    break;
                case 4:
                    button.setText(R.string.payments_edit_autopayment);
                    button.setOnClickListener(new UpdateSubscriptionClickListener(this));
                    break;
            }
        }

        if (payment != null) {
            // Fields are ordered by ascending seqNo; for example, seqNo 3 and 1 compare as 3 - 1 =
            // 2, so the field with seqNo 1 comes first.
            List<CustomInfoField> fields = payment.source.getSortedItems();
            if (fields.size()>0) {
                Collections.sort(fields, (f1, f2) -> f1.seqNo - f2.seqNo);
                binding.paymentLayout.setVisibility(View.VISIBLE);
                for (CustomInfoField attribute:fields) {
                    LayoutInflater inflater = getLayoutInflater();
                    PaymentAttributeView attributeView =
                            (PaymentAttributeView)inflater.inflate(R.layout.item_payment_template_attribute, binding.paymentLayout, false);
                    // Each attribute row is inflated without attaching it to the layout, then
                    // added explicitly so that rows keep the sorted order.
                    attributeView.bind(attribute, payment, null, true);
                    binding.paymentLayout.addView(attributeView);
                }
            }else{
                binding.paymentLayout.setVisibility(View.GONE);
            }

            PaymentDetails details = payment.source;
            // A request source shows the source account, while an account source hides the account
            // header and body and shows the card together with the source name.
            if (details instanceof PaymentRequest) {
                binding.optionsLayout.setVisibility(View.GONE);
                binding.accountView.setAccount(fromAccount);

            }else if (details instanceof AccountSource) {
                binding.headerContainer.setVisibility(View.GONE);
                binding.accountBody.setVisibility(View.GONE);
                binding.cardView.setCard(fromCard);
                binding.dateText.setText(((AccountSource) paymentType).name);

            }
        }

        if (transfer != null) {
            // Transfers never use the payment attribute list or the options section.
            binding.paymentLayout.setVisibility(View.GONE);
            binding.optionsLayout.setVisibility(View.GONE);
            binding.accountView.setAccount(fromAccount);
            if (!TextUtils.isEmpty(transfer.template.message)) {
                binding.valueText.setValue(transfer.template.message);
                binding.valueText.setVisibility(View.VISIBLE);
            }
            // cases follow the ordinals of HistoryItem.ItemType
            switch (transfer.type.ordinal()) {
                // The card number field accepts only digits, '*' and spaces, which matches the
                // masked, space-grouped text written into it.
                case 1:
                    binding.footerBody.setVisibility(View.VISIBLE);
                    if (transfer != null) {
                        binding.webTitle.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        binding.webTitle.setKeyListener(DigitsKeyListener.getInstance("0123456789* "));
                        String pan = template.toPanOrEmpty();
                        String maskedNumber = "";
                        String beforeGap;
                        String afterGap;
                        String middle;
                        // For a 16-digit number, the first 6 and last 4 digits stay visible and
                        // the middle 6 become '*'; the regex then adds a space after each 4
                        // characters that have at least 4 more after them. For example,
                        // 1234567812345678 becomes "1234 56** **** 5678".
                        if (pan.length() == 16) {
                            beforeGap = pan.substring(0, 6);
                            afterGap = pan.substring(pan.length() - 4);
                            middle = pan.substring(beforeGap.length(), pan.length() - 4).replaceAll("[0-9]", "*");
                            maskedNumber = beforeGap + middle + afterGap;
                            binding.webTitle.setText(maskedNumber.replaceAll("((.){4})(?=(.{4})+)", "$1 "));
                        } else if (pan.length() == 18) {
                            beforeGap = pan.substring(0, 6);
                            afterGap = pan.substring(pan.length() - 6);
                            middle = pan.substring(beforeGap.length(), pan.length() - 6).replaceAll("[0-9]", "*");
                            maskedNumber = beforeGap + middle + afterGap;
                            binding.webTitle.setText(maskedNumber.replaceAll("((.){4})(?=(.{4})+)", "$1 "));
                        } else {
                            // Any other length uses toPanToShow without masking and only adds the
                            // same spacing.
                            binding.webTitle.setText(template.toPanToShow.replaceAll("((.){4})(?=(.{4})+)", "$1 "));
                        }

                    }
                    break;
                case 2:
                    binding.infoLayout.setVisibility(View.VISIBLE);
                    if (transfer != null) {
                        binding.amountText.setText(template.toAcctOrEmpty());
                    }
                    break;
                case 3:
                    // Shows the destination account passed through the "transaction_to" argument.
                    binding.detailsLayout.setVisibility(View.VISIBLE);
                    binding.ownDetails.setAccount(toAccount);
                    break;
                case 5:
                case 6:
                case 7:
                    // updateStatusText shows details for ordinals 5 and 6 only; ordinal 7 reaches
                    // its default branch, so nothing is added.
                    updateStatusText();
                    break;
                case 8: {
                    // Replaces the normal confirmation layout with the web view and a progress
                    // indicator, then fetches the content to show from the repository.
                    binding.footerBar.setVisibility(View.GONE);
                    binding.paymentLayout.setVisibility(View.GONE);
                    binding.headerContainer.setVisibility(View.GONE);
                    binding.accountBody.setVisibility(View.GONE);
                    binding.button2.setVisibility(View.VISIBLE);
                    binding.webviewWeb.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    PaymentRepository api = PaymentRepository.getInstance();
                    CommonTransferTemplate template = this.template;
                    // Each request parameter is filled from a template field under the name shown;
                    // the amount is formatted through formatSimple, falling back to zero when the
                    // template has none.
                    PBRequest requestJson = RequestHelper.createGetTransferByRequisitesOrderRequest();
                    requestJson.add("Comment", template.title);
                    requestJson.add("MessToRecipient", template.message);
                    requestJson.add("Amount", AmountFormatter.formatSimple(template.amountOrZero()));
                    requestJson.add("FromAcct", template.fromAccountOrEmpty());
                    requestJson.add("Currency", template.currency);
                    requestJson.add("Period", 0);
                    requestJson.add("OutsideTransfer", 1);
                    requestJson.add("PAY_UIP", "1");
                    requestJson.add("INNC", template.templateTag);
                    requestJson.add("PAY_NAME", template.ownerLogin);
                    requestJson.add("PAY_ACCOUNT", template.createdBy);
                    requestJson.add("PAY_INN", template.updatedBy);
                    requestJson.add("KPP_PO", template.statusText);
                    requestJson.add("PAY_BANKNAME", template.errorText);
                    requestJson.add("BIK", template.regionCode);
                    requestJson.add("PAY_BANKACCOUNT", template.branchCode);
                    requestJson.add("PAY_DESTINATION", template.localeCode);
                    requestJson.add("NDS", template.ibanText);
                    requestJson.add("PAY_OCHER", template.swiftCode);
                    requestJson.add("PAY_TAXINFO", template.bicCode);

                    //Add TWOID
                    if (App.instance.getResources().getBoolean(R.bool.add_twoid_to_transfer_by_requisites))
                        requestJson.add("TWOID", "");

                    // PAY_TYPE depends only on the length of updatedBy: a 10-character value sends
                    // "2", and any other length, such as 12, sends "1".
                    requestJson.add("PAY_TYPE", template.updatedBy.length() == 10 ? "2" : "1");
                    // The repository call reports through the emitter; the Single runs it on the
                    // IO scheduler and delivers the result to HtmlLoadCallback on the main thread.
                    io.reactivex.Single<Object> observable = io.reactivex.Single.create((io.reactivex.SingleOnSubscribe<Object>) emitter ->
                            api.getTransferByRequisites(requestJson, emitter)
                    );
                    observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new HtmlLoadCallback(this));
                    break;
                }
                case 9:
                    // Shows the masked beneficiary phone through updateStatusText, then the
                    // service member, member name and fee, with the fee converted to BigDecimal
                    // through its string form before formatting in the template currency.
                    updateStatusText();
                    binding.switchesLayout.setVisibility(View.VISIBLE);
                    if (transfer != null) {
                        binding.fpsMemberView.setServiceMember(template.fpsMember, false);
                        binding.fpsMemberView.setVisibility(View.VISIBLE);
                    }
                    binding.titleText.setVisibility(View.VISIBLE);
                    binding.titleText.setValue(transfer.template.fpsMemberName);
                    binding.feeValue.setVisibility(View.VISIBLE);
                    binding.feeValue.setValue(AmountFormatter.
                            formatAmountByCode(new BigDecimal(transfer.template.feeAmount.toString()), template.currency));
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                    // The inner switch picks the field that shows the destination for each of the
                    // four ordinals; the bank, purpose code and purpose text that follow are
                    // shared by all four.
                    switch (transfer.type.ordinal()) {
                        case 10:
                            binding.titleValueText.setValue(template.toAcctOrEmpty());
                            binding.titleValueText.setVisibility(View.VISIBLE);
                            break;
                        case 11:
                        case 13:
                            binding.titleValueDate.setValue(template.toAcctOrEmpty());
                            binding.titleValueDate.setVisibility(View.VISIBLE);
                            break;
                        case 12:
                            binding.titleValueTime.setValue(AppUtils.applyPhoneMask(template.beneficiaryAcct));
                            binding.titleValueTime.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    // The bank view and its container appear only when the template carries bank
                    // data.
                    if (template.nbcBank != null) {
                        binding.switchesLayout.setVisibility(View.VISIBLE);
                        binding.nbcBank.setData(template.nbcBank);
                        binding.nbcBank.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(template.purposeCode)) {
                        binding.titleText.setValue(template.purposeCode);
                        binding.titleText.setVisibility(View.VISIBLE);
                    }
                    // purposeText is written and shown even when it is empty.
                    binding.feeValue.setValue(template.purposeText);
                    binding.feeValue.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        // The schedule block appears only for scheduled items that are being saved or edited
        // rather than executed now. The casts below are sound because isScheduled was set from the
        // same instanceof checks.
        if (isScheduled && ((transfer != null && !transfer.mode.equals(Transfer.Mode.MAKE_TRANSFER))
                || (payment != null && !payment.mode.equals(PaymentData.PaymentMode.MAKE_PAYMENT)))) {
            binding.bottomLayout.setVisibility(View.VISIBLE);
            if (App.vendorCache.isScheduleOptionEnabled("Priority")) {
                binding.footerText.setVisibility(View.VISIBLE);
                binding.noteText.setVisibility(View.VISIBLE);
                int priority = 0;
                if (payment != null)
                    priority = ((ScheduledPaymentDetails) paymentType).priority - 1;
                if (transfer != null)
                    priority = ((ScheduleTransferTemplate) template).priority - 1;
                binding.footerText.setText(App.vendorCache.getAllowedSchedulePriorities().get(priority).getTitle());
            }
            if (App.vendorCache.isScheduleOptionEnabled("NeedNotify")) {
                binding.switchAutocomplete.setVisibility(View.VISIBLE);
                if (payment != null)
                    binding.switchAutocomplete.setChecked(((ScheduledPaymentDetails) paymentType).notify);
                if (transfer != null)
                    binding.switchAutocomplete.setChecked(((ScheduleTransferTemplate) template).needNotify);
            }
            if (App.vendorCache.isScheduleOptionEnabled("PartialExecution")) {
                binding.switchFav.setVisibility(View.VISIBLE);
                if (payment != null)
                    binding.switchFav.setChecked(((ScheduledPaymentDetails) paymentType).partialExecution);
                if (transfer != null)
                    binding.switchFav.setChecked(((ScheduleTransferTemplate) template).partialExecution);
            }
            if (App.vendorCache.isScheduleOptionEnabled("Postpone")) {
                binding.switchNotifications.setVisibility(View.VISIBLE);
                if (payment != null)
                    binding.switchNotifications.setChecked(((ScheduledPaymentDetails) paymentType).postpone);
                if (transfer != null)
                    binding.switchNotifications.setChecked(((ScheduleTransferTemplate) template).postpone);
            }

            // The stored period is used directly as an index into the allowed schedule periods.
            int index = 0;
            if (payment != null)
                index = ((ScheduledPaymentDetails) paymentType).period;
            if (transfer != null)
                index = ((ScheduleTransferTemplate) template).period;
            List<SchedulePeriod> periods = PaymentRepository.getInstance().settings.getAllowedSchedulePeriods();
            binding.commentText.setText(periods.get(index).getTitle());

            // Only a non-zero period index shows the repeat-count controls.
            if (index != 0) {
                binding.switchSaveFavourite.setVisibility(View.VISIBLE);
                int count = 0;
                if (payment != null)
                    count = ((ScheduledPaymentDetails) paymentType).schedCount;
                if (transfer != null)
                    count = ((ScheduleTransferTemplate) template).schedCount;
                // A count of -1 checks the switch and shows no number; any other count, such as 5,
                // clears the switch and shows "5".
                if (count == -1) {
                    binding.switchSaveFavourite.setChecked(true);
                } else {
                    binding.switchSaveFavourite.setChecked(false);
                    binding.textViewCreated.setVisibility(View.VISIBLE);
                    binding.statusText.setVisibility(View.VISIBLE);
                    binding.statusText.setText(String.valueOf(count));
                }
            }

            Date date = null;
            if (payment != null)
                date = ((ScheduledPaymentDetails) paymentType).date;
            if (transfer != null)
                date = ((ScheduleTransferTemplate) template).scheduleDate;
            // A missing schedule date is shown as the not-scheduled text instead of a formatted
            // date.
            binding.limitText.setText(date != null ? DateUtils2.formatDate(date) : getString(R.string.payments_not_scheduled));
        }

        if (payment != null) {
            // Amount and currency code come from the payment source or the template, whichever
            // mode is active; the template amount falls back to zero.
            binding.amountValue.setValue(paymentType.getAmount().toString());
            binding.commentValue.setValue(AmountFormatter.getCurrencyCode(getContext(), paymentType.currency));
        }
        if (transfer != null) {
            binding.amountValue.setValue(template.amountOrZero().toString());
            binding.commentValue.setValue(AmountFormatter.getCurrencyCode(getContext(), template.currency));
        }
    }

    /**
     * Adds extra destination details for some transfer ordinals: 5 and 9 show the beneficiary
     * number with the phone mask, 6 shows the card number as stored, and all others add nothing.
     */
    public final void updateStatusText() {
        if (transfer != null) {
            switch (transfer.type.ordinal()) {
                case 5:
                case 9:
                    binding.extraLayout.setVisibility(View.VISIBLE);
                    binding.textViewExtra.setText(AppUtils.applyPhoneMask(template.beneficiaryAcct));
                    break;
                case 6:
                    binding.topBody.setVisibility(View.VISIBLE);
                    binding.descriptionText.setText(template.toPanOrEmpty());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        // Disposing here ends any subscriptions added to disposables when the fragment stops.
        disposables.dispose();
        super.onStop();
    }

    @Override
    public void hideProgress() {
        // Moving focus to the top bar after the dialog closes keeps focus away from the input
        // fields.
        listener.dismissProgressDialog();
        binding.topBar.requestFocus();
    }

    @Override
    public void showProgress() {
        listener.showProgressDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity.
        listener = (BaseActivity) context;
    }
}
