/*
 * Settings for the fast-payment service, read from an NSPKFPS element. They cover enablement, bank
 * and SMS channel identifiers, an alias limit, internal-transfer settings, help texts, an amount
 * range and excluded account types. Most getters return fields as read, while
 * isInternalSearchAllowed and filterAccountsForFPS combine them. filterAccountsForFPS also reads
 * the logged-in profile from App.profile so it can limit accounts to the customer's own name.
 */
package com.cynevel.elvimex.api.model.config;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Account;

import app.elvimex.logon.LogonOperationChecker;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "NSPKFPS")
public class FPSConfig {

    //****  СERVICE IDs   ********************//
    public static final int SERVICE_ID_NSPK_FPS = 3;

    /**
     * A required element; only the value 1 counts as enabled.
     */
    @Element(name = "FPSEnabled")
    @SerializedName("FPSEnabled")
    public int fpsEnabled;
    
    @Element(name = "BankMemberId")
    @SerializedName("BankMemberId")
	public String bankId;
    
    @Element(name = "SMSChannelId")
    @SerializedName("SMSChannelId")
	public String smsChannelId;
    
    /**
     * Optional; when the element is absent the primitive stays 0.
     */
    @Element(name = "MaxAliasCount", required = false)
    @SerializedName("MaxAliasCount")
	public int maxAliasesCount;

    /**
     * The value 1 turns on the own-account filter in filterAccountsForFPS; any other value, or
     * absence, leaves it off.
     */
    @Element(name = "OnlyOwnAccounts", required = false)
    @SerializedName("OnlyOwnAccounts")
    public int onlyOwnAccounts;
    
    @Element(name = "InternalTransferConfig", required = false)
    @SerializedName("InternalTransferConfig")
	public FPSInternalTransferConfig internalTransferConfig;
    
    @Element(name = "AccountHelpText", required = false)
    @SerializedName("AccountHelpText")
	public String accountHelpText;
    
    @Element(name = "FPSOfferLink", required = false)
    @SerializedName("FPSOfferLink")
	public String offer;

    /**
     * Both bounds are attributes of the nested AllowableRangeAmount element, typed Double so that
     * a missing bound stays null.
     */
    @Attribute(name = "MinAmount", required = false)
    @Path(value = "AllowableRangeAmount")
    @SerializedName("MinAmount")
    public Double minAmount;

    @Attribute(name = "MaxAmount", required = false)
    @Path(value = "AllowableRangeAmount")
    @SerializedName("MaxAmount")
    public Double maxAmount;

    /**
     * Account type codes that filterAccountsForFPS drops; null means no type is excluded.
     */
    @ElementList(name = "ExcludeAccountTypes", required = false)
    @SerializedName("ExcludeAccountTypes")
    public Set<Integer> excludedAccountTypes;

    public boolean isFpsEnabled() {
        return fpsEnabled == 1;
    }
    
	public String getBankId() {
		return bankId;
	}
	
	public String getSmsChannelId() {
		return smsChannelId;
	}
	
	public int getMaxAliasesCount() {
		return maxAliasesCount;
	}

	public FPSInternalTransferConfig getInternalTransferConfig() {
		return internalTransferConfig;
	}

    /**
     * False when the InternalTransferConfig element was absent.
     */
    public boolean isInternalSearchAllowed() {
	    return internalTransferConfig != null && internalTransferConfig.isInternalTransferAllowed();
    }
	
	public String getAccountHelpText() {
		return accountHelpText;
	}

    public String getOffer() {
        return offer;
    }

    public Double getMinAmount() {
        return minAmount;
    }

    public Double getMaxAmount() {
        return maxAmount;
    }

    /**
     * Builds a new list in input order and leaves the input list unchanged.
     */
    public List<Account> filterAccountsForFPS(List<Account> accounts) {
        // Stays empty when the own-account filter is off or no profile is logged in. With the
        // filter on and no profile, only accounts whose customer name is empty pass.
        String customerName = "";
        LogonOperationChecker profile;
        // Assigns profile inside the condition, so App.profile is read once.
        if (onlyOwnAccounts == 1 && (profile = App.profile) != null) {
            customerName = profile.logonResponse.getName();
        }

	    List<Account> filteredAccounts = new ArrayList<>();
        for (Account account : accounts) {
            // The own-account check runs whether or not an ExcludeAccountTypes list is given.
            if ((excludedAccountTypes != null && excludedAccountTypes.contains(account.getType())) ||
                    (onlyOwnAccounts == 1 && !account.getCustomerName().equalsIgnoreCase(customerName))) {
                continue;
            }
            filteredAccounts.add(account);
        }
        return filteredAccounts;
    }
}
