/*
 * Holds vendor restrictions read from configuration: sets of authorized and excluded vendor group
 * ids and of excluded vendor accounts, with checks that callers apply to groups and vendors.
 */
package com.cynevel.elvimex.api.model.config;

import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.api.model.VendorGroup;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

import org.simpleframework.xml.ElementList;

/**
 * Ограничения для поставщиков
 */
public class VendorConfig {

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "AuthorizedVendorGroups")
    @ElementList(name = "AuthorizedVendorGroups", required = false)
    public Set<Long> authorizedVendorGroups;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "ExcludeVendorGroups")
    @ElementList(name = "ExcludeVendorGroups", required = false)
    public Set<Long> excludeVendorGroups;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "ExcludeVendors")
    @ElementList(name = "ExcludeVendors", required = false)
    public Set<String> excludeVendors;

    @SuppressWarnings(value = "unchecked")
    @SerializedName(value = "ExcludeVendors1")
    @ElementList(name = "ExcludeVendors1", required = false)
    public Set<String> excludeVendors1;

    public VendorConfig() {
    }

    /**
     * The group id is narrowed to int and widened to long so that the boxed key is a Long,
     * matching the set's element type; an Integer key would never match. The set must be non-null,
     * so check isEmptyAuthGroup first.
     */
    public boolean isAuthGroup(VendorGroup group) {
        long groupId = (long) group.getId().intValue();
        return authorizedVendorGroups.contains(groupId);
    }

    public boolean isEmptyAuthGroup() {
        return authorizedVendorGroups == null
                || authorizedVendorGroups.isEmpty();
    }

    /**
     * Vendors are matched by getAccount against excludeVendors; a null or empty set accepts every
     * vendor.
     */
    public boolean isValidAutopaymentVendor(Vendor vendor) {
        return null == excludeVendors
                || excludeVendors.isEmpty()
                || !excludeVendors.contains(vendor.getAccount());
    }

    public boolean isValidGroup(VendorGroup group) {
        return null == excludeVendorGroups
                || excludeVendorGroups.isEmpty()
                || !excludeVendorGroups.contains((long) group.getId().intValue());
    }

    /**
     * Applies the same exclusion as isValidAutopaymentVendor and also needs the vendor to have
     * isTbEnabled or isPrepaidEnabled set.
     */
    public boolean isValidVendor(Vendor vendor) {
        return (null == excludeVendors
                || excludeVendors.isEmpty()
                || !excludeVendors.contains(vendor.getAccount()))
                && (vendor.isTbEnabled() || vendor.isPrepaidEnabled());
    }
}
