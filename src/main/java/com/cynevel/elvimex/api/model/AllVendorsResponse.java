/*
 * Holds the vendor directory that the server returns. It contains vendor groups, vendors,
 * per-vendor custom info rows, prepaid prices and a vendor-to-group table, read from XML under
 * Response or from JSON. After parsing, buildVendors indexes vendors, groups and info rows into
 * maps, marks prepaid vendors and assigns groups to the rest, so the lookups and derived lists
 * depend on it having run. The getValid* methods pass those lists through the filters held by
 * PaymentRepository's settings. setAutopaymentVendors merges a second response in as the
 * autopayment set, and the Parcel carries only the five raw lists.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynevel.elvimex.api.model.config.VendorConfig;

import app.banking.ops.PaymentRepository;
import app.config.filter.ConfigHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root
public class AllVendorsResponse extends PBResponse {
    @ElementList(name = "GroupList", required = false) @Path("Response") @SerializedName("GroupList")
    public List<VendorGroup> vendorGroupList;
    @ElementList(name = "List", required = false) @Path("Response") @SerializedName("List")
    public List<Vendor> vendors;
    @ElementList(name = "CustInfo", required = false) @Path("Response") @SerializedName("CustInfo")
    public List<CustomInfoRow> vendorCustInfo;
    @ElementList(name = "PrepaidPrices", required = false) @Path("Response") @SerializedName("PrepaidPrices")
    public List<PrepaidPrice> prepaidPricesList;
    @ElementList(name = "VendorGroups", required = false) @Path("Response") @SerializedName("VendorGroups")
    public List<VendorGroups> vendorGroupsList;

    /**
     * Keyed by VendorGroup id; in buildVendors the first group with a given id wins and later
     * duplicates are skipped.
     */
    public HashMap<Integer, VendorGroup> mapVendorsGroups = new HashMap<>();
    /**
     * Keyed by vendor account; in buildVendors the first vendor with an account wins and later
     * vendors with the same account are not indexed.
     */
    public HashMap<String, Vendor> mapVendors = new HashMap<>();
    /**
     * Maps an account to all its custom info rows, kept in payload order.
     */
    public HashMap<String, List<CustomInfoRow>> mapVendorsCustInfo = new HashMap<>();
    /**
     * Derived by buildVendors: vendors still in group 0, not prepaid-enabled and without a
     * VendorGroups row. Null until buildVendors runs.
     */
    public List<Vendor> otherVendors;
    /**
     * Prepaid-enabled vendors that matched at least one price; each vendor appears once.
     */
    public List<Vendor> prepaidVendors;
    /**
     * Set only by setAutopaymentVendors and null until then.
     */
    public List<Vendor> autopaymentVendors;

    /**
     * When a config exists but has no vendor config, or there is no autopayment list, the result
     * is a new empty list rather than the raw list. Otherwise it keeps only the vendors the
     * VendorConfig accepts, in their original order.
     */
    public List<Vendor> getValidAutopaymentVendors(){
        ConfigHelper settings = PaymentRepository.getInstance().settings;
        List<Vendor> validatedVendors = autopaymentVendors;
        // without a loaded configuration the list is returned unfiltered
        if(settings.config != null){
            List<Vendor> filtered = new ArrayList<>();
            VendorConfig vendorConfig = settings.config.getVendorConfig();
            if(vendorConfig != null && autopaymentVendors != null){
                for(Vendor vendor : autopaymentVendors){
                    if(vendorConfig.isValidAutopaymentVendor(vendor))
                        filtered.add(vendor);
                }
            }
            validatedVendors = filtered;
        }
        return validatedVendors;
    }

    public List<Vendor> getValidOtherVendors(){
        return PaymentRepository.getInstance().settings.filterValidVendors(otherVendors);
    }

    public List<Vendor> getValidPrepaidVendors(){
        return PaymentRepository.getInstance().settings.filterValidVendors(prepaidVendors);
    }

    /**
     * Starts from the settings-filtered vendors and then drops prepaid-enabled ones through the
     * iterator, so the result never holds a prepaid-enabled vendor. it.remove() edits whatever
     * list filterValidVendors returned.
     */
    public  List<Vendor> getValidVendorsForPayment(){
        List<Vendor> validatedVendors = PaymentRepository.getInstance().settings.filterValidVendors(getVendors());
        for(Iterator<Vendor> it = validatedVendors.iterator(); it.hasNext();){
            Vendor v = it.next();
            if(v.isPrepaidEnabled())
                it.remove();
        }

        return validatedVendors;
    }

    /**
     * buildVendors iterates vendorGroupList directly rather than through getVendorGroupList, so
     * the field starts as an empty list instead of null.
     */
    public AllVendorsResponse(){
        super();
        vendorGroupList = new ArrayList<>();
    }


    /**
     * Simple XML calls this after it fills the annotated lists, and the list constructor calls it
     * too. Each call adds to the three maps and rebuilds prepaidVendors and otherVendors from new
     * lists.
     */
    @Commit
    public void buildVendors(){
        for(Vendor vendor : getVendors()){
            if(!mapVendors.containsKey(vendor.getAccount())) {
                mapVendors.put(vendor.getAccount(), vendor);
            }
        }

        for(CustomInfoRow row : getVendorCustInfo()){
            if(mapVendorsCustInfo.containsKey(row.getVendorAcct())){
                mapVendorsCustInfo.get(row.getVendorAcct()).add(row);
            } else {
                List<CustomInfoRow> list = new ArrayList<>();
                list.add(row);
                mapVendorsCustInfo.put(row.getVendorAcct(), list);
            }
        }

        for(VendorGroup vg : vendorGroupList){
            if(!mapVendorsGroups.containsKey(vg.getId())){
                mapVendorsGroups.put(vg.getId(), vg);
            }
        }

        //первый проходим по всем ценам, находим вендоров и устанавливаем цену.
        prepaidVendors = new ArrayList<>();
        if(prepaidPricesList != null) {
            for (PrepaidPrice prepaidPrice : prepaidPricesList) {
                String priceAcct = prepaidPrice.getVendorAcct();
                // Every vendor whose account equals the price account is visited. With prices A:p1
                // then A:p2 for a prepaid-enabled vendor A, A ends with p2 and is listed once.
                // Group -2 also keeps A out of the next pass, which only looks at group 0.
                for (Vendor vendor : getVendors()) {
                    if (vendor.getAccount().equals(priceAcct)) {
                        if(vendor.isPrepaidEnabled()) {
                            vendor.setPrepaidPrice(prepaidPrice);
                            vendor.setGroupId(-2);
                            if (!prepaidVendors.contains(vendor))
                                prepaidVendors.add(vendor);
                        }
                    }
                }
            }
        }

        otherVendors = new ArrayList<>();
        //проходим по всем вендорам и тем которым группа пока не назначена ищем в таблице vendorGroups
        for(Vendor vendor : getVendors()){
            // Prepaid-enabled vendors are skipped here even when no price matched them, so such a
            // vendor ends up in neither prepaidVendors nor otherVendors.
            if(vendor.getGroupId() == 0 && !otherVendors.contains(vendor) && !vendor.isPrepaidEnabled()){
                boolean founded = false;
                // The first VendorGroups row with a group for the account decides the group. A
                // vendor with no such row falls into otherVendors.
                for(VendorGroups vg : getVendorGroups()){
                    if(vg.getGroupId() != null && vg.getVendorAcct().equals(vendor.getAccount())){
                        vendor.setGroupId(vg.getGroupId());
                        founded = true;
                        break;
                    }
                }

                if(!founded){
                    otherVendors.add(vendor);
                }
            }
        }
    }

    /**
     * Reads the lists in the order writeToParcel writes them. buildVendors is not called here, so
     * after unparcelling the maps stay empty and otherVendors, prepaidVendors and
     * autopaymentVendors stay null.
     */
    private AllVendorsResponse(Parcel p){
        super(p);
        vendorGroupList = p.createTypedArrayList(VendorGroup.CREATOR);
        vendors = p.createTypedArrayList(Vendor.CREATOR);
        vendorCustInfo = p.createTypedArrayList(CustomInfoRow.CREATOR);
        prepaidPricesList = p.createTypedArrayList(PrepaidPrice.CREATOR);
        vendorGroupsList = p.createTypedArrayList(VendorGroups.CREATOR);
    }

    /**
     * Builds a response from lists already in hand and indexes them at once through buildVendors.
     */
    public AllVendorsResponse(List<VendorGroup> groupList, List<Vendor> vendors, List<CustomInfoRow> rows,
                              List<PrepaidPrice> prepaidPricesList, List<VendorGroups> vendorGroupsList){
        super();
        this.vendorGroupList = groupList;
        this.vendors = vendors;
        this.vendorCustInfo = rows;
        this.prepaidPricesList = prepaidPricesList;
        this.vendorGroupsList = vendorGroupsList;

        buildVendors();
    }


    /**
     * Returns a response with no data, for which isEmpty returns true.
     */
    public static AllVendorsResponse empty(){
        return new AllVendorsResponse();
    }


    @Override
    public void writeToParcel(Parcel p, int i){
        super.writeToParcel(p, i);
        p.writeTypedList(vendorGroupList);
        p.writeTypedList(getVendors());
        p.writeTypedList(getVendorCustInfo());
        p.writeTypedList(prepaidPricesList);
        p.writeTypedList(vendorGroupsList);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public HashMap<String, List<CustomInfoRow>> getMapVendorsCustInfo() {
        return mapVendorsCustInfo;
    }

    public HashMap<Integer, VendorGroup> getMapVendorsGroups() {
        return mapVendorsGroups;
    }

    public HashMap<String, Vendor> getMapVendors() {
        return mapVendors;
    }

    public List<PrepaidPrice> getPrepaidPricesList() {
        if(prepaidPricesList == null)
            return new ArrayList<>();
        return prepaidPricesList;
    }

    /**
     * Looks only in mapVendors, so it finds vendors indexed by buildVendors or merged in by
     * setAutopaymentVendors; returns null for an unknown account.
     */
    public Vendor getVendorByAcct(String account){
        if(mapVendors.containsKey(account))
            return mapVendors.get(account);
        else return null;
    }


    public List<CustomInfoRow> getVendorCustInfo(){
        if(vendorCustInfo == null) return new ArrayList<>();
        return vendorCustInfo;
    }

    /**
     * Returns the map's own list, so changes to the result change the stored rows; an unknown
     * account gets a new empty list.
     */
    public List<CustomInfoRow> getVendorCustInfo(String vacct){
        if(mapVendorsCustInfo.containsKey(vacct)){
            return mapVendorsCustInfo.get(vacct);
        }

        return new ArrayList<>();
    }

    /**
     * The int is boxed for the lookup, and the result is null when no group has that id.
     */
    public VendorGroup getVendorGroupById(int id){
        return mapVendorsGroups.get(id);
    }


    public List<VendorGroup> getVendorGroupList() {
        if(vendorGroupList == null){
            return new ArrayList<>();
        }

        return vendorGroupList;
    }

    public List<VendorGroups> getVendorGroups() {
        if(vendorGroupsList == null)
            return new ArrayList<>();
        return vendorGroupsList;
    }

    /**
     * Like the other list getters, it returns a new empty list when the field is null, so anything
     * added to that result is not stored.
     */
    public List<Vendor> getVendors() {
        if(vendors == null)
            return new ArrayList<>();

        return vendors;
    }

    /**
     * A vendor matches when its own group is groupId or when any VendorGroups row maps its account
     * to groupId. Each matching row adds the vendor once more, so duplicate rows give duplicate
     * entries. Because the source is getValidVendorsForPayment, prepaid-enabled vendors never
     * appear, including for group -2.
     */
    public List<Vendor> getVendorsForGroup(int groupId){
        List<Vendor> vendorList = new ArrayList<>();
        for(Vendor vendor : getValidVendorsForPayment()){
            if(vendor.getGroupId() == groupId){
                vendorList.add(vendor);
            } else {
                //проходим по таблице vendorGroups для поиска совпадений
                for(VendorGroups vg : getVendorGroups()){
                    if(vg.getGroupId() != null && vg.getGroupId() == groupId){
                        if(vg.getVendorAcct().equals(vendor.getAccount())){
                            vendorList.add(vendor);
                        }
                    }
                }
            }
        }

        return vendorList;
    }

    /**
     * Checks only the five payload lists; the maps and derived lists are not considered.
     */
    public boolean isEmpty(){
        return getVendorGroupList().isEmpty() && getVendors().isEmpty()
                && getVendorCustInfo().isEmpty() && getPrepaidPricesList().isEmpty()
                && getVendorGroups().isEmpty();
    }

    public static final Creator<AllVendorsResponse> CREATOR = new Creator<AllVendorsResponse>() {
        @Override
        public AllVendorsResponse createFromParcel(Parcel p) {
            return new AllVendorsResponse(p);
        }

        @Override
        public AllVendorsResponse[] newArray(int i) {
            return new AllVendorsResponse[i];
        }
    };

    /**
     * Takes another response's vendors as the autopayment list and merges its info rows and maps
     * into this one. For a key present in both, putAll keeps the other response's entry.
     */
    public void setAutopaymentVendors(AllVendorsResponse autopaymentVendors) {
        if(autopaymentVendors != null) {
            this.autopaymentVendors = autopaymentVendors.getVendors();
            this.getVendorCustInfo().addAll(autopaymentVendors.getVendorCustInfo());
            if(autopaymentVendors.mapVendors != null)
                this.mapVendors.putAll(autopaymentVendors.mapVendors);
            if(autopaymentVendors.mapVendorsGroups != null)
                this.mapVendorsGroups.putAll(autopaymentVendors.mapVendorsGroups);
            if(autopaymentVendors.mapVendorsCustInfo != null)
                this.mapVendorsCustInfo.putAll(autopaymentVendors.mapVendorsCustInfo);
        }
    }

    /**
     * Replaces the list without calling buildVendors, so the maps and derived lists still reflect
     * the earlier vendors.
     */
    public void setVendors(List<Vendor> vendors) {
        this.vendors = vendors;
    }
}
