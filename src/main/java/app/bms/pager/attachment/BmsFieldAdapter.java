/*
 * Renders a list of form field definitions as a RecyclerView of input rows and, when a message is
 * set, as read-only rows showing that message's stored values. getItemViewType takes each item's
 * value type (1 to 9) to pick a layout and a holder class, and onBindViewHolder fills the row
 * while restoring state kept on the holder, so a rebind does not wipe what the user entered. Every
 * holder created for types 1 to 9 is appended to the static holders list, which makes each row's
 * validate and buildMessageField reachable from outside. The static fields currentMessage and
 * formFields hold the read-only state that the holders and the static lookups share, and the
 * constructor resets them.
 */
package app.bms.pager.attachment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.BMSFormField;
import com.cynevel.elvimex.api.model.BMSFormFieldDefaultItem;
import com.cynevel.elvimex.api.model.BMSMessage;
import com.cynevel.elvimex.api.model.BMSMessageField;
import com.cynevel.elvimex.ui.bms.BMSSingleSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.centrinvest.mobilebanking.R;

/**
 * Adapter whose rows are the holders declared below; its static fields are shared by every
 * instance, so creating a second adapter resets what the first one relied on.
 */
public class BmsFieldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for string and colour resources, the storage permission check and the date picker
     * dialog; the inner holders reach it through the enclosing instance.
     */
    public Context context;
    /**
     * Switches every row into read-only mode when non-null: binds hide the inputs and show stored
     * values, and each validate returns true. It also supplies the id used in generated file names
     * for type 9 rows.
     */
    public static BMSMessage currentMessage;
    /**
     * Stored values of the displayed message, searched by name in findFieldByName; the constructor
     * replaces it with an empty list.
     */
    public static List<BMSMessageField> formFields = new ArrayList<>();
    /**
     * Filled only by onCreateViewHolder, once per created holder rather than once per position, so
     * with recycling it can hold fewer entries than items and a holder may serve several positions
     * over time.
     */
    public static List<BmsFieldAdapter.BaseFieldHolder> holders = new ArrayList<>();
    public static int lastPosition = -1;
    /**
     * Cached read-storage permission state: -1 not yet checked, 1 granted, 0 not granted. It is
     * filled on the first type 9 bind, and the constructor leaves it as it is.
     */
    public static int storagePermission = -1;
    /**
     * Adapter position of the file row whose picker is open, set by AttachmentPickListener and
     * read back when the picked file arrives; -1 when no pick is pending.
     */
    public static int indexItemFile = -1;

    /**
     * Base type for entries of items; getItemViewType and onBindViewHolder cast every entry to
     * FieldItem, so each entry must be one.
     */
    public abstract class BaseItem {

    }

    /**
     * Row model; formField's value type selects the view type and the rest of the definition
     * drives labels, limits and defaults.
     */
    public class FieldItem extends BaseItem {
        public BMSFormField formField;
    }

    /**
     * Adapter rows in position order; the constructor starts it empty and the adapter itself only
     * reads it.
     */
    public List<BaseItem> items;

    /**
     * Resets the static state so a new adapter starts in edit mode with no message values, no
     * registered holders and lastPosition at -1; indexItemFile and storagePermission keep their
     * values.
     */
    public BmsFieldAdapter(androidx.fragment.app.FragmentManager fieldListener, Context context) {

        this.items = new ArrayList<>();
        this.context = context;
        currentMessage = null;
        formFields = new ArrayList<>();
        holders = new ArrayList<>();
        lastPosition = -1;

    }

    /**
     * Linear search that returns the first field whose name equals fieldName, or null when the
     * list is null, empty or has no match. Bind code calls it once to test and again to read, so
     * each lookup scans the list twice.
     */
    public static BMSMessageField findFieldByName(String fieldName) {
        if (formFields == null || formFields.size() == 0)
            return null;

        for (BMSMessageField field : formFields) {
            if (field.getName().equals(fieldName))
                return field;
        }

        return null;
    }

    // When a message is set, the fields only show its values
    public static boolean isMessageNull() {
        // Each bind branch and each validate method checks this before anything else.
        return currentMessage == null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The value type is the view type, so types 1 to 9 get their own holder and any other number
     * falls to the dummy row. Every entry must be a FieldItem or the cast throws.
     */
    @Override
    public int getItemViewType(int position) {
        return ((FieldItem) items.get(position)).formField.getValType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bms_field_type1, parent, false);
            holder = new NumberFieldHolder(view);
            holders.add((NumberFieldHolder) holder);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bms_field_type2, parent, false);
            holder = new DecimalFieldHolder(view);
            holders.add((DecimalFieldHolder) holder);
        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bms_field_type3, parent, false);
            holder = new TextFieldHolder(view);
            holders.add((TextFieldHolder) holder);
        } else if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bms_field_type4, parent, false);
            holder = new FreeTextFieldHolder(view);
            holders.add((FreeTextFieldHolder) holder);
        } else if (viewType == 5) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bms_field_type5, parent, false);
            holder = new CheckBoxFieldHolder(view);
            holders.add((CheckBoxFieldHolder) holder);
        } else if (viewType == 6) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bms_field_type6, parent, false);
            holder = new SpinnerFieldHolder(view);
            holders.add((SpinnerFieldHolder) holder);
        } else if (viewType == 7) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bms_field_type7, parent, false);
            holder = new DateFieldHolder(view);
            holders.add((DateFieldHolder) holder);
        } else if (viewType == 8) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bms_field_type8, parent, false);
            holder = new MultiChoiceFieldHolder(view);
            holders.add((MultiChoiceFieldHolder) holder);
        } else if (viewType == 9) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bms_field_type9, parent, false);
            holder = new FileFieldHolder(view);
            holders.add((FileFieldHolder) holder);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bms_field_dummy, parent, false);
            holder = new DummyFieldHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        // Type 1: signed whole number.
        if (viewType == 1) {
            FieldItem item = (FieldItem) items.get(position);
            NumberFieldHolder numberFieldHolder = (NumberFieldHolder) holder;
            numberFieldHolder.fieldItem = item;

            // Setup runs only while enteredText is null. Setting the default text below fires the
            // text watcher, which stores it in enteredText, so once a default or any typing exists
            // this block is skipped on later binds and the stored text is restored instead.
            if (item != null && numberFieldHolder.enteredText == null) {

                // The four min/max checks are mutually exclusive and together cover every null
                // combination, so exactly one description is written. The " , " separator sits
                // outside the mandatory choice, so for an optional field with min 1 and max 10 the
                // text is " , " followed by the min-max string.
                if (item.formField.getMinVal() != null && numberFieldHolder.fieldItem.formField.getMaxVal() != null) {
                    numberFieldHolder.descriptionView.setText(
                            (numberFieldHolder.fieldItem.formField.getMandatory() == 0 ? "" : context.getString(R.string.bms_field_mandatory)) +
                                    " , " + context.getString(R.string.bms_field_min_max_string, numberFieldHolder.fieldItem.formField.getMinVal(), numberFieldHolder.fieldItem.formField.getMaxVal()));
                }
                if (item.formField.getMinVal() != null && numberFieldHolder.fieldItem.formField.getMaxVal() == null) {
                    numberFieldHolder.descriptionView.setText(
                            (numberFieldHolder.fieldItem.formField.getMandatory() == 0 ? "" : context.getString(R.string.bms_field_mandatory)) +
                                    " , " + context.getString(R.string.bms_field_min_string, numberFieldHolder.fieldItem.formField.getMinVal()));
                }

                if (item.formField.getMinVal() == null && numberFieldHolder.fieldItem.formField.getMaxVal() != null) {
                    numberFieldHolder.descriptionView.setText((numberFieldHolder.fieldItem.formField.getMandatory() == 0 ? "" : context.getString(R.string.bms_field_mandatory)) +
                            " , " + context.getString(R.string.bms_field_max_string, numberFieldHolder.fieldItem.formField.getMaxVal()));
                }

                if (item.formField.getMinVal() == null && numberFieldHolder.fieldItem.formField.getMaxVal() == null) {
                    numberFieldHolder.descriptionView.setText(numberFieldHolder.fieldItem.formField.getMandatory() == 0 ? "" : context.getString(R.string.bms_field_mandatory));
                }

                // The hint carries the field description, leaving descriptionView for the
                // mandatory and range text.
                numberFieldHolder.inputLayout.setHint(item.formField.getDescription());
                // Keyboard limited to digits and a sign, matching the Integer.parseInt done in
                // validate.
                numberFieldHolder.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                // setText fires the text watcher, so the default becomes enteredText and is
                // validated at once.
                if (item.formField.getDefaultValue() != null) {
                    numberFieldHolder.editText.setText(item.formField.getDefaultValue().getDefaultVAL());
                }

            }
            // Restores the user's text on a rebind; this also fires the watcher and validates
            // again.
            if (numberFieldHolder.enteredText != null)
                numberFieldHolder.editText.setText(numberFieldHolder.enteredText);

            // Read-only mode: hide the input, show the stored value, and put the plain description
            // where the mandatory and range text was.
            if (!isMessageNull()) {
                numberFieldHolder.valueView.setVisibility(View.VISIBLE);
                numberFieldHolder.editText.setVisibility(View.GONE);
                numberFieldHolder.inputLayout.setVisibility(View.GONE);
                numberFieldHolder.descriptionView.setText(item.formField.getDescription());
                numberFieldHolder.descriptionView.setVisibility(View.VISIBLE);
                numberFieldHolder.dividerView.setVisibility(View.VISIBLE);

                // If the message has no field with this name, valueView keeps whatever text it
                // already had.
                if (findFieldByName(item.formField.getFieldName()) != null) {
                    numberFieldHolder.valueView.setText(findFieldByName(item.formField.getFieldName()).getValue());
                }
            }
        } else if (viewType == 2) {
            FieldItem item = (FieldItem) items.get(position);
            DecimalFieldHolder decimalFieldHolder = (DecimalFieldHolder) holder;
            decimalFieldHolder.fieldItem = item;

            if (item != null && decimalFieldHolder.enteredText == null) {

                // Here the separator is inside the mandatory choice: a mandatory field with only a
                // minimum reads as the mandatory label, " , ", then the min string, and an
                // optional one reads as the min string alone.
                if (item.formField.getMinVal() != null && decimalFieldHolder.fieldItem.formField.getMaxVal() != null) {
                    decimalFieldHolder.descriptionView.setText(
                            (decimalFieldHolder.fieldItem.formField.getMandatory() == 0 ? "" : context.getString(R.string.bms_field_mandatory) + " , ") +
                                    context.getString(R.string.bms_field_min_max_string, decimalFieldHolder.fieldItem.formField.getMinVal(), decimalFieldHolder.fieldItem.formField.getMaxVal()));
                }

                if (decimalFieldHolder.fieldItem.formField.getMinVal() != null && decimalFieldHolder.fieldItem.formField.getMaxVal() == null) {
                    decimalFieldHolder.descriptionView.setText(
                            (decimalFieldHolder.fieldItem.formField.getMandatory() == 0 ? "" : context.getString(R.string.bms_field_mandatory) + " , ") +
                                    context.getString(R.string.bms_field_min_string, decimalFieldHolder.fieldItem.formField.getMinVal()));
                }

                if (decimalFieldHolder.fieldItem.formField.getMinVal() == null && decimalFieldHolder.fieldItem.formField.getMaxVal() != null) {
                    decimalFieldHolder.descriptionView.setText(
                            (decimalFieldHolder.fieldItem.formField.getMandatory() == 0 ? "" : context.getString(R.string.bms_field_mandatory) + " , ") +
                                    context.getString(R.string.bms_field_max_string, decimalFieldHolder.fieldItem.formField.getMaxVal()));
                }

                if (decimalFieldHolder.fieldItem.formField.getMinVal() == null && decimalFieldHolder.fieldItem.formField.getMaxVal() == null) {
                    decimalFieldHolder.descriptionView.setText(decimalFieldHolder.fieldItem.formField.getMandatory() == 0 ? "" : context.getString(R.string.bms_field_mandatory));
                }

                decimalFieldHolder.inputLayout.setHint(item.formField.getDescription());
                // Adds the decimal flag so the keyboard offers a decimal separator, matching
                // Double.parseDouble in validate.
                decimalFieldHolder.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                if (item.formField.getDefaultValue() != null) {
                    decimalFieldHolder.editText.setText(item.formField.getDefaultValue().getDefaultVAL());
                }

            }
            if (decimalFieldHolder.enteredText != null)
                decimalFieldHolder.editText.setText(decimalFieldHolder.enteredText);

            if (!isMessageNull()) {
                decimalFieldHolder.valueView.setVisibility(View.VISIBLE);
                decimalFieldHolder.editText.setVisibility(View.GONE);
                decimalFieldHolder.inputLayout.setVisibility(View.GONE);
                decimalFieldHolder.descriptionView.setText(item.formField.getDescription());
                decimalFieldHolder.descriptionView.setVisibility(View.VISIBLE);
                decimalFieldHolder.dividerView.setVisibility(View.VISIBLE);

                if (findFieldByName(item.formField.getFieldName()) != null) {
                    decimalFieldHolder.valueView.setText(findFieldByName(item.formField.getFieldName()).getValue());
                }
            }
        } else if (viewType == 3) {

            FieldItem item = (FieldItem) items.get(position);
            TextFieldHolder textFieldHolder = (TextFieldHolder) holder;
            String enteredText = textFieldHolder.enteredText;
            textFieldHolder.enteredText = enteredText;
            textFieldHolder.fieldItem = item;

            if (item != null) {
                // The hint is the mandatory label for mandatory fields and a single space
                // otherwise; the description goes to descriptionView.
                textFieldHolder.inputLayout.setHint(item.formField.getMandatory() == 0 ? " " : context.getString(R.string.bms_field_mandatory));
                textFieldHolder.descriptionView.setText(textFieldHolder.fieldItem.formField.getDescription());
                // getMaxVal is used as a character cap here: a maximum of 20 gives a LengthFilter
                // of 20 characters, with any fraction dropped by intValue.
                if (item.formField.getMaxVal() != null) {
                    textFieldHolder.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(item.formField.getMaxVal().intValue())});
                }
                if (item.formField.getDefaultValue() != null) {
                    textFieldHolder.editText.setText(item.formField.getDefaultValue().getDefaultVAL());
                }

            }
            // Only non-empty text is restored, so if the user cleared the field, the default
            // written just above stays in the box and the watcher stores it as enteredText again.
            if (!TextUtils.isEmpty(textFieldHolder.enteredText))
                textFieldHolder.editText.setText(textFieldHolder.enteredText);

            if (!isMessageNull()) {
                textFieldHolder.descriptionView.setText(item.formField.getDescription());
                textFieldHolder.descriptionView.setVisibility(View.VISIBLE);
                textFieldHolder.valueView.setVisibility(View.VISIBLE);
                textFieldHolder.editText.setVisibility(View.GONE);
                textFieldHolder.inputLayout.setVisibility(View.GONE);
                textFieldHolder.dividerView.setVisibility(View.VISIBLE);

                if (findFieldByName(item.formField.getFieldName()) != null) {
                    textFieldHolder.valueView.setText(findFieldByName(item.formField.getFieldName()).getValue());
                }
            }

        } else if (viewType == 4) {
            FieldItem item = (FieldItem) items.get(position);
            FreeTextFieldHolder freeTextFieldHolder = (FreeTextFieldHolder) holder;
            freeTextFieldHolder.fieldItem = item;

            if (item != null && freeTextFieldHolder.enteredText == null) {

                // descriptionView shows only the mandatory label (empty for optional fields) and
                // the hint carries the description; validate later hides descriptionView when it
                // is empty.
                freeTextFieldHolder.descriptionView.setText(item.formField.getMandatory() == 0 ? "" : context.getString(R.string.bms_field_mandatory));
                freeTextFieldHolder.inputLayout.setHint(item.formField.getDescription());
                // As for type 3, getMaxVal caps the length in characters.
                if (item.formField.getMaxVal() != null) {
                    freeTextFieldHolder.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(item.formField.getMaxVal().intValue())});
                }
                if (item.formField.getDefaultValue() != null) {
                    freeTextFieldHolder.editText.setText(item.formField.getDefaultValue().getDefaultVAL());
                }

            }
            if (freeTextFieldHolder.enteredText != null)
                freeTextFieldHolder.editText.setText(freeTextFieldHolder.enteredText);

            if (!isMessageNull()) {
                freeTextFieldHolder.valueView.setVisibility(View.VISIBLE);
                freeTextFieldHolder.descriptionView.setVisibility(View.VISIBLE);
                freeTextFieldHolder.editText.setVisibility(View.GONE);
                freeTextFieldHolder.inputLayout.setVisibility(View.GONE);
                freeTextFieldHolder.dividerView.setVisibility(View.VISIBLE);
                freeTextFieldHolder.descriptionView.setText(item.formField.getDescription());

                if (findFieldByName(item.formField.getFieldName()) != null) {
                    freeTextFieldHolder.valueView.setText(findFieldByName(item.formField.getFieldName()).getValue());
                }

            }

        } else if (viewType == 5) {
            FieldItem item = (FieldItem) items.get(position);
            CheckBoxFieldHolder checkBoxFieldHolder = (CheckBoxFieldHolder) holder;
            checkBoxFieldHolder.fieldItem = item;

            if (item != null) {

                checkBoxFieldHolder.checkBox.setText(item.formField.getDescription());
                // checkedState of -1 means the change listener has not fired yet, so the default
                // is applied: "1" checks the box and any other value, or none, leaves it
                // untouched. Once the box has changed, the stored state wins on rebind.
                if (checkBoxFieldHolder.checkedState == -1) {
                    if (item.formField.getDefaultValue() != null) {
                        if (item.formField.getDefaultValue().getDefaultVAL() != null)
                            checkBoxFieldHolder.checkBox.setChecked(item.formField.getDefaultValue().getDefaultVAL().equals("1"));
                    }
                } else
                    checkBoxFieldHolder.checkBox.setChecked(checkBoxFieldHolder.checkedState == 1);
            }
            // Read-only: a stored value of "1" checks the box, anything else unchecks it, and
            // clicks are disabled. The setChecked call also fires the listener, updating
            // checkedState.
            if (!isMessageNull()) {
                if (findFieldByName(item.formField.getFieldName()) != null) {
                    checkBoxFieldHolder.checkBox.setChecked(findFieldByName(item.formField.getFieldName()).getValue().equals("1"));
                    checkBoxFieldHolder.checkBox.setText(item.formField.getDescription());
                    checkBoxFieldHolder.checkBox.setClickable(false);
                }
            }
        } else if (viewType == 6) {
            FieldItem item = (FieldItem) items.get(position);
            SpinnerFieldHolder spinnerFieldHolder = (SpinnerFieldHolder) holder;
            spinnerFieldHolder.fieldItem = item;

            // Setup runs while selectedValue is null.
            if (item != null && spinnerFieldHolder.selectedValue == null) {

                spinnerFieldHolder.descriptionView.setText(item.formField.getDescription() + " "
                        + (item.formField.getMandatory() == 0 ? "" : context.getString(R.string.bms_field_mandatory)));

                // Entry i of itemIds is the id of defaultItems entry i, so a spinner position maps
                // straight back to a default item.
                spinnerFieldHolder.itemIds = new ArrayList<>();

                // defaultItems is replaced only when the field has a default value object;
                // otherwise it keeps the list from an earlier bind of this holder, or stays null.
                if (item.formField.getDefaultValue() != null)
                    spinnerFieldHolder.defaultItems = item.formField.getDefaultValue().getDefaultValues();

                if (spinnerFieldHolder.defaultItems != null && !spinnerFieldHolder.defaultItems.isEmpty()) {
                    for (BMSFormFieldDefaultItem bmsFormFieldDefaultItem : spinnerFieldHolder.defaultItems) {
                        spinnerFieldHolder.itemIds.add(bmsFormFieldDefaultItem.getId());
                    }
                }

                // With no default items the adapter gets an empty array and the spinner shows
                // nothing.
                ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, spinnerFieldHolder.itemIds.toArray(new String[spinnerFieldHolder.itemIds.size()]));
                spinnerFieldHolder.spinner.setAdapter(arrayAdapter);
                // Removes the left padding and keeps the other three sides as they were.
                spinnerFieldHolder.spinner.setPadding(0, spinnerFieldHolder.spinner.getPaddingTop(), spinnerFieldHolder.spinner.getPaddingRight(), spinnerFieldHolder.spinner.getPaddingBottom());
                spinnerFieldHolder.spinner.setOnItemSelectedListener(new SpinnerFieldSelectedListener(spinnerFieldHolder));

                spinnerFieldHolder.valueView.setVisibility(View.GONE);
                // Colours the description as an error at once for a mandatory field that has no
                // selection yet.
                spinnerFieldHolder.validate();

            }
            // Read-only: both texts are cleared first, so a holder rebound for a field the message
            // lacks shows blanks instead of stale text.
            if (!isMessageNull()) {
                spinnerFieldHolder.valueView.setVisibility(View.VISIBLE);
                spinnerFieldHolder.spinner.setVisibility(View.GONE);
                spinnerFieldHolder.valueView.setText(null);
                spinnerFieldHolder.descriptionView.setText(null);

                if (findFieldByName(item.formField.getFieldName()) != null) {

                    StringBuilder stringBuilder = new StringBuilder();

                    // Collects the id of every default item whose value, as a string, equals the
                    // stored value, joined by ", ". For items (id "Yes", val 1) and (id "No", val
                    // 0) and a stored "1", the builder holds "Yes, " and the trim below leaves
                    // "Yes".
                    if (spinnerFieldHolder.defaultItems != null && !spinnerFieldHolder.defaultItems.isEmpty()) {
                        for (BMSFormFieldDefaultItem bmsFormFieldDefaultItem : spinnerFieldHolder.defaultItems) {
                            if (String.valueOf(bmsFormFieldDefaultItem.getVal()).
                                    equals(findFieldByName(item.formField.getFieldName()).getValue())) {
                                stringBuilder.append(bmsFormFieldDefaultItem.getId());
                                stringBuilder.append(", ");
                            }
                        }
                    }

                    String string = stringBuilder.toString();
                    // Removes the trailing ", " when at least one id was appended; an empty
                    // builder stays empty.
                    if (string.length() > 2)
                        string = string.substring(0, string.length() - 2);

                    spinnerFieldHolder.valueView.setText(string);
                    spinnerFieldHolder.descriptionView.setText(item.formField.getDescription());
                }
            }

        } else if (viewType == 7) {
            FieldItem item = (FieldItem) items.get(position);
            DateFieldHolder dateFieldHolder = (DateFieldHolder) holder;
            dateFieldHolder.fieldItem = item;
            if (item != null) {

                dateFieldHolder.descriptionView.setText(item.formField.getDescription() + " " +
                        (item.formField.getMandatory() == 0 ? "" : context.getString(R.string.bms_field_mandatory)));


                // Display pattern for dates, day/month/four-digit year, used for both the default
                // and the picked date.
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                // Runs once per holder: selectedDate starts as the current time and is replaced by
                // the parsed default when one exists. After this selectedDate is non-null, so
                // later binds skip the block.
                if (dateFieldHolder.selectedDate == null) {
                    String currentValue = "";
                    if (dateFieldHolder.fieldItem.formField.getDefaultValue() != null) {
                        currentValue = dateFieldHolder.fieldItem.formField.getDefaultValue().getDefaultVAL();
                    }
                    dateFieldHolder.selectedDate = new Date();
                    if (!TextUtils.isEmpty(currentValue)) {
                        // Defaults are read as twelve digits: two each for day, month, year, hour,
                        // minute and second. If parsing fails the stack trace is printed and the
                        // current time is kept.
                        DateFormat df = new SimpleDateFormat("ddMMyyHHmmss", Locale.ENGLISH);
                        try {
                            dateFieldHolder.selectedDate = df.parse(currentValue);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    dateFieldHolder.dateView.setText(dateFormat.format(dateFieldHolder.selectedDate));
                }
            }
            // Read-only: the picker can no longer be opened and the calendar icon is hidden;
            // valueView is cleared so it stays blank when no stored value can be shown.
            if (!isMessageNull()) {
                dateFieldHolder.layoutView.setClickable(false);
                dateFieldHolder.calendarIcon.setVisibility(View.GONE);
                dateFieldHolder.valueView.setText(null);
                dateFieldHolder.valueView.setVisibility(View.VISIBLE);

                if (findFieldByName(item.formField.getFieldName()) != null) {
                    dateFieldHolder.dateView.setVisibility(View.GONE);
                    dateFieldHolder.descriptionView.setText(item.formField.getDescription());
                    String dateStr = findFieldByName(item.formField.getFieldName()).getValue();
                    if (dateStr != null) {
                        String dateFormat = "ddMMyy";
                        // Stored values of length 12 carry a time as well and use the longer
                        // pattern; every other length is parsed as day, month and two-digit year.
                        // A value that fails to parse leaves valueView empty.
                        if (dateStr.length() == 12)
                            dateFormat = "ddMMyyHHmmss";
                        DateFormat df = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
                        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        if (!TextUtils.isEmpty(dateStr)) {
                            try {
                                Date date = df.parse(dateStr);
                                dateFieldHolder.valueView.setText(formatter.format(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } else if (viewType == 8) {
            FieldItem item = (FieldItem) items.get(position);
            MultiChoiceFieldHolder multiChoiceFieldHolder = (MultiChoiceFieldHolder) holder;
            multiChoiceFieldHolder.fieldItem = item;

            // Setup runs while selectedValue is null. The default value object is read without a
            // null check, so a type 8 field must always carry one.
            if (item != null && multiChoiceFieldHolder.selectedValue == null) {

                multiChoiceFieldHolder.descriptionView.setText(item.formField.getDescription() + " "
                        + (item.formField.getMandatory() == 0 ? "" : context.getString(R.string.bms_field_mandatory)));

                // selectedIds receives the id of every default item in order; it is the option
                // list handed to the spinner.
                multiChoiceFieldHolder.selectedIds = new ArrayList<>();
                multiChoiceFieldHolder.defaultItems = item.formField.getDefaultValue().getDefaultValues();

                if (multiChoiceFieldHolder.defaultItems != null &&
                        !multiChoiceFieldHolder.defaultItems.isEmpty()) {
                    for (BMSFormFieldDefaultItem bmsFormFieldDefaultItem : multiChoiceFieldHolder.defaultItems) {
                        multiChoiceFieldHolder.selectedIds.add(bmsFormFieldDefaultItem.getId());
                    }
                }

                // Options start with the select-one prompt as their label, and this holder is
                // passed as the selection callback.
                multiChoiceFieldHolder.spinner.setOptions(multiChoiceFieldHolder.selectedIds, context.getString(R.string.bms_select_one)
                        , multiChoiceFieldHolder);

                multiChoiceFieldHolder.validate();

            }
            // Once a value is selected, the spinner is rebuilt with the matching item's id as its
            // label. Here getVal is compared to selectedValue with equals directly, without
            // String.valueOf, and several matches would be joined with no separator.
            if (multiChoiceFieldHolder.selectedValue != null) {

                StringBuilder stringBuilder = new StringBuilder();

                if (multiChoiceFieldHolder.defaultItems != null && !multiChoiceFieldHolder.defaultItems.isEmpty()) {
                    for (BMSFormFieldDefaultItem bmsFormFieldDefaultItem : multiChoiceFieldHolder.defaultItems) {
                        if (bmsFormFieldDefaultItem.getVal().equals(multiChoiceFieldHolder.selectedValue)) {
                            stringBuilder.append(bmsFormFieldDefaultItem.getId());
                        }
                    }
                }

                String string = stringBuilder.toString();
                multiChoiceFieldHolder.spinner.setOptions(multiChoiceFieldHolder.selectedIds, string
                        , multiChoiceFieldHolder);
                multiChoiceFieldHolder.validate();
            }
            // Read-only display mirrors the type 6 branch: clear, then list the ids of items whose
            // value equals the stored value, separated by ", ".
            if (!isMessageNull()) {
                multiChoiceFieldHolder.valueView.setVisibility(View.VISIBLE);
                multiChoiceFieldHolder.spinner.setVisibility(View.GONE);
                multiChoiceFieldHolder.valueView.setText(null);
                multiChoiceFieldHolder.descriptionView.setText(null);

                if (findFieldByName(item.formField.getFieldName()) != null) {

                    StringBuilder stringBuilder = new StringBuilder();

                    if (multiChoiceFieldHolder.defaultItems != null && !multiChoiceFieldHolder.defaultItems.isEmpty()) {
                        for (BMSFormFieldDefaultItem bmsFormFieldDefaultItem : multiChoiceFieldHolder.defaultItems) {
                            if (bmsFormFieldDefaultItem.getVal().
                                    equals(findFieldByName(item.formField.getFieldName()).getValue())) {
                                stringBuilder.append(bmsFormFieldDefaultItem.getId());
                                stringBuilder.append(", ");
                            }
                        }
                    }

                    String string = stringBuilder.toString();
                    if (string.length() > 2)
                        string = string.substring(0, string.length() - 2);

                    multiChoiceFieldHolder.valueView.setText(string);
                    multiChoiceFieldHolder.descriptionView.setText(item.formField.getDescription());
                }
            }


        } else if (viewType == 9) {
            FieldItem item = (FieldItem) items.get(position);
            FileFieldHolder fileFieldHolder = (FileFieldHolder) holder;

            // The permission is checked only while the cached state is -1, so it is read once and
            // reused by every later bind.
            if (storagePermission == -1) {
                int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permission == PackageManager.PERMISSION_GRANTED)
                    storagePermission = 1;
                else storagePermission = 0;
            }

            fileFieldHolder.fieldItem = item;

            // The listener is recreated on every bind with the current position, so a recycled
            // holder does not keep an older position.
            fileFieldHolder.fileLayout.setOnClickListener(new AttachmentPickListener(fileFieldHolder, position));

            // The name label is reset to the select-file prompt on each bind and replaced below
            // when a file has already been chosen.
            if (item != null) {
                fileFieldHolder.descriptionView.setText(item.formField.getDescription() + " " + (item.formField.getMandatory() == 0 ? "" : context.getString(R.string.bms_field_mandatory)));
                fileFieldHolder.fileNameView.setText(context.getString(R.string.bms_select_file));
                fileFieldHolder.validate();
            }
            // A chosen file needs both its content and its uri; the label shows the uri's last
            // path segment and tapping the icon opens the file through OpenAttachmentListener.
            if (fileFieldHolder.fileValue != null && fileFieldHolder.fileUri != null) {
                Uri returnUri = Uri.parse(fileFieldHolder.fileUri);
                fileFieldHolder.fileNameView.setText(returnUri.getLastPathSegment());
                fileFieldHolder.arrowIcon.setImageResource(R.drawable.visibility);
                fileFieldHolder.arrowIcon.setOnClickListener(new OpenAttachmentListener(fileFieldHolder));
                fileFieldHolder.validate();
            }
            // Read-only: the row shows a generated name rather than the original one. For message
            // id 42 and extension "PDF" it is "BMS_42_FILE.pdf"; with no extension it is
            // "BMS_42_FILE".
            if (!isMessageNull()) {
                if (findFieldByName(item.formField.getFieldName()) != null) {
                    String extension = findFieldByName(item.formField.getFieldName()).getFileExtension();
                    String fileName = "BMS_" + currentMessage.getId() + "_FILE" + (extension == null ? "" : ("." + extension.toLowerCase()));
                    fileFieldHolder.fileNameView.setText(fileName);
                    fileFieldHolder.arrowIcon.setImageResource(R.drawable.visibility);
                    fileFieldHolder.fileValue = findFieldByName(item.formField.getFieldName()).getFileVal();
                    if (fileFieldHolder.fileValue != null) {
                        fileFieldHolder.fileLayout.setOnClickListener(new SaveAndOpenAttachmentListener(fileFieldHolder));
                        // Returning here skips the missing-file fallback below. It is reached only
                        // when the message has this field and it carries file content.
                        return;
                    }
                }
                // Fallback when the message lacks the field or its content: bold missing-file
                // text, no icon and no click action.
                fileFieldHolder.fileNameView.setText(context.getString(R.string.bms_file_missing));
                fileFieldHolder.fileNameView.setTypeface(null, Typeface.BOLD);
                fileFieldHolder.arrowIcon.setVisibility(View.GONE);
                fileFieldHolder.fileLayout.setOnClickListener(null);
            }

        } else {
            // Unknown types only show the raw field name and description.
            FieldItem item = (FieldItem) items.get(position);
            DummyFieldHolder dummyFieldHolder = (DummyFieldHolder) holder;
            if (item != null) {
                dummyFieldHolder.nameView.setText(item.formField.getFieldName());
                dummyFieldHolder.descriptionView.setText(item.formField.getDescription());
            }
        }
    }

    /**
     * Contract for every input row: buildMessageField turns the row's current state into a
     * BMSMessageField, and validate reports whether the row passes, recolouring its description.
     * Being an inner class gives the holders access to context and isMessageNull.
     */
    public abstract class BaseFieldHolder extends RecyclerView.ViewHolder {

        public BaseFieldHolder(View itemView) {
            super(itemView);
        }

        public abstract BMSMessageField buildMessageField();

        public abstract boolean validate();
    }

    /**
     * Row for value type 1, holding whole-number input.
     */
    public class NumberFieldHolder extends BaseFieldHolder {

        public TextView descriptionView;
        public TextView valueView;
        public TextInputEditText editText;
        public TextInputLayout inputLayout;
        public View dividerView;
        public FieldItem fieldItem;
        /**
         * Null until the text watcher first fires; onBindViewHolder also uses it as the signal
         * that setup has already run.
         */
        public String enteredText = null;

        public NumberFieldHolder(final View view) {
            super(view);
            descriptionView = view.findViewById(R.id.item_bms_field_description);
            editText = view.findViewById(R.id.bms_field_type1_edit);
            inputLayout = view.findViewById(R.id.bms_field_type1_text);
            valueView = view.findViewById(R.id.bms_field_type1_view);
            dividerView = view.findViewById(R.id.bms_field_divider_view);

            // Fires for both typed and programmatic changes, so setText in onBindViewHolder also
            // updates enteredText and revalidates.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    NumberFieldHolder.this.enteredText = s.toString();
                    validate();
                }
            });
        }

        /**
         * The value is the raw entered text, which is null if the watcher never fired; the last
         * two arguments carry no file content or extension.
         */
        @Override
        public BMSMessageField buildMessageField() {
            return new BMSMessageField(fieldItem.formField.getFieldName(),
                    enteredText, fieldItem.formField.getValType(), null, null);
        }

        /**
         * Checks in order: mandatory and empty in edit mode fails; read-only mode always passes;
         * non-empty text must parse as an int and fall within whichever limits exist, compared
         * after intValue. With min 1 and max 10, "11" fails and "7" passes. Text outside the int
         * range or not numeric throws NumberFormatException and fails, and a null fieldItem raises
         * a NullPointerException that is caught and also fails.
         */
        @Override
        public boolean validate() {

            if (isMessageNull() && fieldItem != null && fieldItem.formField.getMandatory() == 1 && TextUtils.isEmpty(enteredText)) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                return false;
            } else if (!isMessageNull()) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
                return true;
            } else if (!TextUtils.isEmpty(enteredText)) {
                try {
                    int value = Integer.parseInt(enteredText);
                    if (this.fieldItem.formField.getMinVal() != null && this.fieldItem.formField.getMaxVal() != null &&
                            (value < this.fieldItem.formField.getMinVal().intValue() || value > this.fieldItem.formField.getMaxVal().intValue())) {
                        this.descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                        return false;
                    } else if (this.fieldItem.formField.getMinVal() != null && this.fieldItem.formField.getMaxVal() == null && value < this.fieldItem.formField.getMinVal().intValue()) {
                        this.descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                        return false;
                    } else if (this.fieldItem.formField.getMaxVal() != null && this.fieldItem.formField.getMinVal() == null && value > this.fieldItem.formField.getMaxVal().intValue()) {
                        this.descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                        return false;
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                    return false;
                }
            }

            // On success the colour is reset, and an empty description is hidden; for an optional
            // field without limits the bind wrote "" there, so the line disappears.
            descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
            if (TextUtils.isEmpty(descriptionView.getText()))
                descriptionView.setVisibility(View.GONE);
            return true;
        }

    }

    /**
     * Row for value type 2, holding decimal input; same state and watcher as the whole-number row.
     */
    public class DecimalFieldHolder extends BaseFieldHolder {

        public TextView descriptionView;
        public TextView valueView;
        public TextInputEditText editText;
        public TextInputLayout inputLayout;
        public View dividerView;
        public FieldItem fieldItem;
        /**
         * Null until the text watcher first fires; it also marks that bind-time setup has run.
         */
        public String enteredText = null;

        public DecimalFieldHolder(final View view) {
            super(view);
            descriptionView = view.findViewById(R.id.item_bms_field_description);
            editText = view.findViewById(R.id.bms_field_type2_edit);
            inputLayout = view.findViewById(R.id.bms_field_type2_text);
            valueView = view.findViewById(R.id.bms_field_type2_view);
            dividerView = view.findViewById(R.id.bms_field_divider_view);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    DecimalFieldHolder.this.enteredText = s.toString();
                    validate();
                }
            });
        }

        /**
         * Sends the raw entered text, not a reformatted number.
         */
        @Override
        public BMSMessageField buildMessageField() {
            return new BMSMessageField(fieldItem.formField.getFieldName(),
                    enteredText, fieldItem.formField.getValType(), null, null);
        }

        /**
         * Same order of checks as the whole-number row, but the text is parsed with
         * Double.parseDouble and limits are compared with doubleValue, so with a maximum of 100
         * the text "100.5" fails.
         */
        @Override
        public boolean validate() {
            if (isMessageNull() && fieldItem != null && fieldItem.formField.getMandatory() == 1 && TextUtils.isEmpty(enteredText)) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                return false;
            } else if (!isMessageNull()) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
                return true;
            } else if (!TextUtils.isEmpty(enteredText)) {
                try {
                    double value = Double.parseDouble(enteredText);
                    if (this.fieldItem.formField.getMinVal() != null && this.fieldItem.formField.getMaxVal() != null &&
                            (value < this.fieldItem.formField.getMinVal().doubleValue() || value > this.fieldItem.formField.getMaxVal().doubleValue())) {
                        this.descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                        return false;
                    } else if (this.fieldItem.formField.getMinVal() != null && this.fieldItem.formField.getMaxVal() == null && value < this.fieldItem.formField.getMinVal().doubleValue()) {
                        this.descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                        return false;
                    } else if (this.fieldItem.formField.getMaxVal() != null && this.fieldItem.formField.getMinVal() == null && value > this.fieldItem.formField.getMaxVal().doubleValue()) {
                        this.descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                        return false;
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                    return false;
                }
            }

            descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
            if (TextUtils.isEmpty(descriptionView.getText()))
                descriptionView.setVisibility(View.GONE);
            return true;
        }

    }

    /**
     * Row for value type 3, holding a single line of text.
     */
    public class TextFieldHolder extends BaseFieldHolder {

        public TextView descriptionView;
        public TextView valueView;
        public TextInputEditText editText;
        public TextInputLayout inputLayout;
        public View dividerView;
        public FieldItem fieldItem;
        public String enteredText = null;

        public TextFieldHolder(final View view) {
            super(view);
            descriptionView = view.findViewById(R.id.item_bms_field_description);
            editText = view.findViewById(R.id.bms_field_type3_edit);
            inputLayout = view.findViewById(R.id.bms_field_type3_text);
            valueView = view.findViewById(R.id.bms_field_type3_view);
            dividerView = view.findViewById(R.id.bms_field_divider_view);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    TextFieldHolder.this.enteredText = s.toString();
                    validate();
                }
            });
        }

        @Override
        public BMSMessageField buildMessageField() {
            return new BMSMessageField(fieldItem.formField.getFieldName(),
                    enteredText, fieldItem.formField.getValType(), null, null);
        }

        /**
         * Only a mandatory field with empty text fails in edit mode; length is enforced by the
         * input filter, not here.
         */
        @Override
        public boolean validate() {
            if (isMessageNull() && fieldItem != null && fieldItem.formField.getMandatory() == 1 && TextUtils.isEmpty(enteredText)) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                return false;
            } else if (!isMessageNull()) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
                return true;
            }

            descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
            if (TextUtils.isEmpty(descriptionView.getText()))
                descriptionView.setVisibility(View.GONE);
            return true;
        }

    }

    /**
     * Row for value type 4, holding free text.
     */
    public class FreeTextFieldHolder extends BaseFieldHolder {

        public TextView descriptionView;
        public TextView valueView;
        public TextInputEditText editText;
        public TextInputLayout inputLayout;
        public View dividerView;
        public FieldItem fieldItem;
        public String enteredText = null;

        public FreeTextFieldHolder(final View view) {
            super(view);
            descriptionView = view.findViewById(R.id.item_bms_field_description);
            editText = view.findViewById(R.id.bms_field_type4_edit);
            inputLayout = view.findViewById(R.id.bms_field_type4_text);
            valueView = view.findViewById(R.id.bms_field_type4_view);
            dividerView = view.findViewById(R.id.bms_field_divider_view);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    FreeTextFieldHolder.this.enteredText = s.toString();
                    validate();
                }
            });
        }

        @Override
        public BMSMessageField buildMessageField() {
            return new BMSMessageField(fieldItem.formField.getFieldName(),
                    enteredText, fieldItem.formField.getValType(), null, null);
        }

        /**
         * Same rule as the text row: only a mandatory field left empty in edit mode fails.
         */
        @Override
        public boolean validate() {
            if (isMessageNull() && fieldItem != null && fieldItem.formField.getMandatory() == 1 && TextUtils.isEmpty(enteredText)) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                return false;
            } else if (!isMessageNull()) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
                return true;
            }

            descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
            if (TextUtils.isEmpty(descriptionView.getText()))
                descriptionView.setVisibility(View.GONE);
            return true;
        }

    }

    /**
     * Row for value type 5, holding a checkbox.
     */
    public class CheckBoxFieldHolder extends BaseFieldHolder {

        public CheckBox checkBox;
        public FieldItem fieldItem;
        /**
         * -1 until the box's checked state actually changes, then 1 or 0. setChecked only fires
         * the listener on a real change, so a default of "1" sets it to 1, while a default that
         * leaves an unchecked box unchecked keeps -1, which buildMessageField sends as "-1".
         */
        public int checkedState = -1;

        public CheckBoxFieldHolder(final View view) {
            super(view);
            checkBox = view.findViewById(R.id.bms_field_type5_checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CheckBoxFieldHolder.this.checkedState = isChecked ? 1 : 0;
                }
            });
        }

        /**
         * The value sent is checkedState as text: "1", "0" or "-1".
         */
        @Override
        public BMSMessageField buildMessageField() {
            return new BMSMessageField(fieldItem.formField.getFieldName(),
                    String.valueOf(checkedState), fieldItem.formField.getValType(), null, null);
        }

        /**
         * A checkbox row always passes, mandatory or not.
         */
        @Override
        public boolean validate() {
            return true;
        }

    }

    /**
     * Row for value type 7, holding a date; the holder itself receives the picker's result.
     */
    public class DateFieldHolder extends BaseFieldHolder implements DatePickerDialog.OnDateSetListener {

        public LinearLayout layoutView;
        public TextView descriptionView;
        public TextView valueView;
        public TextView dateView;
        public ImageView calendarIcon;
        public FieldItem fieldItem;
        /**
         * Null until the first bind, which sets it to the current time or to the parsed default;
         * onDateSet replaces it after that.
         */
        public Date selectedDate = null;

        public DateFieldHolder(final View view) {
            super(view);
            descriptionView = view.findViewById(R.id.item_bms_field_description);
            valueView = view.findViewById(R.id.bms_field_type7_view);
            dateView = view.findViewById(R.id.bms_field_type7_date);
            layoutView = view.findViewById(R.id.bms_field_type7_layout);
            calendarIcon = view.findViewById(R.id.bms_field_arrow_drop_down);
            // Opens the picker at selectedDate, or at the current date if it is still null.
            // Calendar and DatePickerDialog both count months from zero, so the month value passes
            // through unchanged.
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Calendar c = Calendar.getInstance();
                    if (selectedDate != null)
                        c.setTime(selectedDate);
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    new DatePickerDialog(context, DateFieldHolder.this, year, month, day).show();
                }
            });
        }

        /**
         * Stores the picked day with hour and minute set to zero, while seconds and milliseconds
         * keep the values from Calendar.getInstance, then shows it as day/month/four-digit year.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar c = Calendar.getInstance();
            c.set(year, month, dayOfMonth, 0,0);
            selectedDate = c.getTime();
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            dateView.setText(dateFormat.format(selectedDate));
        }

        /**
         * Sends the date as eight digits, day, month and four-digit year, which differs from the
         * twelve-digit pattern used to read defaults. selectedDate must have been set by a bind or
         * the picker before this runs.
         */
        @Override
        public BMSMessageField buildMessageField() {
            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
            return new BMSMessageField(fieldItem.formField.getFieldName(),
                    dateFormat.format(selectedDate), fieldItem.formField.getValType(), null, null);
        }

        /**
         * Read-only mode passes; in edit mode only a mandatory field with no date fails, and after
         * the first bind selectedDate is already set.
         */
        @Override
        public boolean validate() {
            if (!isMessageNull()) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
                return true;
            } else if (fieldItem != null && fieldItem.formField.getMandatory() == 1 && selectedDate == null) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * Row for value type 8, a choice list backed by BMSSingleSpinner, with this holder passed as
     * its selection callback.
     */
    public class MultiChoiceFieldHolder extends BaseFieldHolder implements BMSSingleSpinner.SelectionCallback {

        public List<String> selectedIds;
        public List<BMSFormFieldDefaultItem> defaultItems;
        public BMSSingleSpinner spinner;
        public TextView descriptionView;
        public TextView valueView;
        public FieldItem fieldItem;
        /**
         * Null until a choice is stored; while null, bind runs setup and validate fails for
         * mandatory fields.
         */
        public String selectedValue = null;

        public MultiChoiceFieldHolder(final View view) {
            super(view);
            spinner = view.findViewById(R.id.bms_field_type8_spinner);
            descriptionView = view.findViewById(R.id.item_bms_field_description);
            valueView = view.findViewById(R.id.bms_field_type8_view);
        }

        /**
         * Sends selectedValue, which is null when nothing was chosen.
         */
        @Override
        public BMSMessageField buildMessageField() {
            return new BMSMessageField(fieldItem.formField.getFieldName(),
                    selectedValue, fieldItem.formField.getValType(), null, null);
        }

        /**
         * Fails only for a mandatory field with no selection in edit mode; otherwise the
         * description goes back to the normal colour.
         */
        @Override
        public boolean validate() {
            if (isMessageNull() && fieldItem != null && fieldItem.formField.getMandatory() == 1 && selectedValue == null) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                return false;
            } else if (!isMessageNull()) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
                return true;
            }

            descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
            return true;
        }

    }

    /**
     * Row for value type 6, a platform Spinner over the ids of the default items.
     */
    public class SpinnerFieldHolder extends BaseFieldHolder {

        public List<String> itemIds;
        public List<BMSFormFieldDefaultItem> defaultItems;
        public Spinner spinner;
        public TextView descriptionView;
        public TextView valueView;
        public FieldItem fieldItem;
        /**
         * Null until a choice is stored; bind runs its setup only while it is null.
         */
        public String selectedValue = null;

        public SpinnerFieldHolder(final View view) {
            super(view);
            spinner = view.findViewById(R.id.bms_field_type6_spinner);
            descriptionView = view.findViewById(R.id.item_bms_field_description);
            valueView = view.findViewById(R.id.bms_field_type6_view);
        }

        @Override
        public BMSMessageField buildMessageField() {
            return new BMSMessageField(fieldItem.formField.getFieldName(),
                    selectedValue, fieldItem.formField.getValType(), null, null);
        }

        /**
         * Same rule as the choice-list row: a mandatory field without a selection fails in edit
         * mode.
         */
        @Override
        public boolean validate() {
            if (isMessageNull() && fieldItem != null && fieldItem.formField.getMandatory() == 1 && selectedValue == null) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                return false;
            } else if (!isMessageNull()) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
                return true;
            }

            descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));

            return true;
        }

    }

    /**
     * Row for value type 9, a file attachment; bind fills fileValue from a stored message in
     * read-only mode.
     */
    public class FileFieldHolder extends BaseFieldHolder {

        public TextView descriptionView;
        public TextView fileNameView;
        public LinearLayout fileLayout;
        public ImageView arrowIcon;
        public FieldItem fieldItem;
        /**
         * File content carried in the message field; validate treats null as no file.
         */
        public String fileValue = null;
        public String fileExtension = null;
        /**
         * Uri of the chosen file as a string; bind parses it to show its last path segment.
         */
        public String fileUri = null;

        public FileFieldHolder(final View view) {
            super(view);
            descriptionView = view.findViewById(R.id.item_bms_field_description);
            fileNameView = view.findViewById(R.id.bms_field_type9_filename);
            fileLayout = view.findViewById(R.id.bms_field_type9_layout);
            arrowIcon = view.findViewById(R.id.bms_field_arrow_drop_down);
            fileNameView.setTypeface(null, Typeface.BOLD);
        }

        @Override
        public BMSMessageField buildMessageField() {
            // A file row sends no text value; the content and extension travel in the file arguments.
            return new BMSMessageField(fieldItem.formField.getFieldName(),
                    null, fieldItem.formField.getValType(), fileValue, fileExtension);
        }

        /**
         * In edit mode a mandatory row without file content fails. In read-only mode the first
         * check is false, so the row always passes.
         */
        @Override
        public boolean validate() {
            if (isMessageNull() && fieldItem != null && fieldItem.formField.getMandatory() == 1 && fileValue == null) {
                descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_error));
                return false;
            }

            descriptionView.setTextColor(context.getResources().getColor(R.color.text_color_primary));
            return true;
        }

    }

    /**
     * Row for unknown value types; it is not a BaseFieldHolder, so it has no validate or
     * buildMessageField and is never added to holders.
     */
    public static class DummyFieldHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView descriptionView;

        public DummyFieldHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_bms_field_name);
            descriptionView = itemView.findViewById(R.id.item_bms_field_description);
        }

    }
}
