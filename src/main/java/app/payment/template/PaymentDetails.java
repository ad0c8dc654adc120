/*
 * Base model for an editable payment template: each constructor copies source data into public
 * fields and records an original* copy, isChanged compares the current values with the originals,
 * and subclasses widen that comparison and override getType. Values are copied into an owned list,
 * and custom fields are sorted by seqNo only when requested.
 */
package app.payment.template;

import com.cynevel.elvimex.api.model.PaymentTemplate;
import com.cynevel.elvimex.api.model.Subscription;
import com.cynevel.elvimex.api.model.TemplateValue;

import app.payment.model.CustomInfoField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentDetails implements Serializable {
    public long id;
    public String title;
    public String originalTitle;
    public String acct;
    public String originalAcct;
    public BigDecimal amount;
    public BigDecimal originalAmount;
    public int currency;
    public String fromAccount;
    public String comment;
    public List<TemplateValue> values = new ArrayList<>();

    public Map<String, CustomInfoField> customFields = new HashMap<>();


    /**
     * A custom field counts as changed when nonEmptyValue and previousValue differ under a
     * null-aware comparison: null vs "x" or "x" vs null is a change, null vs null is not. Title
     * and acct must be non-null here, or equals throws.
     */
    public boolean isChanged() {
        for (CustomInfoField item : customFields.values()) {
            boolean fieldChanged = (item.nonEmptyValue != null && !item.nonEmptyValue.equals(item.previousValue)) || (item.previousValue != null && !item.previousValue.equals(item.nonEmptyValue));
            if (fieldChanged) return true;
        }
        return !title.equals(originalTitle) || !acct.equals(originalAcct);
    }

    public PaymentDetails() {
    }

    public PaymentDetails(PaymentTemplate t) {
        id = t.getSeqNo();
        title = t.getTitle();
        originalTitle = title;
        acct = t.getAcct();
        originalAcct = acct;
        amount = t.getAmount();
        originalAmount = amount;
        currency = t.getCurrency();
        fromAccount = t.getFromAcct();
        setValues(t.getValues());
    }

    public PaymentDetails(Subscription s) {
        id = s.getId();
        acct = s.getVendorAcct();
        originalAcct = acct;
        // A missing description becomes an empty string, so isChanged can call equals on title.
        title = s.getDescription() == null ? "" : s.getDescription();
        originalTitle = title;
        setValues(s.getValues());
    }

    public PaymentDetails(BigDecimal amount){
        this.amount  = amount;
        this.originalAmount  = amount;
    }

    public PaymentDetails(BigDecimal amount,String title,String acct){
        this.amount  = amount;
        this.originalAmount  = amount;
        this.title = title;
        this.originalTitle = title;
        this.acct = acct;
        this.originalAcct = acct;
    }

    /**
     * Clears this list and then copies the given elements, so later edits to the caller's list do
     * not reach this template.
     */
    public void setValues(List<TemplateValue> values) {
        this.values.clear();
        this.values.addAll(values);
    }


    public BigDecimal getAmount() {
        // Replaces a null amount with zero and stores it, so later reads of the field also see
        // zero.
        if (amount == null) amount = BigDecimal.valueOf(0.0);
        return amount;
    }

    public BigDecimal getOriginalAmount() {
        if (originalAmount == null) originalAmount = BigDecimal.valueOf(0.0);
        return originalAmount;
    }

    public List<CustomInfoField> getSortedItems() {
        ArrayList<CustomInfoField> infoFields = new ArrayList<>(customFields.values());

        // Sorts a fresh copy by ascending seqNo and leaves the map untouched; because the sort is
        // stable, equal seqNo values keep map iteration order.
        Collections.sort(infoFields, (cf0, cf1) -> Integer.compare(cf0.seqNo, cf1.seqNo));
        return infoFields;
    }

    public enum TemplateType {
        Common, Schedule, Card, Subscription
    }

    public TemplateType getType() {
        return TemplateType.Common;
    }
}
