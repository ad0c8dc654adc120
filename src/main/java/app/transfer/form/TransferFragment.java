/*
 * Builds and runs the transfer form for the one Transfer passed in the fragment arguments.
 * onAttach reads the transfer and its template. onViewCreated shows and prefills only the section
 * for the transfer type's ordinal, then loads accounts (plus FPS members or an NBC bank for some
 * types) on an IO thread before revealing the form. Listeners keep shared fields such as the
 * selected accounts, card number, phone number and FPS lookup results current, and collectTemplate
 * copies that state back into the template. The confirm and save click listeners are handed this
 * fragment, and progress and error display share the hasError flag, so a failed load keeps the
 * form hidden.
 */
package app.transfer.form;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.BicResponseRow;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.SearchByBICResponse;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.SchedulePeriod;
import com.cynevel.elvimex.api.model.config.SchedulePriority;
import com.cynevel.elvimex.api.model.config.TransferConfig;
import com.cynevel.elvimex.api.model.fps.CheckAliasResponse;
import com.cynevel.elvimex.api.model.fps.FPSServiceMember;
import com.cynevel.elvimex.api.model.fps.FpsRequestHelper;
import com.cynevel.elvimex.api.model.nbc.NBCBankListResponse;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.activity.TransferActivity;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;
import com.cynevel.elvimex.ui.transfers.data.templates.ScheduleTransferTemplate;
import com.cynevel.elvimex.ui.widgets.AccountView;
import com.cynevel.elvimex.ui.widgets.AmountView;
import com.cynevel.elvimex.ui.widgets.FPSServiceMemberView;
import com.cynevel.elvimex.ui.widgets.NBCBankView;
import com.cynevel.elvimex.ui.widgets.TransferView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import h.h.a.a;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DayPickerView;

import app.banking.ops.PaymentRepository;
import app.ui.format.AmountFormatter;
import app.ui.format.ControlCharFilter;
import app.ui.format.DateUtils2;
import app.ui.adapters.AccountAdapter;
import app.ui.adapters.SchedulePeriodAdapter;
import app.ui.adapters.SchedulePriorityAdapter;
import app.cards.dialogs.FilterBottomSheetDialog;
import app.cards.dialogs.RecyclerBottomSheetDialog;
import app.transfer.templates.TransferRequestFactory;
import app.nbc.transfers.NbcBankRepository;
import app.nbc.transfers.PaymentOptions;
import app.nbc.transfers.lists.FpsMembersAdapter;

import app.util2.AppUtils;
import io.card.payment.CreditCard;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.cachapa.expandablelayout.ExpandableLayout;

import ru.centrinvest.mobilebanking.R;

public class TransferFragment extends Fragment {

    /**
     * Key under which newInstance stores the Transfer; onAttach and onCreateView read it back with
     * the same key, the Transfer class name.
     */
    private static final String ARG_TRANSFER = Transfer.class.getName();
    /**
     * Activity request codes matched in onActivityResult; CONTACTS_REQUEST is started by
     * pickContact from this fragment, so its result returns here.
     */
    private static final int CONTACTS_REQUEST = 202;
    private static final int CARD_SCANNING_REQUEST = 214;
    /**
     * Permission request codes passed to requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private static final int CONTACTS_PERMISSION = 12;
    private static final int CAMERA_PERMISSION = 13;
    private static final int CHECK_FPS_ALIAS_REQUEST = 302;

    public ViewGroup layoutRoot;
    public TextView informationText;
    public ProgressBar progressBar;
    public ScrollView scrollView;
    public ViewGroup recipientBankSection;
    public NBCBankView nbcBankView;

    public TransferActivity activity;
    public Transfer transfer;
    public CommonTransferTemplate template;
    /**
     * True when the template's seqNo is non-zero; it turns on the options menu, shows the
     * update-template button and, with a schedule template, disables the recipient inputs.
     */
    public boolean hasTemplate;
    public HistoryItem.ItemType transferType;
    /**
     * Currency read from amountView by collectTemplate; when null, the amount and currency are not
     * written to the template.
     */
    public Integer currencyCode;

    public AccountView toAccountView;
    public AccountView toOwnAccountView;
    public AmountView amountView;
    public EditText emailEdit;
    public EditText cardEdit;
    public EditText phoneEdit;
    public EditText externalAccountEdit;
    public EditText walletEdit;
    public EditText bakongAccountEdit;
    public TextView commentView;

    public ViewGroup scheduleSection;
    public TextView scheduleDateView;
    public Spinner periodSpinner;
    public Spinner prioritySpinner;
    public Switch unlimitedSwitch;
    public TextInputEditText paymentsCountEdit;
    public TextInputLayout paymentsCountLayout;
    public Switch notifySwitch;
    public Switch partialSwitch;
    public Switch postponeSwitch;
    public ImageView expandImage;
    public ExpandableLayout additionalParamsLayout;

    public SchedulePeriodAdapter periodAdapter;
    public SchedulePriorityAdapter priorityAdapter;

    /**
     * cardValid and cardNumber are written only by the formatter callback installed in
     * setCardMask; collectTemplate uses cardNumber when it is valid and the raw field text
     * otherwise.
     */
    public boolean cardValid;
    public String cardNumber;
    /**
     * Result of attachPhoneInputFormat; when true, collectTemplate takes the extracted phoneNumber
     * as recipient, otherwise the raw phone text.
     */
    public boolean phoneMaskAttached;
    /**
     * Validity flag from the phone callback; onActivityResult uses it to choose phoneNumber over
     * the raw text when it reruns the alias check.
     */
    public boolean isFpsPhone;
    public String phoneNumber;
    public String amountText;
    /**
     * Set by showError and cleared by showProgress; while it is true, hideProgress leaves the form
     * hidden, so the error message is not covered by an empty form.
     */
    public boolean hasError = false;
    /**
     * Set when a template has a currency but a zero amount, so that picking a source account in a
     * different currency shows a warning toast.
     */
    public boolean currencyPreset = false;
    public int currencyCodeFromTemplate;
    public a cardFormatter;

    public ViewGroup bankAttributes;
    public ProgressBar attributesProgress;
    public ViewGroup recipientBankAttributes;
    public TextView bankNameView;
    public TextView bankCoorView;
    public TextView bankNotFoundView;
    public TextInputEditText payerInnEdit;
    public TextInputEditText recipientNameEdit;
    public TextInputEditText recipientAccountEdit;
    public TextInputEditText recipientInnEdit;
    public TextInputEditText recipientKppEdit;
    public TextInputEditText bicEdit;
    public TextInputEditText appointmentEdit;
    public Spinner ndsSpinner;
    public Spinner paymentPrioritySpinner;

    public BottomSheetDialog accountDialog;
    public BottomSheetDialog ownAccountDialog;
    public BottomSheetDialog fpsBankDialog;
    /**
     * Disposed in onDestroy; in this class only the save-template request is added to it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public Account selectedAccount;
    public Account selectedOwnAccount;
    public FPSServiceMemberView fpsMemberView;
    /**
     * Filled from the first account in a searchFpsAlias reply and reset to null when none is
     * found; collectTemplate uses them only for a direct payment to the own bank.
     */
    public String fpsAccountNumber;
    public String fpsRecipientName;
    public AccountAdapter fromAccountPicker;
    public AccountAdapter toAccountPicker;
    public View rootView;
    public FpsMembersAdapter fpsBankAdapter;

    public TransferFragment() {
        // Required empty public constructor
    }

    /**
     * The transfer goes into the arguments bundle, which Android keeps across fragment recreation,
     * and onAttach and onCreateView both read it from there.
     */
    public static TransferFragment newInstance(Transfer transfer) {
        TransferFragment fragment = new TransferFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_TRANSFER, transfer);
        fragment.setArguments(args);
        return fragment;
    }

    //region Fragment Lifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires a TransferActivity host; any other host throws ClassCastException. The
        // fields set here are used by onCreateView and onViewCreated, which run after onAttach.
        activity = (TransferActivity) context;
        transfer = (Transfer) getArguments().getParcelable(ARG_TRANSFER);
        template = transfer.template;
        // A seqNo of 0 leaves hasTemplate false, so no options menu is requested and the menu
        // callbacks below are never called for this fragment.
        hasTemplate = template.seqNo != 0L;
        transferType = transfer.type;
        if (hasTemplate) {
            setHasOptionsMenu(true);
        }

        activity.setTitle(R.string.transfer_activity_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Transfer transfer = (Transfer) getArguments().getParcelable(ARG_TRANSFER);
        // Requisites transfers get their own layout; every other type shares fragment_transfer and
        // onViewCreated shows only the section it needs.
        int layoutResId = transfer.type == HistoryItem.ItemType.TransferByRequisites
                ? R.layout.fragment_transfer_by_requisites : R.layout.fragment_transfer;
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // The delete action is wired and the transfer menu group shown only in MAKE_TRANSFER mode;
        // in other modes the group keeps the visibility the menu resource gives it.
        if (transfer.mode == Transfer.Mode.MAKE_TRANSFER) {
            menu.findItem(R.id.item_delete_transfer).setOnMenuItemClickListener(item -> {
                AppUtils.hideKeyboard(activity);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Base);
                builder.setTitle(getString(R.string.transfer_template_delete_question));
                builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
                builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                    // Disabling the item stops a second delete while the first is in flight; the
                    // item is handed to DeleteTemplateCallback together with this fragment.
                    item.setEnabled(false);
                    PaymentRepository repository = PaymentRepository.getInstance();
                    Transfer currentTransfer = transfer;
                    // Completable.create adapts the repository's emitter-based delete; the work
                    // runs on the IO scheduler and its outcome is delivered on the main thread.
                    Completable.create(emitter -> repository.deleteTransfer(currentTransfer, emitter))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DeleteTemplateCallback(this, item));
                    dialog.dismiss();
                });
                builder.create().show();
                return true;
            });
            menu.setGroupVisible(R.id.menu_group_transfer, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        layoutRoot = (ViewGroup) view.findViewById(R.id.layout_root);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        informationText = (TextView) view.findViewById(R.id.text_information);
        scrollView = (ScrollView) view.findViewById(R.id.layout_transfer_information);
        commentView = (TextView) rootView.findViewById(R.id.comment);
        // The comment field's text becomes the template title in collectTemplate, and
        // ControlCharFilter is applied to everything typed into it.
        commentView.setFilters(new InputFilter[]{new ControlCharFilter()});

        ((TransferView) rootView.findViewById(R.id.transfer_type_view)).setData(transferType);

        ViewGroup fromAccountView = (ViewGroup) rootView.findViewById(R.id.layout_account_section);
        toAccountView = (AccountView) fromAccountView.findViewById(R.id.to_account_view);

        // Runs on each source-account pick. For TransferBetweenAccounts, when the new source
        // equals the current destination, the destination is moved to the previously selected
        // source. selectedAccount still holds that old account here because it is updated only
        // afterwards. Example: with A to B, picking B as source turns the destination into A.
        fromAccountPicker = new AccountAdapter(activity, account -> {
            if (transferType == HistoryItem.ItemType.TransferBetweenAccounts
                    && toAccountPicker.getItemCount() > 1
                    && toAccountPicker.getSelectedAcct().equals(fromAccountPicker.getSelectedAcct())) {
                if (selectedAccount != null) {
                    toAccountPicker.selectAccount(selectedAccount.getAcct());
                }
            }
            toAccountView.setAccount(account);
            selectedAccount = account;
            // When the config takes currencies from the accounts only, the allowed currency list
            // is rebuilt from the selected accounts after every pick.
            if (App.vendorCache.isTransferCurrencyFromAccountsOnly(transfer.type.code))
                updateCurrencies();
            if (accountDialog != null) {
                accountDialog.dismiss();
            }

            // The currency follows the account only while no amount is entered, so a typed amount
            // keeps its currency.
            if (amountView.getAmount() == null) {
                amountView.setSelectedCurrency(account.getCurrency());
            }
            // With a template currency preset, a source account in another currency only produces
            // a warning toast; the selection itself stays.
            if ((currencyPreset && !(currencyCodeFromTemplate == account.getCurrency()))) {
                Toast.makeText(activity, getString(R.string.transfer_error_currency_not_match)
                        + " - " + AmountFormatter.getCurrencyCode(activity, Integer.valueOf(currencyCodeFromTemplate)),
                        Toast.LENGTH_LONG).show();
            }
        });
        accountDialog = new RecyclerBottomSheetDialog(activity,
                getString(R.string.payments_payment_source),
                fromAccountPicker);

        amountView = (AmountView) rootView.findViewById(R.id.amount_view);
        // BigDecimal.equals also compares scale, so 0 and 0.0 count as different values and both
        // are checked. A zero amount with a non-zero currency presets only the currency; a
        // non-zero amount sets amount and currency together.
        if (template.amountOrZero().equals(BigDecimal.ZERO) || template.amountOrZero().equals(BigDecimal.valueOf(0.0))) {
            if (!(template.currency == 0)) {
                amountView.setSelectedCurrency(template.currency);
                currencyPreset = true;
                currencyCodeFromTemplate = template.currency;
            }
        } else {
            amountView.setAmount(template.amountOrZero(), template.currency);
        }

        // Unless currencies come from the accounts (updateCurrencies supplies them then), the list
        // comes from this type's transfer config; a missing config or type entry gives an empty
        // set.
        if (!App.vendorCache.isTransferCurrencyFromAccountsOnly(transfer.type.code)) {
            Config config = App.vendorCache.config;
            Set currencies;
            if (config == null) {
                currencies = new HashSet<>();
            } else {
                TransferConfig transferConfig = config.getTransferConfig(transfer.type.code);
                currencies = transferConfig != null ? transferConfig.getAllowCurrencyCodes() : new HashSet<>();
            }
            amountView.setCurrenciesList(currencies);
        }

        fromAccountView.setOnClickListener(v -> {
            AppUtils.hideKeyboard(activity);
            accountDialog.show();
        });

        Button proceedButton = (Button) view.findViewById(R.id.button_action);
        // Without the Transfer service the action button is hidden. Mode ordinal 0 shows a
        // create-template caption, the schedule variant for schedule templates; ordinal 1 shows
        // the transfer caption, or the next label for FPS; other ordinals keep the layout's text.
        if (AppUtils.isServiceAllowed("Transfer")) {
            switch (transfer.mode.ordinal()) {
                case 0:
                    proceedButton.setText(transfer.template instanceof ScheduleTransferTemplate
                            ? R.string.btn_create_schedule_template
                            : R.string.btn_create_template);
                    break;
                case 1:
                    proceedButton.setText(getString(transferType == HistoryItem.ItemType.TransferFps
                            ? R.string.fps_next
                            : R.string.transfer_btn_text));
                    break;
            }
            proceedButton.setOnClickListener(new TransferConfirmClickListener(this));
        } else {
            proceedButton.setVisibility(View.GONE);
        }

        Button updateTemplate = (Button) view.findViewById(R.id.button_update_template);
        // The update button is shown only for an existing template; otherwise it keeps the
        // layout's own visibility.
        if (hasTemplate) {
            updateTemplate.setVisibility(View.VISIBLE);
            updateTemplate.setOnClickListener(new SaveTemplateClickListener(this));
        }

        // Only the section for the current type's ordinal is looked up, shown and prefilled, so
        // the fields of other sections stay null. collectTemplate switches on the same ordinals
        // and must read only the fields this switch set up.
        switch (transferType.ordinal()) {
            case 1: {
                LinearLayout toCardSection = (LinearLayout) view.findViewById(R.id.layout_account_to_card_section);
                toCardSection.setVisibility(View.VISIBLE);
                cardEdit = (EditText) view.findViewById(R.id.edit_card);
                cardEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                cardEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789* "));
                ImageView scannerIcon = (ImageView) view.findViewById(R.id.scanCard);
                scannerIcon.setColorFilter(Color.parseColor("#454545"), PorterDuff.Mode.SRC_ATOP);
                scannerIcon.setOnClickListener(v -> {
                    // With camera permission already held, the scanner starts at once; otherwise
                    // the answer comes back through onRequestPermissionsResult under
                    // CAMERA_PERMISSION.
                    int hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                    if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                        AppUtils.startCardScanner(activity);
                    } else {
                        requestPermissions(new String[] { Manifest.permission.CAMERA }, CAMERA_PERMISSION);
                    }
                });
                // maskCardNumber changes only 16- and 18-character values, so a result longer than
                // 18 is a value of another length returned unmasked; for it, toPanToShow replaces
                // the field text when present.
                String toCard = maskCardNumber(template.toPanOrEmpty());
                boolean showCardForTemplate = toCard.length() > 18 && template.toPanToShow != null;
                if (showCardForTemplate) {
                    toCard = template.toPanToShow;
                }

                // An asterisk means a masked number is shown. The field gets a mask matching its
                // shape: two patterns for toPanToShow, chosen by whether it is 18 characters long,
                // and one for a value masked here. Otherwise the full-number mask is used.
                if (toCard.contains("*")) {
                    String maskedCardForField;
                    if (showCardForTemplate) {
                        if (toCard.length() == 18) {
                            maskedCardForField = "**** **** **** **[0000]";
                        } else {
                            maskedCardForField = "**** **** **** [0000]";
                        }
                    } else {
                        maskedCardForField = "[0000] [00]** **** [0000][99]";
                    }
                    setCardMask(maskedCardForField);
                    // On focus, a masked value is cleared so the user types a new number under the
                    // full-number mask. On leaving an empty field, the masked template number is
                    // restored together with its matching mask.
                    cardEdit.setOnFocusChangeListener((v, hasFocus) -> {
                        String edit = cardEdit.getText().toString();
                        if (hasFocus) {
                            if (edit.contains("*")) {
                                cardEdit.getText().clear();
                                setCardMask("[0000] [0000] [0000] [0000][99]");
                            }
                        } else if (edit.isEmpty()) {
                            cardEdit.getText().clear();
                            String maskedPAN = maskCardNumber(template.toPanOrEmpty());
                            String panMask;
                            if (maskedPAN.length() > 16 && template.toPanToShow != null) {
                                maskedPAN = template.toPanToShow;
                                if (maskedPAN.length() == 18) {
                                    panMask = "**** **** **** **[0000]";
                                } else {
                                    panMask = "**** **** **** [0000]";
                                }
                            } else {
                                panMask = "[0000] [00]** **** [0000][99]";
                            }
                            setCardMask(panMask);
                            cardEdit.setText(maskCardNumber(maskedPAN));
                        }
                    });
                } else {
                    setCardMask("[0000] [0000] [0000] [0000][99]");
                }
                // The watcher registered in setCardMask is already attached when the prefilled
                // value is set.
                cardEdit.setText(toCard);
                break;
            }
            case 2: {
                LinearLayout toExternalSection = (LinearLayout) view.findViewById(R.id.layout_account_to_external_section);
                toExternalSection.setVisibility(View.VISIBLE);
                externalAccountEdit = (EditText) view.findViewById(R.id.edit_external_account);
                externalAccountEdit.setText(template.toAcctOrEmpty());

                // An existing schedule template keeps its recipient, so the field is disabled; the
                // own-account, phone and email branches apply the same rule.
                if (hasTemplate && template instanceof ScheduleTransferTemplate) {
                    externalAccountEdit.setEnabled(false);
                }
                break;
            }
            case 3: {
                LinearLayout toOwnAccountSection = (LinearLayout) view.findViewById(R.id.layout_account_to_own_section);
                toOwnAccountView = (AccountView) toOwnAccountSection.findViewById(R.id.to_account_view);
                toOwnAccountSection.setVisibility(View.VISIBLE);
                // Mirror of the source-picker rule. When there is more than one source and the new
                // destination equals the current source, the source moves to the previously chosen
                // destination.
                toAccountPicker = new AccountAdapter(activity, account -> {
                    if (fromAccountPicker.getItemCount() > 1
                            && fromAccountPicker.getSelectedAcct().equals(toAccountPicker.getSelectedAcct())) {
                        if (selectedOwnAccount != null) {
                            fromAccountPicker.selectAccount(selectedOwnAccount.getAcct());
                        }
                    }
                    toOwnAccountView.setAccount(account);
                    selectedOwnAccount = account;
                    if (App.vendorCache.isTransferCurrencyFromAccountsOnly(transfer.type.code))
                        updateCurrencies();
                    if (ownAccountDialog != null) {
                        ownAccountDialog.dismiss();
                    }
                });
                ownAccountDialog = new RecyclerBottomSheetDialog(activity,
                        getString(R.string.payments_payment_source_select),
                        toAccountPicker);
                // For an existing schedule template the destination cannot be changed: no click
                // listener is set and the view's right image is hidden.
                if (hasTemplate && template instanceof ScheduleTransferTemplate) {
                    toOwnAccountView.setRightImageVisibility(View.GONE);
                } else {
                    toOwnAccountSection.setOnClickListener(v -> {
                        AppUtils.hideKeyboard(activity);
                        ownAccountDialog.show();
                    });
                }
                break;
            }
            case 5:
            case 7:
            case 9:
            case 12: {
                // Ordinals 5, 7, 9 and 12 share the phone input; the FPS-specific bank picker
                // below is built only for TransferFps.
                LinearLayout toPhoneSection = (LinearLayout) view.findViewById(R.id.layout_account_to_phone_section);
                phoneEdit = (EditText) view.findViewById(R.id.phone);
                // The returned flag is true when the phone mask was attached. The callback stores
                // the extracted number, and for FPS it starts an alias lookup on each valid number.
                phoneMaskAttached = AppUtils.attachPhoneInputFormat(phoneEdit, false, (isValid, phoneTemplate, formattedNumber) -> {
                    phoneNumber = phoneTemplate;
                    isFpsPhone = isValid;
                    if (transferType == HistoryItem.ItemType.TransferFps && isFpsPhone) {
                        // The FPS lookup path depends on config. With internal search allowed,
                        // only the repository checkAlias runs, handled by CheckAliasCallback;
                        // otherwise searchFpsAlias runs two requests together.
                        if (App.vendorCache.getFpsConfig().isInternalSearchAllowed()) {
                            String number = phoneNumber;
                            AppUtils.hideKeyboard(activity);
                            PaymentRepository.getInstance()
                                    .checkAlias(number)
                                    .subscribe(new CheckAliasCallback(this, number));
                        } else {
                            searchFpsAlias(phoneNumber);
                        }
                    }
                });

                View userWithAddressButton = view.findViewById(R.id.transfer_to_user_address_btn_phone);

                if (hasTemplate && template instanceof ScheduleTransferTemplate) {
                    phoneEdit.setEnabled(false);
                    userWithAddressButton.setVisibility(View.GONE);
                } else {
                    userWithAddressButton.setOnClickListener(v -> {
                        int hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
                        // Without contacts permission the request goes out first, and pickContact
                        // runs from onRequestPermissionsResult once it is granted.
                        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, CONTACTS_PERMISSION);
                        } else {
                            pickContact();
                        }
                    });
                }

                // For TransferToPhone the template keeps the number in beneficiaryName; the other
                // phone-based types prefill from beneficiaryAcct, which is also the field
                // collectTemplate writes for them.
                phoneEdit.setText(transferType == HistoryItem.ItemType.TransferToPhone
                        ? template.beneficiaryName : template.beneficiaryAcct
                );

                if (transferType == HistoryItem.ItemType.TransferFps) {
                    recipientBankSection = (ViewGroup) view.findViewById(R.id.recipient_bank_section);
                    // fps member view
                    fpsMemberView = (FPSServiceMemberView) view.findViewById(R.id.fps_service_member);
                    // fpsBankDialog is assigned a few lines below; the listener reads it only on
                    // click, after onViewCreated has finished.
                    fpsMemberView.setOnClickListener(v -> fpsBankDialog.show());

                    // Picking a bank shows it in fpsMemberView, hides the keyboard and closes the
                    // dialog; the adapter's member list is filled only once the payment options
                    // load.
                    fpsBankAdapter = new FpsMembersAdapter((member, isInternal) -> {
                        fpsMemberView.setServiceMember(member, isInternal);
                        AppUtils.hideKeyboard(activity);
                        if (fpsBankDialog != null) {
                            fpsBankDialog.dismiss();
                        }
                    });
                    // Search text typed in the dialog is passed straight to the adapter's filter.
                    fpsBankDialog = new FilterBottomSheetDialog(
                            activity,
                            getResources().getString(R.string.fps_target_bank),
                            fpsBankAdapter,
                            s -> fpsBankAdapter.filter(s),
                            getResources().getString(R.string.fps_member_search)
                    );

                    // Without the phone mask, this watcher follows the typed text.
                    if (!phoneMaskAttached) {
                        phoneEdit.addTextChangedListener(new AliasTextWatcher(this));
                    }
                }
                toPhoneSection.setVisibility(View.VISIBLE);
                break;
            }
            case 6: {
                LinearLayout toEmailSection = (LinearLayout) view.findViewById(R.id.layout_account_to_email_section);
                emailEdit = (EditText) view.findViewById(R.id.edit_email);
                toEmailSection.setVisibility(View.VISIBLE);
                View byEmailButton = view.findViewById(R.id.transfer_to_user_address_btn);

                emailEdit.setText(template.beneficiaryName);
                if (hasTemplate && template instanceof ScheduleTransferTemplate) {
                    emailEdit.setEnabled(false);
                    byEmailButton.setVisibility(View.GONE);
                } else {
                    byEmailButton.setOnClickListener(v -> {
                        int hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
                        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, CONTACTS_PERMISSION);
                        } else {
                            pickContact();
                        }
                    });
                }
                break;
            }
            case 8: {
                payerInnEdit = (TextInputEditText) view.findViewById(R.id.payer_inn_edit_text);
                recipientNameEdit = (TextInputEditText) view.findViewById(R.id.recipient_name_edit_text);
                recipientAccountEdit = (TextInputEditText) view.findViewById(R.id.recipient_account_edit_text);
                recipientInnEdit = (TextInputEditText) view.findViewById(R.id.recipient_inn_edit_text);
                recipientKppEdit = (TextInputEditText) view.findViewById(R.id.recipient_kpp_edit_text);
                bicEdit = (TextInputEditText) view.findViewById(R.id.recipient_bank_bic_edit_text);
                bankNameView = (TextView) view.findViewById(R.id.bank_name);
                bankCoorView = (TextView) view.findViewById(R.id.bank_coor);
                appointmentEdit = (TextInputEditText) view.findViewById(R.id.payments_appointment_edit_text);
                recipientBankAttributes = (ViewGroup) view.findViewById(R.id.rq_recipient_bank_attributes);
                bankAttributes = (ViewGroup) view.findViewById(R.id.rq_bank_attributes);
                attributesProgress = (ProgressBar) view.findViewById(R.id.attributes_progress);
                bankNotFoundView = (TextView) view.findViewById(R.id.bank_not_found);

                // looks up the bank attributes once a full 9-digit BIC is entered
                bicEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editBic) {
                        // Only exactly nine digits start a lookup. Any other edit clears the bank
                        // name and the getCorrespAcct text, shows the progress bar and hides the
                        // attribute blocks, so the shown bank data drops as soon as the BIC
                        // changes.
                        if (AppUtils.isDigitsOnly(editBic) && editBic.length() == 9) {
                            PaymentRepository.getInstance()
                                    .sendRequestForResponse(RequestHelper.createSearchByBic(editBic.toString(),
                                            Locale.getDefault().toString()))
                                    .subscribe(new SingleObserver() {
                                        @Override
                                        public void onSuccess(Object response) {
                                            // Zero rows or a null list show the not-found text.
                                            // Exactly one row shows bank name plus city and the
                                            // getCorrespAcct value. With two or more rows only the
                                            // progress bar is hidden.
                                            SearchByBICResponse bicResponse = (SearchByBICResponse) (PBResponse) response;
                                            List<BicResponseRow> bicResponseRows = bicResponse.getBicResponseRows();
                                            attributesProgress.setVisibility(View.GONE);
                                            if (bicResponseRows != null) {
                                                if (bicResponseRows.size() == 0) {
                                                    bankAttributes.setVisibility(View.GONE);
                                                    bankNotFoundView.setVisibility(View.VISIBLE);
                                                }
                                                if (bicResponseRows.size() == 1) {
                                                    BicResponseRow row = bicResponseRows.get(0);
                                                    bankAttributes.setVisibility(View.VISIBLE);
                                                    bankNotFoundView.setVisibility(View.GONE);
                                                    bankNameView.setText(row.getBankName() + " " + row.getCity());
                                                    bankCoorView.setText(row.getCorrespAcct());
                                                }
                                            } else {
                                                bankAttributes.setVisibility(View.GONE);
                                                bankNotFoundView.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }

                                        // Errors are ignored, so the views stay as the last edit
                                        // left them.
                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    });
                            // The attribute block is shown right away, before the reply arrives.
                            recipientBankAttributes.setVisibility(View.VISIBLE);
                        } else {
                            bankNameView.setText("");
                            bankCoorView.setText("");
                            bankAttributes.setVisibility(View.INVISIBLE);
                            attributesProgress.setVisibility(View.VISIBLE);
                            bankNotFoundView.setVisibility(View.GONE);
                            recipientBankAttributes.setVisibility(View.GONE);
                        }
                    }
                });

                // These spinners are looked up through the activity rather than the fragment view.
                // collectTemplate uses the ndsSpinner position to index rq_nds_list_values, so
                // that array must match rq_nds_list in length and order.
                ndsSpinner = (Spinner) activity.findViewById(R.id.rq_nds_spinner);
                ArrayAdapter<String> adapterNds = new ArrayAdapter<>(activity,
                        R.layout.default_spinner_item,
                        getResources().getStringArray(R.array.rq_nds_list));
                adapterNds.setDropDownViewResource(R.layout.default_spinner_item);
                ndsSpinner.setAdapter(adapterNds);
                ndsSpinner.setSelection(0);

                paymentPrioritySpinner = (Spinner) activity.findViewById(R.id.rq_payment_priority_spinner);
                ArrayAdapter<String> adapterPriority = new ArrayAdapter<>(activity,
                        R.layout.default_spinner_item,
                        getResources().getStringArray(R.array.rq_priority_list));
                adapterPriority.setDropDownViewResource(R.layout.default_spinner_item);
                paymentPrioritySpinner.setAdapter(adapterPriority);
                // The priority spinner starts on index 2, the third entry of rq_priority_list.
                paymentPrioritySpinner.setSelection(2);
                break;
            }
            case 10: {
                ViewGroup toNbcSection = (ViewGroup) view.findViewById(R.id.layout_to_nbc_wallet_section);
                walletEdit = (EditText) view.findViewById(R.id.edit_external_to_nbc_wallet);
                walletEdit.setText(template.toAcctOrEmpty());
                toNbcSection.setVisibility(View.VISIBLE);

                // Wallet and account NBC types both show the recipient bank section and keep
                // nbcBankView, which onSuccess fills later.
                initNbcBankSection(view);
                break;
            }
            case 11:
            case 13: {
                ViewGroup toNbcSection = (ViewGroup) view.findViewById(R.id.layout_to_nbc_bakong_account_section);
                bakongAccountEdit = (EditText) view.findViewById(R.id.edit_external_to_nbc_account);
                bakongAccountEdit.setText(template.toAcctOrEmpty());
                toNbcSection.setVisibility(View.VISIBLE);

                initNbcBankSection(view);
                break;
            }
            default:
                break;
        }

        String titleComment = template.title;
        if (!TextUtils.isEmpty(titleComment)) {
            // An empty title leaves the comment field as the layout has it.
            commentView.setText(titleComment);
        }

        // schedule section
        if (template instanceof ScheduleTransferTemplate) {
            scheduleSection = (ViewGroup) view.findViewById(R.id.layout_schedule_section);
            scheduleDateView = (TextView) view.findViewById(R.id.textPaymentScheduleDate);
            periodSpinner = (Spinner) view.findViewById(R.id.spinner_periods);
            prioritySpinner = (Spinner) view.findViewById(R.id.spinner_priorities);
            // Each optional schedule control is hidden when the vendor config disables its option;
            // collectTemplate still reads the hidden switches, which keep the values loaded from
            // the template.
            if (!App.vendorCache.isScheduleOptionEnabled("Priority")) {
                prioritySpinner.setVisibility(View.GONE);
                View priorityTitle = view.findViewById(R.id.spinner_priorities_title);
                priorityTitle.setVisibility(View.GONE);
            }
            notifySwitch = (Switch) view.findViewById(R.id.switch_notification);
            if (!App.vendorCache.isScheduleOptionEnabled("NeedNotify")) {
                notifySwitch.setVisibility(View.GONE);
            }
            partialSwitch = (Switch) view.findViewById(R.id.switch_partial);
            if (!App.vendorCache.isScheduleOptionEnabled("PartialExecution")) {
                partialSwitch.setVisibility(View.GONE);
            }
            postponeSwitch = (Switch) view.findViewById(R.id.switch_postpone);
            if (!App.vendorCache.isScheduleOptionEnabled("Postpone")) {
                postponeSwitch.setVisibility(View.GONE);
            }
            paymentsCountEdit = (TextInputEditText) view.findViewById(R.id.edit_payments_count);
            paymentsCountLayout = (TextInputLayout) view.findViewById(R.id.layout_edit_payments_count);
            unlimitedSwitch = (Switch) view.findViewById(R.id.switch_unlimited_count);

            // Item id 0 hides the payment-count controls; any other period shows the unlimited
            // switch and, unless that switch is on, the count field.
            periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (id == 0) {
                        paymentsCountEdit.setVisibility(View.GONE);
                        paymentsCountLayout.setVisibility(View.GONE);
                        unlimitedSwitch.setVisibility(View.GONE);
                    } else {
                        unlimitedSwitch.setVisibility(View.VISIBLE);
                        if (!unlimitedSwitch.isChecked()) {
                            paymentsCountLayout.setVisibility(View.VISIBLE);
                            paymentsCountEdit.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Turning unlimited on clears the count, and turning it off resets the count to 1, so
            // collectTemplate either writes -1 or parses a number.
            unlimitedSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    paymentsCountEdit.setVisibility(View.GONE);
                    paymentsCountLayout.setVisibility(View.GONE);
                    paymentsCountEdit.setText(null);
                } else {
                    paymentsCountLayout.setVisibility(View.VISIBLE);
                    paymentsCountEdit.setVisibility(View.VISIBLE);
                    paymentsCountEdit.setText("1");
                }
            });

            RelativeLayout scheduleDate = (RelativeLayout) view.findViewById(R.id.layout_schedule_date);
            scheduleDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens on today's date, read before the calendar is moved; the
                    // minimum is tomorrow. Example: opened on the 10th, the picker starts on the
                    // 10th but the earliest selectable day is the 11th.
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance((pickerDialog, year, monthOfYear, dayOfMonth) -> {
                        Calendar date = Calendar.getInstance();
                        date.set(year, monthOfYear, dayOfMonth);
                        // Formatted with the same dateFormat that collectTemplate parses, so a
                        // picked date is carried back into scheduleDate.
                        scheduleDateView.setText(DateUtils2.formatDateWithFormat(date.getTime(), DateUtils2.dateFormat));
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    dpd.setMinDate(calendar);
                    dpd.vibrate(false);
                    dpd.show(activity.getFragmentManager(), "datepicker");
                }
            });

            // hideable layout
            expandImage = (ImageView) view.findViewById(R.id.image_expand);
            additionalParamsLayout = (ExpandableLayout) view.findViewById(R.id.layout_additional_parameters_section);
            final RelativeLayout hideLayoutButton = (RelativeLayout) view.findViewById(R.id.layout_additional_parameters_header);
            hideLayoutButton.setOnClickListener(v -> {
                // The arrow is flipped through scaleY before the toggle: it is -1 while expanded
                // and 1 while collapsed.
                expandImage.setScaleY(additionalParamsLayout.isExpanded() ? 1.0f : -1.0f);
                if (additionalParamsLayout.isExpanded()) {
                    additionalParamsLayout.setExpanded(false, true);
                } else {
                    additionalParamsLayout.setExpanded(true, true);
                }
            });
            // The expandable block and its header appear only when at least one of the four
            // optional schedule settings is enabled.
            if (App.vendorCache.isScheduleOptionEnabled("Priority") || App.vendorCache.isScheduleOptionEnabled("NeedNotify") ||
                    App.vendorCache.isScheduleOptionEnabled("PartialExecution") || App.vendorCache.isScheduleOptionEnabled("Postpone")) {
                additionalParamsLayout.setVisibility(View.VISIBLE);
            } else {
                additionalParamsLayout.setVisibility(View.GONE);
                hideLayoutButton.setVisibility(View.GONE);
            }

            Date parsedDate = ((ScheduleTransferTemplate) template).scheduleDate;
            if (parsedDate != null) {
                // A template without a date shows the not-scheduled text; if that text does not
                // parse, collectTemplate leaves scheduleDate as it was.
                scheduleDateView.setText(DateUtils2.formatDate(parsedDate));
            } else {
                scheduleDateView.setText(getString(R.string.payments_not_scheduled));
            }
        }

        if (transfer == null) {
            showError("Не передан шаблон платежа");
        } else {
            PaymentRepository repo = PaymentRepository.getInstance();
            Single paymentOptionsSingle;
            // Ordinal 9 also needs the FPS member list, fetched together with the accounts by
            // Single.zip. Ordinals 10, 11 and 13 without a stored nbcBank look up the bank by
            // receiverParticipantCode in the loaded list. Everything else needs only the accounts.
            switch (transfer.type.ordinal()) {
                case 9:
                    paymentOptionsSingle = Single.zip(
                            repo.getAccounts(false),
                            repo.getFpsMembers(false),
                            PaymentRepository::toNBPaymentOptions);
                    break;
                case 10:
                case 11:
                case 13:
                    if (transfer.template.nbcBank == null) {
                        Single accountSingle = repo.getAccounts(false);
                        // The shared NbcBankRepository is created lazily on the first NBC load and
                        // reused afterwards; this check runs on the main thread inside
                        // onViewCreated.
                        if (NbcBankRepository.instance == null) {
                            NbcBankRepository.instance = new NbcBankRepository();
                        }
                        NbcBankRepository nbcBankRepository = NbcBankRepository.instance;
                        HistoryItem.ItemType nbcTransferType = transfer.type;
                        String bankCode = transfer.template.receiverParticipantCode;
                        // loadBanks reports through the emitter, and findBankByCode then maps the
                        // loaded list to the bank with the template's code.
                        Single bankSingle = Single.create((SingleOnSubscribe<Object>) emitter -> {
                            nbcBankRepository.loadBanks(nbcTransferType, false, emitter);
                        }).flatMap(bankListResponse -> {
                            return NbcBankRepository.findBankByCode(bankCode, bankListResponse);
                        });

                        paymentOptionsSingle = Single.zip(accountSingle, bankSingle, (accountsRes, bank) ->
                                PaymentRepository.toNBCPaymentOptions(transfer, (AccountsResponse) accountsRes,
                                        (NBCBankListResponse.NBCBank) bank));
                        break;
                    }
                    // a template with a bank already set loads like any other transfer
                default:
                    paymentOptionsSingle = repo.getAccounts(false).flatMap(result -> {
                        return PaymentRepository.toNBCPaymentOptions(transfer, result);
                    });
                    break;
            }
            // The chain runs on IO and delivers on the main thread. onSubscribe shows the progress
            // state, and both outcomes end in hideProgress; on failure, showError runs first so
            // the form stays hidden.
            paymentOptionsSingle.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            showError(e.getMessage());
                            hideProgress();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            PaymentOptions response = (PaymentOptions) result;
                            if (template != null) {
                                // Only accounts the vendor config allows as sources for this type
                                // are offered; an empty result shows an error, and the form stays
                                // hidden.
                                List<Account> accountsFrom = App.vendorCache.filterFromTransferAccounts(response.accounts,
                                        transfer.type.code);
                                if (accountsFrom.isEmpty()) {
                                    showError(getResources().getString(R.string.no_accounts_for_transfer));
                                } else {
                                    fromAccountPicker.setAccounts(accountsFrom, false);

                                    // The template's source account is preselected when it is
                                    // among the allowed ones, else the first account; if several
                                    // accounts match, the last one found is kept.
                                    Account templateFromAccount = null;
                                    for (Account acc : accountsFrom) {
                                        if (acc.getAcct().equals(template.fromAccountOrEmpty())) {
                                            templateFromAccount = acc;
                                        }
                                    }
                                    if (templateFromAccount != null) {
                                        fromAccountPicker.selectAccount(template.fromAccountOrEmpty());
                                    } else {
                                        fromAccountPicker.selectAccount(accountsFrom.get(0).getAcct());
                                    }
                                    HistoryItem.ItemType type = transfer.type;
                                    // This relies on TransferBetweenAccounts taking the ordinal-3
                                    // branch, the only place toAccountPicker is created. The
                                    // destination defaults to the template account or, without
                                    // one, the second account, so it differs from the
                                    // first-account default; with one account no selection is made
                                    // here.
                                    if (type == HistoryItem.ItemType.TransferBetweenAccounts) {
                                        List<Account> accountsTo = App.vendorCache.filterToTransferAccounts(response.accounts,
                                                type.code);
                                        toAccountPicker.setAccounts(accountsTo, false);
                                        if (!TextUtils.isEmpty(template.toAcctOrEmpty())) {
                                            toAccountPicker.selectAccount(template.toAcctOrEmpty());
                                        } else if (accountsTo.size() > 1) {
                                            toAccountPicker.selectAccount(accountsTo.get(1).getAcct());
                                        }
                                    }

                                    int ordinal = transferType.ordinal();
                                    // recipientBankSection and nbcBankView exist only after
                                    // initNbcBankSection, which the same three ordinals call in
                                    // the section switch.
                                    if (ordinal == 10 || ordinal == 11 || ordinal == 13) {
                                        recipientBankSection.setVisibility(View.VISIBLE);
                                        nbcBankView.setData(template.nbcBank);
                                        nbcBankView.setVisibility(View.VISIBLE);
                                    }

                                    if (template instanceof ScheduleTransferTemplate) {
                                        ScheduleTransferTemplate scheduleTemplate = (ScheduleTransferTemplate) template;
                                        periodAdapter = new SchedulePeriodAdapter(activity, response.schedulePeriods);
                                        priorityAdapter = new SchedulePriorityAdapter(activity, response.schedulePriorities);
                                        periodSpinner.setAdapter(periodAdapter);
                                        prioritySpinner.setAdapter(priorityAdapter);

                                        // findPositionByCode maps the template's stored period and
                                        // priority codes to spinner positions; the adapters exist
                                        // only from this point, so collectTemplate must not run on
                                        // a schedule template before this.
                                        periodSpinner.setSelection(periodAdapter.findPositionByCode(scheduleTemplate.period).intValue());
                                        prioritySpinner.setSelection(priorityAdapter.findPositionByCode(scheduleTemplate.priority).intValue());

                                        // A schedCount of -1 means unlimited, the value
                                        // collectTemplate writes back; a period of 0 then hides
                                        // both count controls whatever the count.
                                        if (scheduleTemplate.schedCount == -1) {
                                            unlimitedSwitch.setChecked(true);
                                            unlimitedSwitch.setVisibility(View.VISIBLE);
                                            paymentsCountEdit.setVisibility(View.GONE);
                                        } else {
                                            unlimitedSwitch.setChecked(false);
                                            unlimitedSwitch.setVisibility(View.VISIBLE);
                                            paymentsCountEdit.setVisibility(View.VISIBLE);
                                            paymentsCountEdit.setText(String.valueOf(scheduleTemplate.schedCount));
                                        }
                                        if (scheduleTemplate.period == 0) {
                                            paymentsCountEdit.setVisibility(View.GONE);
                                            unlimitedSwitch.setVisibility(View.GONE);
                                        }

                                        notifySwitch.setChecked(scheduleTemplate.needNotify);
                                        partialSwitch.setChecked(scheduleTemplate.partialExecution);
                                        postponeSwitch.setChecked(scheduleTemplate.postpone);
                                        scheduleSection.setVisibility(View.VISIBLE);
                                    } else if (scheduleSection != null) {
                                        scheduleSection.setVisibility(View.GONE);
                                    }
                                    // The member whose id equals the configured bank id becomes
                                    // ownMember; showOwnBank starts false, and filter runs with an
                                    // empty string to build the list.
                                    if (transferType == HistoryItem.ItemType.TransferFps) {
                                        fpsBankAdapter.members = response.fpsMembers.getMembers();
                                        for (FPSServiceMember serviceMember : fpsBankAdapter.members) {
                                            if (serviceMember.getId().equals(App.vendorCache.getFpsConfig().getBankId())) {
                                                fpsBankAdapter.ownMember = serviceMember;
                                                break;
                                            }
                                        }
                                        fpsBankAdapter.showOwnBank = false;
                                        fpsBankAdapter.filter("");
                                    }
                                }
                            }
                            hideProgress();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            showProgress();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the save-template request is added to disposables; the other subscriptions in this
        // class are not tracked here.
        disposables.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host toolbar is shown again each time this fragment resumes.
        activity.toolbar.setVisibility(View.VISIBLE);
    }

    //endregion

    //region Activity Lifecycle

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case CONTACTS_REQUEST: {
                if (resultCode == Activity.RESULT_OK) {
                    // For email transfers the picked contact fills emailEdit; for every other type
                    // it fills phoneEdit, with different flags passed to fillFromContact.
                    if (transferType == HistoryItem.ItemType.TransferToEmail) {
                        AppUtils.fillFromContact(intent, activity, emailEdit,
                                true, false);
                    } else {
                        AppUtils.fillFromContact(intent, activity, phoneEdit,
                                false, false);
                    }
                }
                break;
            }
            case CARD_SCANNING_REQUEST: {
                // Only a result carrying the io.card.payment scanResult extra fills the field,
                // using the library's formatted card number.
                if (intent != null && intent.hasExtra("io.card.payment.scanResult")) {
                    CreditCard scanResult = intent.getParcelableExtra("io.card.payment.scanResult");
                    String resultDisplayStr = scanResult.getFormattedCardNumber();
                    cardEdit.setText(resultDisplayStr);
                }
                break;
            }
            case CHECK_FPS_ALIAS_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // A reply carrying a Transfer opens a new TransferActivity with the same
                    // extras. A plain OK reruns checkFpsAlias with the extracted number when the
                    // phone was valid, else the raw text. Any other result closes the activity.
                    if (intent != null && intent.getExtras() != null && intent.hasExtra(Transfer.class.getName())) {
                        Intent intentNew = new Intent(activity, TransferActivity.class);
                        intentNew.putExtras(intent.getExtras());
                        activity.startActivity(intentNew);
                    } else {
                        checkFpsAlias(isFpsPhone ? phoneNumber : phoneEdit.getText().toString());
                    }
                } else {
                    activity.finish();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        switch (requestCode) {
            case CONTACTS_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                }
                break;
            }
            case CAMERA_PERMISSION: {
                // A denied or cancelled camera request shows a toast instead of starting the
                // scanner.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.startCardScanner(activity);
                } else {
                    Toast.makeText(activity,
                            R.string.login_camera_permission_required,
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    public final void pickContact() {
        // Started from the fragment, so the chosen contact comes back to this fragment's
        // onActivityResult under CONTACTS_REQUEST.
        Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(pickContact, CONTACTS_REQUEST);
    }

    //endregion

    //region View-related Methods

    public void hideProgress() {
        // The form is revealed only when no error was shown since the last showProgress; focus
        // then moves to layoutRoot, away from the input fields.
        if (progressBar != null && scrollView != null) {
            progressBar.setVisibility(View.GONE);
            if (!hasError) {
                scrollView.setVisibility(View.VISIBLE);
            }
        }
        layoutRoot.requestFocus();
    }

    public void showProgress() {
        // Clearing hasError lets a later hideProgress reveal the form again after an earlier
        // failure.
        hasError = false;
        informationText.setVisibility(View.GONE);
        if (progressBar != null && scrollView != null) {
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.INVISIBLE);
        }
    }

    public final void updateCurrencies() {
        // Builds the allowed set from the source account and, when the own-account destination is
        // visible, its account. Example: accounts in currencies 1 and 2 give {1, 2}; two accounts
        // in the same currency give one element.
        HashSet<Integer> currencies = new HashSet<>();
        if (toAccountView.getAccount() != null) {
            currencies.add(((Account) toAccountView.getAccount()).getCurrency());
        }
        if (toOwnAccountView != null && toOwnAccountView.getVisibility() == View.VISIBLE
                && toOwnAccountView.getAccount() != null) {
            currencies.add(((Account) toOwnAccountView.getAccount()).getCurrency());
        }
        amountView.setCurrenciesList(currencies);
    }

    /**
     * Matches the DialogInterface.OnClickListener signature so it can be passed as a method
     * reference; it closes the dialog first, then the activity.
     */
    public void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_transfers, menu);
    }

    public void onSaveTemplateConfirmed(DialogInterface dialog, int which) {
        // Sends the template as it stands now; the progress state is shown while the request runs.
        showProgress();
        disposables.add(
                PaymentRepository.getInstance()
                        .sendRequestCompletable(TransferRequestFactory.buildTemplateRequest(template))
                        .subscribe(
                                () -> {
                                    // On success the repository's transfers are invalidated, a
                                    // toast confirms, and the activity closes. On failure the
                                    // error message is appended to the generic error text and the
                                    // form stays open.
                                    hideProgress();
                                    PaymentRepository.getInstance().invalidateTransfers();
                                    Toast.makeText(activity, getString(R.string.transfer_template_saved),
                                            Toast.LENGTH_SHORT).show();
                                    activity.finish();
                                },
                                error -> {
                                    hideProgress();
                                    Toast.makeText(activity, getString(R.string.error)
                                            + " (" + error.getMessage() + ")", Toast.LENGTH_LONG).show();
                                }
                        )
        );
        // The dialog is dismissed at once, without waiting for the request.
        dialog.dismiss();
    }

    /**
     * Always returns false, so a validation step can return its result directly. A null field
     * shows the message as a toast after scrolling to the top.
     */
    public final boolean showFieldError(TextView editText, String errorString) {
        if (editText != null) {
            editText.requestFocus(View.FOCUS_UP);
            scrollView.scrollTo(0, editText.getScrollY());
            editText.setError(errorString);
        } else {
            AppUtils.hideKeyboard(activity);
            scrollView.fullScroll(View.FOCUS_UP);
            Toast.makeText(activity, errorString, Toast.LENGTH_LONG).show();
        }

        return false;
    }

    public final void setCardMask(String s) {
        // The previous formatter is removed before the new one is added, so only one formatter
        // watches the card field at a time.
        if (cardFormatter != null) {
            cardEdit.removeTextChangedListener(cardFormatter);
        }
        cardFormatter = new a(s, false, cardEdit, null, (isValid, cardNum, cardMask) -> {
            cardValid = isValid;
            cardNumber = cardNum;
        });
        cardEdit.addTextChangedListener(cardFormatter);
    }

    public final void showError(String message) {
        // Setting hasError keeps the following hideProgress from showing the form over the
        // message.
        hasError = true;
        informationText.setText(message);
        informationText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    //endregion

    // region NBC

    public final void initNbcBankSection(View view) {
        // Shared by the NBC wallet and account ordinals; the section is made visible before any
        // bank is known.
        recipientBankSection = (ViewGroup) view.findViewById(R.id.recipient_bank_section);
        recipientBankSection.setVisibility(View.VISIBLE);
        nbcBankView = (NBCBankView) view.findViewById(R.id.nbc_bank);
    }
    // endregion

    //region CollectTemplate

    public final boolean isValidInn(TextInputEditText textField) {
        Editable editText = textField.getText();
        int errorResId;
        // Empty text gets the mandatory-field error. Non-empty text passes only when it is all
        // digits, 10 or 12 long, with matching check digits; everything else gets the wrong-format
        // error, shown on the field.
        if (!TextUtils.isEmpty(editText)) {
            boolean result = false;
            if (AppUtils.isDigitsOnly(editText)) {
                switch (editText.length()) {
                    case 10: {
                        int checkSum10 = Character.getNumericValue(editText.charAt(0)) * 2
                                + Character.getNumericValue(editText.charAt(1)) * 4
                                + Character.getNumericValue(editText.charAt(2)) * 10
                                + Character.getNumericValue(editText.charAt(3)) * 3
                                + Character.getNumericValue(editText.charAt(4)) * 5
                                + Character.getNumericValue(editText.charAt(5)) * 9
                                + Character.getNumericValue(editText.charAt(6)) * 4
                                + Character.getNumericValue(editText.charAt(7)) * 6
                                + Character.getNumericValue(editText.charAt(8)) * 8;
                        // The trailing % 10 turns a remainder of 10 into 0. Example: 1234567890
                        // sums to 2+8+30+12+25+54+28+48+72 = 279, and 279 % 11 = 4, so 1234567894
                        // passes and 1234567890 fails.
                        int controlDigit10 = checkSum10 % 11 % 10;
                        if (controlDigit10 == Character.getNumericValue(editText.charAt(9))) {
                            result = true;
                        }
                        break;
                    }
                    // Two check digits at positions 10 and 11, each weighted over all digits
                    // before it; both must match.
                    case 12: {
                        // first control digit
                        int checkSum11 = Character.getNumericValue(editText.charAt(0)) * 7
                                + Character.getNumericValue(editText.charAt(1)) * 2
                                + Character.getNumericValue(editText.charAt(2)) * 4
                                + Character.getNumericValue(editText.charAt(3)) * 10
                                + Character.getNumericValue(editText.charAt(4)) * 3
                                + Character.getNumericValue(editText.charAt(5)) * 5
                                + Character.getNumericValue(editText.charAt(6)) * 9
                                + Character.getNumericValue(editText.charAt(7)) * 4
                                + Character.getNumericValue(editText.charAt(8)) * 6
                                + Character.getNumericValue(editText.charAt(9)) * 8;
                        // Example: for 1234567890 the sum is 257, and 257 % 11 = 4, so position 10
                        // must hold 4.
                        int controlDigit11 = checkSum11 % 11 % 10;

                        // second control digit
                        int checkSum12 = Character.getNumericValue(editText.charAt(0)) * 3
                                + Character.getNumericValue(editText.charAt(1)) * 7
                                + Character.getNumericValue(editText.charAt(2)) * 2
                                + Character.getNumericValue(editText.charAt(3)) * 4
                                + Character.getNumericValue(editText.charAt(4)) * 10
                                + Character.getNumericValue(editText.charAt(5)) * 3
                                + Character.getNumericValue(editText.charAt(6)) * 5
                                + Character.getNumericValue(editText.charAt(7)) * 9
                                + Character.getNumericValue(editText.charAt(8)) * 4
                                + Character.getNumericValue(editText.charAt(9)) * 6
                                + Character.getNumericValue(editText.charAt(10)) * 8;
                        // Continuing the example, 12345678904 sums to 282, and 282 % 11 = 7, so
                        // 123456789047 passes.
                        int controlDigit12 = checkSum12 % 11 % 10;
                        if (controlDigit11 == Character.getNumericValue(editText.charAt(10))
                                && controlDigit12 == Character.getNumericValue(editText.charAt(11))) {
                            result = true;
                        }
                        break;
                    }
                }
            }
            // Digits-only text of any length other than 10 or 12 reaches this point with result
            // false.
            if (result) {
                return true;
            }
            errorResId = R.string.payments_fill_wrong_format;
        } else {
            errorResId = R.string.transfer_fill_mandatory_fields;
        }
        showFieldError(textField, getString(errorResId));
        return false;
    }

    /**
     * Static, and it reads the fragment's view fields and listener state. It must run after
     * onViewCreated and, for types that read pickers or schedule spinners, after the payment
     * options have set their adapters.
     */
    public static void collectTemplate(TransferFragment fragment) {
        // Recipient-related fields are cleared first so values from the template's earlier state
        // do not carry into a type that does not set them; the title is refilled from the comment
        // view right after.
        fragment.template.title = null;
        fragment.template.toAcct = null;
        fragment.template.fromAccount = null;
        fragment.template.beneficiaryAcct = null;
        fragment.template.fpsMember = null;
        fragment.template.fpsMemberName = null;
        fragment.template.feeAmount = null;
        fragment.template.savedFeeAmount = null;
        fragment.template.primaryRef = null;
        fragment.template.secondaryRef = null;
        fragment.template.note = null;
        fragment.template.purposeCode = null;
        fragment.template.purposeText = null;
        fragment.template.title = fragment.commentView.getText().toString();
        fragment.currencyCode = fragment.amountView.getSelectedCurrency();
        // Whitespace is stripped before parsing, so a value printing as 1 500.5 becomes 1500.5.
        // Without a currency or an amount, the template keeps its previous currency and amount.
        fragment.amountText = fragment.amountView.getAmount() != null ?
                fragment.amountView.getAmount().toString().replaceAll("\\s+", "") : "";
        if (fragment.currencyCode != null && !fragment.amountText.isEmpty()) {
            fragment.template.currency = fragment.currencyCode;
            fragment.template.amount = BigDecimal.valueOf(Double.parseDouble(fragment.amountText));
        }
        fragment.template.fromAccount = fragment.fromAccountPicker.getSelectedAcct();
        switch (fragment.transferType.ordinal()) {
            case 1:
                // A value still containing asterisks is the masked template number, so toPan and
                // toMbr keep their template values. Otherwise the extracted number is used when
                // the formatter reported it valid, else the raw text.
                if (!fragment.cardEdit.getText().toString().contains("*")) {
                    fragment.template.toPan = fragment.cardValid ? fragment.cardNumber
                            : fragment.cardEdit.getText().toString();
                    fragment.template.toMbr = 0;
                }
                break;
            case 2:
                fragment.template.toAcct = fragment.externalAccountEdit.getText().toString();
                break;
            case 3:
                fragment.template.toAcct = fragment.toAccountPicker.getSelectedAcct();
                break;
            case 5:
            case 7:
            case 12:
                fragment.template.beneficiaryAcct = fragment.phoneMaskAttached ?
                        fragment.phoneNumber :
                        fragment.phoneEdit.getText().toString();
                break;
            case 6:
                fragment.template.toPan = fragment.emailEdit.getText().toString();
                fragment.template.toMbr = 0;
                break;
            case 8: {
                // The destination account comes from the ByRequisites transfer config, or is empty
                // when the config or entry is missing. The requisite inputs are copied into the
                // template fields named here, and the ndsSpinner choice is stored twice: its value
                // from rq_nds_list_values and its label.
                String draftVendorAcct = "";
                Config config = App.vendorCache.config;
                if (config != null) {
                    TransferConfig transferConfig = config.getTransferConfig("ByRequisites");
                    if (transferConfig != null) {
                        draftVendorAcct = transferConfig.getDraftVendorAcct();
                    }
                }
                fragment.template.toAcct = draftVendorAcct;
                fragment.template.templateTag = String.valueOf(fragment.payerInnEdit.getText());
                fragment.template.ownerLogin = String.valueOf(fragment.recipientNameEdit.getText());
                fragment.template.createdBy = String.valueOf(fragment.recipientAccountEdit.getText());
                fragment.template.updatedBy = String.valueOf(fragment.recipientInnEdit.getText());
                fragment.template.statusText = String.valueOf(fragment.recipientKppEdit.getText());
                fragment.template.errorText = fragment.bankNameView.getText().toString();
                fragment.template.regionCode = String.valueOf(fragment.bicEdit.getText());
                fragment.template.branchCode = fragment.bankCoorView.getText().toString();
                fragment.template.localeCode = String.valueOf(fragment.appointmentEdit.getText());
                fragment.template.ibanText = fragment.getResources().getStringArray(R.array.rq_nds_list_values)[fragment.ndsSpinner.getSelectedItemPosition()];
                fragment.template.swiftCode = fragment.paymentPrioritySpinner.getSelectedItem().toString();
                fragment.template.bicCode = fragment.ndsSpinner.getSelectedItem().toString();
                break;
            }
            case 9:
                // the own bank without internal search: the recipient found by alias is paid directly
                if (!App.vendorCache.getFpsConfig().isInternalSearchAllowed()
                        && fragment.fpsMemberView.getServiceMember().getId().equals(App.vendorCache.getFpsConfig().getBankId())) {
                    fragment.template.toAcct = fragment.fpsAccountNumber;
                    fragment.template.fpsMemberName = fragment.fpsRecipientName;
                    fragment.template.feeAmount = new BigDecimal(0);
                }
                // Every FPS transfer stores the chosen member and the recipient phone, the
                // extracted number when the mask is attached. When internal search is disallowed,
                // fpsMemberView must already hold a member, since getId is called on it above.
                fragment.template.fpsMember = fragment.fpsMemberView.getServiceMember();
                fragment.template.beneficiaryAcct = fragment.phoneMaskAttached ?
                        fragment.phoneNumber :
                        fragment.phoneEdit.getText().toString();
                break;
            case 10:
                fragment.template.toAcct = fragment.walletEdit.getText().toString();
                break;
            case 11:
            case 13:
                fragment.template.toAcct = fragment.bakongAccountEdit.getText().toString();
                break;
            default:
                break;
        }
        // The schedule spinners must already have adapters here, since a null selected item would
        // fail the casts to SchedulePeriod and SchedulePriority.
        if (fragment.template instanceof ScheduleTransferTemplate) {
            ScheduleTransferTemplate scheduleTemplate = (ScheduleTransferTemplate) fragment.template;
            String scheduledDateText = fragment.scheduleDateView.getText().toString();
            Date scheduledDate = null;
            try {
                // Text that fails to parse leaves scheduleDate as it was.
                scheduledDate = DateUtils2.dateFormat.parse(scheduledDateText);
            } catch (Exception e) {
            }
            if (scheduledDate != null) {
                scheduleTemplate.scheduleDate = scheduledDate;
            }
            scheduleTemplate.period = Long.valueOf(((SchedulePeriod) fragment.periodSpinner.getSelectedItem()).getCode()).intValue();
            scheduleTemplate.priority = Long.valueOf(((SchedulePriority) fragment.prioritySpinner.getSelectedItem()).getCode()).intValue();
            // -1 stands for unlimited; otherwise the count text must hold an integer, or parseInt
            // throws NumberFormatException.
            scheduleTemplate.schedCount = fragment.unlimitedSwitch.isChecked() ?
                    -1 : Integer.parseInt(String.valueOf(fragment.paymentsCountEdit.getText()));
            scheduleTemplate.needNotify = fragment.notifySwitch.isChecked();
            scheduleTemplate.partialExecution = fragment.partialSwitch.isChecked();
            scheduleTemplate.postpone = fragment.postponeSwitch.isChecked();
        }
    }

    // endregion

    // region FPS

    public final void checkFpsAlias(final String phone) {
        // Sends one alias check; onSubscribe shows the activity's progress dialog and both
        // outcomes dismiss it.
        AppUtils.hideKeyboard(activity);
        //визуализация выбранного банка
        PaymentRepository.getInstance()
                .sendRequestForResponse(FpsRequestHelper.createCheckAliasRequestForNSPK(phone))
                .subscribe(new SingleObserver() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the bank selection is cleared, a toast explains it, and the
                        // bank section is shown so the user can pick a bank manually.
                        e.printStackTrace();
                        activity.dismissProgressDialog();
                        fpsMemberView.setServiceMember(null, false);
                        fpsBankAdapter.clearSelection();
                        Toast.makeText(activity, R.string.fps_unable_define_def_bank, Toast.LENGTH_SHORT).show();
                        recipientBankSection.setVisibility(View.VISIBLE);
                        fpsMemberView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        PBResponse response = (PBResponse) result;
                        activity.dismissProgressDialog();
                        recipientBankSection.setVisibility(View.VISIBLE);
                        fpsMemberView.setVisibility(View.VISIBLE);
                        // The reply's getTranId value is stored as nbcRoutingCode. The member
                        // whose id equals the reply's member id is selected in the view and the
                        // adapter; with no match, the selection is cleared.
                        template.nbcRoutingCode = response.getTranId();
                        for (FPSServiceMember serviceMember : fpsBankAdapter.members) {
                            if (!serviceMember.getId().equals(((CheckAliasResponse) response).getMemberId())) {
                                continue;
                            }
                            fpsMemberView.setServiceMember(serviceMember, true);
                            fpsBankAdapter.selectedMember = serviceMember;
                            fpsBankAdapter.rebuildItems();
                            fpsBankAdapter.notifyDataSetChanged();
                            return;
                        }
                        fpsMemberView.setServiceMember(null, false);
                        fpsBankAdapter.clearSelection();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        activity.showProgressDialog();
                    }
                });
    }

    public final void searchFpsAlias(final String phone) {
        AppUtils.hideKeyboard(activity);

        // Runs two requests together and waits for both: the first reply supplies the member id
        // and getTranId, and the second the accounts found for the phone. Any failure of either
        // request shows a dialog that closes the activity.
        Single.zip(PaymentRepository.getInstance()
                        .sendRequestForResponse(FpsRequestHelper.createCheckAliasRequestForNSPK(phone))
                        .map(pbResponse -> (CheckAliasResponse) pbResponse),
                PaymentRepository.getInstance().checkAlias(phone),
                Pair::new).subscribe(new SingleObserver() {
            @Override
            public void onSuccess(Object result) {
                Pair response = (Pair) result;
                activity.dismissProgressDialog();
                recipientBankSection.setVisibility(View.VISIBLE);
                fpsMemberView.setVisibility(View.VISIBLE);
                CheckAliasResponse checkAliasResponse = (CheckAliasResponse) response.first;
                CheckAliasResponse searchAliasResponse = (CheckAliasResponse) response.second;
                // Both replies are required; a null one is thrown here.
                if (checkAliasResponse == null || searchAliasResponse == null) {
                    throw new RuntimeException("null response");
                }

                template.nbcRoutingCode = checkAliasResponse.getTranId();

                boolean isAliasFound;
                // Only the first account of the second reply is used; an empty or missing list
                // resets the stored recipient to null.
                if (searchAliasResponse.getAccounts() != null && !searchAliasResponse.getAccounts().isEmpty()) {
                    fpsAccountNumber = ((com.cynevel.elvimex.api.model.fps.Account) searchAliasResponse.getAccounts().get(0)).getAcct();
                    fpsRecipientName = ((com.cynevel.elvimex.api.model.fps.Account) searchAliasResponse.getAccounts().get(0)).getFio();
                    isAliasFound = true;
                } else {
                    fpsAccountNumber = null;
                    fpsRecipientName = null;
                    isAliasFound = false;
                }

                FPSServiceMember fpsServiceMember = null;
                for (FPSServiceMember serviceMember : fpsBankAdapter.members) {
                    if (serviceMember.getId().equals(checkAliasResponse.getMemberId())) {
                        fpsServiceMember = serviceMember;
                        break;
                    }
                }

                // The selection is cleared first and then set only to a member matching the reply,
                // so a stale choice from an earlier lookup does not remain.
                fpsBankAdapter.clearSelection();
                fpsMemberView.setServiceMember(null, false);
                if (fpsServiceMember != null) {
                    fpsMemberView.setServiceMember(fpsServiceMember, true);
                    fpsBankAdapter.selectedMember = fpsServiceMember;
                    fpsBankAdapter.rebuildItems();
                    fpsBankAdapter.notifyDataSetChanged();
                }
                // Examples: an account is found and the reply names another bank, so showOwnBank
                // is true and that bank is selected. An account is found but no known member
                // matches, so showOwnBank is true and ownMember is shown unselected. No account is
                // found, or the reply names the own bank, so showOwnBank is false.
                if (isAliasFound && (fpsServiceMember == null || !fpsServiceMember.getId().equals(App.vendorCache.getFpsConfig().getBankId()))) {
                    fpsBankAdapter.showOwnBank = true;
                } else {
                    fpsBankAdapter.showOwnBank = false;
                }
                fpsBankAdapter.rebuildItems();
                fpsBankAdapter.notifyDataSetChanged();
                if (fpsServiceMember == null && isAliasFound) {
                    fpsMemberView.setServiceMember(fpsBankAdapter.ownMember, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                activity.dismissProgressDialog();
                // The dialog cannot be cancelled; its only button closes the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.error);
                builder.setMessage(R.string.operation_currently_unavailable);
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finish());
                builder.create().show();
            }

            @Override
            public void onSubscribe(Disposable d) {
                activity.showProgressDialog();
            }
        });
    }

    // endregion

    public final String maskCardNumber(String s) {
        // Masks digits between the first six and the trailing group. For 16 characters it keeps
        // the last four: 1234567812345678 becomes 123456******5678. For 18 it keeps the last six:
        // 123456789012345678 becomes 123456******345678. Only digits in the middle are replaced,
        // and any other length, including empty, is returned unchanged.
        String first6;
        String last;
        String maskedMiddle;
        StringBuilder sb;
        if (s.length() == 16) {
            first6 = s.substring(0, 6);
            last = s.substring(s.length() - 4);
            maskedMiddle = s.substring(6, s.length() - 4).replaceAll("[0-9]", "*");
            sb = new StringBuilder();
        } else {
            if (s.length() != 18) {
                return s;
            }
            first6 = s.substring(0, 6);
            last = s.substring(s.length() - 6);
            maskedMiddle = s.substring(6, s.length() - 6).replaceAll("[0-9]", "*");
            sb = new StringBuilder();
        }
        s = sb.append(first6).append(maskedMiddle).append(last).toString();
        return s;
    }
}
