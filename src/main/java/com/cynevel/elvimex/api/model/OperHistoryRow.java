/*
 * Holds one card operation history entry that Gson (JSON) or Simple XML fills from server data,
 * and that moves between Android components as a Parcelable. The private Parcel constructor and
 * writeToParcel must handle the same fields in the same order with the same encodings, because a
 * Parcel carries no field names. Display helpers turn raw fields into screen text:
 * getPreferredTitle looks up an operation title in the shared payment config, getLocation picks a
 * location format from the vendor config, and several string getters return an empty string for
 * null.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.OperationCodes;

import app.banking.ops.PaymentRepository;
import app.util2.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import ru.centrinvest.mobilebanking.R;

@Root
public class OperHistoryRow implements Parcelable {

    /**
     * Values of the vendor config location priority that getLocation matches; any other value
     * falls through to the plain terminal location.
     */
    public static final String LOCATION_PRIORITY_TERM_LOCATION = "TermLocation";
    public static final String LOCATION_PRIORITY_TERM_CITY_AND_RETAILER = "TermCityAndTermRetailerName";

    /**
     * Android rebuilds rows from a Parcel through this creator, which delegates to the private
     * Parcel constructor.
     */
    public static final Creator<OperHistoryRow> CREATOR = new Creator<OperHistoryRow>() {
        @Override
        public OperHistoryRow createFromParcel(Parcel source) {
            return new OperHistoryRow(source);
        }

        @Override
        public OperHistoryRow[] newArray(int size) {
            return new OperHistoryRow[size];
        }
    };
    @SerializedName("PAN")
    @Element(name = "PAN", required = false)
    public String pan;
    @SerializedName("MBR")
    @Element(name = "MBR", required = false)
    public int mbr;
    @SerializedName("TermCountry")
    @Element(name = "TermCountry", required = false)
    public int termCountry;
    @SerializedName("PANToShow")
    @Element(name = "PANToShow", required = false)
    public String panToSnow;
    @SerializedName("Account")
    @Element(name = "Account", required = false)
    public String account;
    @Element(name = "AcctCurrency", required = false)
    public int accountCurrency;
    @SerializedName("AcctCurrAlpha3Code")
    @Element(name = "AcctCurrAlpha3Code", required = false)
    public String AcctCurrAlpha3Code;
    @SerializedName("RespCode")
    @Element(name = "RespCode", required = false)
    public long respCode;
    @SerializedName("DeclineReason")
    @Element(name = "DeclineReason", required = false)
    public String declineReason;
    @SerializedName("TranCode")
    @Element(name = "TranCode", required = false)
    public long tranCode;
    /**
     * This element has no required = false, and neither do OperCode, Amount, Type and SeqNo, so
     * Simple XML rejects a row when any of them is absent.
     */
    @SerializedName("Date")
    @Element(name = "Date")
    public Date date;
    @SerializedName("OperCode")
    @Element(name = "OperCode")
    public int operCode;
    @SerializedName("Amount")
    @Element(name = "Amount")
    public BigDecimal amount;
    @SerializedName("TermClass")
    @Element(name = "TermClass", required = false)
    public int termClass;
    @SerializedName("TermName")
    @Element(name = "TermName", required = false)
    public String termName;
    @SerializedName("TermLocation")
    @Element(name = "TermLocation", required = false)
    public String termLocation;
    @SerializedName("Description")
    @Element(name = "Description", required = false)
    public String description;
    @SerializedName("TermSIC")
    @Element(name = "TermSIC", required = false)
    public int termSIC;
    @SerializedName("BackId")
    @Element(name = "BackId", required = false)
    public String backId;
    @SerializedName("Type")
    @Element(name = "Type")
    public int type;
    /**
     * Optional transaction time; getDateTime prefers it over date when it is present.
     */
    @SerializedName("TranTime")
    @Element(name = "TranTime", required = false)
    public Date tranTime;
    @SerializedName("OrigAmount")
    @Element(name = "OrigAmount", required = false)
    public BigDecimal origAmount;
    @SerializedName("OrigCurrency")
    @Element(name = "OrigCurrency", required = false)
    public int origCurrency;
    @SerializedName("AnotherTitle")
    @Element(name = "AnotherTitle", required = false)
    public String anotherTitle;
    @SerializedName("BackAcct")
    @Element(name = "BackAcct", required = false)
    public String backAcct;
    @SerializedName("BackAmount")
    @Element(name = "BackAmount", required = false)
    public BigDecimal backAmount;
    @SerializedName("Remain")
    @Element(name = "Remain", required = false)
    public BigDecimal remain;
    @SerializedName("ApprovalCode")
    @Element(name = "ApprovalCode", required = false)
    public String approvalCode;
    @SerializedName("OrigCurrAlpha3Code")
    @Element(name = "OrigCurrAlpha3Code", required = false)
    public String origCurrAlpha3Code;
    @SerializedName("FrontId")
    @Element(name = "FrontId", required = false)
    public String frontId;

    public static final int TYPE_AUTHORIZATION_OR_HOLD = 3;
    @SerializedName("OnlineIssuerFee")
    @Element(name = "OnlineIssuerFee", required = false)
    public BigDecimal onlineIssuerFee;
    @SerializedName("SeqNo")
    @Element(name = "SeqNo")
    public long seqNo;
    @SerializedName("TermCity")
    @Element(name = "TermCity", required = false)
    public String termCity;
    @SerializedName("TermRetailerName")
    @Element(name = "TermRetailerName", required = false)
    public String termRetailerName;

    /**
     * Simple XML needs this no-argument constructor to create a row before it sets the fields.
     */
    public OperHistoryRow() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read.
     */
    private OperHistoryRow(Parcel source) {
        pan = source.readString();
        mbr = source.readInt();
        termCountry = source.readInt();
        panToSnow = source.readString();
        account = source.readString();
        accountCurrency = source.readInt();
        AcctCurrAlpha3Code = source.readString();
        respCode = source.readLong();
        declineReason = source.readString();
        tranCode = source.readLong();
        // A value of -1 is the marker writeToParcel writes for a null date; any other value is
        // epoch milliseconds.
        long date = source.readLong();
        this.date = date == -1 ? null : new Date(date);
        operCode = source.readInt();
        // BigDecimal values go through the AppUtils helpers, so each read here must stay paired
        // with the AppUtils.writeBigDecimal call at the same position.
        amount = AppUtils.readBigDecimal(source);
        termClass = source.readInt();
        termName = source.readString();
        termLocation = source.readString();
        description = source.readString();
        termSIC = source.readInt();
        backId = source.readString();
        type = source.readInt();
        long tranTime = source.readLong();
        this.tranTime = tranTime != -1 ? new Date(tranTime) : null;
        origAmount = AppUtils.readBigDecimal(source);
        origCurrency = source.readInt();
        anotherTitle = source.readString();
        backAcct = source.readString();
        backAmount = AppUtils.readBigDecimal(source);
        remain = AppUtils.readBigDecimal(source);
        approvalCode = source.readString();
        origCurrAlpha3Code = source.readString();
        frontId = source.readString();
        onlineIssuerFee = AppUtils.readBigDecimal(source);
        seqNo = source.readLong();
        termCity = source.readString();
        termRetailerName = source.readString();
    }

    /**
     * Takes the locale tag from the config_locale resource, asks the PaymentRepository config for
     * that locale's operation codes, and looks the code up as a string, so operCode 12 becomes the
     * key "12". When the config or its codes are not loaded, it returns the history_empty_title
     * resource instead.
     */
    private String getOperationNameByCode(int code) {
        String lang = App.instance.getString(R.string.config_locale);

        Config config = PaymentRepository.getInstance().settings.config;
        OperationCodes codes = (config != null ? config.getOperationCodes(lang) : null);
        if (codes != null) {
            return codes.getOperationTitle(String.valueOf(code));
        } else {
            return App.instance.getResources().getString(R.string.history_empty_title);
        }
    }

    /**
     * Adds the comma only when both parts are non-empty. "Paris" and "Cafe" give "Paris, Cafe",
     * only "Cafe" gives "Cafe", and neither gives "".
     */
    private String getCityAndRetailerLocation() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(termCity)) {
            stringBuilder.append(termCity);
        }
        if (!TextUtils.isEmpty(termRetailerName)) {
            if (stringBuilder.length() != 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(termRetailerName);
        }
        return stringBuilder.toString();
    }

    /**
     * Turns each asterisk into a comma and a space, so "Paris*Main St" becomes "Paris, Main St". A
     * null or empty value gives "".
     */
    private String getTermLocation() {
        return TextUtils.isEmpty(termLocation) ? "" : termLocation.replaceAll("\\*", ", ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccount() {
        return account;
    }

    public int getAccountCurrency() {
        return accountCurrency;
    }

    public String getAcctCurrAlpha3Code() {
        return AcctCurrAlpha3Code;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getAnotherTitle() {
        if (anotherTitle == null) {
            return "";
        }
        return anotherTitle;
    }

    public String getApprovalCode() {
        return approvalCode == null ? "" : approvalCode;
    }

    public String getBackAcct() {
        return backAcct == null ? "" : backAcct;
    }

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public String getBackId() {
        return backId;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Gives the full timestamp for display: tranTime when it is present, otherwise the date field.
     */
    public Date getDateTime() {
        return tranTime == null ? date : tranTime;
    }

    public String getDeclineReason() {
        return declineReason;
    }

    public String getDescription() {
        if (description == null) {
            return "";
        }
        return description;
    }

    public String getFrontId() {
        return frontId;
    }

    public int getMbr() {
        return mbr;
    }

    public BigDecimal getOnlineIssuerFee() {
        return onlineIssuerFee;
    }

    public int getOperCode() {
        return operCode;
    }

    public BigDecimal getOrigAmount() {
        return origAmount;
    }

    public String getOrigCurrAlpha3Code() {
        return origCurrAlpha3Code;
    }

    public int getOrigCurrency() {
        return origCurrency;
    }

    public String getPan() {
        return (pan == null ? "" : pan);
    }

    public String getPanToSnow() {
        return panToSnow;
    }

    /**
     * A non-empty server-supplied anotherTitle wins. Otherwise the title comes from the config
     * lookup, which reads App.instance and the PaymentRepository singleton.
     */
    public String getPreferredTitle() {
        return !TextUtils.isEmpty(anotherTitle) ? anotherTitle : getOperationNameByCode(operCode);
    }

    public BigDecimal getRemain() {
        return remain;
    }

    public long getRespCode() {
        return respCode;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public String getTermCity() {
        return TextUtils.isEmpty(termCity) ? "" : termCity;
    }

    public int getTermClass() {
        return termClass;
    }

    public int getTermCountry() {
        return termCountry;
    }

    public String getTermName() {
        return (termName == null ? "" : termName);
    }

    public String getTermRetailerName() {
        return TextUtils.isEmpty(termRetailerName) ? "" : termRetailerName;
    }

    /**
     * Boxes the primitive field, so the result is never null; it is 0 when the element was absent.
     */
    public Integer getTermSIC() {
        return termSIC;
    }

    /**
     * Uses the same preference as getPreferredTitle, but falls back to the raw description field.
     * That field is returned without the null check that getDescription applies, so the result can
     * be null.
     */
    public String getTitleOrDescription() {
        if (!TextUtils.isEmpty(anotherTitle)) {
            return anotherTitle;
        } else {
            return description;
        }
    }

    public long getTranCode() {
        return tranCode;
    }

    public Date getTranTime() {
        return tranTime;
    }

    public int getType() {
        return type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * With the city-and-retailer priority, the result is "City, Retailer", falling back to the
     * terminal location when both are empty. When the vendor config is null, the empty string
     * reaches the default branch and the terminal location is returned.
     */
    public String getLocation() {
        String locationPriority = App.vendorCache.config != null ? App.vendorCache.config.getLocationPriority() : "";
        switch (locationPriority) {
            case LOCATION_PRIORITY_TERM_CITY_AND_RETAILER:
                String location = getCityAndRetailerLocation();
                return TextUtils.isEmpty(location) ? getTermLocation() : location;
            case LOCATION_PRIORITY_TERM_LOCATION:
            default:
                return getTermLocation();
        }
    }

    /**
     * Writes in the same order the Parcel constructor reads; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pan);
        dest.writeInt(mbr);
        dest.writeInt(termCountry);
        dest.writeString(panToSnow);
        dest.writeString(account);
        dest.writeInt(accountCurrency);
        dest.writeString(AcctCurrAlpha3Code);
        dest.writeLong(respCode);
        dest.writeString(declineReason);
        dest.writeLong(tranCode);
        // A null date is written as -1 so that the reader can restore it as null.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeInt(operCode);
        AppUtils.writeBigDecimal(amount, dest);
        dest.writeInt(termClass);
        dest.writeString(termName);
        dest.writeString(termLocation);
        dest.writeString(description);
        dest.writeInt(termSIC);
        dest.writeString(backId);
        dest.writeInt(type);
        dest.writeLong(tranTime != null ? tranTime.getTime() : -1);
        AppUtils.writeBigDecimal(origAmount, dest);
        dest.writeInt(origCurrency);
        dest.writeString(anotherTitle);
        dest.writeString(backAcct);
        AppUtils.writeBigDecimal(backAmount, dest);
        AppUtils.writeBigDecimal(remain, dest);
        dest.writeString(approvalCode);
        dest.writeString(origCurrAlpha3Code);
        dest.writeString(frontId);
        AppUtils.writeBigDecimal(onlineIssuerFee, dest);
        dest.writeLong(seqNo);
        dest.writeString(termCity);
        dest.writeString(termRetailerName);
    }
}
