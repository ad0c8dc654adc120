/*
 * Holds a back-office reply that Simple XML can fill from XML, Gson from JSON, or Android can
 * rebuild from a Parcel, and exposes it through getters that tolerate missing values. Most result
 * fields sit inside a Response element, as attributes or child elements. The fault fields Code,
 * Text, ShowDeclineReason, Explanation and Detail are read from the root. After Simple XML
 * finishes a parse, build() copies the new-message count into the shared PaymentRepository
 * instance. The Parcel constructor and writeToParcel move fields in the same order, superclass
 * part first, and subclasses append their own fields after it.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.banking.ops.PaymentRepository;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root
public class PBResponse extends TWIBResponse implements Parcelable {
    public static final String RESPONSE_PATH = "Response";
    /**
     * Android uses this to rebuild instances from a Parcel, and it routes to the Parcel
     * constructor, so any change to the read order there must be mirrored in writeToParcel.
     */
    public static final Creator<PBResponse> CREATOR = new Creator<PBResponse>() {

        @Override
        public PBResponse createFromParcel(Parcel source) {
            return new PBResponse(source);
        }

        @Override
        public PBResponse[] newArray(int size) {
            return new PBResponse[size];
        }
    };

    //код ошибки бэк офиса
    public static final int FAULT_CODE_UNKNOWN = 0;
    /**
     * These codes, like FAULT_CODE_UNKNOWN above, are compared with getFaultCode(), which yields 0
     * when no Code element arrived, so 0 also stands for no fault.
     */
    public static final int FAULT_CODE_CONFIRMATION = 14;
    public static final int FAULT_CODE_RESET_PIN = 11;
    public static final int FAULT_CODE_PAYMENT_CONFIRMATION = 12;
    public static final int FAULT_CODE_SMS_AUTH = 18;
    public static final int FAULT_CODE_SMS_AUTH_NSPK_SPB = 28;
    public static final int FAULT_CODE_EXTERNAL = 68;
    public static final int FAULT_CODE_INVALID_PIN = 53;
    public static final int FAULT_CODE_CAPTCHA = 5004;
    public static final int FAULT_CODE_CARD_NOT_REGISTERED = 1033;
    public static final int FAULT_CODE_CAP_AUTH_NO_CHALLENGE = 1021;
    public static final int FAULT_CODE_CAP_AUTH = 1022;
    public static final int FAULT_CODE_INVALID_AUTHENTICATION = 1025;
    public static final int FAULT_CODE_DEVICE_NOT_REGISTERED = 1035;
    public static final int FAULT_CODE_NO_TB_CUSTOMER = 1032;

    /**
     * Compared with responseCode from the Response attribute; isSuccess() ignores these and checks
     * only for a missing fault Code.
     */
    public static final int RESPONSE_CODE_SUCCESS = 1;
    public static final int RESPONSE_CODE_PENDING = 4;
    public static final int RESPONSE_CODE_CARDS_FOR_TRANSFER = 93;

    /**
     * Each field here is declared required = false, so an absent attribute or element leaves the
     * Java default: 0 for ints and longs, null for strings, BigDecimals and nested objects.
     */
    @Attribute(name = "DynPswdTriesLeft", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("DynPswdTriesLeft")
    public int passwordTriesLeft;

    @Attribute(name = "Response", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("Response")
    public int responseCode;

    @Attribute(name = "TextMessage", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("TextMessage")
    public String textMessage;

    @Attribute(name = "ApprovalCode", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("ApprovalCode")
    public String approvalCode;

    @Attribute(name = "Fee", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("Fee")
    public BigDecimal fee;

    @Attribute(name = "FeeCurrency", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("FeeCurrency")
    public int feeCurrency;

    @Attribute(name = "IssuerFee", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("IssuerFee")
    public BigDecimal issuerFee;

    /**
     * build() copies this into PaymentRepository; an absent attribute leaves 0, and that 0 is then
     * stored as the pending count.
     */
    @Attribute(name = "NewMessageCount", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("NewMessageCount")
    public int newMessageCount;

    @Attribute(name = "TranId", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("TranId")
    public String tranId;

    @Element(name = "Value", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("Value")
    public GetBackOfficeInfoResponse backOfficeInfo;

    @Element(name = "Code1", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("Code1")
    public String prepaidLogin;

    @Element(name = "Code2", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("Code2")
    public String prepaidPassword;

    @Element(name = "Info1", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("Info1")
    public String info1;

    @Element(name = "Info2", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("Info2")
    public String info2;

    @Element(name = "Info3", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("Info3")
    public String info3;

    @Element(name = "Info4", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("Info4")
    public String info4;

    @Element(name = "Info5", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("Info5")
    public String info5;

    @Element(name = "TranTime", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("TranTime")
    public long tranTime;

    @Element(name = "Id", required = false)
    @Path(RESPONSE_PATH)
    @SerializedName("Id")
    public int id;


    @Element(name = "Code", required = false)
    @SerializedName("Code")
    public Code faultCode;

    /**
     * The root Text element carries the string in its own nested Text child; getDeclineReason()
     * unwraps it.
     */
    @Element(name = "Text", required = false)
    @SerializedName("Text")
    public Reason declineReason;

    @Element(name = "ShowDeclineReason", required = false)
    @SerializedName("ShowDeclineReason")
    public String showDeclineReason;

    @Element(name = "Explanation", required = false)
    @SerializedName("Explanation")
    public String explanation;

    /**
     * Source of getFullFee(); when Detail is absent the full fee is reported as zero.
     */
    @Element(name = "Detail", required = false)
    @SerializedName("Detail")
    public FaultDetails details;

    // Stores the received new message count once the response is parsed
    @Commit
    public void build() {
        // Simple XML calls this @Commit method after it has filled the fields, so it runs on each
        // XML parse; Gson and the Parcel constructor do not call it, so responses built those ways
        // leave the repository untouched.
        PaymentRepository.getInstance().pendingCount = newMessageCount;
    }

    public PBResponse() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after super(in) has taken the
     * superclass part; readSerializable and readParcelable give back null where null was written.
     */
    public PBResponse(Parcel in) {
        super(in);
        this.passwordTriesLeft = in.readInt();
        this.responseCode = in.readInt();
        this.textMessage = in.readString();
        this.approvalCode = in.readString();
        this.fee = (BigDecimal) in.readSerializable();
        this.feeCurrency = in.readInt();
        this.issuerFee = (BigDecimal) in.readSerializable();
        this.newMessageCount = in.readInt();
        this.tranId = in.readString();
        this.backOfficeInfo = in.readParcelable(GetBackOfficeInfoResponse.class.getClassLoader());
        this.faultCode = in.readParcelable(Code.class.getClassLoader());
        this.declineReason = in.readParcelable(Reason.class.getClassLoader());
        this.showDeclineReason = in.readString();
        this.explanation = in.readString();
        this.details = in.readParcelable(FaultDetails.class.getClassLoader());
        this.prepaidLogin = in.readString();
        this.prepaidPassword = in.readString();
        this.info1 = in.readString();
        this.info2 = in.readString();
        this.info3 = in.readString();
        this.info4 = in.readString();
        this.info5 = in.readString();
        this.tranTime = in.readLong();
        this.id = in.readInt();
    }

    public static int getResponseCodeSuccess() {
        return RESPONSE_CODE_SUCCESS;
    }

    /**
     * Returns the nested text of the Text element, or null when that element was absent or had no
     * nested text.
     */
    public String getDeclineReason() {
        if (declineReason != null) {
            return declineReason.text;
        }
        return null;
    }

    /**
     * Boxes the int id, so the result is never null; an absent Id element gives 0.
     */
    public Integer getId() {
        return id;
    }


    /**
     * Success means only that no fault Code was received; responseCode, for example
     * RESPONSE_CODE_PENDING (4), does not affect it.
     */
    public boolean isSuccess() {
        return faultCode == null;
    }

    /**
     * Gives FAULT_CODE_UNKNOWN (0) when no Code element arrived, otherwise the Value inside it,
     * for example 53 to match FAULT_CODE_INVALID_PIN.
     */
    public int getFaultCode() {
        if (faultCode == null) return FAULT_CODE_UNKNOWN;
        return faultCode.value;
    }

    public String getTranId() {
        return tranId;
    }

    public String getPrepaidPassword() {
        return prepaidPassword;
    }

    public String getPrepaidLogin() {
        return prepaidLogin;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public FaultDetails getDetails() {
        return details;
    }

    /**
     * Delegates to the Detail element's own result; without Detail it returns BigDecimal.ZERO
     * rather than null, unlike getFee().
     */
    public BigDecimal getFullFee() {
        if (details != null) {
            return details.getFullFee();
        } else {
            return BigDecimal.ZERO;
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Never null: a missing ApprovalCode comes back as an empty string.
     */
    public String getApprovalCode() {
        return approvalCode == null ? "" : approvalCode;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public GetBackOfficeInfoResponse getBackOfficeInfo() {
        return backOfficeInfo;
    }

    /**
     * Only the exact text "1" gives true; null, "0", "true" or " 1" all give false.
     */
    public Boolean getShowDeclineReason() {
        if (showDeclineReason == null) {
            return false;
        }
        return showDeclineReason.equals("1");
    }

    /**
     * Reads the Explanation element, not textMessage; a missing one comes back as an empty string.
     */
    public String getMessage() {
        return explanation == null ? "" : explanation;
    }

    public String getPrepaidInfo1() {
        return info1;
    }

    public String getPrepaidInfo2() {
        return info2;
    }

    public String getPrepaidInfo3() {
        return info3;
    }

    public String getPrepaidInfo4() {
        return info4;
    }

    public String getPrepaidInfo5() {
        return info5;
    }

    /**
     * Wraps the Value child of the root Code element; value is an Integer so a Code element
     * without Value stays null instead of 0.
     */
    public static class Code implements Parcelable {

        public static final Creator<Code> CREATOR = new Creator<Code>() {

            @Override
            public Code createFromParcel(Parcel source) {
                return new Code(source);
            }

            @Override
            public Code[] newArray(int size) {
                return new Code[size];
            }
        };
        @Element(name = "Value", required = false)
        @SerializedName("Value")
        public Integer value;

        public Code() {
        }

        /**
         * readValue and writeValue carry a type tag, so a null value comes back as null rather
         * than 0.
         */
        public Code(Parcel in) {
            this.value = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.value);
        }
    }

    /**
     * Wraps the nested Text child of the root Text element, which holds the decline reason string.
     */
    public static class Reason implements Parcelable {

        public static final Creator<Reason> CREATOR = new Creator<Reason>() {

            @Override
            public Reason createFromParcel(Parcel source) {
                return new Reason(source);
            }

            @Override
            public Reason[] newArray(int size) {
                return new Reason[size];
            }
        };
        @Element(name = "Text", required = false)
        @SerializedName("Text")
        public String text;

        public Reason() {
        }

        public Reason(Parcel in) {
            this.text = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part goes first because the Parcel constructor calls super(in) before
        // reading these; subclasses append their fields after the final id.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.passwordTriesLeft);
        dest.writeInt(this.responseCode);
        dest.writeString(this.textMessage);
        dest.writeString(this.approvalCode);
        dest.writeSerializable(this.fee);
        dest.writeInt(this.feeCurrency);
        dest.writeSerializable(this.issuerFee);
        dest.writeInt(this.newMessageCount);
        dest.writeString(this.tranId);
        dest.writeParcelable(this.backOfficeInfo, flags);
        dest.writeParcelable(this.faultCode, flags);
        dest.writeParcelable(this.declineReason, flags);
        dest.writeString(this.showDeclineReason);
        dest.writeString(this.explanation);
        dest.writeParcelable(this.details, flags);
        dest.writeString(this.prepaidLogin);
        dest.writeString(this.prepaidPassword);
        dest.writeString(this.info1);
        dest.writeString(this.info2);
        dest.writeString(this.info3);
        dest.writeString(this.info4);
        dest.writeString(this.info5);
        dest.writeLong(this.tranTime);
        dest.writeInt(this.id);
    }
}
