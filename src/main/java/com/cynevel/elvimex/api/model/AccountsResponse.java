/*
 * Wraps the account list parsed from a Response/List XML element or a JSON List key and offers
 * lookups over it. Deposit accounts are attached later through setDepositAccounts and are joined
 * with the regular accounts only by getAllAccounts and getAccountsByType. The number-based lookups
 * search the regular list alone. The parcel carries only the inherited PBResponse data and the
 * regular list.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynevel.elvimex.App;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class AccountsResponse extends PBResponse {

    public static final Parcelable.Creator<AccountsResponse> CREATOR = new Parcelable.Creator<AccountsResponse>() {
        @Override
        public AccountsResponse createFromParcel(Parcel in) {
            return new AccountsResponse(in);
        }

        @Override
        public AccountsResponse[] newArray(int size) {
            return new AccountsResponse[size];
        }
    };
    @SerializedName("List")
    @ElementList(name = "List", required = false)
    @Path("Response")
    public List<Account> accounts;
    /**
     * Has no mapping annotation, so only setDepositAccounts fills it, and it comes back null after
     * parceling.
     */
    public List<DepositAccount> depositAccounts;

    public AccountsResponse() {
        accounts = new ArrayList<>();
    }

    /**
     * Returns a new empty list, not stored, when accounts is null, so adding to that result
     * changes nothing here.
     */
    public List<Account> getAccounts() {
        return accounts == null ? new ArrayList<Account>() : accounts;
    }

    /**
     * Keeps the order of accounts; an empty collection gives an empty list.
     */
    public List<Account> getAccounts(Collection<String> accountNumbers) {
        ArrayList<Account> result = new ArrayList<>();
        if (accounts != null) {
            for (Account account : accounts) {
                if (accountNumbers.contains(account.getAcct())) {
                    result.add(account);
                }
            }
        }
        return result;
    }

    public List<Account> getAccountForOperHistory(){
        return App.vendorCache.filterAccounts(getAccounts());
    }

    public List<AbstractAccount> getAccountsByType(int type) {
        ArrayList<AbstractAccount> result = new ArrayList<>();

        // Walks regular accounts, then deposit accounts; for example, type 11 returns every entry
        // whose getType() is 11.
        for (AbstractAccount abstractAccount : getAllAccounts()) {
            if (abstractAccount.getType() == type) {
                result.add(abstractAccount);
            }
        }
        return result;
    }

    public List<AbstractAccount> getAllAccounts() {
        ArrayList<AbstractAccount> accountsList = new ArrayList<>();

        if (accounts != null) {
            accountsList.addAll(accounts);
        }
        if (depositAccounts != null) {
            accountsList.addAll(depositAccounts);
        }
        return accountsList;
    }

    public void setDepositAccounts(List<DepositAccount> depositAccounts) {
        this.depositAccounts = depositAccounts;
    }

    public boolean isUserAccount(String accountNumber) {
        return getAcctByAcctField(accountNumber) != null;
    }

    public Account getAcctByAcctField(String acctField) {
        return findAccountByNumber(getAccounts(), acctField);
    }

    /**
     * Returns the first account whose acct equals accountNumber, or null when the list is null or
     * nothing matches.
     */
    public static Account findAccountByNumber(List<Account> accounts, String accountNumber) {
        if (accounts == null) {
            return null;
        }

        for (Account account : accounts) {
            if (account.getAcct().equals(accountNumber)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Reads the superclass data first, then the typed list, which is the order writeToParcel
     * writes them.
     */
    private AccountsResponse(Parcel in) {
        super(in);
        accounts = new ArrayList<>();
        in.readTypedList(accounts, Account.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(accounts);
    }

    /**
     * Has the same signature as isUserAccount above, though this class does not declare that it
     * implements it.
     */
    public interface IUserAccountChecker {
        boolean isUserAccount(String accountNumber);
    }

}
