/*
 * Card-based payment template: it copies a CardTemplate's fields and keeps an original copy of
 * each editable one, so isChanged can report edits to name, PAN and mbr on top of the base title,
 * account and custom-field checks.
 */
package app.payment.template;

import com.cynevel.elvimex.api.model.CardTemplate;

public class AccountSource extends PaymentDetails {
    public String pan;
    public String originalPan;
    public String name;
    public String originalName;
    public int mbr;
    public int originalMbr;
    public String frontPaymentId;
    public String backPaymentId;


    public AccountSource(CardTemplate t) {
        id = t.getSeqNo();
        title = t.getTitle();
        originalTitle = title;
        acct = t.getAcct();
        originalAcct = acct;
        setValues(t.getValues());
        name = t.getName();
        originalName = name;
        pan = t.getPan();
        originalPan = pan;
        mbr = t.getMbr();
        originalMbr = mbr;
        backPaymentId = t.getBackPaymentId();
        frontPaymentId = t.getFrontPaymentId();
    }

    public AccountSource() {
        super();
    }



    /**
     * Relies on name and pan being non-null. The front and back payment ids have no original copy,
     * so editing them never counts as a change.
     */
    @Override
    public boolean isChanged() {
        return super.isChanged() ||
                !originalName.equals(name) ||
                !originalPan.equals(pan) ||
                originalMbr != mbr;
    }


    @Override
    public TemplateType getType() {
        return TemplateType.Card;
    }
}
