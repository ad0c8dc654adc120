/*
 * Models one payment vendor that arrives as JSON through Gson or as XML through Simple XML, moves
 * between Android components as a Parcelable, and is offered to the app's search through the
 * SearchItem methods. Its display title is not a plain field read: getTitle picks between title,
 * parentTitle and account by the vendor title mode in the PaymentRepository configuration, and
 * equals relies on that result. The getters for name, account, address and url turn null into an
 * empty string, while those for settlementAccount, correspAccount, inn, bic and extraInfo return
 * the raw field, null included. The is methods treat an integer flag as on only when it equals
 * exactly 1.
 */
package com.cynevel.elvimex.api.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.config.Config;

import app.banking.ops.PaymentRepository;
import app.search.SearchItem;
import app.search.VendorTopics;
import com.google.gson.annotations.SerializedName;
import org.simpleframework.xml.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * <h1> Поставщик услуг. </h1>
 */
public class Vendor implements Parcelable, Serializable, Cloneable, SearchItem {
    public static final int ALL_VENDORS_GROUPS = 0;//None group id
    public static final int PREPAID_GROUP      = -2;//Prepaid group id
    public static final int AUTO_PAYMENT_VENDORS = -3;//Vendors with auto payment
    public static final int OTHER_GROUP = -4;//Others vendors, who group did`nt find

    /**
     * Local storage identifiers with no serialization annotations; they are the first two values
     * written to and read from the parcel.
     */
    public int dataBaseId;
    public int dataBaseType;

    @SerializedName("Name")
    @Element(name = "Name", required = false)
    public String name;
    /**
     * Unlike the other elements, Acct is required when read from XML, and account serves as the
     * search id and as the first key of equals and hashCode.
     */
    @SerializedName("Acct")
    @Element(name = "Acct")
    public String account;
    @SerializedName("Address")
    @Element(name = "Address", required = false)
    public String address;
    @SerializedName("URL")
    @Element(name = "URL", required = false)
    public String url;
    @SerializedName("TBEnabled")
    @Element(name = "TBEnabled", required = false)
    public int tbEnabled;
    @SerializedName("LinkedATMEnabled")
    @Element(name = "LinkedATMEnabled", required = false)
    public int linkedAtmEnabled;
    @SerializedName("PrepaidEnabled")
    @Element(name = "PrepaidEnabled", required = false)
    public int prepaidEnabled;
    @SerializedName("Title")
    @Element(name = "Title", required = false)
    public String title;
    @SerializedName("GroupID")
    @Element(name = "GroupID", required = false)
    public int groupId;
    @SerializedName("ParentTitle")
    @Element(name = "ParentTitle", required = false)
    public String parentTitle;
    @SerializedName("SettlementAccount")
    @Element(name = "SettlementAccount", required = false)
    public String settlementAccount;
    @SerializedName("CorrespAccount")
    @Element(name = "CorrespAccount", required = false)
    public String correspAccount;
    @SerializedName("INN")
    @Element(name = "INN", required = false)
    public String inn;
    @SerializedName("BIC")
    @Element(name = "BIC", required = false)
    public String bic;
    @SerializedName("BillPaymentEnabled")
    @Element(name = "BillPaymentEnabled", required = false)
    public int billPaymentEnabled;
    @SerializedName("ExtraInfo")
    @Element(name = "ExtraInfo", required = false)
    public String extraInfo;
    @SerializedName("CMEnabled")
    @Element(name = "CMEnabled", required = false)
    public int cmEnabled;
    //Массив сумм для оплаты prepaid-услуг
    public List<PrepaidPrice> prepaidPricesList = new ArrayList<>();

    public int getDataBaseId() {
        return dataBaseId;
    }

    public void setDataBaseId(int dataBaseId) {
        this.dataBaseId = dataBaseId;
    }

    public int getDataBaseType() {
        return dataBaseType;
    }

    public void setDataBaseType(int dataBaseType) {
        this.dataBaseType = dataBaseType;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getPrepaidEnabled() {
        return prepaidEnabled;
    }

    public void setPrepaidEnabled(int prepaidEnabled) {
        this.prepaidEnabled = prepaidEnabled;
    }

    //Для поиска
    @Override
    public String getSearchId() {
        // The raw account field is returned here, so the search id is null when no account was
        // set.
        return account;
    }

    //Для поиска
    @Override
    public int getSearchType() {
        // The search type depends only on isPrepaidEnabled: 256 when prepaidEnabled equals 1,
        // otherwise 2.
        return (isPrepaidEnabled() ? 256 : 2);
    }

    //Для поиска
    @Override
    public String getSearchableTitle() {
        // A null title becomes an empty string; unlike getTitle this ignores the configured title
        // mode, parentTitle and account.
        return (title!=null) ? title : "";
    }

    //Для поиска
    @Override
    public String getSearchableCurrency() {
        // A vendor has no currency, amount or date, so these three search fields return fixed
        // empty or zero values.
        return "";
    }

    //Для поиска
    @Override
    public float getSearchableAmount() {
        return 0;
    }

    //Для поиска
    @Override
    public String getSearchableDate() {
        return "";
    }

    //Для поиска
    @Override
    public String getSearchDesc() {
        // Joins eight descriptive fields with single spaces in a fixed order; StringBuilder
        // appends a null field as the text null, so a vendor with only address "Main St" set
        // yields "Main St" followed by seven null words.
        StringBuilder sb = new StringBuilder();
        return sb
            .append(address).append(" ")
            .append(url).append(" ")
            .append(parentTitle).append(" ")
            .append(settlementAccount).append(" ")
            .append(correspAccount).append(" ")
            .append(inn).append(" ")
            .append(bic).append(" ")
            .append(extraInfo).toString();
    }

    //Для поиска
    @Override
    public String getSearchTopic() {
        // Builds a two-part topic joined by "|": the localized payments topic from the global App
        // instance's resources, then the topic VendorTopics gives for the account, so App.instance
        // must already be set when this runs.
        return App.instance.getResources().getString(R.string.search_topic_payments) + "|" + VendorTopics.topicFor(account);
    }

    public Vendor() {
    }

    /**
     * Rebuilds a vendor from a parcel; a parcel carries no field names, so each read must match
     * writeToParcel in order and type, and adding a field means changing both methods together.
     */
    public Vendor(Parcel in) {
        dataBaseId = in.readInt();
        dataBaseType = in.readInt();
        name = in.readString();
        account = in.readString();
        address = in.readString();
        url = in.readString();
        tbEnabled = in.readInt();
        linkedAtmEnabled = in.readInt();
        prepaidEnabled = in.readInt();
        title = in.readString();
        groupId = in.readInt();
        parentTitle = in.readString();
        settlementAccount = in.readString();
        correspAccount = in.readString();
        inn = in.readString();
        bic = in.readString();
        billPaymentEnabled = in.readInt();
        extraInfo = in.readString();
        cmEnabled = in.readInt();
        // readList appends into the list that the field initializer already created, so the result
        // holds just the parceled prices.
        in.readList(prepaidPricesList, PrepaidPrice.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataBaseId);
        dest.writeInt(dataBaseType);
        dest.writeString(name);
        dest.writeString(account);
        dest.writeString(address);
        dest.writeString(url);
        dest.writeInt(tbEnabled);
        dest.writeInt(linkedAtmEnabled);
        dest.writeInt(prepaidEnabled);
        dest.writeString(title);
        dest.writeInt(groupId);
        dest.writeString(parentTitle);
        dest.writeString(settlementAccount);
        dest.writeString(correspAccount);
        dest.writeString(inn);
        dest.writeString(bic);
        dest.writeInt(billPaymentEnabled);
        dest.writeString(extraInfo);
        dest.writeInt(cmEnabled);
        // The price list goes last through writeList, so its PrepaidPrice elements must be values
        // a Parcel can write and read back with PrepaidPrice's class loader.
        dest.writeList(prepaidPricesList);
    }

    /**
     * Android looks up this static field by name to rebuild vendors from parcels; it delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<Vendor> CREATOR = new Parcelable.Creator<Vendor>() {
        public Vendor createFromParcel(Parcel in) {
            return new Vendor(in);
        }

        public Vendor[] newArray(int size) {
            return new Vendor[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Two vendors match when account, name and address are equal after null becomes empty, so
        // a null and an empty name count as the same, and when their getTitle results are equal;
        // because getTitle reads the current title mode, the title part of the result depends on
        // the loaded configuration.
        if (this == o) {
            return true;
        }
        if (!(o instanceof Vendor)) {
            return false;
        }
        Vendor vendor = (Vendor) o;
        if(!(getAccount().equals(vendor.getAccount())))return false;
        if(!getName().equals(vendor.getName()))return false;
        if(!getAddress().equals(vendor.getAddress()))return false;
        String vendorTitle = getTitle();
        if(vendorTitle == null ? vendor.getTitle() != null : !vendorTitle.equals(vendor.getTitle()))return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = getAccount().hashCode();
        result = 31 * result + getName().hashCode();
        result = 31 * result + getAddress().hashCode();
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account == null ? "" : account;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTbEnabled() {
        return tbEnabled;
    }

    public boolean isTbEnabled() {
        // Only the exact value 1 counts as enabled; 0, 2 or -1 all read as off.
        return tbEnabled == 1;
    }

    public void setTbEnabled(int tbEnabled) {
        this.tbEnabled = tbEnabled;
    }

    public int getLinkedAtmEnabled() {
        return linkedAtmEnabled;
    }

    public boolean isLinkedAtmEnabled() {
        return linkedAtmEnabled == 1;
    }

    public void setLinkedAtmEnabled(int linkedAtmEnabled) {
        this.linkedAtmEnabled = linkedAtmEnabled;
    }

    public boolean isPrepaidEnabled() {
        return prepaidEnabled == 1;
    }

    /**
     * Picks the display title by the configured mode, which is 0 when no config is loaded. Mode 1
     * prefers parentTitle, then title, then empty. Mode 2 prefers parentTitle and mode 3 prefers
     * title, each falling back to the other with a comma prefix. Any other mode uses title, else
     * parentTitle, else account.
     */
    public String getTitle() {
        Config config = PaymentRepository.getInstance().settings.config;
        int vendorTitleMode = config != null ? config.getVendorTitleMode() : 0;
        switch (vendorTitleMode){
            case 1:
                return parentTitle!=null ? parentTitle : title!=null?title : "";
            case 2:
                if (parentTitle != null) {
                    return parentTitle;
                } else {
                    // Returns ", " plus the title, or an empty string when the title is null.
                    return title != null?
                            new StringBuilder(", ").append(title).toString() : ""
                            ;
                }
            case 3:
                if (title != null) {
                    return title;
                } else {
                    // As in mode 2, this returns ", " plus parentTitle, or an empty string when
                    // parentTitle is null.
                    return parentTitle != null?
                            new StringBuilder(", ").append(parentTitle).toString() : ""
                            ;
                }
            default:
                // Through getParentTitle a null parentTitle falls back to the raw account: with
                // both titles null and account 40817 the result is 40817, and it is null when
                // account is null too.
                return title==null?getParentTitle():title;

        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParentTitle() {
        //Если задано название (parentTitle), выводим его, иначе номер лицевого счета.
        return parentTitle == null ? account : parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getSettlementAccount() {
        return settlementAccount;
    }

    public void setSettlementAccount(String settlementAccount) {
        this.settlementAccount = settlementAccount;
    }

    public String getCorrespAccount() {
        return correspAccount;
    }

    public void setCorrespAccount(String correspAccount) {
        this.correspAccount = correspAccount;
    }

    public String getInn() {
        return inn;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public String getBic() {
        return bic;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

    public int getBillPaymentEnabled() {
        return billPaymentEnabled;
    }

    public void setBillPaymentEnabled(int billPaymentEnabled) {
        this.billPaymentEnabled = billPaymentEnabled;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getCmEnabled() {
        return cmEnabled;
    }

    public void setCmEnabled(int cmEnabled) {
        this.cmEnabled = cmEnabled;
    }

    public boolean isCmEnabled() {
        return cmEnabled == 1;
    }

    public List<PrepaidPrice> getPrepaidPricesList() {
        return prepaidPricesList;
    }

    /**
     * Despite its name this adds one price to the end of the current list instead of replacing
     * anything.
     */
    public void setPrepaidPrice(PrepaidPrice prepaidPrice) {
        prepaidPricesList.add(prepaidPrice);
    }

    public void setPrepaidPricesList(List<PrepaidPrice> prepaidPricesList) {
        // Replaces the list reference itself, so later setPrepaidPrice calls add to the caller's
        // list.
        this.prepaidPricesList = prepaidPricesList;
    }

    /**
     * Builds label and value pairs for display, each label a localized resource string and each
     * value the raw field; a field is left out only when it is null, so an empty string still
     * yields a row. The order is fixed: account, title, extra info, settlement and correspondent
     * accounts, INN, BIC, address, parent title, url.
     */
    public List<Pair<String, String>> getPairsOfAttributes(Context context){
        List<Pair<String, String>> attributes = new ArrayList<>();
        if(account!=null){
            attributes.add(new Pair(context.getResources().getString(R.string.vendor_account),account));
        }
        if(title!=null){
            attributes.add(new Pair(context.getResources().getString(R.string.vendor_title),title));
        }
        if(extraInfo!=null){
            attributes.add(new Pair(context.getResources().getString(R.string.vendor_extraInfo),extraInfo));
        }
        if(settlementAccount!=null){
            attributes.add(new Pair(context.getResources().getString(R.string.vendor_settlementAccount),settlementAccount));
        }
        if(correspAccount!=null){
            attributes.add(new Pair(context.getResources().getString(R.string.vendor_correspAccount),correspAccount));
        }
        if(inn!=null){
            attributes.add(new Pair(context.getResources().getString(R.string.vendor_inn),inn));
        }
        if(bic!=null){
            attributes.add(new Pair(context.getResources().getString(R.string.vendor_bic),bic));
        }
        if(address!=null){
            attributes.add(new Pair(context.getResources().getString(R.string.vendor_address),address));
        }
        if(parentTitle!=null){
            attributes.add(new Pair(context.getResources().getString(R.string.vendor_parentTitle),parentTitle));
        }
        if(url!=null){
            attributes.add(new Pair(context.getResources().getString(R.string.vendor_url),url));
        }
        return attributes;
    }
}
