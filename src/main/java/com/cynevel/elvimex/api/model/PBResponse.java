package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.banking.ops.ElviMexApi;
import h.e.c.d0.b;

import java.math.BigDecimal;

import p.d.a.a;
import p.d.a.d;
import p.d.a.n_2;
import p.d.a.o_2;
import p.d.a.r.m_2;

/**
 * Response model shared by all back-office calls; subclasses add fields after these, so their
 * parcel fields must follow the fields this class writes.
 */
@o_2
public class PBResponse extends TWIBResponse implements Parcelable {
    public static final String RESPONSE_PATH = "Response";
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

    public static final int RESPONSE_CODE_SUCCESS = 1;
    public static final int RESPONSE_CODE_PENDING = 4;
    public static final int RESPONSE_CODE_CARDS_FOR_TRANSFER = 93;

    @a(name = "DynPswdTriesLeft", required = false)
    @n_2(RESPONSE_PATH)
    @b("DynPswdTriesLeft")
    public int passwordTriesLeft;

    @a(name = "Response", required = false)
    @n_2(RESPONSE_PATH)
    @b("Response")
    public int responseCode;

    @a(name = "TextMessage", required = false)
    @n_2(RESPONSE_PATH)
    @b("TextMessage")
    public String textMessage;

    @a(name = "ApprovalCode", required = false)
    @n_2(RESPONSE_PATH)
    @b("ApprovalCode")
    public String approvalCode;

    @a(name = "Fee", required = false)
    @n_2(RESPONSE_PATH)
    @b("Fee")
    public BigDecimal fee;

    @a(name = "FeeCurrency", required = false)
    @n_2(RESPONSE_PATH)
    @b("FeeCurrency")
    public int feeCurrency;

    @a(name = "IssuerFee", required = false)
    @n_2(RESPONSE_PATH)
    @b("IssuerFee")
    public BigDecimal issuerFee;

    @a(name = "NewMessageCount", required = false)
    @n_2(RESPONSE_PATH)
    @b("NewMessageCount")
    public int newMessageCount;

    @a(name = "TranId", required = false)
    @n_2(RESPONSE_PATH)
    @b("TranId")
    public String tranId;

    @d(name = "Value", required = false)
    @n_2(RESPONSE_PATH)
    @b("Value")
    public GetBackOfficeInfoResponse backOfficeInfo;

    @d(name = "Code1", required = false)
    @n_2(RESPONSE_PATH)
    @b("Code1")
    public String prepaidLogin;

    @d(name = "Code2", required = false)
    @n_2(RESPONSE_PATH)
    @b("Code2")
    public String prepaidPassword;

    @d(name = "Info1", required = false)
    @n_2(RESPONSE_PATH)
    @b("Info1")
    public String info1;

    @d(name = "Info2", required = false)
    @n_2(RESPONSE_PATH)
    @b("Info2")
    public String info2;

    @d(name = "Info3", required = false)
    @n_2(RESPONSE_PATH)
    @b("Info3")
    public String info3;

    @d(name = "Info4", required = false)
    @n_2(RESPONSE_PATH)
    @b("Info4")
    public String info4;

    @d(name = "Info5", required = false)
    @n_2(RESPONSE_PATH)
    @b("Info5")
    public String info5;

    @d(name = "TranTime", required = false)
    @n_2(RESPONSE_PATH)
    @b("TranTime")
    public long tranTime;

    @d(name = "Id", required = false)
    @n_2(RESPONSE_PATH)
    @b("Id")
    public int id;


    /**
     * Not under the Response path, unlike the fields above; the presence of this element alone
     * decides isSuccess.
     */
    @d(name = "Code", required = false)
    @b("Code")
    public Code faultCode;

    @d(name = "Text", required = false)
    @b("Text")
    public Reason declineReason;

    @d(name = "ShowDeclineReason", required = false)
    @b("ShowDeclineReason")
    public String showDeclineReason;

    @d(name = "Explanation", required = false)
    @b("Explanation")
    public String explanation;

    @d(name = "Detail", required = false)
    @b("Detail")
    public FaultDetails details;

    // Stores the received new message count once the response is parsed
    @m_2
    public void build() {
        ElviMexApi.getInstance().pendingCount = newMessageCount;
    }

    public PBResponse() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later read and corrupts the restored object.
     */
    public PBResponse(Parcel in) {
        // The superclass part comes first in the parcel, matching super.writeToParcel at the start
        // of writeToParcel.
        super(in);
        this.passwordTriesLeft = in.readInt();
        this.responseCode = in.readInt();
        this.textMessage = in.readString();
        this.approvalCode = in.readString();
        // Fee and issuerFee travel as Serializable, so a null BigDecimal is restored as null
        // instead of failing.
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

    public String getDeclineReason() {
        if (declineReason != null) {
            return declineReason.text;
        }
        return null;
    }

    public Integer getId() {
        return id;
    }


    /**
     * Success depends only on whether a fault code was parsed, not on responseCode, so a response
     * with no Code element counts as successful even when responseCode is not
     * RESPONSE_CODE_SUCCESS.
     */
    public boolean isSuccess() {
        return faultCode == null;
    }

    /**
     * Returns FAULT_CODE_UNKNOWN (0) when no fault was parsed. A Code element with no Value leaves
     * value null, and unboxing it here throws NullPointerException.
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
     * Without details the full fee is zero, never null, so callers can add it directly.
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
     * Never returns null; a missing approval code becomes an empty string.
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
     * Only the exact string "1" turns the flag on; null or any other value, including "true",
     * gives false.
     */
    public Boolean getShowDeclineReason() {
        if (showDeclineReason == null) {
            return false;
        }
        return showDeclineReason.equals("1");
    }

    /**
     * Returns the Explanation text, never null; a missing explanation becomes an empty string.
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
        @d(name = "Value", required = false)
        @b("Value")
        public Integer value;

        public Code() {
        }

        /**
         * readValue keeps a null value as null, matching writeValue in writeToParcel.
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
        @d(name = "Text", required = false)
        @b("Text")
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
