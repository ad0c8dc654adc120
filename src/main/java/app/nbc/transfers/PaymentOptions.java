/*
 * Carries what a payment screen may need: the account list plus either the FPS member response or
 * the schedule periods and priorities, depending on the constructor. Fields the chosen constructor
 * does not set stay null, so readers must check which of them are present.
 */
package app.nbc.transfers;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.config.SchedulePeriod;
import com.cynevel.elvimex.api.model.config.SchedulePriority;
import com.cynevel.elvimex.api.model.fps.FPSMembersResponse;

import java.util.List;

public class PaymentOptions {
    public List<Account> accounts;
    public FPSMembersResponse fpsMembers;
    public List<SchedulePeriod> schedulePeriods;
    public List<SchedulePriority> schedulePriorities;

    public PaymentOptions(List<Account> list) {
        this.accounts = list;
    }

    public PaymentOptions(List<Account> list, FPSMembersResponse fPSMembersResponse) {
        this.accounts = list;
        this.fpsMembers = fPSMembersResponse;
    }

    public PaymentOptions(List<Account> list, List<SchedulePeriod> list2, List<SchedulePriority> list3) {
        this.accounts = list;
        this.schedulePeriods = list2;
        this.schedulePriorities = list3;
    }
}
