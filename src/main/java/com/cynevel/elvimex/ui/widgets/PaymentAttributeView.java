/*
 * Binds one payment form field to either a drop-down or a text input and later reports its value.
 * The constructor and onFinishInflate must run first: the constructor reads the contact-picker
 * flag and onFinishInflate looks up the child views. bind then picks the mode from the field's
 * mask. When the mask has options, the drop-down shows option labels and the hidden EditText keeps
 * the chosen key. Otherwise the EditText gets one of three setups: a phone template from config,
 * the mask's own template, or length and number limits. It is then prefilled from QR data, the
 * stored value or a default. getValue reads state that bind and the mask callback fill in.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynevel.elvimex.App;
import app.banking.ops.PaymentRepository;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.common.StringPair;
import app.config.filter.ConfigHelper;
import com.cynevel.elvimex.qr.QRCodeParser;
import app.payment.model.CustomInfoField;
import app.payment.model.PaymentData;
import app.payment.template.AccountSource;
import com.cynevel.elvimex.ui.payments.data.model.PaymentMask;
import app.payment.ui.flow.PaymentTemplateFragment;
import app.ui.widgets2.DismissListener;
import app.ui.widgets2.EnableButtonListener;
import app.ui.widgets2.PaymentAttributeSelectListener;
import com.google.android.material.textfield.TextInputLayout;

import app.util2.AppUtils;

import h.h.a.a;

import java.util.Iterator;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * Expects a layout holding the helper text, input layout, combo box and contact picker ids that
 * onFinishInflate looks up.
 */
public class PaymentAttributeView extends LinearLayout {

    public TextView mHelperText;

    public TextInputLayout mInputLayout;
    public EditText mEditText;

    /**
     * Shown instead of mInputLayout when the mask has options; mComboBoxValue holds the option
     * label, and the hidden mEditText holds its key.
     */
    public RelativeLayout mComboBoxLayout;
    public TextView mComboBoxHint;
    public TextView mComboBoxValue;

    /**
     * Contact picker visibility flag
     */
    public boolean mContactPickerEnabled;
    /**
     * Contact picker
     */
    public ImageView mContactPicker;

    /**
     * Field name from bind, returned by getTag.
     */
    public String mTag;

    /**
     * Set by bind when the field is recognised as a phone number; setTemplate reads it to pick a
     * phone keyboard, so it must be set before setTemplate runs.
     */
    public boolean isPhoneNumberSet = false;
    /**
     * Whether the mask is completely filled
     */
    public boolean mMaskedFilled = false;

    /**
     * Mask watcher attached to the edit text
     */
    public a mMaskWatcher;
    /**
     * Unmasked text reported by the mask callback; it stays null until the first report.
     */
    public String mRawText;
    public boolean mIsRequired = false;
    /**
     * Switches getValue from the EditText contents to mRawText.
     */
    public boolean mTemplateSet = false;
    /**
     * True when the phone prefix was not typed into the field, so getValue may prepend the prefix
     * digits itself.
     */
    public boolean mIsPrefixSkipped = false;

    /**
     * When true, drop-down clicks are ignored and the text input is made read-only.
     */
    public boolean mFixedValue;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mHelperText = (TextView) findViewById(R.id.textViewHelper);

        mInputLayout = (TextInputLayout) findViewById(R.id.layoutEditText);
        // getEditText can return null if the layout has no EditText inside the TextInputLayout;
        // the text branch of bind checks for this.
        mEditText = mInputLayout.getEditText();

        mComboBoxLayout = (RelativeLayout) findViewById(R.id.layoutComboBox);
        mComboBoxHint = (TextView) findViewById(R.id.text_combo_box_hint);
        mComboBoxValue = (TextView) findViewById(R.id.text_combo_box_value);

        ImageView imageDetail = (ImageView) findViewById(R.id.image_chevron_detail);

        mContactPicker = (ImageView) findViewById(R.id.fragment_phone_number_btn);
    }

    /**
     * Sets mode, hint, input limits and initial text for one field; it uses the views found in
     * onFinishInflate, so it must run after inflation.
     */
    public void bind(CustomInfoField field, PaymentData payment, ContactHost contactHost,
                     boolean fixedValue) {

        mFixedValue = fixedValue;

        mTag = field.name;

        PaymentMask mask = new PaymentMask(field.mask);

        String instruction = field.annotation;
        if (!TextUtils.isEmpty(instruction)) {
            mHelperText.setText(instruction);
            mHelperText.setVisibility(VISIBLE);
        } else {
            mHelperText.setVisibility(GONE);
        }

        // In autopayment edit mode the TYPE and NUMBER fields are locked whatever fixedValue says.
        if (payment.mode == PaymentData.PaymentMode.EDIT_AUTOPAYMENT
                && (mTag.equals("TYPE") || mTag.equals("NUMBER"))) {
            mFixedValue = true;
        }

        // A non-empty option list selects the drop-down; this also guarantees that get(0) below is
        // valid.
        if (mask.getOptions().size() != 0) {
            mInputLayout.setVisibility(GONE);
            mComboBoxLayout.setVisibility(VISIBLE);

            String title = field.title;

            mComboBoxHint.setText(title);
            mComboBoxValue.setText(null);

            // Matches options by key, with no break, so with duplicate keys the last match wins.
            for (StringPair entry : mask.getOptions()) {
                if (entry.first.equals(field.nonEmptyValue)) {
                    mComboBoxValue.setText(entry.second);
                    mEditText.setText(entry.first);
                }
            }

            // No match falls back to the first option, e.g. options ("1","A"),("2","B") with
            // stored value "3" show "A" and keep key "1".
            if (TextUtils.isEmpty(mComboBoxValue.getText())) {
                mComboBoxValue.setText(mask.getOptions().get(0).second);
                mEditText.setText(mask.getOptions().get(0).first);
            }

            final List<StringPair> options = mask.getOptions();
            mComboBoxLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mFixedValue) {
                        selectOption(title, options, mComboBoxValue, mInputLayout);
                    }
                }
            });
        } else {
            // The text branch is only set up when the layout supplied an EditText.
            if (mEditText != null) {
                mInputLayout.setVisibility(VISIBLE);
                mComboBoxLayout.setVisibility(GONE);

                String hint = field.title;

                // A required field gets a trailing marker, e.g. "Account" becomes "Account *".
                if (field.mandatory || mask.required) {
                    hint = hint + " *";
                    mIsRequired = true;
                }

                mInputLayout.setHint(hint);

                // The phone check tests prefixes, so it still matches after " *" has been appended
                // to the hint.
                if (mask.phone ||
                        (hint.startsWith(getResources().getString(R.string.payments_phone_number))
                        || hint.startsWith(getResources().getString(R.string.payments_phone_number2))
                        || hint.startsWith(getResources().getString(R.string.payments_phone_number3)))) {
                    // The picker is shown only if the XML attribute read in the constructor allows
                    // it.
                    if (mContactPickerEnabled) {
                        mContactPicker.setVisibility(VISIBLE);
                        mContactPicker.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (contactHost != null) {
                                    // contactHost must be a PaymentTemplateFragment, or this cast
                                    // throws ClassCastException.
                                    PaymentTemplateFragment fragment = (PaymentTemplateFragment) contactHost;
                                    fragment.contactAttributeTag = mTag;
                                    // 0 is PERMISSION_GRANTED; the picker opens only if the
                                    // permission is already granted when the second check runs.
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(fragment.activity, "android.permission.READ_CONTACTS") != 0) {
                                        fragment.requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 11);
                                    }
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(fragment.activity, "android.permission.READ_CONTACTS") == 0) {
                                        fragment.startActivityForResult(new Intent("android.intent.action.PICK",
                                                ContactsContract.Contacts.CONTENT_URI), 202);
                                    }
                                }
                            }
                        });
                    }
                    // Set even when the picker is hidden, because setTemplate and getValue depend
                    // on it.
                    isPhoneNumberSet = true;
                }

                ConfigHelper configHelper = PaymentRepository.getInstance().settings;

                // Config phone masks apply only when the field's mask has no template of its own
                // and config has a phones entry for the locale.
                if (isPhoneNumberSet && mask.template == null && configHelper.getPhones(App.instance
                        .getString(R.string.config_locale)) != null) {
                    String phonePrefix = configHelper.getPhones(App.instance.getString(R.string.config_locale))
                            .getPhonePrefix(App.instance.getString(R.string.config_locale));
                    String phoneMask = configHelper.getPhones(App.instance.getString(R.string.config_locale))
                            .getPhoneMask(App.instance.getString(R.string.config_locale));
                    String phoneHint = configHelper.getPhones(App.instance.getString(R.string.config_locale))
                            .getPhoneHint(App.instance.getString(R.string.config_locale));
                    // An empty template leaves the field unmasked and skips all prefix handling.
                    String maskTemplate = AppUtils.maskPattern(phonePrefix, phoneMask, true);
                    if (!maskTemplate.isEmpty()) {
                        setTemplate(maskTemplate);
                        if (phoneHint != null) {
                            // Replaces any earlier focus listener on the EditText; the hint
                            // appears only while the field has focus.
                            mEditText.setOnFocusChangeListener(new PhoneHintFocusListener(this, phoneHint));
                        }

                        // Under DEFAULT processing the prefix digits are typed into the field,
                        // e.g. "+12 " becomes "12"; in every other case getValue adds them
                        // instead.
                        if (PaymentRepository.getInstance().settings.getPhonePrefixProcessingType()
                                == Config.PhonePrefixProcessingType.DEFAULT) {
                            if (phonePrefix != null && !phonePrefix.replaceAll("[^\\d]", "").isEmpty()) {
                                mEditText.setText(phonePrefix.replaceAll("[^\\d]", ""));
                            } else {
                                mIsPrefixSkipped = true;
                            }
                        } else {
                            mIsPrefixSkipped = true;
                        }
                    }
                } else if (mask.template != null) {
                    // The mask's own template is trimmed of surrounding whitespace before use.
                    String maskTemplate = mask.template.trim();
                    setTemplate(maskTemplate);
                } else {
                    // A maxLength of -1 means no length limit.
                    if (mask.maxLength != -1) {
                        mEditText.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(mask.maxLength)
                        });
                    }
                    // numeric wins over decimal when both are set.
                    if (mask.numeric) {
                        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else if (mask.decimal) {
                        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                }

                // Read-only and fixed fields become non-interactive and greyed, and the contact
                // picker is hidden.
                if (mask.readOnly || mFixedValue) {
                    mEditText.setFocusable(false);
                    mEditText.setClickable(false);
                    mEditText.setLongClickable(false);
                    mEditText.setCursorVisible(false);
                    mEditText.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mContactPicker.setVisibility(GONE);
                }

                if (payment.qrParser != null && mask.qrFields != null) {
                    QRCodeParser qrData = payment.qrParser;
                    String qrText = null;

                    // The qrText == null guard keeps the first qrField with a value, in mask
                    // order.
                    for (String qrField : mask.qrFields) {
                        if (qrData.getField(qrField) != null && qrText == null) {
                            qrText = qrData.getField(qrField);
                        }
                    }

                    if (qrText != null) {
                        mEditText.setText(qrText);
                    }
                }

                // Fields paid from an AccountSource in MAKE_PAYMENT mode are disabled and greyed.
                if (payment.source instanceof AccountSource &&
                        payment.mode == PaymentData.PaymentMode.MAKE_PAYMENT) {
                    mEditText.setEnabled(false);
                    mEditText.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mContactPicker.setVisibility(GONE);
                }

                // A stored value overrides any QR-filled text.
                if (field.nonEmptyValue != null && !field.nonEmptyValue.isEmpty()) {
                    mEditText.setText(field.nonEmptyValue);
                }

                // The default is applied only when nothing earlier filled the field, so it never
                // overwrites QR or stored text.
                if (TextUtils.isEmpty(mEditText.getText().toString())) {
                    if (!TextUtils.isEmpty(mask.defaultValue == null ? "" : mask.defaultValue)) {
                        mEditText.setText(mask.defaultValue != null ? mask.defaultValue : "");
                    }
                }
            }
        }
    }

    /**
     * Builds parallel label and key arrays and preselects the row whose label equals the shown
     * value; -1 leaves no row checked.
     */
    private void selectOption(String title,
                              List<StringPair> pairs,
                              final TextView valueView,
                              final TextInputLayout errorView) {
        AlertDialog.Builder
                builder = new AlertDialog.Builder(getContext(), R.style.PB_AlertDialog_Base);

        final CharSequence[] items = new CharSequence[pairs.size()];
        final String[] values = new String[pairs.size()];

        Iterator<StringPair> iterator = pairs.iterator();

        int pos = 0;
        int preselection = -1;
        while (iterator.hasNext()) {
            StringPair pair = iterator.next();
            items[pos] = pair.second;
            values[pos] = pair.first;

            if (pair.second.equals(valueView.getText().toString())) {
                preselection = pos;
            }

            ++pos;
        }

        // The positive listener gets the keys array and the value view, so it can map the checked
        // row back to a key.
        final PaymentAttributeSelectListener
                selectListener = new PaymentAttributeSelectListener(this, values, valueView);
        builder.setPositiveButton(getContext().getString(R.string.word_set), selectListener);

        final EnableButtonListener listener = new EnableButtonListener(this);
        builder.setSingleChoiceItems(items, preselection, listener);

        builder.setTitle(title);

        builder.setNegativeButton(android.R.string.cancel, new DismissListener(this));

        AlertDialog dialog = builder.create();

        dialog.show();

        final boolean enable = pos != -1;
        // getButton only returns the button after show(), so the positive button's state is set
        // here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enable);
    }

    /**
     * For templated fields this returns the unmasked text, with prefix digits when the prefix was
     * skipped. Otherwise it returns the EditText text, which for a drop-down is the option key.
     */
    public String getValue() {
        ConfigHelper configHelper = PaymentRepository.getInstance().settings;

        if (mTemplateSet) {
            // E.g. prefix "+12" and raw text "5551234" give "125551234", unless processing type is
            // NO_PREFIX.
            if (mIsPrefixSkipped
                    && configHelper.getPhonePrefixProcessingType() != Config.PhonePrefixProcessingType.NO_PREFIX
                    && configHelper.getPhones(App.instance
                        .getString(R.string.config_locale)) != null
                    && configHelper.getPhones(App.instance.getString(R.string.config_locale))
                            .getPhonePrefix(App.instance.getString(R.string.config_locale)) != null) {
                return configHelper.getPhones(App.instance.getString(R.string.config_locale))
                            .getPhonePrefix(App.instance.getString(R.string.config_locale))
                                .replaceAll("[^\\d]", "")
                        + mRawText;
            } else {
                // Can be null if the mask callback has not reported yet.
                return mRawText;
            }
        }

        return mEditText.getText().toString();
    }

    private void setMaskedFilled(boolean maskedFilled) {
        mMaskedFilled = maskedFilled;
    }

    /**
     * Phone fields get a phone keyboard; the other templated fields only turn off suggestions.
     */
    private void setTemplate(String template) {
        if (isPhoneNumberSet) {
            mEditText.setInputType(InputType.TYPE_CLASS_PHONE
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else {
            mEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        // Each callback stores the unmasked data in mRawText and the valid flag in mMaskedFilled.
        mMaskWatcher = new a(template, false, mEditText,
                null, new a.a_2() {
            @Override
            public void a(boolean valid, String rawData, String normalized) {
                setRawText(rawData);

                PaymentAttributeView.this.setMaskedFilled(valid);
            }
        });

        // Text set after this point, such as the prefix, QR or stored values in bind, passes
        // through the watcher.
        mEditText.addTextChangedListener(mMaskWatcher);

        mTemplateSet = true;
    }

    /**
     * Overrides View.getTag so callers get the field name instead of any view tag.
     */
    @Override
    public String getTag() {
        return mTag;
    }

    public EditText getTextItem() {
        return mEditText;
    }

    /**
     * Sets the error text first, then turns on the error display of the input layout.
     */
    public void setErrorEnabled(CharSequence charSequence) {
        mInputLayout.setError(charSequence);
        mInputLayout.setErrorEnabled(true);
    }

    public void setRawText(String rawText) {
        this.mRawText = rawText;
    }

    public PaymentAttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PaymentAttributeView);
        // Reads the picker flag from the first styleable attribute, defaulting to true; this runs
        // before onFinishInflate and bind.
        mContactPickerEnabled = attributes.getBoolean(0, true);

        attributes.recycle();
    }

    /**
     * bind only checks the host for null and casts it to PaymentTemplateFragment.
     */
    public interface ContactHost {
        void attributeOpenContacts(String name);
    }

}
