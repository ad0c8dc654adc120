/*
 * Holds the account holder's profile, counters and lists returned after logon. It is filled either
 * from JSON through Gson names or from XML, where every element sits inside a Response element. It
 * travels between Android components as a Parcelable. The private parcel constructor must read
 * values in exactly the order writeToParcel writes them, and both start with the PBResponse state.
 * Nullable dates are encoded in the parcel as the long -1. A few getters replace null with an
 * empty string or an empty list; the rest return the field as parsed.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class LogonResponse extends PBResponse {
    /**
     * Android uses this to rebuild instances from a Parcel; each entry is created by the private
     * constructor below, so that constructor's read order is the wire format.
     */
    public static final Creator<LogonResponse> CREATOR = new Creator<LogonResponse>() {
        @Override
        public LogonResponse createFromParcel(Parcel source) {
            return new LogonResponse(source);
        }

        @Override
        public LogonResponse[] newArray(int size) {
            return new LogonResponse[size];
        }
    };
    /**
     * Every element here is optional, so a missing one leaves the Java default in place: null for
     * Date, String and List fields, 0 for int and long fields such as cmsDisabled or personId.
     */
    @SerializedName("BirthDay")
    @Path("Response")
    @Element(name = "BirthDay", required = false)
    public Date birthDate;
    @SerializedName("CMSDisabled")
    @Path("Response")
    @Element(name = "CMSDisabled", required = false)
    public int cmsDisabled;
    @SerializedName("DefaultCurrency")
    @Path("Response")
    @Element(name = "DefaultCurrency", required = false)
    public String defaultCurrency;
    @SerializedName("ExpDate")
    @Path("Response")
    @Element(name = "ExpDate", required = false)
    public Date expDate;
    @SerializedName("INN")
    @Path("Response")
    @Element(name = "INN", required = false)
    public String inn;
    @SerializedName("LastCustLocation")
    @Path("Response")
    @Element(name = "LastCustLocation", required = false)
    public String lastCustLocation;
    @SerializedName("LastLogonTime")
    @Path("Response")
    @Element(name = "LastLogonTime", required = false)
    public Date lastLogonTime;
    /**
     * The list and its entries come only from JSON or XML parsing; neither the parcel constructor
     * nor writeToParcel touches this field.
     */
    @SerializedName("Messaging")
    @Path("Response")
    @ElementList(name = "Messaging", required = false)
    public List<Messaging> messaging;
    @SerializedName("NumericLogin")
    @Path("Response")
    @Element(name = "NumericLogin", required = false)
    public String numericLogin;
    @SerializedName("Name")
    @Path("Response")
    @Element(name = "Name", required = false)
    public String name;
    @SerializedName("Sex")
    @Path("Response")
    @Element(name = "Sex", required = false)
    public String sex;
    @SerializedName("ScheduledTrnsfCount")
    @Path("Response")
    @Element(name = "ScheduledTrnsfCount", required = false)
    public int scheduledTransfersCount;
    @SerializedName("TextLogin")
    @Path("Response")
    @Element(name = "TextLogin", required = false)
    public String textLogin;
    @SerializedName("PersonId")
    @Path("Response")
    @Element(name = "PersonId", required = false)
    public long personId;
    @SerializedName("PersonExtId")
    @Path("Response")
    @Element(name = "PersonExtId", required = false)
    public String personExtId;
    @SerializedName("BirthPlace")
    @Path("Response")
    @Element(name = "BirthPlace", required = false)
    public String birthPlace;
    @SerializedName("Branch")
    @Path("Response")
    @Element(name = "Branch", required = false)
    public String branch;
    @SerializedName("Identity")
    @Path("Response")
    @Element(name = "Identity", required = false)
    public String identity;
    @SerializedName("Status")
    @Path("Response")
    @Element(name = "Status", required = false)
    public int status;
    @SerializedName("LimCurrency")
    @Path("Response")
    @Element(name = "LimCurrency", required = false)
    public int limCurrency;
    /**
     * Parsed as a list of VCardLimit entries and carried through the parcel with
     * VCardLimit.CREATOR, so that type must stay Parcelable.
     */
    @SerializedName("VCardLimits")
    @Path("Response")
    @ElementList(name = "VCardLimits", required = false)
    public List<VCardLimit> limits;
    @SerializedName("AcctCount")
    @Path("Response")
    @Element(name = "AcctCount", required = false)
    public int accountsCount;
    @SerializedName("CrdCount")
    @Path("Response")
    @Element(name = "CrdCount", required = false)
    public int cardsCount;
    @SerializedName("AtmPmtCount")
    @Path("Response")
    @Element(name = "AtmPmtCount", required = false)
    public int cardPaymentsCount;
    @SerializedName("PmtCount")
    @Path("Response")
    @Element(name = "PmtCount", required = false)
    public int paymentsCount;
    @SerializedName("ScheduledPmtCount")
    @Path("Response")
    @Element(name = "ScheduledPmtCount", required = false)
    public int scheduledPaymentCount;
    @SerializedName("TrnsfCount")
    @Path("Response")
    @Element(name = "TrnsfCount", required = false)
    public int transfersCount;
    @SerializedName("Operations")
    @Path("Response")
    @ElementList(name = "Operations", required = false)
    public List<Operation> operations;
    @SerializedName("AvatarData")
    @Path("Response")
    @Element(name = "AvatarData", required = false)
    public String avatarData;
    @SerializedName("AvatarInfo")
    @Path("Response")
    @Element(name = "AvatarInfo", required = false)
    public String avatarInfo;
    @SerializedName("DeviceId")
    @Path("Response")
    @Element(name = "DeviceId", required = false)
    public String deviceId;

    public LogonResponse() {
    }

    /**
     * Reads must follow writeToParcel one for one, since a Parcel has no field names. Adding,
     * removing or reordering a value on one side without the other shifts every later read onto
     * the wrong bytes.
     */
    private LogonResponse(Parcel source) {
        super(source);

        // -1 stands for a null date
        long tmpBirthDate = source.readLong();
        // The sentinel means a Date whose millisecond value is exactly -1 cannot survive the round
        // trip and comes back as null.
        this.birthDate = (tmpBirthDate == -1) ? null : new Date(tmpBirthDate);
        this.cmsDisabled = source.readInt();
        this.defaultCurrency = source.readString();

        long tmpExpDate = source.readLong();
        this.expDate = (tmpExpDate == -1) ? null : new Date(tmpExpDate);

        this.inn = source.readString();
        this.lastCustLocation = source.readString();

        long tmpLastLogonTime = source.readLong();
        this.lastLogonTime = (tmpLastLogonTime == -1) ? null : new Date(tmpLastLogonTime);

        this.numericLogin = source.readString();
        this.name = source.readString();
        this.sex = source.readString();
        this.textLogin = source.readString();
        this.personId = source.readLong();
        this.personExtId = source.readString();
        this.birthPlace = source.readString();
        this.branch = source.readString();
        this.identity = source.readString();
        this.status = source.readInt();
        this.limCurrency = source.readInt();
        // A null list written with writeTypedList is stored as a count of -1, and
        // createTypedArrayList turns that back into null, so null stays null across the parcel.
        this.limits = source.createTypedArrayList(VCardLimit.CREATOR);
        this.accountsCount = source.readInt();
        this.cardsCount = source.readInt();
        this.cardPaymentsCount = source.readInt();
        this.paymentsCount = source.readInt();
        this.scheduledPaymentCount = source.readInt();
        this.transfersCount = source.readInt();
        // This value is read after transfersCount even though the field is declared much earlier,
        // because the order follows writeToParcel, not the declarations.
        this.scheduledTransfersCount = source.readInt();
        this.operations = source.createTypedArrayList(Operation.CREATOR);
        this.avatarData = source.readString();
        this.avatarInfo = source.readString();
        this.deviceId = source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes its fields first, which is why the parcel constructor calls
        // super(source) before reading anything of its own.
        super.writeToParcel(dest, flags);

        // Each date is stored as epoch milliseconds from getTime(), or -1 when null. For example,
        // a Date of 1000 ms is written as 1000 and read back as new Date(1000).
        dest.writeLong(birthDate != null ? birthDate.getTime() : -1);
        dest.writeInt(this.cmsDisabled);
        dest.writeString(this.defaultCurrency);
        dest.writeLong(expDate != null ? expDate.getTime() : -1);
        dest.writeString(this.inn);
        dest.writeString(this.lastCustLocation);
        dest.writeLong(lastLogonTime != null ? lastLogonTime.getTime() : -1);
        dest.writeString(this.numericLogin);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.textLogin);
        dest.writeLong(this.personId);
        dest.writeString(this.personExtId);
        dest.writeString(this.birthPlace);
        dest.writeString(this.branch);
        dest.writeString(this.identity);
        dest.writeInt(this.status);
        dest.writeInt(this.limCurrency);
        // The list is written as a count followed by the entries, using each VCardLimit's own
        // writeToParcel.
        dest.writeTypedList(this.limits);
        dest.writeInt(this.accountsCount);
        dest.writeInt(this.cardsCount);
        dest.writeInt(this.cardPaymentsCount);
        dest.writeInt(this.paymentsCount);
        dest.writeInt(this.scheduledPaymentCount);
        dest.writeInt(this.transfersCount);
        dest.writeInt(this.scheduledTransfersCount);
        // Operations are written the same way as limits and read back with Operation.CREATOR at
        // the matching position.
        dest.writeTypedList(this.operations);
        dest.writeString(this.avatarData);
        dest.writeString(this.avatarInfo);
        dest.writeString(this.deviceId);
    }

    public int getAccountsCount() {
        return accountsCount;
    }

    public String getAvatarData() {
        return avatarData;
    }

    public String getAvatarInfo() {
        return avatarInfo;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public String getBirthPlace() {
        // Returns "" for a missing value, so callers can use string methods without a null check.
        // getBranch, getIdentity and similar getters have no such guard and may return null.
        return birthPlace == null ? "" : birthPlace;
    }

    public String getBranch() {
        return branch;
    }

    public int getCardPaymentsCount() {
        return cardPaymentsCount;
    }

    public int getCardsCount() {
        return cardsCount;
    }

    public int getCmsDisabled() {
        return cmsDisabled;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Date getExpDate() {
        return expDate;
    }

    public String getIdentity() {
        return identity;
    }

    public String getInn() {
        return inn;
    }

    public String getLastCustLocation() {
        return lastCustLocation;
    }

    public Date getLastLogonTime() {
        return lastLogonTime;
    }

    public int getLimCurrency() {
        return limCurrency;
    }

    public List<VCardLimit> getLimits() {
        // When the field is null, each call returns a new empty list. Anything added to that list
        // is not stored in the field.
        return limits == null ? new ArrayList<>() : limits;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getNumericLogin() {
        return numericLogin == null ? "" : numericLogin;
    }

    public List<Operation> getOperations() {
        // Unlike getLimits, this returns null when the response carried no Operations element.
        return operations;
    }

    public int getPaymentsCount() {
        return paymentsCount;
    }

    public String getPersonExtId() {
        return personExtId;
    }

    public long getPersonId() {
        return personId;
    }

    public int getScheduledPaymentCount() {
        return scheduledPaymentCount;
    }

    public int getScheduledTransfersCount() {
        return scheduledTransfersCount;
    }

    public String getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public String getTextLogin() {
        return textLogin == null ? "" : textLogin;
    }

    public int getTransfersCount() {
        return transfersCount;
    }

    /**
     * The given value replaces the parsed one. Passing null is allowed, because getNumericLogin
     * still turns it into "".
     */
    public void setNumericLogin(String login) {
        numericLogin = login;
    }

    public void setTextLogin(String login) {
        textLogin = login;
    }
}
