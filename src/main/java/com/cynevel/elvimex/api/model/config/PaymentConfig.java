/*
 * Configures payments: per-vendor settings indexed by vendor code, account filters by type, status
 * and currency, and allowed payment currencies. The commit hook turns the vendor list into a map
 * that the lookup methods read. isValidAccount combines exclusion and allow checks, where an
 * absent or empty exclude set removes nothing and an absent or empty allow set admits everything;
 * getPaymentCurrencies prefers a vendor's own currency list over the general one.
 */
package com.cynevel.elvimex.api.model.config;

import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.Vendor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "Payment")
public class PaymentConfig {

    @ElementList(inline = true, name = "Vendor", required = false)
    @SerializedName("Vendor")
    public List<VendorPaymentConfig> vendorConfigList;

    /**
     * Vendor code to its config; null until build runs, which is why getVendorPaymentConfig checks
     * it and then returns null.
     */
    public Map<String, VendorPaymentConfig> vendorConfigMap;

    @ElementList(name = "ExcludeAccountTypes", required = false)
    @SerializedName("ExcludeAccountTypes")
    public Set<Integer> excludeAccountTypes;

    @ElementList(name = "ExcludeAccountStatuses", required = false)
    @SerializedName("ExcludeAccountStatuses")
    public Set<Integer> excludedAccountStatuses;

    @ElementList(name = "AllowAccountTypes", required = false)
    @SerializedName("AllowAccountTypes")
    public Set<Integer> allowAccountTypes;
    
    @ElementList(name = "AllowAccountCurrencyCodes", required = false)
    @SerializedName("AllowAccountCurrencyCodes")
    public Set<Integer> allowAccountCurrencyCodes;
    @ElementList(name = "ExcludeAccountCurrencyCodes", required = false)
    @SerializedName("ExcludeAccountCurrencyCodes")
    public Set<Integer> excludeAccountCurrencyCodes;
    
    @ElementList(name = "AllowCurrencyCodes", required = false)
    @SerializedName("AllowCurrencyCodes")
    public List<Integer> allowCurrencyCodes;
    @ElementList(name = "ExcludeCurrencyCodes", required = false)
    @SerializedName("ExcludeCurrencyCodes")
    public Set<Integer> excludeCurrencyCodes;

    @Commit
    public void build(){
        if (vendorConfigMap == null) {
            vendorConfigMap = new HashMap<>();
        }
        // Iterates getVendorConfigList rather than the field so a missing Vendor list gives an
        // empty map instead of a failure; two vendors with the same code leave the later one in
        // the map.
        for (VendorPaymentConfig vendorPaymentConfig : getVendorConfigList()) {
            vendorConfigMap.put(vendorPaymentConfig.getCode(), vendorPaymentConfig);
        }
    }
    
    public boolean isExcludedAccountStatus(int accountStatus) {
        return excludedAccountStatuses != null && !excludedAccountStatuses.isEmpty() && excludedAccountStatuses.contains(accountStatus);
    }

    public List<VendorPaymentConfig> getVendorConfigList() {
        // The empty list returned for a missing field is new on each call and not stored, so
        // adding to it changes nothing.
        return vendorConfigList == null ? new ArrayList<VendorPaymentConfig>() : vendorConfigList;
    }

    public Map<String, VendorPaymentConfig> getVendorConfigMap() {
        return vendorConfigMap;
    }

    public VendorPaymentConfig getVendorPaymentConfig(String vendorCode) {
        return vendorConfigMap != null ? vendorConfigMap.get(vendorCode) : null;
    }



    public List<Integer> getPaymentCurrencies(Vendor vendor){
        PaymentConfig vendorConfig = null;
        List<Integer> vendorCurrencies = null;
        if(vendor != null) {
            String vendorAccount = vendor.getAccount();
            // The key used here is the vendor's account value, looked up in the map built from
            // vendor codes.
            vendorConfig = getVendorPaymentConfig(vendorAccount);
        }
        // Example: if the vendor's entry lists [643], that list is returned; with a null vendor,
        // no entry, or an entry without its own list, the general allowCurrencyCodes is returned,
        // which may itself be null.
        vendorCurrencies = vendorConfig != null ? vendorConfig.allowCurrencyCodes : null;

        // a vendor-specific currency list overrides the general one
        return vendorCurrencies == null ? this.allowCurrencyCodes : vendorCurrencies;
    }
    

    private boolean allowAccountType(int accountType) {
        return allowAccountTypes == null || allowAccountTypes.isEmpty() || allowAccountTypes.contains(accountType);
    }

    private boolean allowAccountCurrencyCode(int accountCode) {
        return allowAccountCurrencyCodes == null || allowAccountCurrencyCodes.isEmpty() || allowAccountCurrencyCodes.contains(accountCode);
    }

    private boolean isExcludedAccountType(int accountType) {
        return excludeAccountTypes != null && !excludeAccountTypes.isEmpty() && excludeAccountTypes.contains(accountType);
    }

    private boolean excludeAccountCurrencyCode(int accountCode) {
        return excludeAccountCurrencyCodes != null && !excludeAccountCurrencyCodes.isEmpty() && excludeAccountCurrencyCodes.contains(accountCode);
    }

    public boolean isValidAccount(Account account) {
        // All five checks must pass, so an account whose status is in excludedAccountStatuses is
        // rejected even when its type and currency are allowed.
        return  !isExcludedAccountType(account.getType()) &&
                !isExcludedAccountStatus(account.getStatus()) &&
                allowAccountType(account.getType()) &&
                !excludeAccountCurrencyCode(account.getCurrency()) &&
                allowAccountCurrencyCode(account.getCurrency());
    }
}
