/*
 * Holds one bank card as read from the server through Simple XML element mapping or Gson, and
 * carries it between Android components as a Parcelable that writes and reads its fields in a
 * fixed order. Identity rests on PAN and MBR alone: equals, hashCode and getCardId use only these
 * two. Several getters turn null strings into empty ones, and the title, search and validity logic
 * builds on the raw status, type, brand and comment fields. As a SearchItem it gives a search
 * screen a description, a topic string from App.instance resources and a type code that depends on
 * the current date.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynevel.elvimex.App;

import app.search.SearchItem;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import ru.centrinvest.mobilebanking.R;

@Root
public class Card implements Parcelable, SearchItem {

    /**
     * A zero-based code set separate from the STATUS_ values below; no method of this class reads
     * these four.
     */
    public static final int ESTATUS_NOT_ACTIVE = 0;
    public static final int ESTATUS_READY = 1;
    public static final int ESTATUS_ACTIVE = 2;
    public static final int ESTATUS_PAUSE = 3;

    /**
     * Status codes compared against status, with gaps at 7 and 12 to 14; codes not listed in
     * getSimplifiedState's switch collapse to STATUS_INACTIVE, and isValid accepts only the three
     * open-like codes.
     */
    public static final int STATUS_INACTIVE = 0;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_LOST = 2;
    public static final int STATUS_STOLEN = 3;
    public static final int STATUS_LIMITED = 4;
    public static final int STATUS_VIP = 5;
    public static final int STATUS_OPEN_DOMESTIC = 6;
    public static final int STATUS_COMPROMISED = 8;
    public static final int STATUS_CLOSED = 9;
    public static final int STATUS_NEED_ADDITIONAL_REQUEST = 10;
    public static final int STATUS_NOT_PUBLISHED = 11;
    public static final int STATUS_EXPIRED = 15;

    /**
     * Type codes read by getSearchTopic; only plastic and credit get their own topic, while
     * unknown, virtual and another-bank cards share the virtual one.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PLASTIC = 1;
    public static final int TYPE_CREDIT = 2;
    public static final int TYPE_VIRTUAL = 3;
    public static final int TYPE_ANOTHER_BANK = 5;

    /**
     * Rebuilds cards through the private Parcel constructor, which must read fields in exactly the
     * order writeToParcel writes them.
     */
    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    /**
     * PAN and MBR are the only elements the XML mapping requires, and together they form the
     * card's identity in equals, hashCode and getCardId.
     */
    @Element(name = "PAN")
    @SerializedName("PAN")
    public String pan;

    @Element(name = "MBR")
    @SerializedName("MBR")
    public int mbr;

    @Element(name = "Status", required = false)
    @SerializedName("Status")
    public int status;

    @Element(name = "Comment", required = false)
    @SerializedName("Comment")
    public String comment;

    @Element(name = "ExpDate", required = false)
    @SerializedName("ExpDate")
    public Date expireDate;

    @Element(name = "FIO", required = false)
    @SerializedName("FIO")
    public String fio;

    @Element(name = "LastUsed", required = false)
    @SerializedName("LastUsed")
    public Date lastUsed;

    @Element(name = "Type", required = false)
    @SerializedName("Type")
    public int type;

    @Element(name = "Brand1Title", required = false)
    @SerializedName("Brand1Title")
    public String brandTitle;

    @Element(name = "Brand2Title", required = false)
    @SerializedName("Brand2Title")
    public String brandTitleSecond;

    @Element(name = "LimCurrency", required = false)
    @SerializedName("LimCurrency")
    public int limitCurrency;

    /**
     * These int flags count as true only when exactly 1, as isCanChangeTitle, isCanChangeStatus
     * and getPasswordExists check; any other value, such as 2, reads as false.
     */
    @Element(name = "CanChangeTitle", required = false)
    @SerializedName("CanChangeTitle")
    public int canChangeTitle;

    @Element(name = "CanChangeStatus", required = false)
    @SerializedName("CanChangeStatus")
    public int canChangeStatus;

    @Element(name = "PasswordExists", required = false)
    @SerializedName("PasswordExists")
    public int passwordExists;

    @Element(name = "ECStatus", required = false)
    @SerializedName("ECStatus")
    public int ecsStatus;

    @Element(name = "NameOnCard", required = false)
    @SerializedName("NameOnCard")
    public String nameOnCard;

    @Element(name = "Enrolled", required = false)
    @SerializedName("Enrolled")
    public int enrolled;

    @Element(name = "PrefixId", required = false)
    @SerializedName("PrefixId")
    public String prefixId;

    @Element(name = "PANToShow", required = false)
    @SerializedName("PANToShow")
    public String panToShow;

    @Element(name = "PANToShowNotMasked", required = false)
    @SerializedName("PANToShowNotMasked")
    public String panToShowNotMasked;

    public Card() {
    }

    private Card(Parcel in) {
        this();
        // Each read mirrors the matching write in writeToParcel; a new field must go at the same
        // position in both, or every later field is read misaligned.
        pan = in.readString();
        mbr = in.readInt();
        status = in.readInt();
        comment = in.readString();
        // Dates travel as epoch milliseconds, and -1 is the marker writeToParcel uses for a null
        // date, so it becomes null again here.
        long expireTime = in.readLong();
        expireDate = expireTime != -1 ? new Date(expireTime) : null;
        fio = in.readString();
        long lastUsedTime = in.readLong();
        lastUsed = lastUsedTime != -1 ? new Date(lastUsedTime) : null;
        type = in.readInt();
        brandTitle = in.readString();
        brandTitleSecond = in.readString();
        limitCurrency = in.readInt();
        canChangeTitle = in.readInt();
        canChangeStatus = in.readInt();
        passwordExists = in.readInt();
        ecsStatus = in.readInt();
        nameOnCard = in.readString();
        enrolled = in.readInt();
        prefixId = in.readString();
        panToShow = in.readString();
        panToShowNotMasked = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pan);
        dest.writeInt(mbr);
        dest.writeInt(status);
        dest.writeString(comment);
        dest.writeLong(expireDate != null ? expireDate.getTime() : -1);
        dest.writeString(fio);
        dest.writeLong(lastUsed != null ? lastUsed.getTime() : -1);
        dest.writeInt(type);
        dest.writeString(brandTitle);
        dest.writeString(brandTitleSecond);
        dest.writeInt(limitCurrency);
        dest.writeInt(canChangeTitle);
        dest.writeInt(canChangeStatus);
        dest.writeInt(passwordExists);
        dest.writeInt(ecsStatus);
        dest.writeString(nameOnCard);
        dest.writeInt(enrolled);
        dest.writeString(prefixId);
        dest.writeString(panToShow);
        dest.writeString(panToShowNotMasked);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means a subclass instance never equals a Card, even with the
        // same PAN and MBR.
        if (obj == null || obj.getClass() != Card.class) {
            return false;
        }
        Card that = (Card) obj;
        if (mbr != that.mbr) {
            return false;
        }
        // Two null PANs count as equal; hashCode uses the same two fields, so equal cards hash
        // alike.
        return pan != null ? pan.equals(that.pan) : that.pan == null;
    }

    public String getBrandTitle() {
        return brandTitle;
    }

    public String getBrandTitleSecond() {
        return brandTitleSecond;
    }

    /**
     * Joins the PAN and member number as text, for example PAN "4000" and MBR 0 give "40000"; a
     * null PAN contributes an empty string through getPan.
     */
    public String getCardId() {
        return getPan() + getMbr();
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    /**
     * Falls back to getTitle only when the comment is null or empty, so the result then comes from
     * the brand titles.
     */
    public String getCommentOrTitle() {
        return getComment().isEmpty() ? getTitle() : getComment();
    }

    public int getEcsStatus() {
        return ecsStatus;
    }

    public int getEnrolled() {
        return enrolled;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public String getFio() {
        return fio;
    }

    public Date getLastUsed() {
        return lastUsed;
    }

    public int getLimitCurrency() {
        return limitCurrency;
    }

    public int getMbr() {
        return mbr;
    }

    public String getNameOnCard() {
        return nameOnCard == null ? "" : nameOnCard;
    }

    public String getPan() {
        return pan == null ? "" : pan;
    }

    public String getPanToShow() {
        return panToShow;
    }

    public String getPanToShowNotMasked() {
        return panToShowNotMasked == null ? "" : panToShowNotMasked;
    }

    /**
     * Признак того, что пароль установлен
     *
     * @return true, если пароль уже установлен, false - в противном случае
     */
    public boolean getPasswordExists() {
        return passwordExists == 1;
    }

    public String getPrefixId() {
        return prefixId;
    }

    @Override
    public String getSearchDesc() {
        StringBuilder result = new StringBuilder();
        String pan = TextUtils.isEmpty(panToShow)
                ? panToShow
                : panToShowNotMasked != null
                ? panToShowNotMasked
                : this.pan;
        // Parts are joined with single spaces in the order PAN, first brand title, second brand
        // title, comment, giving one string for the search to match.
        result.append(pan).append(" ");
        result.append(brandTitle).append(" ");
        result.append(brandTitleSecond).append(" ");
        result.append(comment);
        return result.toString();
    }

    @Override
    public String getSearchId() {
        return pan;
    }

    @Override
    public int getSearchType() {
        // Picks one of two codes by whether the card is valid today, so the same card's code
        // changes once the clock reaches its expiry day.
        return isValid() ? 4 : 512;
    }

    @Override
    public float getSearchableAmount() {
        return 0;
    }

    @Override
    public String getSearchableCurrency() {
        return "";
    }


    @Override
    public String getSearchableDate() {
        return "";
    }

    @Override
    public String getSearchableTitle() {
        return getTitle();
    }

    @Override
    public String getSearchTopic() {
        // Needs App.instance to be set, since every topic text comes from its resources.
        switch (getType()) {
            case TYPE_PLASTIC:
                return App.instance.getResources().getString(R.string.search_topic_card_plastic);
            case TYPE_CREDIT:
                return App.instance.getResources().getString(R.string.search_topic_card_credit);
            default:
                return App.instance.getResources().getString(R.string.search_topic_card_virtual);
        }
    }

    /**
     * Получение обобщенного статуса карты(действительна, не действительна, заблокирована)
     *
     * @return состояние карты
     */
    public int getSimplifiedState() {
        // Codes 0 to 3 pass through unchanged, VIP and domestic-only become STATUS_OPEN, and every
        // other code, such as STATUS_LIMITED or STATUS_CLOSED, becomes STATUS_INACTIVE; for
        // example status 5 returns 1 and status 9 returns 0.
        switch (status) {
            case STATUS_INACTIVE:
            case STATUS_OPEN:
            case STATUS_LOST:
            case STATUS_STOLEN:
                return status;
            case STATUS_VIP:
            case STATUS_OPEN_DOMESTIC:
                return STATUS_OPEN;
            default:
                return STATUS_INACTIVE;
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Prefers a non-empty comment, then both brand titles joined by a space, then whichever single
     * brand title is non-empty, else an empty string; with no comment, "A" and "B" give "A B".
     */
    public String getTitle() {
        return !TextUtils.isEmpty(comment) ? comment
                : (!TextUtils.isEmpty(brandTitle) && !TextUtils.isEmpty(brandTitleSecond)) ? brandTitle + " " + brandTitleSecond
                : !TextUtils.isEmpty(brandTitle) ? brandTitle
                : !TextUtils.isEmpty(brandTitleSecond) ? brandTitleSecond
                : "";
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = pan != null ? pan.hashCode() : 0;
        result = 31 * result + mbr;
        return result;
    }

    public boolean isCanChangeStatus() {
        return canChangeStatus == 1;
    }

    public boolean isCanChangeTitle() {
        return canChangeTitle == 1;
    }

    /**
     * Uses the device's current date in its default time zone.
     */
    public boolean isValid() {
        return isValid(Calendar.getInstance());
    }

    public boolean isValid(Calendar currentDate) {
        // Statuses other than open, domestic-only and VIP return false without looking at the
        // date.
        if (status == STATUS_OPEN || status == STATUS_OPEN_DOMESTIC || status == STATUS_VIP) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(expireDate);
            // Compares the year, then the day of year, ignoring time of day; the card is valid
            // only strictly before its expiry day, so with expiry on day 100, day 99 gives true
            // and day 100 gives false.
            return (currentDate.get(Calendar.YEAR) < calendar.get(Calendar.YEAR))
                    || (currentDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                    (currentDate.get(Calendar.DAY_OF_YEAR) < calendar.get(Calendar.DAY_OF_YEAR)));
        }
        return false;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setEcsStatus(int ecsStatus) {
        this.ecsStatus = ecsStatus;
    }

    /**
     * A new status also changes what getSimplifiedState, isValid and getSearchType return.
     */
    public void setStatus(int status) {
        this.status = status;
    }

}
