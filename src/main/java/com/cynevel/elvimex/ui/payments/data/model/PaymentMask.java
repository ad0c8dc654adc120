package com.cynevel.elvimex.ui.payments.data.model;

import android.text.TextUtils;

import com.cynevel.elvimex.common.StringPair;

import java.util.ArrayList;
import java.util.List;

/**
 * The input rules of one vendor field, read from the field's Mask text (CustomInfoRow.mask).
 * The text is a list of parts separated by ';'. A part is one of:
 * <ul>
 * <li>a flag: REQUIRED, PHONE, NUMERIC, DECIMAL or READONLY;</li>
 * <li>MAXLENGTH=n: the longest value that can be typed;</li>
 * <li>DEFAULT=value: the value a new field starts with;</li>
 * <li>QR=name,name: the QR-code fields that fill the field, the first one present wins;</li>
 * <li>OPTIONS=key:label|key:label: the values to choose from (the key is sent, the label shown);</li>
 * <li>anything else: the input template, e.g. "+7 ([000]) [000]-[00]-[00]".</li>
 * </ul>
 * Keys are matched without regard to case. A null or empty mask gives no rules.
 */
public class PaymentMask {

    public boolean required;
    public boolean phone;
    public boolean numeric;
    public boolean decimal;
    public boolean readOnly;
    /** -1 when the mask sets no length. */
    public int maxLength = -1;
    public String template;
    public String defaultValue;
    public List<String> qrFields;
    public List<StringPair> options = new ArrayList<>();

    public PaymentMask(String mask) {
        if (TextUtils.isEmpty(mask)) {
            return;
        }
        // Empty parts, such as those from ";;" or a trailing ';', are skipped.
        for (String part : mask.split(";")) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            int eq = trimmed.indexOf('=');
            // Only a part with a key before '=' has a value. "=x" stays whole, and "REQUIRED=yes"
            // matches no flag, so both become the template.
            String key = (eq > 0 ? trimmed.substring(0, eq) : trimmed).trim().toUpperCase();
            String value = eq > 0 ? trimmed.substring(eq + 1).trim() : null;
            if (value == null && key.equals("REQUIRED")) {
                required = true;
            } else if (value == null && key.equals("PHONE")) {
                phone = true;
            } else if (value == null && key.equals("NUMERIC")) {
                numeric = true;
            } else if (value == null && key.equals("DECIMAL")) {
                decimal = true;
            } else if (value == null && key.equals("READONLY")) {
                readOnly = true;
            } else if (value != null && key.equals("MAXLENGTH") && TextUtils.isDigitsOnly(value) && !value.isEmpty()) {
                maxLength = Integer.parseInt(value);
            } else if (value != null && key.equals("DEFAULT")) {
                defaultValue = value;
            } else if (value != null && key.equals("QR")) {
                // A later QR part replaces an earlier one, while OPTIONS parts add to the list.
                qrFields = new ArrayList<>();
                for (String name : value.split(",")) {
                    if (!name.trim().isEmpty()) {
                        qrFields.add(name.trim());
                    }
                }
            } else if (value != null && key.equals("OPTIONS")) {
                for (String option : value.split("\\|")) {
                    // The split is at the first colon, so a label may contain colons.
                    // "01:Cash|02|:x" gives (01, Cash), (02, 02) and (:x, :x).
                    int colon = option.indexOf(':');
                    if (colon > 0) {
                        options.add(new StringPair(option.substring(0, colon).trim(), option.substring(colon + 1).trim()));
                    } else if (!option.trim().isEmpty()) {
                        options.add(new StringPair(option.trim(), option.trim()));
                    }
                }
            } else {
                // The input template keeps its own spacing.
                template = part;
            }
        }
    }

    /**
     * The values to choose from, in the mask's order; empty when the field is typed in.
     */
    public List<StringPair> getOptions() {
        return options;
    }
}
