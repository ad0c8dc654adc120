/*
 * Shows one card or account limit and lets the user edit either its permanent part (reset period
 * type, period value or reset date, maximum) or its temporary part (maximum, temporary type, start
 * and expiration dates). onCreate reads the limit, card or account, edit flag and new-limit code
 * from the intent extras and copies them into working fields. onStart binds the rows and attaches
 * click listeners for whichever part is editable; each dialog writes back into the working fields,
 * raises periodChanged or valueChanged and calls updateViews to redraw. Saving, leaving or
 * deleting copies the working fields into editedLimit, checks hasAllRequiredData and runs a
 * set-limit task on the service executor, and onRequestResponse closes the screen when a set-limit
 * response arrives. View fields are null until onStart binds them, so updateViews must only run
 * after it.
 */
package com.cynevel.elvimex.ui.limits;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.Card;
import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.config.AccountConfig;
import com.cynevel.elvimex.api.model.config.AccountLimits;
import com.cynevel.elvimex.api.model.config.AccountPeriod;
import com.cynevel.elvimex.api.model.config.AccountPeriods;
import com.cynevel.elvimex.api.model.config.CardConfig;
import com.cynevel.elvimex.api.model.config.CardLimits;
import com.cynevel.elvimex.api.model.config.CardPeriod;
import com.cynevel.elvimex.api.model.config.CardPeriods;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.services.ElviMexService;
import com.cynevel.elvimex.ui.widgets.FixTextInputLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.greenrobot.eventbus.EventBus;

import app.util2.AppUtils;
import app.banking.ops.PaymentRepository;
import app.config.filter.ConfigHelper;
import api.request.SetTmpCardLimitsTask;
import api.request.SetTmpAccountLimitsTask;
import api.request.SetMultiplyAccountLimitsTask;
import api.request.SetMultiplyCardLimitsTask;
import app.failure.ErrorReportingRunnable;
import app.failure.FailureEventConfig;
import app.ui.format.AmountFormatter;
import app.ui.base.BaseActivity;
import app.limits.LimitCancelListener;
import app.limits.LimitRemoveListener;
import app.limits.LimitDismissCancelListener;
import app.limits.LimitBackCancelListener;
import app.limits.LimitResetListener;
import app.limits.LimitActivityEnableListener;
import app.limits.LimitActivityCancelListener;
import app.limits.LimitActivityRetryListener;
import app.limits.LimitActivityDismissListener;
import app.core.main.ui.limits.PeriodHintWatcher;
import app.limits.TextFocusHighlightListener;
import app.limits.InputHideDismissListener;
import app.limits.ValidateLimitShowListener;
import app.core.main.ui.limits.ValueHintWatcher;
import app.limits.FieldFocusHighlightListener;
import app.limits.SecondInputHideDismissListener;
import app.limits.LimitDialogListener;

import ru.centrinvest.mobilebanking.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LimitActivity extends BaseActivity implements  DatePickerDialog.OnDateSetListener, TextWatcher {
    /**
     * Every limit of the account or card, as passed in the allLimits extra.
     */
    public ArrayList<Limit> limits;
    /**
     * limit is the limit from the intent, or the blank one built for a new limit; editedLimit
     * receives the working values before any save. For an existing limit both point to the same
     * object, so writing to editedLimit also changes limit and every later limit.isCounter() or
     * getAtMomentCurrent() read.
     */
    public Limit limit, editedLimit;
    public Account account;
    public Card card;
    public ConfigHelper configStore;
    public boolean isCardLimit;
    /**
     * Limit type code from the newCodeLimit extra; nonzero means a limit is being created, 0 means
     * an existing limit is being edited.
     */
    public long newLimitCode;

    /**
     * Localized titles of the permanent period types allowed by the config, in config order, or
     * null when the config offers none. The type dialog maps a chosen title back to its code
     * through getPeriodCode.
     */
    public CharSequence[] periodLabels;
    /**
     * Titles from the limit_tmp_period array; a temporary type is stored as its index in this
     * array.
     */
    public CharSequence[] tmpPeriodLabels;

    /**
     * Selected period codes; -1 means none chosen yet, which hides the dependent rows and makes
     * hasAllRequiredData fail.
     */
    public long periodType, tmpPeriodType;
    /**
     * Period length in minutes, entered and shown as days of 1440 minutes; -1 means not set. For
     * type 11, which uses a reset date instead, it becomes 0 once a date is picked so the row
     * counts as filled.
     */
    public long periodMinutes;
    /**
     * Reset date for period type 11; a picked day is stored at 00:00 of that day.
     */
    public Date resetDate;
    /**
     * Dates chosen in this screen only; unlike tmpExpiration and tmpStart they are never loaded
     * from the limit, so for temporary type 2 hasAllRequiredData demands a fresh pick.
     */
    public Date pickedTmpExpiration;
    public Date pickedTmpStart;
    /**
     * Permanent maximum; a negative value (-1 for a new limit) is the not-entered marker and is
     * drawn as an empty row.
     */
    public BigDecimal permanentMax;
    // The maximum entered for a new limit, kept as its baseline
    public BigDecimal savedPermanentMax;
    /**
     * Used amount from the limit; the remaining-value row prefers the limit's at-moment value and
     * falls back to this one.
     */
    public BigDecimal current;
    /**
     * Temporary maximum, with the same negative-means-empty rule as permanentMax.
     */
    public BigDecimal tmpMax;
    /**
     * Working copies of the temporary dates loaded from the limit; picking a start date clears the
     * expiration.
     */
    public Date tmpExpiration;
    public Date tmpStart;
    /**
     * Decided in onCreate; switches the screen between the temporary section and the permanent
     * one, including which rows get click listeners and which task saves.
     */
    public boolean hasTmpLimit;
    /**
     * Starts from the hasEdit extra and, for an existing limit, also needs the config read-only
     * flag to be 0; without it no row is clickable and no menu is shown.
     */
    public boolean canEdit;
    /**
     * Fields of the period and value dialogs, kept on the activity so the dialog listeners, which
     * receive this activity, can read them.
     */
    public EditText periodInput, valueInput;
    /**
     * Dirty flags that decide between finishing silently and asking to save. The type and
     * reset-date pickers raise periodChanged; the temporary pickers in this class raise
     * valueChanged.
     */
    public boolean valueChanged, periodChanged;

    public Toolbar toolbar2;
    /**
     * confirmButton holds the positive button of the last opened type dialog, disabled right after
     * show, so the item listeners given this activity can reach it.
     */
    public Button saveButton, confirmButton;
    public TextView limitHint;
    public LinearLayout permanentSection;
    public RelativeLayout periodTypeRow;
    public LinearLayout periodTypeFill;
    public TextView periodTypeEmpty;
    public TextView periodTypeText, periodTypeHint;
    public ImageView periodTypeArrow;

    public RelativeLayout periodValueRow;
    public LinearLayout periodValueFill;
    public TextView periodValueEmpty;
    public TextView periodValueText, periodValueHint;
    public ImageView periodValueArrow;

    public RelativeLayout valueRow;
    public LinearLayout valueFill;
    public TextView valueEmpty;
    public TextView valueText, valueHint;
    public ImageView valueArrow;

    public RelativeLayout currentValueRow;
    public LinearLayout currentValueFill;
    public TextView currentValueEmpty;
    public TextView currentValueText, currentValueHint;
    public LinearLayout tmpSection;

    public RelativeLayout tmpValueRow;
    public LinearLayout tmpValueFill;
    public TextView tmpValueEmpty;
    public TextView tmpValueText, tmpValueHint;

    public RelativeLayout tmpPeriodTypeRow;
    public LinearLayout tmpPeriodTypeFill;
    public TextView tmpPeriodTypeEmpty;
    public TextView tmpPeriodTypeText, tmpPeriodTypeHint;

    public RelativeLayout tmpExpirationRow;
    public LinearLayout tmpExpirationFill;
    public TextView tmpExpirationEmpty;
    public TextView tmpExpirationText, tmpExpirationHint;
    public RelativeLayout tmpStartRow;
    public LinearLayout tmpStartFill;
    public TextView tmpStartEmpty;
    public TextView tmpStartText, tmpStartHint;

    /**
     * True when newLimitCode is nonzero; selects the blank-limit paths in the menu, save, back and
     * display code.
     */
    public boolean isNewLimit;


    /**
     * Confirms the permanent type dialog; only the positive button acts, and the label at the
     * checked position is the text matched against the config to get a code.
     */
    public DialogInterface.OnClickListener periodChoiceListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            ListView periodChoiceList = ((AlertDialog) dialog).getListView();
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    periodType = lookupPeriodCode(LimitActivity.this, App.instance.getString(R.string.config_locale),
                            periodChoiceList.getAdapter().getItem(periodChoiceList.getCheckedItemPosition()).toString());
                    // A period value entered for the previous type does not carry over; -1 hides
                    // the maximum row again until a new value is entered, except for types 4 and
                    // 5.
                    periodMinutes = -1;
                    periodChanged = true;
                    updateViews();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Confirms the temporary type dialog by storing the checked position itself as tmpPeriodType,
     * so the order of limit_tmp_period must follow the type codes; for example the third entry
     * gives type 2, which brings up the expiration row.
     */
    public DialogInterface.OnClickListener tmpPeriodChoiceListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            ListView periodChoiceList = ((AlertDialog) dialog).getListView();
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    tmpPeriodType = periodChoiceList.getCheckedItemPosition();
                    valueChanged = true;
                    updateViews();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One layout serves both card and account limits; the title set in onCreate tells them apart.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_account_limit;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // All config lookups in this class go through this settings holder from the repository
        // singleton; the activity also subscribes to the default event bus here.
        configStore = PaymentRepository.getInstance().settings;
        EventBus.getDefault().register(this);

        // Настройка тулбара
        toolbar2 = (Toolbar) findViewById(R.id.toolbar);
        // The up arrow is enabled only when the layout has a toolbar; its clicks reach
        // onOptionsItemSelected as android.R.id.home.
        if (toolbar2 != null) {
            setSupportActionBar(toolbar2);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }

        // Инициализация лимита
        limit = getIntent().getParcelableExtra("limit");

        // A non-null card makes this a card limit, otherwise an account limit. getExtras() is
        // dereferenced directly, so the intent must carry extras.
        account = getIntent().getParcelableExtra("account");
        card = getIntent().getParcelableExtra("card");
        canEdit = getIntent().getExtras().getBoolean("hasEdit");

        isCardLimit = card != null;

        newLimitCode = getIntent().getExtras().getLong("newCodeLimit");

        limits = getIntent().getExtras().getParcelableArrayList("allLimits");
        // Any nonzero code means creation; 0, which getLong also returns for a missing key, means
        // editing.
        isNewLimit = newLimitCode == 0 ? false : true;

        // Определение заголовка экрана
        int resId = card == null ?           // Проверка типа лимита
                R.string.limit_title_account : // Лимит по счету
                R.string.limit_title_card;     // Лимит по карте
        setTitle(resId);

        // Only a new code without a passed limit builds a blank limit; a new code that arrives
        // with a limit takes the else branch and, by the last clause of the temporary test there,
        // is treated as temporary.
        if (newLimitCode != 0 && limit == null) {
            // Выполнить присвоение данных для отображения
            String localeConfig = App.instance.getString(R.string.config_locale);
            long currentLimitTypeId = newLimitCode;
            if (isCardLimit) {
                configStore.getCardLimitTitle(localeConfig, currentLimitTypeId);
            } else {
                configStore.getAccountLimitTitle(localeConfig, currentLimitTypeId);
            }

            // -1 in these three fields marks an empty value: no type, no period value, no maximum;
            // updateViews and hasAllRequiredData both test for it.
            periodType = -1;
            periodMinutes = -1;

            hasTmpLimit = false;
            permanentMax = new BigDecimal(-1);

            editedLimit = new Limit();

            // Card limits take the counter flag from the config entry for the new code, account
            // limits get 0. The blank limit also becomes limit, so later limit.isCounter() calls
            // have an object to read.
            editedLimit.setIsCounter(isCardLimit ?
                    configStore.getAllowCardLimit2(newLimitCode).getIsCounter() :
                    0);
            limit = editedLimit;
        }
        else {


            // Editing an existing limit: the working fields start from the stored values.
            periodType = limit.getPeriodType();
            periodMinutes = limit.getPeriod();
            resetDate = limit.getdateTimeForReset();

            permanentMax = limit.getPermanentMax();
            current = limit.getCurrent();

            editedLimit = limit;

            Date curDate = new Date();
            // По умолчанию нет времененного лимита
            hasTmpLimit = false;


            // Определение наличия временного лимите
            if (editedLimit.getTmpMaxStartTime() != null && editedLimit.getTmpMaxStartTime().after(curDate) ||
                    editedLimit.getTmpMax() != null ||
                    editedLimit.getTmpMaxExpiration() != null && editedLimit.getTmpMaxExpiration().after(curDate) ||
                    limit != null && newLimitCode != 0) {
                // && binds tighter than ||, so any one clause sets the flag: a start time still in
                // the future, any temporary maximum, an expiration still in the future, or a
                // passed limit together with a new code. For example a limit with tmpMax 5000 and
                // an expiration last month still counts as temporary.
                hasTmpLimit = true;
            }
        }

        // Both dirty flags start clear; valueChanged is cleared further down, after the temporary
        // fields are loaded.
        periodChanged = false;

        // Получение возможных периодов для постояннного лимита
        String localeConfig = App.instance.getString(R.string.config_locale);
        // The type dialog lists titles built from the card or account config's allowed periods; a
        // missing config level or an empty list leaves periodLabels null.
        List<String> periods = new ArrayList<String>();

        if (isCardLimit) {
            ConfigHelper configHelper = configStore;

            Config conf = configHelper.config;
            if (conf != null) {
                CardConfig cardConfig = conf.getCardConfig();
                if (cardConfig != null) {
                    List<CardPeriod> cardPeriods = cardConfig.getAllowCardPeriodList();
                    if (cardPeriods != null && cardPeriods.size() != 0) {
                        for (CardPeriod cardPeriod : cardPeriods) {
                            // Each allowed code becomes its localized title, so periodLabels[i]
                            // belongs to the i-th allowed period.
                            periods.add(configHelper.getCardPeriodTitle(localeConfig, cardPeriod.getCode()));
                        }
                        periodLabels = periods.toArray(new CharSequence[periods.size()]);
                    } else {
                        periodLabels = null;
                    }
                } else {
                    periodLabels = null;
                }
            } else {
                periodLabels = null;
            }
        } else {
            ConfigHelper configHelper = configStore;
            Config conf = configHelper.config;
            if (conf != null) {
                AccountConfig accountConfig = conf.getAccountConfig();
                if (accountConfig != null) {
                    List<AccountPeriod> accountPeriods = accountConfig.getAllowAccountPeriodList();
                    if (accountPeriods.size() != 0) {
                        for (AccountPeriod accountPeriod : accountPeriods) {
                            periods.add(configHelper.getAccountPeriodTitle(localeConfig, accountPeriod.getCode()));
                        }
                        periodLabels = periods.toArray(new CharSequence[periods.size()]);
                    } else {
                        periodLabels = null;
                    }
                } else {
                    periodLabels = null;
                }
            } else {
                periodLabels = null;
            }
        }

        // Если имееется временный лимит
        if (hasTmpLimit) {
            // Получение значений
            tmpPeriodLabels = getResources().getStringArray(R.array.limit_tmp_period);
            // Starts from the stored temporary type, but an expiration still in the future forces
            // type 2, the only temporary type that shows an expiration row.
            tmpPeriodType = editedLimit.getTmpMaxPeriodType();
            Date curDate = new Date();
            if (editedLimit.getTmpMaxExpiration() != null && editedLimit.getTmpMaxExpiration().after(curDate)) {
                tmpPeriodType = 2;
            }
            //если это новый лимит или  тот что не установлен
            if (!isNewLimit) {
                // An existing limit shows its temporary maximum; a new one starts with -1 for both
                // maximum and type, so both rows are drawn empty.
                tmpMax = editedLimit.getTmpMax();
            } else {
                tmpMax = new BigDecimal(-1);
                tmpPeriodType = -1;
            }
            // Dates are copied as loaded even for a new limit; only pickedTmpExpiration and
            // pickedTmpStart count in validation.
            tmpExpiration = editedLimit.getTmpMaxExpiration();
            tmpStart = editedLimit.getTmpMaxStartTime();

        }

        valueChanged = false;

        // For an existing limit the config entry for its id must also have readOnly 0; a new limit
        // keeps the hasEdit value as passed.
        if (!isNewLimit) {
            canEdit = isCardLimit ?
                    canEdit &&  configStore.getAllowCardLimit2(limit.getId()).getReadOnly() == 0 :
                    canEdit &&  configStore.getAllowAccountLimit2(limit.getId()).getReadOnly() == 0;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Read-only screens get no menu. The discard item keeps the menu's own icon for a new
        // limit and shows the delete icon for an existing one, matching what onOptionsItemSelected
        // does with it.
        if (canEdit) {
            // Добавление пунктов меню тулбара
            getMenuInflater().inflate(R.menu.menu_limit_permanent, menu); // Постоянный лимит
            MenuItem menuItem = menu.findItem(R.id.menu_limit_discard);
            if (!isNewLimit) {
                menuItem.setIcon(R.drawable.ic_delete);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For a new limit discard asks whether to drop the changes, but the dialog is shown only
        // when something changed, so otherwise the click does nothing. For an existing limit it
        // deletes: a permanent limit goes through LimitRemoveListener on yes, a temporary one
        // through showDeleteDialog, which clears only the temporary part. This branch does not
        // return and ends in super.onOptionsItemSelected.
        if (item.getItemId() == R.id.menu_limit_discard) {
            if (isNewLimit) {
                String msg = getString(R.string.limit_discard_changes);

                // Задаем текст сообщения
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PB_AlertDialog_Limit_Choice);
                builder.setTitle(msg)
                        .setNegativeButton(android.R.string.no, new LimitBackCancelListener(this))
                        .setPositiveButton(android.R.string.yes, new LimitResetListener(this));

                AlertDialog dialog = builder.create();
                if (periodChanged || valueChanged) {
                    dialog.show();
                }
            } else {
                if (!hasTmpLimit) {
                    String msg = getString(R.string.limit_delete);
                    // Задаем текст сообщения
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PB_AlertDialog_Limit_Choice);
                    builder.setTitle(msg)
                            .setNegativeButton(android.R.string.no, new LimitCancelListener(this))
                            .setPositiveButton(android.R.string.yes, new LimitRemoveListener(this, this));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else
                    showDeleteDialog(getString(R.string.limit_delete), this);
            }
        }

        // The up arrow acts like back: working values are copied into editedLimit first, so the
        // save dialog sends what is on screen. Here a new limit keeps the editedLimit object from
        // onCreate and only gets its id set, while back and save create a fresh Limit.
        if (item.getItemId() == android.R.id.home) {
            if (isNewLimit) {
                editedLimit.setId(newLimitCode);
            } else {
                editedLimit = limit;
            }
            editedLimit.setPeriodType((int)periodType);
            editedLimit.setPeriod(periodMinutes);
            editedLimit.setMax(permanentMax);
            editedLimit.setDateTimeForReset(resetDate);

            if (hasTmpLimit) {
                editedLimit.setTmpMax(tmpMax);
                editedLimit.setTmpMaxPeriodType((int)tmpPeriodType);
                editedLimit.setTmpMaxExpiration(tmpExpiration);
                editedLimit.setTmpMaxStartTime(tmpStart);
            }
            // Changed but incomplete asks whether to leave anyway, changed and complete asks
            // whether to save, and unchanged finishes at once; an incomplete but untouched screen,
            // such as a fresh new limit, closes without a prompt.
            if (!hasAllRequiredData() && (periodChanged || valueChanged)) {
                showExitDialog(getString(R.string.limit_not_all_data), this);
            } else {
                if (periodChanged || valueChanged) {
                    showSaveDialog(getString(R.string.limit_save_changes), this);
                } else finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same flow as the up arrow; super is not called, so the screen closes only through finish()
     * here or in one of the dialogs.
     */
    @Override
    public void onBackPressed() {
        // A new limit gets a fresh Limit carrying the new code as its id before the working values
        // are written into it.
        if (isNewLimit) {
            editedLimit = new Limit();
            editedLimit.setId(newLimitCode);
        } else {
            editedLimit = limit;
        }
        editedLimit.setPeriodType((int)periodType);
        editedLimit.setPeriod(periodMinutes);
        editedLimit.setMax(permanentMax);
        editedLimit.setDateTimeForReset(resetDate);

        if (hasTmpLimit) {
            editedLimit.setTmpMax(tmpMax);
            editedLimit.setTmpMaxPeriodType((int)tmpPeriodType);
            editedLimit.setTmpMaxExpiration(tmpExpiration);
            editedLimit.setTmpMaxStartTime(tmpStart);
        }
        if (!hasAllRequiredData() && (periodChanged || valueChanged)) {
            showExitDialog(getString(R.string.limit_not_all_data), this);
        } else {
            if (periodChanged || valueChanged) {
                showSaveDialog(getString(R.string.limit_save_changes), this);
            } else finish();
        }
    }

    /**
     * Any of the four set-limit actions, card or account, permanent or temporary, dismisses the
     * progress dialog shown before the task and finishes with RESULT_OK and need_refresh true;
     * responses to other actions are ignored here.
     */
    @Override
    public void onRequestResponse(PBRequest request, PBResponse response) {
        if (request.getAction().equals("SetCardLimitsRq") || request.getAction().equals("SetTmpCardLimitsRq")
                || request.getAction().equals("SetAcctLimitsRq") || request.getAction().equals("SetTmpAcctLimitsRq")) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("need_refresh", true);
            setResult(Activity.RESULT_OK, returnIntent);
            dismissProgressDialog();
            finish();
        }
    }

    /**
     * Binds every row and attaches listeners each time the activity starts. Permanent rows get
     * listeners only without a temporary limit and temporary rows only with one, and only when
     * canEdit is set, so a locked row ignores taps.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Получение элементов интерфейса
        limitHint = (TextView) findViewById(R.id.limit_hint);

        // Постоянный лимит
        permanentSection = (LinearLayout) findViewById(R.id.limit_permanent);

        // Тип периода
        periodTypeRow = (RelativeLayout) findViewById(R.id.limit_period_type);
        periodTypeFill = (LinearLayout) findViewById(R.id.limit_period_type_fill);
        periodTypeEmpty = (TextView) findViewById(R.id.limit_period_type_empty);
        periodTypeText = (TextView) findViewById(R.id.limit_period_type_value);
        periodTypeHint = (TextView) findViewById(R.id.limit_period_type_hint);
        periodTypeArrow = (ImageView) findViewById(R.id.limit_period_type_arrow);
        if (!hasTmpLimit && canEdit) {
            periodTypeRow.setOnClickListener(periodTypeClickListener);
        }

        // Значение периода
        periodValueRow = (RelativeLayout) findViewById(R.id.limit_period_value);
        periodValueFill = (LinearLayout) findViewById(R.id.limit_period_value_fill);
        periodValueEmpty = (TextView) findViewById(R.id.limit_period_value_empty);
        periodValueText = (TextView) findViewById(R.id.limit_period_value_value);
        periodValueHint = (TextView) findViewById(R.id.limit_period_value_hint);
        periodValueArrow = (ImageView) findViewById(R.id.limit_period_value_arrow);
        if (!hasTmpLimit && canEdit) {
            periodValueRow.setOnClickListener(periodValueClickListener);
        }

        // Значение лимита
        valueRow = (RelativeLayout) findViewById(R.id.limit_value);
        valueFill = (LinearLayout) findViewById(R.id.limit_value_fill);
        valueEmpty = (TextView) findViewById(R.id.limit_value_empty);
        valueText = (TextView) findViewById(R.id.limit_value_value);
        valueHint = (TextView) findViewById(R.id.limit_value_hint);
        valueArrow = (ImageView) findViewById(R.id.limit_value_arrow);
        if (!hasTmpLimit && canEdit) {
            valueRow.setOnClickListener(valueClickListener);
        }

        // Текущее значение
        currentValueRow = (RelativeLayout) findViewById(R.id.limit_current_value);
        currentValueFill = (LinearLayout) findViewById(R.id.limit_current_value_fill);
        currentValueEmpty = (TextView) findViewById(R.id.limit_current_value_empty);
        currentValueText = (TextView) findViewById(R.id.limit_current_value_value);
        currentValueHint = (TextView) findViewById(R.id.limit_current_value_hint);

        // Временный лимит
        tmpSection = (LinearLayout) findViewById(R.id.limit_tmp);
        tmpValueRow = (RelativeLayout) findViewById(R.id.limit_tmp_value);
        tmpValueFill = (LinearLayout) findViewById(R.id.limit_tmp_value_fill);
        tmpValueEmpty = (TextView) findViewById(R.id.limit_tmp_value_empty);
        tmpValueText = (TextView) findViewById(R.id.limit_tmp_value_value);
        tmpValueHint = (TextView) findViewById(R.id.limit_tmp_value_hint);
        if (hasTmpLimit && canEdit) {
            tmpValueRow.setOnClickListener(tmpValueClickListener);
        }

        tmpPeriodTypeRow = (RelativeLayout) findViewById(R.id.limit_tmp_period_type);
        tmpPeriodTypeFill = (LinearLayout) findViewById(R.id.limit_tmp_period_type_fill);
        tmpPeriodTypeEmpty = (TextView) findViewById(R.id.limit_tmp_period_type_empty);
        tmpPeriodTypeText = (TextView) findViewById(R.id.limit_tmp_period_type_value);
        tmpPeriodTypeHint = (TextView) findViewById(R.id.limit_tmp_period_type_hint);
        if (hasTmpLimit && canEdit) {
            tmpPeriodTypeRow.setOnClickListener(tmpPeriodTypeClickListener);
        }

        tmpExpirationRow = (RelativeLayout) findViewById(R.id.limit_tmp_period_value);
        tmpExpirationFill = (LinearLayout) findViewById(R.id.limit_tmp_period_value_fill);
        tmpExpirationEmpty = (TextView) findViewById(R.id.limit_tmp_period_value_empty);
        tmpExpirationText = (TextView) findViewById(R.id.limit_tmp_period_value_value);
        tmpExpirationHint = (TextView) findViewById(R.id.limit_tmp_period_value_hint);
        if (hasTmpLimit && canEdit) {
            tmpExpirationRow.setOnClickListener(tmpExpirationClickListener);
        }

        tmpStartRow = (RelativeLayout) findViewById(R.id.limit_tmp_period_value1);
        tmpStartFill = (LinearLayout) findViewById(R.id.limit_tmp_period_value_fill1);
        tmpStartEmpty = (TextView) findViewById(R.id.limit_tmp_period_value_empty1);
        tmpStartText = (TextView) findViewById(R.id.limit_tmp_period_value_value1);
        tmpStartHint = (TextView) findViewById(R.id.limit_tmp_period_value_hint1);
        if (hasTmpLimit && canEdit) {
            tmpStartRow.setOnClickListener(tmpStartClickListener);
        }


        // Кнопка сохранения
        saveButton = (Button) findViewById(R.id.limit_button_save);
        // Copies the working values into a fresh Limit for a new limit or into limit itself, then
        // decides: incomplete and changed reports empty fields, complete and changed asks to save,
        // and unchanged reports no changes whether complete or not.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNewLimit) {
                    editedLimit = new Limit();
                    editedLimit.setId(newLimitCode);
                } else {
                    editedLimit = limit;
                }
                editedLimit.setPeriodType((int)periodType);
                editedLimit.setPeriod(periodMinutes);
                editedLimit.setMax(permanentMax);
                editedLimit.setDateTimeForReset(resetDate);

                if (hasTmpLimit) {
                    editedLimit.setTmpMax(tmpMax);
                    editedLimit.setTmpMaxPeriodType((int)tmpPeriodType);
                    editedLimit.setTmpMaxExpiration(tmpExpiration);
                    editedLimit.setTmpMaxStartTime(tmpStart);
                }
                if (!hasAllRequiredData()) {
                    if ((periodChanged || valueChanged)) {
                        showMessageDialog(LimitActivity.this, getString(R.string.limit_empty_fields), LimitActivity.this);
                    }
                    else {
                        showMessageDialog(LimitActivity.this, getString(R.string.limit_no_changes), LimitActivity.this);
                    }
                }
                else {
                    if ((periodChanged || valueChanged)) {
                        showSaveDialog(getString(R.string.limit_save_changes), LimitActivity.this);
                    }
                    else {
                        showMessageDialog(LimitActivity.this, getString(R.string.limit_no_changes), LimitActivity.this);
                    }
                }
            }
        });


        // Обновить отображение
        updateViews();
    }


    /**
     * Opens the single-choice list of permanent types with the current type preselected. The index
     * is found by turning each label back into a code and comparing it with periodType; no type
     * yet or no match leaves -1, which shows no item checked.
     */
    public View.OnClickListener periodTypeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            long currentPeriod = periodType;

            AlertDialog.Builder builder = new AlertDialog.Builder(LimitActivity.this, R.style.PB_AlertDialog_Limit_Choice);

            int limit = -1;
            if (periodType != -1) {
                for (int i = 0; i < periodLabels.length; ++i) {
                    long code = getPeriodCode(App.instance.getString(R.string.config_locale), periodLabels[i].toString());

                    if (code == currentPeriod) {
                        limit = i;
                        break;
                    }
                }
            }
            builder.setSingleChoiceItems(periodLabels, limit, new LimitActivityEnableListener(LimitActivity.this))
                    .setTitle(getString(R.string.limit_reset_period))
                    .setNegativeButton(android.R.string.cancel, new LimitActivityCancelListener(LimitActivity.this))
                    .setPositiveButton(getString(R.string.limit_period_set), periodChoiceListener);

            AlertDialog dialog = builder.create();
            // getButton is read after show(), once the dialog has built its buttons; the positive
            // button starts disabled and is stored in confirmButton for the item listener, which
            // receives this activity.
            dialog.show();
            confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            confirmButton.setEnabled(false);
        }
    };

    /**
     * Type 11 picks a reset date; every other type asks for a number of days in a text dialog
     * titled with the period's config label.
     */
    public View.OnClickListener periodValueClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (periodType != 11) {
                String periodHint = getMaxPeriodHint(LimitActivity.this, periodType);
                // The config's maximum period is a numeric string; an empty string means no
                // maximum and is kept as -1, which leaves the hint text blank.
                long maxPeriod = periodHint.equals("") ? -1 : Long.parseLong(periodHint);

                long currentMinutes = periodMinutes;

                String hint = getPeriodItemHint(App.instance.getString(R.string.config_locale), periodType);

                limit.isCounter();

                AlertDialog.Builder builder = new AlertDialog.Builder(LimitActivity.this, R.style.PB_AlertDialog_Limit_Choice);
                builder.setTitle(hint);


                LinearLayout ll = new LinearLayout(LimitActivity.this);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setPadding(50, 10, 50, 30);
                ll.setDividerPadding(0);

                FixTextInputLayout ilayout = new FixTextInputLayout(LimitActivity.this);
                ilayout.setPadding(0, 0, 0, 0);
                ilayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // Поле ввода
                periodInput = new EditText(LimitActivity.this);
                periodInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (currentMinutes != -1) {

                    // Minutes are shown as whole days, with one day added for every type except 0.
                    // For example 4320 minutes shows 3 for type 0 and 4 for any other type, and
                    // 2000 minutes shows 1 and 2, as integer division drops the remainder.
                    if (periodType != 0)
                        periodInput.setText(String.valueOf(currentMinutes / 1440 + 1));
                    else periodInput.setText(String.valueOf(currentMinutes / 1440));
                }
                ilayout.addView(periodInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll.addView(ilayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // Подсказка
                final TextView textView = new TextView(LimitActivity.this);
                // The same hint view is handed to the text watcher and the focus listener below.
                if (maxPeriod != -1) {
                    textView.setText(getString(R.string.limit_period_max_hint) + " " + String.valueOf(maxPeriod));
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setPadding(10, 0, 0, 0);
                ll.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setAlpha(0.4f);
                periodInput.addTextChangedListener(new PeriodHintWatcher(LimitActivity.this, textView));
                periodInput.setOnFocusChangeListener(new TextFocusHighlightListener(LimitActivity.this, textView));

                builder.setView(ll);

                builder.setNegativeButton(android.R.string.cancel, new InputHideDismissListener(LimitActivity.this));

                // The positive button gets no listener of its own; confirming is left to
                // ValidateLimitShowListener, set on show with the dialog and the hint view, and
                // setCanceledOnTouchOutside(false) keeps a tap outside from closing the dialog.
                builder.setPositiveButton(getString(R.string.limit_period_set), null);

                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setOnShowListener(new ValidateLimitShowListener(LimitActivity.this, alertDialog, textView));

                alertDialog.show();

            } else {
                // The picker opens on the current reset date or today and allows no day before
                // today.
                Calendar now = Calendar.getInstance();
                if (resetDate != null) {
                    now.setTime(resetDate);
                }
                Calendar min_date_c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        LimitActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                datePickerDialog.setMinDate(min_date_c);
                datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {


                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // Without a temporary limit the day becomes the reset date at 00:00 and
                        // periodMinutes turns 0, which counts as set, so updateViews shows the
                        // date instead of the placeholder; with one it becomes the expiration.
                        // Calendar.set with year, month, day, hour and minute keeps seconds and
                        // milliseconds from the current time.
                        if (!hasTmpLimit) {

                            Calendar c = Calendar.getInstance();
                            c.set(year, monthOfYear, dayOfMonth, 0, 0);
                            resetDate = c.getTime();

                            periodMinutes = 0;
                            periodChanged = true;

                        } else {

                            Calendar c = Calendar.getInstance();
                            c.set(year, monthOfYear, dayOfMonth, 0, 0);
                            tmpExpiration = c.getTime();
                            pickedTmpExpiration = c.getTime();
                            valueChanged = true;

                        }
                        updateViews();
                    }
                });
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        }
    };

    /**
     * Opens the amount dialog seeded with the permanent maximum; the limit's counter flag picks a
     * count hint or a currency hint.
     */
    public View.OnClickListener valueClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            showValueDialog(LimitActivity.this, permanentMax, LimitActivity.this, limit.isCounter());

        }
    };

    /**
     * Same amount dialog, seeded with the temporary maximum.
     */
    public View.OnClickListener tmpValueClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            showValueDialog(LimitActivity.this, tmpMax, LimitActivity.this, limit.isCounter());

        }
    };

    /**
     * Preselects the current temporary type by its index; a new limit's -1 shows no item checked.
     * The confirm button starts disabled, as in the permanent type dialog.
     */
    public View.OnClickListener tmpPeriodTypeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            long currentPeriod = tmpPeriodType;

            AlertDialog.Builder builder = new AlertDialog.Builder(LimitActivity.this, R.style.PB_AlertDialog_Limit_Choice);
            builder.setSingleChoiceItems(tmpPeriodLabels, (int) currentPeriod, new LimitActivityRetryListener(LimitActivity.this))
                    .setTitle(getString(R.string.limit_reset_period))
                    .setNegativeButton(android.R.string.cancel, new LimitActivityDismissListener(LimitActivity.this))
                    .setPositiveButton(getString(R.string.limit_period_set), tmpPeriodChoiceListener);

            AlertDialog dialog = builder.create();
            dialog.show();
            confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            confirmButton.setEnabled(false);
        }
    };

    /**
     * Opens on the current expiration or today.
     */
    public View.OnClickListener tmpExpirationClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Calendar now = Calendar.getInstance();

            if (tmpExpiration != null) {
                now.setTime(tmpExpiration);
            }

            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    LimitActivity.this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
            // The expiration range starts today or, when a start date is set, at that start date.
            Calendar min_date_c = Calendar.getInstance();
            datePickerDialog.setMinDate(min_date_c);
            if (tmpStart != null) {

                Calendar c = Calendar.getInstance();
                c.setTime(tmpStart);
                datePickerDialog.setMinDate(c);
            } else {
                datePickerDialog.setMinDate(min_date_c);
            }
            datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                    // With a temporary limit the day goes into tmpExpiration and into
                    // pickedTmpExpiration, the copy that validation reads; the other branch sets
                    // the reset date as in the period value picker.
                    if (!hasTmpLimit) {

                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth, 0, 0);
                        resetDate = c.getTime();

                        periodMinutes = 0;
                        periodChanged = true;

                    } else {

                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth, 0, 0);
                        tmpExpiration = c.getTime();
                        pickedTmpExpiration = c.getTime();
                        valueChanged = true;

                    }
                    updateViews();
                }
            });
            datePickerDialog.show(getFragmentManager(), "Datepickerdialog");


        }
    };

    /**
     * Start dates can be today or later; the expiration picker then uses the chosen start as its
     * earliest day.
     */
    public View.OnClickListener tmpStartClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Calendar now = Calendar.getInstance();

            if (tmpStart != null) {
                now.setTime(tmpStart);
            }

            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    LimitActivity.this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
            Calendar min_date_c = Calendar.getInstance();
            datePickerDialog.setMinDate(min_date_c);
            datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                    Calendar c = Calendar.getInstance();
                    c.set(year, monthOfYear, dayOfMonth, 0, 0);
                    tmpStart = c.getTime();
                    // A new start clears both expiration fields, so the expiration must be picked
                    // again before type 2 validates.
                    tmpExpiration = null;
                    pickedTmpExpiration = null;
                    pickedTmpStart = c.getTime();
                    valueChanged = true;
                    updateViews();
                }
            });
            datePickerDialog.show(getFragmentManager(), "Datepickerdialog");


        }
    };


    /**
     * Redraws every row from the working fields; each row has a filled layout with value and hint
     * and an empty placeholder, and the code shows one and hides the other. Called at the end of
     * onStart and after every dialog confirmation.
     */
    public final void updateViews() {
        // Ограничения лимита
        String localeConfig = App.instance.getString(R.string.config_locale);
        long currentId;
        // A new limit has no id yet, so its hint is looked up by the new code.
        if (isNewLimit) {
            currentId = newLimitCode;
        } else {
            currentId = limit.getId();
        }
        String limitHintText = getLimitHint(localeConfig, currentId);

        // No configured hint hides the hint line.
        if (limitHintText != null) {
            limitHint.setText(limitHintText);
        } else {
            limitHint.setVisibility(View.GONE);
        }
        // Тип периода
        if (periodType != -1) {
            // A chosen type shows its card or account period title; without one the placeholder
            // carries the reset-period label.
            periodTypeEmpty.setVisibility(View.INVISIBLE);
            periodTypeFill.setVisibility(View.VISIBLE);

            periodTypeText.setText(isCardLimit ?
                    configStore.getCardPeriodTitle(App.instance.getString(R.string.config_locale), periodType) :
                    configStore.getAccountPeriodTitle(App.instance.getString(R.string.config_locale), periodType));
            periodTypeHint.setText(getString(R.string.limit_reset_period));

        } else {
            periodTypeFill.setVisibility(View.INVISIBLE);
            periodTypeEmpty.setVisibility(View.VISIBLE);
            periodTypeEmpty.setText(getString(R.string.limit_reset_period));

        }

        // Значение периода

        if (periodType == 4 || periodType == 5 || periodType == -1) {
            // Types 4 and 5 need no period value, and with no type there is nothing to ask, so the
            // period value row is hidden.
            periodValueRow.setVisibility(View.GONE);
        }
        else {

        if (periodMinutes != -1) {
            periodValueEmpty.setVisibility(View.INVISIBLE);
            periodValueFill.setVisibility(View.VISIBLE);
            // Same days conversion as the input dialog; type 11 shows the reset date instead, so
            // resetDate must be set whenever periodMinutes is not -1 for that type.
            if (periodType != 11) {
                if (periodType != 0)
                    periodValueText.setText(String.valueOf((periodMinutes / 1440 + 1)));
                else periodValueText.setText(String.valueOf((periodMinutes / 1440)));
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                String resetDateString = dateFormat.format(resetDate);
                periodValueText.setText(resetDateString);
            }
            periodValueHint.setText(getPeriodItemHint(App.instance.getString(R.string.config_locale), periodType));
            periodValueRow.setVisibility(View.VISIBLE);
        } else {
            periodValueFill.setVisibility(View.INVISIBLE);
            periodValueEmpty.setVisibility(View.VISIBLE);
            periodValueEmpty.setText(getPeriodItemHint(App.instance.getString(R.string.config_locale), periodType));
            periodValueRow.setVisibility(View.VISIBLE);
        }
        }
        // The maximum row appears only once the period is complete: a value entered, or type 4 or
        // 5. For example type 1 with periodMinutes -1 hides it, while type 4 with -1 shows it.
        if (periodMinutes == -1 && !(periodType == 4 || periodType == 5)) {
            valueRow.setVisibility(View.GONE);
        } else {
            valueRow.setVisibility(View.VISIBLE);

            // A negative maximum is the not-entered marker and shows the placeholder; zero or more
            // is formatted in the card's limit currency or the account currency, with the counter
            // flag passed along.
            if (permanentMax != null) {
                if (permanentMax.compareTo(BigDecimal.ZERO) < 0) {
                    valueFill.setVisibility(View.INVISIBLE);
                    valueEmpty.setVisibility(View.VISIBLE);
                    valueEmpty.setText(getString(R.string.limit_maximum_value));
                } else {
                    valueEmpty.setVisibility(View.INVISIBLE);
                    valueFill.setVisibility(View.VISIBLE);
                    valueText.setText(AppUtils.formatLimitMessage(LimitActivity.this, permanentMax,
                            isCardLimit ? card.getLimitCurrency() : account.getCurrency(), limit.isCounter()));
                    valueHint.setText(getString(R.string.limit_maximum_value));
                }
            } else {
                // A null maximum is still passed to the formatter, whose text fills the
                // placeholder.
                valueFill.setVisibility(View.INVISIBLE);
                valueEmpty.setVisibility(View.VISIBLE);
                valueEmpty.setText(AppUtils.formatLimitMessage(LimitActivity.this, permanentMax,
                        isCardLimit ? card.getLimitCurrency() : account.getCurrency(), limit.isCounter()));
            }
        }

        // The remaining value is hidden while the period is incomplete, when there is no maximum,
        // and for a new permanent limit. It prefers the limit's at-moment value over current and
        // measures it against tmpMax for temporary limits and permanentMax otherwise.
        if ((periodMinutes == -1 && !(periodType == 4 || periodType == 5)) || permanentMax == null || (isNewLimit && !hasTmpLimit)) {
            currentValueRow.setVisibility(View.GONE);
        } else {
            currentValueRow.setVisibility(View.VISIBLE);
            if (permanentMax != null) {
                currentValueEmpty.setVisibility(View.INVISIBLE);
                currentValueFill.setVisibility(View.VISIBLE);

                if (!hasTmpLimit) {
                    currentValueText.setText(AppUtils.formatLimitRemaining(limit.getAtMomentCurrent() != null ? limit.getAtMomentCurrent() : current, permanentMax,
                            isCardLimit ? card.getLimitCurrency() : account.getCurrency(), limit.isCounter()));
                    currentValueHint.setText(getString(R.string.limit_current_value));
                } else {
                    currentValueText.setText(AppUtils.formatLimitRemaining(limit.getAtMomentCurrent() != null ? limit.getAtMomentCurrent() : current, tmpMax,
                            isCardLimit ? card.getLimitCurrency() : account.getCurrency(), limit.isCounter()));
                    currentValueHint.setText(getString(R.string.limit_current_value));
                }
            } else {
                currentValueFill.setVisibility(View.INVISIBLE);
                currentValueEmpty.setVisibility(View.VISIBLE);
                currentValueEmpty.setText(AppUtils.formatLimitCurrent(LimitActivity.this, limit.getAtMomentCurrent() != null ? limit.getAtMomentCurrent() : current, limit,
                        isCardLimit ? card.getLimitCurrency() : account.getCurrency()));
            }
        }

        // ---------- Если имееется временный лимит ----------

        if (!hasTmpLimit) {
            // Without a temporary limit only the permanent section is shown.
            tmpSection.setVisibility(View.GONE);
        } else {
            // Скрыть секцию постоянного лимита
            permanentSection.setVisibility(View.GONE);
            // With a temporary limit the permanent section, hint line and arrows are hidden and
            // the temporary rows below are drawn; the remaining-value row is redrawn by its own
            // rule at the end.
            limitHint.setVisibility(View.GONE);
            periodTypeArrow.setVisibility(View.INVISIBLE);
            periodValueArrow.setVisibility(View.INVISIBLE);
            valueArrow.setVisibility(View.INVISIBLE);

            // Отображение секции временного лимита
            tmpSection.setVisibility(View.VISIBLE);

            // Значение
            if (tmpMax != null) {

                // Same negative-means-empty rule as the permanent maximum.
                if (tmpMax.compareTo(BigDecimal.ZERO) < 0) {
                    tmpValueFill.setVisibility(View.INVISIBLE);
                    tmpValueEmpty.setVisibility(View.VISIBLE);
                    tmpValueEmpty.setText(getString(R.string.limit_maximum_value));
                } else {
                    tmpValueEmpty.setVisibility(View.INVISIBLE);
                    tmpValueFill.setVisibility(View.VISIBLE);
                    tmpValueText.setText(AppUtils.formatLimitMessage(LimitActivity.this, tmpMax,
                            isCardLimit ? card.getLimitCurrency() : account.getCurrency(), limit.isCounter()));
                    tmpValueHint.setText(getString(R.string.limit_maximum_value));
                }
            } else {
                tmpValueFill.setVisibility(View.INVISIBLE);
                tmpValueEmpty.setVisibility(View.VISIBLE);
                tmpValueEmpty.setText(AppUtils.formatLimitMessage(LimitActivity.this, tmpMax,
                        isCardLimit ? card.getLimitCurrency() : account.getCurrency(), limit.isCounter()));
            }

            // Если имеется тип временного периода
            if (tmpPeriodType != -1) {
                tmpPeriodTypeEmpty.setVisibility(View.INVISIBLE);
                tmpPeriodTypeFill.setVisibility(View.VISIBLE);

                // The text comes from a string resource named after the type, for example
                // limit_tmp_period_2 for type 2, so every type that can be set needs such a
                // resource.
                String resource = "limit_tmp_period_" + tmpPeriodType;
                int resId = getResources().getIdentifier(resource, "string", getPackageName());
                tmpPeriodTypeText.setText(getResources().getText(resId));
                tmpPeriodTypeHint.setText(getString(R.string.limit_reset_period));
            } else {
                tmpPeriodTypeFill.setVisibility(View.INVISIBLE);
                tmpPeriodTypeEmpty.setVisibility(View.VISIBLE);
                tmpPeriodTypeEmpty.setText(getString(R.string.limit_reset_period));
            }


            // Если имеется значение срока действия временного лимита
            if (tmpPeriodType == 2) {
                // The expiration row appears only for type 2, and an expiration already past shows
                // the placeholder as if none were set; other types hide both date rows.
                tmpExpirationRow.setVisibility(View.VISIBLE);
                Date curDate = new Date();
                // Если отображаемое временное значение установлено и не истекло
                if (tmpExpiration != null && tmpExpiration.after(curDate)) {
                    tmpExpirationRow.setVisibility(View.VISIBLE);
                    tmpExpirationEmpty.setVisibility(View.INVISIBLE);
                    tmpExpirationFill.setVisibility(View.VISIBLE);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    String resetDateString = dateFormat.format(tmpExpiration);
                    tmpExpirationText.setText(resetDateString);
                    tmpExpirationHint.setText(getString(R.string.limit_tmp_expiration_hint));
                } else {
                    tmpExpirationFill.setVisibility(View.INVISIBLE);
                    tmpExpirationEmpty.setVisibility(View.VISIBLE);
                    tmpExpirationEmpty.setText(getString(R.string.limit_tmp_expiration));
                }

            } else {

                tmpExpirationRow.setVisibility(View.GONE);
                tmpStartRow.setVisibility(View.GONE);

            }
            // The start row is offered only for card limits of type 2; a start absent or already
            // past shows the placeholder.
            if (tmpPeriodType == 2 && isCardLimit) {
                tmpStartRow.setVisibility(View.VISIBLE);
                Date curDate = new Date();
                if (tmpStart != null && tmpStart.after(curDate)) {
                    tmpStartRow.setVisibility(View.VISIBLE);
                    tmpStartEmpty.setVisibility(View.INVISIBLE);
                    tmpStartFill.setVisibility(View.VISIBLE);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    String resetDateString = dateFormat.format(tmpStart);
                    tmpStartText.setText(resetDateString);
                    tmpStartHint.setText(getString(R.string.limit_tmp_start_date_hint));

                } else {
                    tmpStartFill.setVisibility(View.INVISIBLE);
                    tmpStartEmpty.setVisibility(View.VISIBLE);
                    tmpStartEmpty.setText(getString(R.string.limit_tmp_start_date));


                }
            }
            // Account limits of type 2 hide the start row.
            if (tmpPeriodType == 2 && !isCardLimit) {
                tmpStartRow.setVisibility(View.GONE);
            }

            // Текущее значение
            if (tmpPeriodType == -1 || (tmpMax != null && tmpMax.compareTo(BigDecimal.ZERO) < 0)) {
                // Without a type, or with the not-entered maximum, the remaining value shows only
                // its placeholder.
                currentValueFill.setVisibility(View.INVISIBLE);
                currentValueEmpty.setVisibility(View.VISIBLE);
                currentValueEmpty.setText(getString(R.string.limit_current_value));

            } else {

                // Строка текущего значения
                currentValueRow.setVisibility(View.VISIBLE);

                // Drawn as in the permanent branch; since a temporary limit is being shown, the
                // remaining value is measured against tmpMax.
                if (permanentMax != null) {
                    currentValueEmpty.setVisibility(View.INVISIBLE);
                    currentValueFill.setVisibility(View.VISIBLE);

                    if (!hasTmpLimit) {
                        currentValueText.setText(AppUtils.formatLimitRemaining(limit.getAtMomentCurrent() != null ? limit.getAtMomentCurrent() : current, permanentMax, isCardLimit ? card.getLimitCurrency() : account.getCurrency(), limit.isCounter()));
                        currentValueHint.setText(getString(R.string.limit_current_value));
                    } else {
                        currentValueText.setText(AppUtils.formatLimitRemaining(limit.getAtMomentCurrent() != null ? limit.getAtMomentCurrent() : current, tmpMax, isCardLimit ? card.getLimitCurrency() : account.getCurrency(), limit.isCounter()));
                        currentValueHint.setText(getString(R.string.limit_current_value));
                    }
                } else {
                    currentValueFill.setVisibility(View.INVISIBLE);
                    currentValueEmpty.setVisibility(View.VISIBLE);
                    currentValueEmpty.setText(AppUtils.formatLimitCurrent(LimitActivity.this, current, limit,
                            isCardLimit ? card.getLimitCurrency() : account.getCurrency()));
                }
            }

        }
    }

    /**
     * The activity's own TextWatcher methods do nothing; the dialog fields get their own watchers.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * The activity's own date callback is empty; each picker is given its own listener after
     * creation.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
    }

    /**
     * Asks whether to leave with incomplete data; no only closes the prompt, yes returns RESULT_OK
     * with Refresh false and finishes the given activity without sending anything.
     */
    public final void showExitDialog(String msg, final Activity activity) {
        // Задаем текст сообщения
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Limit_Choice);
        builder.setTitle(msg)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("Refresh", false);
                        setResult(Activity.RESULT_OK, returnIntent);
                        activity.finish();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Permanent limit: needs a type, a maximum that is not negative (null also passes), and a
     * period value unless the type is 4 or 5. Temporary limit: needs a type and a maximum that is
     * not negative, plus the date checks below for type 2. For example a permanent type 1 with a
     * maximum of 1000 but periodMinutes -1 fails.
     */
    public final boolean hasAllRequiredData() {
        if (!hasTmpLimit) {
            return periodType != -1 && (permanentMax == null || permanentMax.compareTo(BigDecimal.ZERO) >= 0)
                    && (periodMinutes != -1 || (periodType == 4 || periodType == 5));
        } else {
            if (tmpPeriodType == -1 || (tmpMax != null && tmpMax.compareTo(BigDecimal.ZERO) < 0)) {
                return false;

            } else {
                Date curDate = new Date();
                // Type 2 needs an expiration picked in this screen that is not before now, and
                // card limits of type 2 also a picked start. Picked days are stored at 00:00, so a
                // date picked for today is already before now and fails; tomorrow is the first
                // that passes.
                if (tmpPeriodType == 2 && (pickedTmpExpiration == null || pickedTmpExpiration.before(curDate))) {

                    return false;

                } else if (isCardLimit) {
                    if (tmpPeriodType == 2 && (pickedTmpStart == null || pickedTmpStart.before(curDate))) {

                        return false;
                    }

                }
            }
        }
        return true;
    }

    /**
     * Static one-button notice: the title carries the message, and its only button, labelled OK,
     * uses the negative slot with LimitDismissCancelListener bound to the limit activity; the
     * dialog is themed from activity1.
     */
    public static void showMessageDialog(LimitActivity activity, String msg, final Activity activity1) {
        // Задаем текст сообщения
        AlertDialog.Builder builder = new AlertDialog.Builder(activity1, R.style.PB_AlertDialog_Limit_Choice);
        builder.setTitle(msg)
                .setNegativeButton(android.R.string.ok, new LimitDismissCancelListener(activity));
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Removes only the temporary part: on yes the temporary maximum and dates are cleared, the
     * type set to 0, and the limit sent alone through the card or account temporary task; no keeps
     * the screen open.
     */
    public final void showDeleteDialog(String msg, final Activity activity) {
        // Задаем текст сообщения
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Limit_Choice);
        builder.setTitle(msg)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Limit[] limitArray = new Limit[1];
                        editedLimit.setTmpMax(null);
                        editedLimit.setTmpMaxExpiration(null);
                        editedLimit.setTmpMaxPeriodType(0);
                        editedLimit.setTmpMaxStartTime(null);
                        limitArray[0] = editedLimit;

                        // The progress dialog is dismissed in onRequestResponse when a set-limit
                        // action responds.
                        showProgressDialog();

                        ElviMexService service = getElviMexService();

                        if (isCardLimit) {
                            FailureEventConfig taskRunner = service.taskRunner;
                            SetTmpCardLimitsTask task = new SetTmpCardLimitsTask(service, limitArray, card);
                            // The task runs on the service's executor wrapped in
                            // ErrorReportingRunnable, which also gets the runner, so the dialog
                            // callback returns at once.
                            taskRunner.executor.execute(new ErrorReportingRunnable(taskRunner, task));
                        }

                        else {
                            FailureEventConfig taskRunner = service.taskRunner;
                            SetTmpAccountLimitsTask task = new SetTmpAccountLimitsTask(service, limitArray, account);
                            taskRunner.executor.execute(new ErrorReportingRunnable(taskRunner, task));
                        }

                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * No finishes the screen without sending anything or setting a result; yes sends editedLimit
     * as a one-element array, so callers must copy the working values into editedLimit first, as
     * the up arrow, back and save paths do.
     */
    public final void showSaveDialog(String msg, final Activity activity) {
        // Задаем текст сообщения
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PB_AlertDialog_Limit_Choice);
        builder.setTitle(msg)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Limit[] limitArray = new Limit[1];
                        limitArray[0] = editedLimit;

                        // Permanent limits use the multiple-limits task with 0 as its last
                        // argument and temporary ones the temporary task, so the choice follows
                        // hasTmpLimit, not which fields changed.
                        if (!hasTmpLimit) {

                            showProgressDialog();

                            ElviMexService service = getElviMexService();

                            if (isCardLimit) {
                                FailureEventConfig taskRunner = service.taskRunner;
                                SetMultiplyCardLimitsTask task = new SetMultiplyCardLimitsTask(service, limitArray, card, 0);
                                taskRunner.executor.execute(new ErrorReportingRunnable(taskRunner, task));
                            } else {
                                FailureEventConfig taskRunner = service.taskRunner;
                                SetMultiplyAccountLimitsTask task = new SetMultiplyAccountLimitsTask(service, limitArray, account, 0);
                                taskRunner.executor.execute(new ErrorReportingRunnable(taskRunner, task));
                            }


                        } else {

                            showProgressDialog();

                            ElviMexService service = getElviMexService();
                            if (isCardLimit) {
                                FailureEventConfig taskRunner = service.taskRunner;
                                SetTmpCardLimitsTask task = new SetTmpCardLimitsTask(service, limitArray, card);
                                taskRunner.executor.execute(new ErrorReportingRunnable(taskRunner, task));
                            } else {
                                FailureEventConfig taskRunner = service.taskRunner;
                                SetTmpAccountLimitsTask task = new SetTmpAccountLimitsTask(service, limitArray, account);
                                taskRunner.executor.execute(new ErrorReportingRunnable(taskRunner, task));
                            }

                        }

                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Walks the config, the card or account config and the locale's limit texts down to the hint
     * for the given limit id; a missing level gives null, which updateViews turns into a hidden
     * hint line.
     */
    public final String getLimitHint(String localeConfig, long currentLimitTypeId) {

        if (isCardLimit) {
            ConfigHelper configHelper = configStore;
            Config conf = configHelper.config;
            if (conf != null) {
                CardConfig cardConfig = conf.getCardConfig();
                if (cardConfig != null) {
                    CardLimits cardLimits = cardConfig.getLangLimits(localeConfig);
                    if (cardLimits != null) {
                        return cardLimits.getCardLimitHint(currentLimitTypeId);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {

            ConfigHelper configHelper = configStore;
            Config conf = configHelper.config;
            if (conf != null) {
                AccountConfig cardConfig = conf.getAccountConfig();
                if (cardConfig != null) {
                    AccountLimits cardLimits = cardConfig.getLangLimits(localeConfig);
                    if (cardLimits != null) {
                        return cardLimits.getAccountLimitHint(currentLimitTypeId);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Static: finds the allowed period entry for the given code in the card or account config and
     * returns its maximum period string, or null when any level is missing. The period value
     * dialog passes the current period type.
     */
    public static String getMaxPeriodHint(LimitActivity limitActivity, long currentLimitTypeId) {
        ConfigHelper configHelper = limitActivity.configStore;
        if (limitActivity.isCardLimit) {
            Config conf = configHelper.config;
            if (conf != null) {
                CardConfig cardConfig = conf.getCardConfig();
                if (cardConfig != null) {
                    CardPeriod cardPeriod = cardConfig.getAllowPeriod(currentLimitTypeId);
                    if (cardPeriod != null) {
                        return cardPeriod.getMaxPeriod();
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            Config conf = configHelper.config;
            if (conf != null) {
                AccountConfig cardConfig = conf.getAccountConfig();
                if (cardConfig != null) {
                    AccountPeriod cardLimits = cardConfig.getAllowPeriod(currentLimitTypeId);
                    if (cardLimits != null) {
                        return cardLimits.getMaxPeriod();
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Localized label for a type's period value, used as the value dialog title and as the row
     * hint or placeholder; null when any config level is missing.
     */
    public final String getPeriodItemHint(String localeConfig, long currentLimitTypeId) {

        if (isCardLimit) {
            ConfigHelper configHelper = configStore;
            Config conf = configHelper.config;
            if (conf != null) {
                CardConfig cardConfig = conf.getCardConfig();
                if (cardConfig != null) {
                    CardPeriods cardPeriod = cardConfig.getLangPeriods(localeConfig);
                    if (cardPeriod != null) {
                        return cardPeriod.getCardPeriodItemHint(currentLimitTypeId);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            ConfigHelper configHelper = configStore;
            Config conf = configHelper.config;
            if (conf != null) {
                AccountConfig cardConfig = conf.getAccountConfig();
                if (cardConfig != null) {
                    AccountPeriods cardLimits = cardConfig.getLangPeriods(localeConfig);
                    if (cardLimits != null) {
                        return cardLimits.getAccountPeriodItemHint(currentLimitTypeId);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Static entry to getPeriodCode, used by the type dialog listener.
     */
    public static long lookupPeriodCode(final LimitActivity limitActivity, String periodLocale, String periodLabel) {
            return limitActivity.getPeriodCode(periodLocale,periodLabel);
    }

    /**
     * Reverse of the title lookup: finds the code of a localized period title in the card or
     * account period texts. A missing config level gives 0, the same value as a real type 0.
     */
    public final long getPeriodCode(String periodLocale, String periodLabel) {
        ConfigHelper configHelper = configStore;
        if (isCardLimit) {
            Config conf = configHelper.config;
            if (conf != null) {
                CardConfig cardConfig = conf.getCardConfig();
                if (cardConfig != null) {
                    CardPeriods cardPeriod = cardConfig.getLangPeriods(periodLocale);
                    if (cardPeriod != null) {
                        return cardPeriod.getCardPeriodItemCode(periodLabel);
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            Config conf = configHelper.config;
            if (conf != null) {
                AccountConfig cardConfig = conf.getAccountConfig();
                if (cardConfig != null) {
                    AccountPeriods cardLimits = cardConfig.getLangPeriods(periodLocale);
                    if (cardLimits != null) {
                        return cardLimits.getAccountPeriodItemCode(periodLabel);
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Builds the amount dialog for either maximum and stores its field in valueInput for the
     * listeners. What the set button does is left to LimitDialogListener, attached on show with
     * the dialog and hint view.
     */
    public static void showValueDialog(LimitActivity limitActivity, BigDecimal current,final Activity activity, final Boolean isCounter1) {

        AlertDialog.Builder builder = new AlertDialog.Builder(limitActivity, R.style.PB_AlertDialog_Limit_Choice);

        builder.setTitle(limitActivity.getString(R.string.limit_title_enter_value));

        LinearLayout ll = new LinearLayout(limitActivity);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(50, 10, 50, 30);
        ll.setDividerPadding(0);

        FixTextInputLayout ilayout = new FixTextInputLayout(limitActivity);
        ilayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Поле ввода
        limitActivity.valueInput = new EditText(limitActivity);
        // TYPE_CLASS_NUMBER without the decimal flag accepts digits only, so the amount is a whole
        // number.
        limitActivity.valueInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        if (current != null && current.compareTo(BigDecimal.ZERO) > 0) {
            limitActivity.valueInput.setText(String.valueOf(current));
            // Only a positive value is seeded, so the -1 marker and zero give an empty field; the
            // cursor goes to the end of the seeded text.
            limitActivity.valueInput.setSelection(limitActivity.valueInput.getText().length());
        }
        // Counter limits get a count hint; others show the maximum label followed by the currency
        // code in parentheses, from the card's limit currency or the account currency.
        if (isCounter1) {
            limitActivity.valueInput.setHint(limitActivity.getString(R.string.limit_max_counter_hint));
        } else
            limitActivity.valueInput.setHint(new StringBuilder().append(limitActivity.getString(R.string.limit_maximum_value)).append(" (").append(AmountFormatter.getCurrencyCode(activity, limitActivity.isCardLimit ? limitActivity.card.getLimitCurrency() : limitActivity.account.getCurrency())).append(")").toString());
        ilayout.addView(limitActivity.valueInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.addView(ilayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Подсказка
        final TextView textView = new TextView(limitActivity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setPadding(10, 0, 0, 0);
        // The bottom hint text is set only when the season_limit_a_lot flag is false; the watcher
        // and focus listener get the same view either way.
        if (!App.instance.getResources().getBoolean(R.bool.season_limit_a_lot))
            textView.setText(limitActivity.getString(R.string.limit_enter_value_bottom_hint));
        textView.setAlpha(0.4f);
        ll.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        limitActivity.valueInput.addTextChangedListener(new ValueHintWatcher(limitActivity, textView));
        limitActivity.valueInput.setOnFocusChangeListener(new FieldFocusHighlightListener(limitActivity, textView));

        builder.setView(ll);
        builder.setNegativeButton(android.R.string.cancel, new SecondInputHideDismissListener(limitActivity));
        builder.setPositiveButton(limitActivity.getString(R.string.limit_value_set), null);


        AlertDialog alertDialog = builder.create();
        // A tap outside does not close the dialog; it closes only through its buttons or their
        // listeners.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnShowListener(new LimitDialogListener(limitActivity, alertDialog, textView));
        alertDialog.show();
    }
}
