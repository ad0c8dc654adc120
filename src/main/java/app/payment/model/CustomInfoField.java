/*
 * Holds one custom input field of a payment form, built from a CustomInfoRow. The row's sequence
 * number and name are fixed at construction. Title, annotation, mask and the mandatory flag can be
 * reloaded later with loadFromRow. setValue keeps the new value, the one it replaced, and a copy
 * that is null whenever the value is empty.
 */
package app.payment.model;

import com.cynevel.elvimex.api.model.CustomInfoRow;

import java.io.Serializable;

public class CustomInfoField implements Serializable, Cloneable {

    public int seqNo;
    public String name;
    public String title;
    public String annotation;
    public String mask;
    public boolean mandatory;

    public String value; // User value
    public String nonEmptyValue; // Last set value, or null when it was empty
    public String previousValue; // Previous value of setValue

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public CustomInfoField(CustomInfoRow row) {
        // Integer.parseInt throws NumberFormatException if the row's sequence number is not
        // decimal text, so construction fails for such rows.
        this.seqNo = Integer.parseInt(row.getSeqNo());
        this.name = row.getName();
        this.nonEmptyValue = "";
        this.value = "";

        loadFromRow(row);
    }

    public void loadFromRow(CustomInfoRow row) {
        this.title = row.getTitle();
        this.annotation = row.getAnnotation();
        this.mask = row.getMask();
        this.mandatory = row.isMandatory();
    }

    public void setValue(String value) {
        // An empty or null value clears nonEmptyValue to null. For example, setValue("12") stores
        // "12", and a following setValue("") leaves it null.
        nonEmptyValue = (value == null || value.equals("")) ? null : value;
        previousValue = this.value;
        this.value = value;
    }
}
