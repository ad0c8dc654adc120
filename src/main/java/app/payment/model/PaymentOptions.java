/*
 * Groups what a payment options screen needs: accounts, optionally cards, the PaymentData, a list
 * of integer ids, and optionally schedule periods and priorities. Each constructor assigns only
 * its own arguments and leaves the rest null. Code reading cards, periods or priorities must
 * therefore allow for null.
 */
package app.payment.model;

import com.cynevel.elvimex.api.model.AccountsResponse;
import com.cynevel.elvimex.api.model.CardsResponse;
import com.cynevel.elvimex.api.model.config.SchedulePeriod;
import com.cynevel.elvimex.api.model.config.SchedulePriority;

import java.util.List;

public class PaymentOptions {
    public PaymentData payment;
    public List<Integer> ids;
    public AccountsResponse accounts;
    public CardsResponse cards;

    public List<SchedulePeriod> periods;
    public List<SchedulePriority> priorities;

    public PaymentOptions(AccountsResponse accounts, CardsResponse cards, PaymentData payment, List<Integer> ids) {
        this.accounts = accounts;
        this.cards = cards;
        this.payment = payment;
        this.ids = ids;
    }

    public PaymentOptions(AccountsResponse accounts, PaymentData payment, List<Integer> ids) {
        this.accounts = accounts;
        this.payment = payment;
        this.ids = ids;
    }

    public PaymentOptions(AccountsResponse accounts, PaymentData payment, List<Integer> ids, List<SchedulePeriod> periods, List<SchedulePriority> priorities) {
        this.accounts = accounts;
        this.payment = payment;
        this.ids = ids;
        this.periods = periods;
        this.priorities = priorities;
    }
}
