/*
 * Subscription-backed template: the base constructor fills id, title, account and values, and then
 * status, PAN, mbr and the recharge threshold are read; change detection is inherited as is.
 */
package app.payment.template;

import com.cynevel.elvimex.api.model.Subscription;
import com.cynevel.elvimex.api.model.TemplateValue;

public class AutopaymentSource extends PaymentDetails {
    public int status;
    public String pan;
    public int mbr;
    public String rechargeThreshold;

    public AutopaymentSource() {
    }

    public AutopaymentSource(Subscription s) {
        super(s);
        s.getExtId();
        status = s.getStatus();
        pan = s.getPAN();
        mbr = s.getMBR();
        // The last value with that id wins; if none matches, rechargeThreshold stays null.
        for (TemplateValue v : s.getValues()){
            if(v.getId().equals("RECHARGETRESHOLD")) rechargeThreshold = v.getValue();
        }
    }

    @Override
    public TemplateType getType() {
        return TemplateType.Subscription;
    }
}
