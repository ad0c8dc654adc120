/*
 * Recurring payment template built from a Schedule: each scheduled field (date, period, priority,
 * notify, partial execution, postpone, count) gets an original* copy, and isChanged adds those
 * fields to the amount, account and currency checks of PaymentRequest.
 */
package app.payment.template;

import com.cynevel.elvimex.api.model.Schedule;

import java.util.Date;

public class ScheduledPaymentDetails extends PaymentRequest {
    public Date date;
    public Date originalDate;
    public int period;
    public int originalPeriod;
    public int priority;
    public int originalPriority;
    public boolean notify;
    public boolean originalNotify;
    public boolean partialExecution;
    public boolean originalPartial;
    public boolean postpone;
    public boolean originalPostpone;
    public int schedCount;
    public int originalSchedCount;


    /**
     * Assigns fields directly instead of going through the PaymentTemplate constructor, so both
     * the base originals and the PaymentRequest originals are set here.
     */
    public ScheduledPaymentDetails(Schedule s) {
        id = s.getId();
        setValues(s.getValues());
        title = s.getTitle();
        originalTitle = title;
        acct = s.getToAcct();
        originalAcct = acct;
        amount = s.getAmount();
        originalAmount = amount;
        // getAmount turns a null amount into zero first, so both amount and originalAmount end up
        // zero rather than null.
        originalAmount = getAmount();
        fromAccount = s.getFromAcct();
        originalFromAcct = fromAccount;
        currency = s.getCurrency();
        originalCurrency = currency;
        date = s.getDate();
        originalDate = date;
        period = s.getPeriod();
        originalPeriod = period;
        priority = s.getPriority();
        originalPriority = priority;
        notify = s.isNeedNotify();
        originalNotify = notify;
        partialExecution = s.isPartialExecution();
        originalPartial = partialExecution;
        postpone = s.isPostpone();
        originalPostpone = postpone;
        // A count of 0 is stored as -1, the same marker the no-argument constructor uses; a count
        // of 5 stays 5.
        schedCount = s.getSchedCount() == 0 ? -1 : s.getSchedCount();
        originalSchedCount = schedCount;
    }

    public ScheduledPaymentDetails() {
        // defaults to one day ahead
        date = new Date(new Date().getTime() + 86400000L);
        originalDate = date;
        originalSchedCount = -1;
        schedCount = -1;
    }

    /**
     * date must be non-null; Date.equals compares millisecond values.
     */
    @Override
    public boolean isChanged() {
        return super.isChanged() ||
                !date.equals(originalDate) ||
                originalPeriod != period ||
                originalPriority != priority ||
                originalNotify != notify ||
                originalPartial != partialExecution ||
                originalPostpone != postpone||
                originalSchedCount != schedCount;
    }

    @Override
    public TemplateType getType() {
        return TemplateType.Schedule;
    }
}
