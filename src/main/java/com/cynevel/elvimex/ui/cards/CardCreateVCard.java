/*
 * Collects the settings for a new virtual card (funding account, card product, expiry date, limit
 * period type and value, use count, limit amount and description) and sends a create request. On a
 * fresh start it either fetches the product list, then applyProducts picks the first product and
 * setDefaultExpiryDate fills the expiry, or it skips products when the service is not allowed.
 * After recreation every field comes back from the Bundle written by onSaveInstanceState.
 * refreshViews turns the shared state (productId, vcardLimit, periodType, periodValue) into
 * visibility and hints. Saving runs validateInput, then showSaveDialog, then a request task, and
 * onRequestResponse returns to the main screen.
 */
package com.cynevel.elvimex.ui.cards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.PBSession;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.GetVCProductsResponse;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.VCProduct;
import com.cynevel.elvimex.api.model.VCardLimit;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.VCProductConfig;
import com.cynevel.elvimex.api.model.config.VCardAllowPeriodItem;
import com.cynevel.elvimex.api.model.config.VCardAllowPeriods;
import com.cynevel.elvimex.api.model.config.VCardConfig;
import com.cynevel.elvimex.services.ElviMexService;
import com.cynevel.elvimex.ui.MainActivity;
import com.cynevel.elvimex.ui.widgets.AccountView;
import com.cynevel.elvimex.ui.widgets.FixTextInputLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.util2.AppUtils;

import app.banking.ops.PaymentRepository;
import app.config.filter.ConfigHelper;
import app.ui.base.BaseActivity;
import app.card.info.CancelDialogListener;
import app.card.info.CloseDialogListener;
import app.card.info.DialogShowListener;
import app.card.info.DismissDialogListener;
import app.card.info.EnableFieldListener;
import app.card.info.FocusHighlightListener;
import app.card.info.HideKeyboardListener;
import app.card.info.ItemPickListener;
import app.card.info.LocaleSelectListener;
import app.card.info.PeriodValueWatcher;
import app.card.info.ReenableClickListener;
import app.card.info.ResetFormListener;
import app.card.info.VCardAccountsCallback;
import app.cards.dialogs.RecyclerBottomSheetDialog;
import app.ui.adapters.AccountAdapter;
import app.failure.ErrorReportingRunnable;
import app.failure.FailureEventConfig;
import api.request.LoadCardsTask;
import api.request.RunPBRequestTask;
import app.ui.format.AmountFormatter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the date-set interface only nominally; the expiry picker opened in onCreate installs
 * its own listener, so the activity's onDateSet is left empty.
 */
public class CardCreateVCard extends BaseActivity implements DatePickerDialog.OnDateSetListener {


    public RelativeLayout expiryDateLayout;
    public TextView expiryDateEmptyText;
    public LinearLayout expiryDateFilledLayout;
    public TextView expiryDateValueText;
    /**
     * Formats the chosen expiry for display as day, abbreviated month and four-digit year, using
     * the default locale.
     */
    public final DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    /**
     * Stays null until setDefaultExpiryDate, the picker or a restored Bundle sets it;
     * validateInput fails while it is null.
     */
    public Date expiryDate;

    /**
     * Read once in onCreate; it decides whether the product list is requested or the product row
     * is hidden with productId -1.
     */
    public boolean productsEnabled;
    /**
     * -1 means no product section (hidden row, limit taken as the first in the list), 0 means the
     * product fetch is pending or failed (form hidden), and any other value is the chosen product
     * id.
     */
    public int productId;
    /**
     * Filled by applyProducts together with productIdsByTitle and productTitles from the same
     * list, so index and map entries match; all three are carried through the Bundle.
     */
    public HashMap<Integer, String> productTitlesById;
    public CharSequence[] productTitles;
    /**
     * Used by showProductDialog to turn a title back into an id; with duplicate titles the later
     * product in the list wins.
     */
    public HashMap<CharSequence, Integer> productIdsByTitle;
    public LinearLayout productLayout;
    public ImageView productImage;
    public TextView productEmptyText;
    public LinearLayout productFilledLayout;
    public TextView productValueText;

    public TextInputLayout useCountLayout;
    public EditText useCountEdit;
    public TextInputLayout limitAmountLayout;
    public EditText limitAmountEdit;
    /**
     * Account identifier taken from Account.getAcct; it is restored from the Bundle and passed as
     * the funding account in the create request.
     */
    public String selectedAccount;
    public TextView useCountHint;
    public TextView limitAmountHint;
    /**
     * Points at the positive button of the most recently shown period-type or product chooser,
     * which starts disabled.
     */
    public Button positiveButton;
    public Button actionButton;
    public EditText descriptionEdit;
    /**
     * Text carried across recreation or onStop, written back into limitAmountEdit in onCreate;
     * null leaves the field empty.
     */
    public String savedLimitAmount;
    public String savedUseCount;

    /**
     * Set by the text watchers, the date picker, setDefaultExpiryDate and any restore; back and
     * home finish silently only while it is false.
     */
    public boolean modified;
    public String savedDescription;

    public AccountView accountView;
    /**
     * Its selection callback updates accountView and selectedAccount and dismisses the open
     * account sheet.
     */
    public AccountAdapter accountPicker;
    public BottomSheetDialog accountDialog;

    public RelativeLayout periodTypeLayout;
    public TextView periodTypeEmptyText;
    public LinearLayout periodTypeFilledLayout;
    public TextView periodTypeValueText;
    /**
     * Period code from config; -1 means none chosen, and codes 4 and 5 have no period value row
     * and need no value.
     */
    public long periodType;
    /**
     * Localized titles in config order; stays null when the config, its vcard section or its
     * period list is missing.
     */
    public CharSequence periodTypeTitles[];
    public RelativeLayout periodValueLayout;
    public TextView periodValueEmptyText;
    public LinearLayout periodValueFilledLayout;
    public TextView periodValueValueText;
    public TextView periodValueHintText;
    /**
     * Recreated each time the period value dialog opens, so it only refers to the current dialog's
     * field.
     */
    public EditText periodValueEdit;
    public ConfigHelper configStore = App.vendorCache;
    /**
     * -1 means unset; validateInput requires a value unless periodType is 4 or 5.
     */
    public long periodValue = -1;
    public PBSession session = App.session;

    /**
     * Limits for the current product; computed lazily by findLimit, and while it is non-null
     * refreshViews keeps the current periodType instead of resetting it.
     */
    public VCardLimit vcardLimit;

    /**
     * Its visibility doubles as a flag: INVISIBLE while productId is 0, and then validateInput
     * passes and back or home just finish.
     */
    public View subview;
    public List<VCProduct> products;


    @Override
    public int getLayoutResId() { return R.layout.activity_card_create_vcard; }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must run first so the layout is inflated before any findViewById below.
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.vcard_title));
        accountView = (AccountView) findViewById(R.id.to_account_view);

        productLayout = (LinearLayout) findViewById(R.id.layout_vcard_product);
        productImage = (ImageView) findViewById(R.id.item_card_img);
        productEmptyText = (TextView) findViewById(R.id.vcard_product_empty);
        productFilledLayout = (LinearLayout) findViewById(R.id.vcard_product_fill);
        productValueText = (TextView) findViewById(R.id.vcard_product_value);
        TextView productHintText = (TextView) findViewById(R.id.vcard_product_hint);


        expiryDateLayout =(RelativeLayout) findViewById(R.id.layout_vcard_expiry_date);
        expiryDateEmptyText =(TextView) findViewById(R.id.vcard_expiry_date_empty);
        expiryDateFilledLayout =(LinearLayout) findViewById(R.id.vcard_expiry_date_fill);
        expiryDateValueText =(TextView) findViewById(R.id.vcard_expiry_date_value);
        TextView expiryDateHintText = (TextView) findViewById(R.id.vcard_expiry_date_hint);

        periodTypeLayout = (RelativeLayout) findViewById(R.id.layout_vcard_period_type);
        periodTypeEmptyText =(TextView) findViewById(R.id.vcard_period_type_empty);
        periodTypeFilledLayout =(LinearLayout) findViewById(R.id.vcard_period_type_fill);
        periodTypeValueText =(TextView) findViewById(R.id.vcard_period_type_value);
        TextView periodTypeHintText = (TextView) findViewById(R.id.vcard_period_type_hint);

        periodValueLayout =(RelativeLayout) findViewById(R.id.layout_vcard_period_value);
        periodValueEmptyText =(TextView) findViewById(R.id.vcard_period_value_empty);
        periodValueFilledLayout =(LinearLayout) findViewById(R.id.vcard_period_value_fill);
        periodValueValueText =(TextView) findViewById(R.id.vcard_period_value_value);
        periodValueHintText = (TextView) findViewById(R.id.vcard_period_value_hint);

        useCountHint = (TextView) findViewById(R.id.vcard_use_count_hint);
        useCountLayout = (TextInputLayout) findViewById(R.id.layout_vcard_use_count_edit);
        limitAmountHint = (TextView) findViewById(R.id.vcard_limit_amount_hint);
        limitAmountLayout = (TextInputLayout) findViewById(R.id.layout_vcard_limit_amount_edit);

        subview = findViewById(R.id.layout_vcard_subview);
        actionButton = (Button)findViewById(R.id.button_action);
        descriptionEdit = findViewById(R.id.vcard_description_edit);
        TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.layout_vcard_description_edit);
        useCountEdit = findViewById(R.id.vcard_use_count_edit);
        limitAmountEdit = findViewById(R.id.vcard_limit_amount_edit);

        // Gates the product request; when false the screen works with productId -1 and the first
        // limit from the logon response.
        productsEnabled = AppUtils.isServiceAllowed("GetVCProducts");

        // Restore path: the keys must match those written in onSaveInstanceState, and modified is
        // forced true so leaving the screen prompts.
        if (savedInstanceState != null) {
            selectedAccount = savedInstanceState.getString("vcAccount");
            savedDescription = savedInstanceState.getString("vcardDescriptionEdit");
            // -1 is the marker onSaveInstanceState writes when no expiry date was set.
            if (savedInstanceState.getLong("vcExpiryDate") != -1)
                expiryDate = new Date(savedInstanceState.getLong("vcExpiryDate"));
            else
                expiryDate = null;
            periodType = savedInstanceState.getLong("vcPeriodType");
            periodValue = savedInstanceState.getLong("vcPeriodValue");
            savedLimitAmount = savedInstanceState.getString("limitAmount");
            savedUseCount = savedInstanceState.getString("vcardUseCountEdit");
            productId = savedInstanceState.getInt("vcProduct");
            // Come back null if they were null when saved, for example when no products were
            // loaded.
            productTitlesById = (HashMap<Integer, String>) savedInstanceState.getSerializable("vcProductsMapById");
            productIdsByTitle = (HashMap<CharSequence, Integer>) savedInstanceState.getSerializable("vcProductsMapByTitle");
            // Restoring the limit keeps refreshViews from calling findLimit again, which would
            // reset periodType to the config default.
            vcardLimit = savedInstanceState.getParcelable("vCardLimit");
            productTitles = (CharSequence[]) savedInstanceState.getSerializable("vcProductTitles");
            modified = true;
        } else {
            // Fresh path with products: productId 0 shows the empty product chooser and hides the
            // rest of the form until the response arrives.
            if (productsEnabled) {
                productId = 0;
                showProgressDialog();
                PaymentRepository.getInstance()
                        .sendRequestForResponse(RequestHelper.createGetVCProductsRequest())
                        .subscribe(new SingleObserver<PBResponse>() {
                            @Override
                            public void onSuccess(PBResponse response) {
                                dismissProgressDialog();
                                // applyProducts must run before setDefaultExpiryDate: its
                                // refreshViews call sets vcardLimit for the first product, which
                                // the expiry default then uses.
                                applyProducts(((GetVCProductsResponse) response).getVCProducts());
                                setDefaultExpiryDate();
                            }
                            @Override
                            public void onSubscribe(Disposable sub) {
                            }
                            @Override
                            public void onError(Throwable e) {
                                // productId stays 0 after a failure, so the form stays hidden and
                                // back finishes without prompting.
                                dismissProgressDialog();
                                AppUtils.reportException(e);
                            }
                        });
            } else {
                // No product row; findLimit(-1) returns the first limit in the list, giving the
                // default expiry.
                productId = -1;
                setDefaultExpiryDate();
            }
            modified = false;
        }
        // With nothing saved, the description starts as a stock string resource.
        if (savedDescription!=null) {
            descriptionEdit.setText(savedDescription);
        }
        else {
            descriptionEdit.setText(getString(R.string.vcard_description));
        }
        // These setText calls run before the text watchers are attached below, so putting text
        // back does not set modified.
        limitAmountEdit.setText(savedLimitAmount);
        useCountEdit.setText(savedUseCount);

        limitAmountEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the amount field hides the keyboard and moves straight to the period
                // type chooser, preselecting the current type.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(limitAmountEdit.getWindowToken(), 0);
                    showPeriodTypeDialog(CardCreateVCard.this, periodType);

                    return true;
                }
                return false;
            }
        });



        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValid(CardCreateVCard.this)) {
                    // save=true, so choosing No in the save dialog only dismisses it and keeps the
                    // screen open.
                    showSaveDialog(getString(R.string.vcard_save), CardCreateVCard.this, true);
                }
            }
        });
        accountPicker = new AccountAdapter(this, new AccountAdapter.AccountSelectListener() {
            @Override
            public void onAccountSelected(Account account) {
                accountView.setAccount(account);
                selectedAccount = account.getAcct();
                if (accountDialog != null) accountDialog.dismiss();
            }
        });
        // Loads accounts with the flag false and hands the result to VCardAccountsCallback along
        // with the adapter.
        PaymentRepository.getInstance().getAccounts(false).subscribe((new VCardAccountsCallback(CardCreateVCard.this, accountPicker)));
        accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet is built on every click and kept in accountDialog so the selection
                // callback can dismiss it.
                accountDialog = new RecyclerBottomSheetDialog(CardCreateVCard.this, getString(R.string.vcard_accounts), accountPicker);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if ( view != null && imm != null){
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                accountDialog.show();
            }
        });

        // Preselects the restored account, or else the adapter's first account if it already holds
        // any.
        if(selectedAccount != null) accountPicker.selectAccount(selectedAccount);
        else if(accountPicker.getAccounts().size() != 0) accountPicker.selectAccount(accountPicker.getAccounts().get(0).getAcct());

        productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProductDialog(CardCreateVCard.this, productId);
            }
        });

        // At this point productId is 0 (fetch pending), -1 (no products) or the restored id.
        refreshViews();

        // Restored dates are shown here; on a fresh start setDefaultExpiryDate fills these views.
        if (expiryDate!=null) {
            expiryDateEmptyText.setVisibility(View.INVISIBLE);
            expiryDateEmptyText.setTextColor(Color.BLACK);
            expiryDateFilledLayout.setVisibility(View.VISIBLE);
            expiryDateValueText.setText(dateFormat.format(expiryDate));
        }

        expiryDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today and allows today up to today plus maxDayActive; with
                // maxDayActive 30, the last selectable day is 30 days from now.
                Calendar now = Calendar.getInstance();
                Calendar calendar = Calendar.getInstance();
                if(expiryDate!=null) {
                    calendar.setTime(expiryDate);
                }
                Calendar calendarMax = Calendar.getInstance();
                if(vcardLimit != null) {
                    calendarMax.add(Calendar.DAY_OF_YEAR, vcardLimit.getMaxDayActive());
                }
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(CardCreateVCard.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setMinDate(now);
                if (vcardLimit != null) {
                    datePickerDialog.setMaxDate(calendarMax);
                }
                // Replaces the activity as listener; the picked day is stored with hour and minute
                // set to zero and marks the form modified.
                datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.set(year,month,day,0,0);
                        expiryDate = calendar1.getTime();
                        expiryDateEmptyText.setVisibility(View.INVISIBLE);
                        expiryDateEmptyText.setTextColor(Color.BLACK);
                        expiryDateFilledLayout.setVisibility(View.VISIBLE);
                        expiryDateValueText.setText(dateFormat.format(expiryDate));
                        modified = true;
                    }
                });
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // Builds the chooser titles from the allowed period items in the config, localized with
        // the config_locale string; item order sets the list order.
        String locale = App.instance.getString(R.string.config_locale);
        CharSequence[] types = null;
        Config config = configStore.config;
        if (config != null) {
            VCardConfig vCardConfig = config.getVCardConfig();
            if (vCardConfig != null) {
                VCardAllowPeriods allowVCardPeriodList = vCardConfig.getAllowVCardPeriodList();
                if (allowVCardPeriodList != null) {
                    ArrayList<CharSequence> titles = new ArrayList<>();
                    for (VCardAllowPeriodItem item : allowVCardPeriodList.getVcardAllowPeriodItemList()) {
                        titles.add(configStore.getVCardPeriodTitle(locale, item.getCode()));
                    }
                    types = titles.toArray(new CharSequence[titles.size()]);
                }
            }
        }
        periodTypeTitles = types;
        periodTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPeriodTypeDialog(CardCreateVCard.this, periodType);
            }
        });

        periodValueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty max string means the config gives no maximum, so no max hint is shown;
                // otherwise it is parsed as a long.
                String periodMax = configStore.getVCardMaxPeriod(periodType);
                long maxPeriodValue;
                if (periodMax.equals("")) maxPeriodValue = -1;
                else maxPeriodValue = Long.parseLong(periodMax);
                long periodValueTemp = periodValue;
                String periodTitle = configStore.getVCardPeriodHint(App.instance.getString(R.string.config_locale),periodType);
                AlertDialog.Builder dlg = new AlertDialog.Builder(CardCreateVCard.this, R.style.PB_AlertDialog_VCard);
                dlg.setTitle(periodTitle);
                LinearLayout lay = new LinearLayout(CardCreateVCard.this);
                lay.setOrientation(LinearLayout.VERTICAL);
                lay.setPadding(50, 10, 50, 30);
                lay.setDividerPadding(0);
                @SuppressLint("RestrictedApi") LinearLayout parent = new FixTextInputLayout(CardCreateVCard.this);
                parent.setPadding(0, 0, 0, 0);
                parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                periodValueEdit = new EditText(CardCreateVCard.this);
                periodValueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Prefills the field in days: with periodValue 2880, a type other than 0 shows
                // 2880/1440 + 1 = 3, and type 0 shows 2.
                if (periodValueTemp!=-1) {
                    int correct;
                    String template;
                    if (periodType != 0) {
                        correct = 1;
                    }
                    else {
                        correct = 0;
                    }
                    long temp = periodValueTemp/1440L + correct;
                    template = String.valueOf(temp);
                    periodValueEdit.setText(template);
                }
                parent.addView(periodValueEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                lay.addView(parent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Shows the maximum when known, at 40% alpha; PeriodValueWatcher and
                // FocusHighlightListener get this same hint view.
                final TextView hint = new TextView(CardCreateVCard.this);
                if(maxPeriodValue!=-1){
                    hint.setText(getString(R.string.limit_period_max_hint) + " " + maxPeriodValue);
                }
                hint.setTextSize(2,12f);
                hint.setPadding(10,0,0,0);
                lay.addView(hint,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                hint.setAlpha(0.4F);
                periodValueEdit.addTextChangedListener(new PeriodValueWatcher(CardCreateVCard.this, hint));
                periodValueEdit.setOnFocusChangeListener(new FocusHighlightListener(CardCreateVCard.this, hint));
                dlg.setView(lay);
                dlg.setNegativeButton(android.R.string.cancel, new HideKeyboardListener(CardCreateVCard.this));
                // The positive button has no click listener here; DialogShowListener receives the
                // dialog and the hint when the dialog is shown.
                dlg.setPositiveButton(getString(R.string.limit_period_set),null);
                AlertDialog alertDialog = dlg.create();
                // An outside touch cannot close the dialog, so it only closes through its buttons
                // or their listeners.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setOnShowListener(new DialogShowListener(CardCreateVCard.this, alertDialog, hint));
                alertDialog.show();            }
        });



        useCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing clears any error left by validateInput and marks the form as changed.
                useCountLayout.setError(null);
                useCountLayout.setErrorEnabled(false);
                modified = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        limitAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the amount error from validateInput as soon as the user edits, and marks
                // the form modified.
                limitAmountLayout.setError(null);
                limitAmountLayout.setErrorEnabled(false);
                modified = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                modified = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Intentionally empty: date handling lives in the picker's own listener set in onCreate.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {

    }

    /**
     * Keeps the list, builds id→title, title→id and the title array in list order, and selects the
     * first product. An empty list sets productId -1 so the product row is hidden. vcardLimit is
     * not cleared here, so refreshViews looks it up only if it is still null.
     */
    public final void applyProducts(List<VCProduct> vcardProducts){
        products = vcardProducts;
        if (products.size() != 0) {
            productTitlesById = new HashMap<>();
            productIdsByTitle = new HashMap<>();
            productTitles = new CharSequence[products.size()];
            int i = 0;
            for (VCProduct product : products) {
                productTitlesById.put(product.getProductId(), product.getTitle());
                productIdsByTitle.put(product.getTitle(), product.getProductId());
                productTitles[i] = product.getTitle();
                i++;
            }
            productId = products.get(0).getProductId();
            refreshViews();
        }
        else {
            productId = -1;
            refreshViews();
            // The progress dialog is dismissed again here so this path also clears it when reached
            // from onRequestResponse.
            dismissProgressDialog();
        }
    }

    /**
     * Three cases: productId 0 hides the form behind the empty chooser; -1 shows the form without
     * a product row; any other id shows the product title and image plus the form. Hints and
     * period rows are rebuilt from periodType, periodValue and vcardLimit each time.
     */
    public final void refreshViews(){

        if (productId == -1) productLayout.setVisibility(View.GONE);

        if (productId == 0) {
            productEmptyText.setVisibility(View.VISIBLE);
            productFilledLayout.setVisibility(View.INVISIBLE);
            productLayout.setVisibility(View.VISIBLE);
            subview.setVisibility(View.INVISIBLE);
            productImage.setImageResource(R.drawable.default_card);
        }
        else {
            subview.setVisibility(View.VISIBLE);
            if (productId != -1) {
                productLayout.setVisibility(View.VISIBLE);
                productValueText.setText(productTitlesById.get(productId));
                productEmptyText.setVisibility(View.INVISIBLE);
                productFilledLayout.setVisibility(View.VISIBLE);
                Picasso imageLoader = Picasso.with(this);
                Config config = configStore.config;
                VCProductConfig vcProductConfig;
                String urlProductId;
                if (config != null && (vcProductConfig = config.getVCPoductConfig()) != null) {
                    urlProductId = vcProductConfig.getUrlProductId(productId);
                } else {
                    urlProductId = null;
                }
                // The image URL is the registry base URL plus the per-product path from config;
                // the default card stays as placeholder until the image loads.
                RequestCreator request = imageLoader.load(App.paymentRegistry.baseUrl + "/" + urlProductId);
                request.placeholder(R.drawable.default_card);

                request.noFade();
                request.fit();
                request.into(productImage, null);
            }
            actionButton.setVisibility(View.VISIBLE);

            // Runs only while no limit is known: the limit is looked up and periodType reset to
            // the config default period (-1 if the config lacks it).
            if(vcardLimit == null) {
                vcardLimit = findLimit(productId);
                int defaultPeriod = -1;
                Config config = configStore.config;
                if (config != null) {
                    VCardConfig vCardConfig = config.getVCardConfig();
                    if (vCardConfig != null) {
                        VCardAllowPeriods allowVCardPeriodList = vCardConfig.getAllowVCardPeriodList();
                        if (allowVCardPeriodList != null) {
                            defaultPeriod = allowVCardPeriodList.getDefaultPeriod();
                        }
                    }
                }
                periodType = defaultPeriod;
            }

            if (periodType != -1) {
                periodTypeEmptyText.setVisibility(View.INVISIBLE);
                periodTypeFilledLayout.setVisibility(View.VISIBLE);
                periodTypeValueText.setText(configStore.getVCardPeriodTitle(App.instance.getString(R.string.config_locale),periodType));
            } else {
                periodTypeEmptyText.setVisibility(View.VISIBLE);
                periodTypeFilledLayout.setVisibility(View.INVISIBLE);
            }

            // Period types 4 and 5 carry no value, so their row is removed from the layout.
            if (periodType != 4 && periodType != 5) {
                periodValueLayout.setVisibility(View.VISIBLE);

                if (periodValue != -1) {
                    periodValueEmptyText.setVisibility(View.INVISIBLE);
                    periodValueFilledLayout.setVisibility(View.VISIBLE);
                    periodValueHintText.setText(configStore.getVCardPeriodHint(App.instance.getString(R.string.config_locale), periodType));
                    // With periodValue 4320 and type 2, the row shows 4320/1440 + 1 = 4; with type
                    // 0 it shows 3.
                    int correct;
                    String template;
                    if (periodType != 0) {
                        correct = 1;
                    }
                    else {
                        correct = 0;
                    }
                    // periodValue is kept in minutes and shown in days
                    long temp = periodValue/1440L + correct;
                    template = String.valueOf(temp);
                    periodValueValueText.setText(template);
                } else {
                    periodValueEmptyText.setVisibility(View.VISIBLE);
                    periodValueEmptyText.setText(configStore.getVCardPeriodHint(App.instance.getString(R.string.config_locale), periodType));
                    periodValueFilledLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                periodValueLayout.setVisibility(View.GONE);
            }
            useCountHint.setVisibility(View.GONE);
            // The hints embed the maximum count and formatted maximum amount for the current
            // period; an unresolved count shows as 0.
            useCountLayout.setHint(getString(R.string.vcard_max_count_hint, getMaxCount(periodType)));

            limitAmountHint.setVisibility(View.GONE);
            limitAmountLayout.setHint(getString(R.string.vcard_limit_amount_hint, getMaxAmountText(periodType)));
        }

    }


    /**
     * Scans every limit; the last one whose prefixId equals id wins. An id of -1 takes the first
     * limit instead, and an unmatched id or an empty list gives null.
     */
    public final VCardLimit findLimit(int id) {
        List<VCardLimit> limits = App.profile.logonResponse.getLimits();
        VCardLimit limit = null;
        if(id != -1) for(VCardLimit curLim : limits) {
            if(curLim.getPrefixId() == id) limit = curLim;
        }
        if(id == -1 && limits.size() != 0){
            limit = limits.get(0);
        }
        return limit;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_vcard, menu);
        // Returning true makes the discard menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        if(item.getItemId() == android.R.id.home) {
            // Same rules as onBackPressed: leave directly when nothing can be saved or nothing
            // changed, else offer save or warn about missing data.
            if(subview.getVisibility() == View.INVISIBLE || !modified){
                finish();
            } else {
                if(validateInput()) {
                    showSaveDialog(getString(R.string.vcard_save), CardCreateVCard.this, false);
                } else {
                    showNotAllDataDialog(getString(R.string.vcard_not_all_data), CardCreateVCard.this);
                }
            }
        }
        // Discard asks only when something changed; Yes is handled by ResetFormListener and No by
        // CancelDialogListener.
        if(item.getItemId() == R.id.menu_discard && modified) {
            String text = getString(R.string.vcard_discard_changes);
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.PB_AlertDialog_VCard)
                    .setTitle(text)
                    .setNegativeButton(android.R.string.no, new CancelDialogListener(this))
                    .setPositiveButton(android.R.string.yes, new ResetFormListener(this))
                    .create();
            alertDialog.show();

        }
        // Returns true for every item, so no selection reaches the superclass.
        return true;
    }


    /**
     * Sets the expiry to today plus the limit's maxDayActive, e.g. 90 days ahead. When findLimit
     * finds no limit for the current productId, no default is set.
     */
    public final void setDefaultExpiryDate() {
        Calendar calendar = Calendar.getInstance();
        // Reuses a limit already set by refreshViews; modified is set even without user input, so
        // back prompts afterwards.
        if(vcardLimit == null) vcardLimit = findLimit(productId);
        if(vcardLimit == null) return;
        calendar.add(Calendar.DAY_OF_YEAR, vcardLimit.getMaxDayActive());
        expiryDate = calendar.getTime();
        expiryDateEmptyText.setVisibility(View.INVISIBLE);
        expiryDateEmptyText.setTextColor(Color.BLACK);
        expiryDateFilledLayout.setVisibility(View.VISIBLE);
        expiryDateValueText.setText(dateFormat.format(expiryDate));
        modified = true;
    }


    /**
     * Maps the period item's maxAmount field name from config onto the matching limit getter; an
     * unknown name, no limit or no period item gives null, which validateInput treats as no valid
     * amount.
     */
    public final BigDecimal getMaxAmount(long period){
        VCardAllowPeriodItem allowPeriod = configStore.getAllowVCardPeriod(period);
        BigDecimal maxAmount = null;
        if (vcardLimit != null && allowPeriod != null && allowPeriod.getMaxAmount() != null) {
            switch (allowPeriod.getMaxAmount()) {
                case "MaxDayAmountLimit":
                    maxAmount = vcardLimit.getMaxDayAmountLimit();
                    break;
                case "MaxWeekAmountLimit":
                    maxAmount = vcardLimit.getMaxWeekAmountLimit();
                    break;
                case "MaxMonthAmountLimit":
                    maxAmount = vcardLimit.getMaxMonthAmountLimit();
                    break;
                case "MaxQuarterAmountLimit":
                    maxAmount = vcardLimit.getMaxQuarterAmountLimit();
                    break;
                case "MaxNDayAmountLimit":
                    maxAmount = vcardLimit.getMaxNDayAmountLimit();
                    break;
            }
        }
        return maxAmount;
    }

    /**
     * Same mapping as getMaxAmount but formatted with the limit's ATM currency: missing limit or
     * item gives an empty string, while an unknown field name returns null.
     */
    public final CharSequence getMaxAmountText(long period){
        CharSequence maxAmount = "";
        BigDecimal maxAmountDecimal;
        VCardAllowPeriodItem allowPeriod = configStore.getAllowVCardPeriod(period);
        if (vcardLimit != null && allowPeriod != null && allowPeriod.getMaxAmount() != null) {
            switch (allowPeriod.getMaxAmount()) {
                case "MaxDayAmountLimit":
                    maxAmountDecimal = vcardLimit.getMaxDayAmountLimit();
                    maxAmount = AmountFormatter.formatAmountWithCurrency(this, maxAmountDecimal, vcardLimit.getAtmLimitCurrency());
                    break;
                case "MaxWeekAmountLimit":
                    maxAmountDecimal = vcardLimit.getMaxWeekAmountLimit();
                    maxAmount = AmountFormatter.formatAmountWithCurrency(this, maxAmountDecimal, vcardLimit.getAtmLimitCurrency());
                    break;
                case "MaxMonthAmountLimit":
                    maxAmountDecimal = vcardLimit.getMaxMonthAmountLimit();
                    maxAmount = AmountFormatter.formatAmountWithCurrency(this, maxAmountDecimal, vcardLimit.getAtmLimitCurrency());
                    break;
                case "MaxQuarterAmountLimit":
                    maxAmountDecimal = vcardLimit.getMaxQuarterAmountLimit();
                    maxAmount = AmountFormatter.formatAmountWithCurrency(this, maxAmountDecimal, vcardLimit.getAtmLimitCurrency());
                    break;
                case "MaxNDayAmountLimit":
                    maxAmountDecimal = vcardLimit.getMaxNDayAmountLimit();
                    maxAmount = AmountFormatter.formatAmountWithCurrency(this, maxAmountDecimal, vcardLimit.getAtmLimitCurrency());
                    break;
                default:
                    return null;
            }
        }
        return maxAmount;
    }

    /**
     * Resolves the period's maxCount field name to a limit value; when nothing resolves it stays
     * 0, and validateInput then rejects every count because it must be above 0 and at most this
     * value.
     */
    public final int getMaxCount(long period){
        int maxCount = 0;
        VCardAllowPeriodItem allowPeriod = configStore.getAllowVCardPeriod(period);
        if (vcardLimit != null && allowPeriod != null && allowPeriod.getMaxCount() != null) {
            switch (allowPeriod.getMaxCount()) {
                case "MaxDayCountLimit":
                    maxCount = vcardLimit.getMaxDayCountLimit();
                    break;
                case "MaxWeekCountLimit":
                    maxCount = vcardLimit.getMaxWeekCountLimit();
                    break;
                case "MaxMonthCountLimit":
                    maxCount = vcardLimit.getMaxMonthCountLimit();
                    break;
                case "MaxQuarterCountLimit":
                    maxCount = vcardLimit.getMaxQuarterCountLimit();
                    break;
                case "MaxNDayCountLimit":
                    maxCount = vcardLimit.getMaxNDayCountLimit();
                    break;
            }
        }
        return maxCount;
    }

    /**
     * Static helper; the preselected row is the first title whose code (via getVCardPeriodCode)
     * equals period, or none (-1) when period is -1 or no titles exist.
     */
    public static void showPeriodTypeDialog(CardCreateVCard cardCreateVCard, long period) {
        int flag = -1;
        AlertDialog.Builder dlg = new AlertDialog.Builder(cardCreateVCard, R.style.PB_AlertDialog_VCard);
        long extra;
        if(period != -1 && cardCreateVCard.periodTypeTitles != null){
            extra = period;
            int i1 = 0;
            for(CharSequence tempPeriod : cardCreateVCard.periodTypeTitles) {
                long temp = cardCreateVCard.configStore.getVCardPeriodCode(App.instance.getString(R.string.config_locale), tempPeriod.toString());
                if (temp == extra) {
                    flag = i1;
                    break;
                }
                flag = -1;
                i1++;
            }
        }
        dlg.setSingleChoiceItems(cardCreateVCard.periodTypeTitles, flag, new EnableFieldListener(cardCreateVCard));
        String text = cardCreateVCard.getString(R.string.vcard_reset_period);
        dlg.setTitle(text);
        dlg.setNegativeButton(android.R.string.cancel, new CloseDialogListener(cardCreateVCard));
        dlg.setPositiveButton(cardCreateVCard.getString(R.string.vcard_choice), new LocaleSelectListener(cardCreateVCard));
        AlertDialog alertDialog = dlg.create();
        alertDialog.show();
        // Looked up after show(), since the dialog's buttons exist only once it is shown; it
        // starts disabled so nothing is chosen before a row is tapped.
        cardCreateVCard.positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        cardCreateVCard.positiveButton.setEnabled(false);
    }

    /**
     * Preselects the row whose mapped id equals product, with the same disabled-until-tap positive
     * button as the period chooser.
     */
    private void showProductDialog(CardCreateVCard cardCreateVCard, int product) {

        int flag = -1;
        AlertDialog.Builder dlg = new AlertDialog.Builder(cardCreateVCard, R.style.PB_AlertDialog_VCard);

        if(productId!=-1 && productTitles != null){
            int temp = 0;
            for(CharSequence tempProduct :productTitles){
                int tempInt = -1;
                // With an empty title map every row compares -1 with product, so nothing is
                // preselected.
                if(!productIdsByTitle.isEmpty()){
                    tempInt = productIdsByTitle.get(tempProduct);
                }
                if(tempInt == product){
                    flag = temp;
                    break;
                }
                temp++;
            }
        }


        dlg.setSingleChoiceItems(productTitles, flag, new ReenableClickListener(cardCreateVCard));
        String text = cardCreateVCard.getString(R.string.vcard_card_product);
        dlg.setTitle(text);
        dlg.setNegativeButton(android.R.string.cancel, new DismissDialogListener(cardCreateVCard));
        dlg.setPositiveButton(cardCreateVCard.getString(R.string.vcard_choice), new ItemPickListener(cardCreateVCard));
        AlertDialog alertDialog = dlg.create();
        alertDialog.show();
        cardCreateVCard.positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        cardCreateVCard.positiveButton.setEnabled(false);
    }
    /**
     * Checks every field, marks each failing one with an error, and returns true only if all pass.
     * A hidden form (productId 0) counts as valid.
     */
    public final boolean validateInput() {
        if(subview.getVisibility() == View.INVISIBLE) return true;

        boolean count = true;

        // Use count must be non-blank, parse as a long in 1..getMaxCount(periodType), and not
        // start with leading zeros: with max 10, "5" passes, while "05", "11" and "abc" get the
        // wrong-value error.
        if(useCountEdit.getText().toString().trim().equals("")) {
            count = false;
            useCountLayout.setErrorEnabled(true);
            useCountLayout.setError(getString(R.string.vcard_need_fill));
        }
        if(count){
            count = false;

            if(useCountEdit.getText().toString() != null ) {
                if(useCountEdit.getText().toString().trim().equals("")) count = true;
                try
                {
                    if (Long.parseLong(useCountEdit.getText().toString()) <= getMaxCount(periodType) && Long.parseLong(useCountEdit.getText().toString()) > 0)
                        if (!useCountEdit.getText().toString().replaceAll("\\s+", "").matches("[0]+[1-9]{1,9}+([,.][0-9]{1,2})?")) count = true;

                } catch (NumberFormatException ignore) {}

                if (!count)
                    useCountLayout.setError(getString(R.string.vcard_wrong_value));
            }
        }

        boolean period = true;
        // Limit amount must be non-blank, at most getMaxAmount, non-negative, have no leading
        // zeros and at most 9 integer digits with 1–2 optional decimals: with max 1000, "250.50"
        // passes, "0250" and "1000.01" fail.
        if (limitAmountEdit.getText().toString().trim().equals("")) {
            period = false;
            limitAmountLayout.setErrorEnabled(true);
            limitAmountLayout.setError(getString(R.string.vcard_need_fill));
        }
        if(period){
            period = false;
            if(!limitAmountEdit.getText().toString().trim().equals("")) {
                try {
                    if (getMaxAmount(periodType) != null && Double.valueOf(new BigDecimal(limitAmountEdit.getText().toString()).toString()) <= Double.valueOf(getMaxAmount(periodType).toString()))
                    {
                        if (Double.valueOf(limitAmountEdit.getText().toString()) >= 0) {
                            if (!limitAmountEdit.getText().toString().matches("[0]+[1-9]{1,9}+([,.][0-9]{1,2})?")) {
                                if (limitAmountEdit.getText().toString().matches("[0-9]{1,9}+([,.][0-9]{1,2})?"))
                                    period = true;
                            }
                        }
                    }
                } catch (NumberFormatException ignore) {}

                if (!period)
                    limitAmountLayout.setError(getString(R.string.vcard_wrong_value));
            }
        }
        // Combines both field checks into period, which the period value and expiry checks below
        // can still turn false.
        if(count && period ) period = true;
        else period = false;

        // Missing period value or expiry date is shown by recoloring the empty text instead of a
        // layout error.
        if ((periodType != 4 && periodType != 5) && periodValue == -1) {
            period = false;
            periodValueEmptyText.setTextColor(getResources().getColor(R.color.vcard_error));
        }
        if (expiryDate==null) {
            period = false;
            expiryDateEmptyText.setTextColor(getResources().getColor(R.color.vcard_error));
        }
        return period;
    }


    @Override
    public void onRequestResponse(PBRequest request, PBResponse response) {
        // After creation, a card reload task runs on the service executor and the cached cards are
        // cleared so the main screen reads fresh data; MainActivity is brought back over a cleared
        // stack with the drawer item passed on (18 when absent).
        if (request.getAction().equals("CreateVCardRq")) {
            ElviMexService service = getElviMexService();
            FailureEventConfig taskRunner = service.taskRunner;
            LoadCardsTask loadCardsTask = new LoadCardsTask(service);
            taskRunner.executor.execute(new ErrorReportingRunnable(taskRunner, loadCardsTask));
            PaymentRepository.getInstance().cardsCache = null;
            Intent intent = new Intent(CardCreateVCard.this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("drawer_item", getIntent().getIntExtra("drawer_item", 18));
            startActivity(intent);
            finish();
        }
        // Handles a product list arriving through the request callback path in the same way as the
        // direct fetch in onCreate.
        if (request.getAction().equals("GetVCProductsRq")) {
            applyProducts(((GetVCProductsResponse)response).getVCProducts());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("vcAccount", selectedAccount);
        outState.putString("vcardDescriptionEdit", descriptionEdit.getText().toString());
        // A missing date is stored as -1, the value onCreate checks for on restore.
        outState.putLong("vcExpiryDate", expiryDate != null ? expiryDate.getTime() : -1L);
        outState.putLong("vcPeriodType", periodType);
        outState.putLong("vcPeriodValue", periodValue);
        if (vcardLimit != null) {
            outState.putLong("LimitCurrency", vcardLimit.getAtmLimitCurrency());
        }
        outState.putString("limitAmount", limitAmountEdit.getText().toString());
        outState.putString("vcardUseCountEdit", useCountEdit.getText().toString());
        outState.putInt("vcProduct", productId);
        outState.putSerializable("vcProductsMapById", productTitlesById);
        outState.putSerializable("vcProductsMapByTitle", productIdsByTitle);
        // Saving the limit keeps periodType from being reset when refreshViews runs after
        // recreation.
        outState.putParcelable("vCardLimit", vcardLimit);
        outState.putSerializable("vcProductTitles", productTitles);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps the current texts so they are written back into the fields if onCreate runs again
        // without a Bundle holding them.
        savedDescription = descriptionEdit.getText().toString();
        savedLimitAmount = limitAmountEdit.getText().toString();
        savedUseCount = useCountEdit.getText().toString();
    }

    @Override
    public void onBackPressed() {
        // Leaves directly when the form is hidden or untouched; otherwise a valid form gets the
        // save prompt and an invalid one the not-all-data prompt.
        if(subview.getVisibility() == View.INVISIBLE || !modified){
            finish();
        } else {
            if(validateInput()) {
                showSaveDialog(getString(R.string.vcard_save), this, false);
            } else {
                showNotAllDataDialog(getString(R.string.vcard_not_all_data), this);
            }
        }
    }
    /**
     * Yes abandons the screen without saving; No returns to the form.
     */
    public final void showNotAllDataDialog(String dialogText, Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_VCard)
                .setTitle(dialogText)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int id) {
                        arg0.dismiss();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int id) {
                        arg0.dismiss();
                        activity.finish();
                    }
                })
                .create();
        alertDialog.show();

    }
    /**
     * save is true from the action button, where No only dismisses, and false from back or home,
     * where No leaves without saving. Yes sends the request.
     */
    public final void showSaveDialog(String dialogText, final Activity activity, final Boolean save) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_VCard)
                .setTitle(dialogText)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int id) {
                        arg0.dismiss();
                        if (!save) activity.finish();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int id) {
                        showProgressDialog();
                        // Relies on validateInput having passed on both paths, so the amount and
                        // use count parse and vcardLimit is set.
                        BigDecimal amount = new BigDecimal(limitAmountEdit.getText().toString());
                        ElviMexService bus = getElviMexService();
                        // Use count is parsed as a long and cast to int; the session key and the
                        // limit's ATM currency go along with the form values.
                        PBRequest request = RequestHelper.createCreateVCardRequest(selectedAccount,descriptionEdit.getText().toString(),expiryDate,periodType,periodValue,vcardLimit.getAtmLimitCurrency(),amount, (int) Long.parseLong(useCountEdit.getText().toString()),productId, session.getSessionKey());
                        FailureEventConfig taskRunner = bus.taskRunner;
                        RunPBRequestTask requestTask = new RunPBRequestTask(bus, request);
                        // The request runs on the service executor; its result comes back through
                        // onRequestResponse.
                        taskRunner.executor.execute(new ErrorReportingRunnable(taskRunner, requestTask));
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Static entry point that simply runs validateInput on the given activity.
     */
    public static boolean isValid(CardCreateVCard cardCreateVCard) {
        return cardCreateVCard.validateInput();
    }

    /**
     * Static entry point that forwards a product list to the instance applyProducts.
     */
    public static void applyProducts(CardCreateVCard cardCreateVCard, List<VCProduct> vcProducts) {
        cardCreateVCard.applyProducts(vcProducts);
    }
}
