/*
 * Deposit account record: number, currency, status, term, rollover type, open and maturity dates,
 * and BigDecimal amounts and rates for principal, interest and tax. Every element is optional in
 * XML, so any field may be null after parsing. The parcel form writes the fields in a fixed order,
 * dates as epoch milliseconds with -1 for null and BigDecimals through the AppUtils helpers, and
 * the private constructor reads them in that identical order. getType reports one fixed code
 * through AbstractAccount.
 */
package com.cynevel.elvimex.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.AppUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class DepositAccount implements Parcelable, Serializable, AbstractAccount {
    public static final Creator<DepositAccount> CREATOR = new Creator<DepositAccount>() {
        @Override
        public DepositAccount createFromParcel(Parcel source) {
            return new DepositAccount(source);
        }

        @Override
        public DepositAccount[] newArray(int size) {
            return new DepositAccount[size];
        }
    };
    @SerializedName("ACC_NO")
    @Element(name = "ACC_NO", required = false)
    public String accNo;
    @SerializedName("AC_OPEN_DATE")
    @Element(name = "AC_OPEN_DATE", required = false)
    public Date openDate;
    @SerializedName("CURRENCY")
    @Element(name = "CURRENCY", required = false)
    public String currenncy;
    @SerializedName("ROLLOVER_TYPE")
    @Element(name = "ROLLOVER_TYPE", required = false)
    public String rolloverType;
    @SerializedName("STATUS")
    @Element(name = "STATUS", required = false)
    public String status;
    @SerializedName("TD_TERM")
    @Element(name = "TD_TERM", required = false)
    public String tdTerm;
    @SerializedName("TAX_RATE")
    @Element(name = "TAX_RATE", required = false)
    public BigDecimal taxRate;
    @SerializedName("INT_RATE")
    @Element(name = "INT_RATE", required = false)
    public BigDecimal intRate;
    @SerializedName("TAX_AMOUNT")
    @Element(name = "TAX_AMOUNT", required = false)
    public BigDecimal taxAmount;
    @SerializedName("INT_AMOUNT")
    @Element(name = "INT_AMOUNT", required = false)
    public BigDecimal intAmount;
    @SerializedName("MATURITY_DATE")
    @Element(name = "MATURITY_DATE", required = false)
    public Date maturity_date;
    @SerializedName("TD_AMOUNT")
    @Element(name = "TD_AMOUNT", required = false)
    public BigDecimal td_amount;

    public DepositAccount() {
    }

    /**
     * Order here must match writeToParcel and differs from declaration order: td_amount and
     * maturity_date come right after openDate, and the four BigDecimals come last.
     */
    private DepositAccount(Parcel in) {
        this.accNo = in.readString();
        long tmpOpenDate = in.readLong();
        // -1 is the marker writeToParcel uses for a null date, so null round-trips; a real Date
        // exactly 1 ms before the epoch would also come back as null.
        this.openDate = tmpOpenDate == -1 ? null : new Date(tmpOpenDate);
        // Paired with AppUtils.writeBigDecimal at the same position in writeToParcel; both sides
        // must change together.
        this.td_amount = AppUtils.readBigDecimal(in);
        long tmpMaturityDate = in.readLong();
        this.maturity_date = tmpMaturityDate == -1 ? null : new Date(tmpMaturityDate);
        this.currenncy = in.readString();
        this.rolloverType = in.readString();
        this.tdTerm = in.readString();
        this.status = in.readString();
        this.intAmount = AppUtils.readBigDecimal(in);
        this.taxAmount = AppUtils.readBigDecimal(in);
        this.intRate = AppUtils.readBigDecimal(in);
        this.taxRate = AppUtils.readBigDecimal(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccNo() {
        return accNo;
    }

    public String getCurrenncy() {
        return currenncy;
    }

    public BigDecimal getIntAmount() {
        return intAmount;
    }

    public BigDecimal getIntRate() {
        return intRate;
    }

    /**
     * Returns the same field as getMaturity_date.
     */
    public Date getMaturityDate() {
        return maturity_date;
    }

    public Date getMaturity_date() {
        return maturity_date;
    }

    public Date getOpenDate() {
        return openDate;
    }

    public String getRolloverType() {
        return rolloverType;
    }

    public String getStatus() {
        return status;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public String getTdTerm() {
        return tdTerm;
    }

    public BigDecimal getTd_amount() {
        return td_amount;
    }

    @Override
    public int getType() {
        // The same constant is returned for every DepositAccount, whatever its field values.
        return 191;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accNo);
        // Null dates are written as -1 so the reading constructor can restore null.
        dest.writeLong(this.openDate != null ? this.openDate.getTime() : -1);
        AppUtils.writeBigDecimal(td_amount, dest);
        dest.writeLong(this.maturity_date != null ? this.maturity_date.getTime() : -1);
        dest.writeString(this.currenncy);
        dest.writeString(this.rolloverType);
        dest.writeString(this.tdTerm);
        dest.writeString(this.status);
        AppUtils.writeBigDecimal(intAmount, dest);
        AppUtils.writeBigDecimal(taxAmount, dest);
        AppUtils.writeBigDecimal(intRate, dest);
        AppUtils.writeBigDecimal(taxRate, dest);
    }
}
