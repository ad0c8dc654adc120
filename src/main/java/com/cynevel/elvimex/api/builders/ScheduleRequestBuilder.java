/*
 * Assembles a scheduled-transfer or card-payment PBRequest, choosing between the two request kinds
 * through RequestHelper in the no-arg and boolean constructors, or wrapping a request passed in.
 * Typed setters write card, account, amount and option fields, and getters read several back,
 * parsing amount and currency from their stored text. Extra key/value pairs go under numbered
 * ID__, VAL__ and SEQ__ keys whose next index is held in keyValueIndex. The card-payment choice
 * also changes where setDstAccount puts the destination account.
 */
package com.cynevel.elvimex.api.builders;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.PBRequest;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class ScheduleRequestBuilder implements Parcelable {
	public static final int INIT_KEY_VALUE_INDEX = 1;
	/**
	 * Uses '.' as the decimal separator and exactly two fraction digits whatever the device
	 * locale, so 12.5 becomes "12.50"; the leading # requires no integer digit, so 0.5 becomes
	 * ".50".
	 */
	public static final NumberFormat AMOUNT_FORMAT = getAmountFormat();

	public static NumberFormat getAmountFormat() {
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator('.');
		return new DecimalFormat("#.00", decimalFormatSymbols);
	}

	public PBRequest request;
	public int keyValueIndex;

	/**
	 * The index restarts at 1 even if the given request already holds numbered pairs.
	 */
	public ScheduleRequestBuilder(PBRequest request) {
		this.request = request;
		this.keyValueIndex = INIT_KEY_VALUE_INDEX;
	}

	public ScheduleRequestBuilder() {
		this(false);
	}

	public ScheduleRequestBuilder(boolean isCardPayment) {
		keyValueIndex = INIT_KEY_VALUE_INDEX;
		request = isCardPayment ? RequestHelper.createCardPaymentRequest() : RequestHelper.createScheduleRequest();
		// Requests built here start with Period and Count both 0 until the caller overrides them.
		setPeriod(0);
		setCount(0);
	}

	
	/**
	 * Writes one triple per call and then advances the index: the first call fills ID__1, VAL__1
	 * and SEQ__1 with key, value and 1, and the next call uses suffix 2.
	 */
	public void addKeyValue(String key, String value) {
		request.add(new StringBuilder("ID__").append(keyValueIndex).toString(), key);
		request.add(new StringBuilder("VAL__").append(keyValueIndex).toString(), value);
		request.add(new StringBuilder("SEQ__").append(keyValueIndex).toString(), keyValueIndex);

		keyValueIndex++;
	}

	
	public String getDstPan() {
		return request.get("ToPAN");
	}

	public String getSrcPan() {
		return request.get("PAN");
	}

	public String getAbonentReceiver() {
		return request.get("AbonentReceiver");
	}

	
	/**
	 * Uses the caller's id as the suffix and leaves keyValueIndex unchanged; the values land as
	 * ID__ = val, VAL__ = seq and SEQ__ = checkHash.
	 */
	public void addIdValSeq(String id, String val, String seq, String checkHash){
		request.add("ID__"+id, val);
		request.add("VAL__"+id, seq);
		request.add("SEQ__"+id, checkHash);
	}

	public String getSrcAccount() {
		return request.get("FromAcct");
	}

	public String getDstAccount() {
		return request.get("ToAcct");
	}

	/**
	 * An absent or empty Amount reads as zero; any other text must parse as a decimal, or
	 * BigDecimal throws NumberFormatException.
	 */
	public BigDecimal getAmount() {
		String amount = request.get("Amount");
		if (!TextUtils.isEmpty(amount)) {
			return new BigDecimal(amount);
		} else {
			return BigDecimal.ZERO;
		}
	}

	public int getCurrency() {
		String currency = request.get("Currency");
		if (!TextUtils.isEmpty(currency))
			return Integer.parseInt(currency);
		return 0;
	}

	public String getComment() {
		return request.get("Comment");
	}
	
	public boolean isCardPayment() {
		return "CardPaymentRq".equals(request.getAction());
	}

	public void setActionParams(String params) {
		request.add("actionParam", params);
	}

	public void setTextParams(String params) {
		request.add("TextParams", params);
	}

	public void setAmount(BigDecimal amount) {
		if (amount != null)
			request.add("Amount", AMOUNT_FORMAT.format(amount));
	}

	public void setDstPan(String pan) {
		request.add("ToPAN", pan);
	}

	public void setSrcPan(String pan) {
		request.add("PAN", pan);
	}

	public void setDstMbr(int mbr) {
		request.add("ToMBR", mbr);
	}

	public void setSrcMbr(int mbr) {
		request.add("MBR", mbr);
	}

	public void setSrcAccont(String account) {
		request.add("FromAcct", account);
	}

	/**
	 * Card payments take the destination as VendorAcct and other requests as ToAcct, decided by
	 * the action at call time.
	 */
	public void setDstAccount(String account) {
		request.add(isCardPayment() ? "VendorAcct" : "ToAcct", account);
	}

	public void setPeriod(int period) {
		request.add("Period", period);
	}

	public void setCount(int count) {
		request.add("Count", count);
	}

	public void setCurrency(int currency) {
		request.add("Currency", currency);
	}

	public void setIsOutsideTransfer(boolean isOutsideTransfer) {
		request.add("OutsideTransfer", isOutsideTransfer ? 1 : 0);
	}

	public void setComment(String comment) {
		request.add("Comment", comment);
	}

	public void setCode(int code) {	request.add("Code", code); }

	public void setCardUid(String cardUid) { request.add("CardUID", cardUid); }

	public void setAbonentReceiver(String account){
		request.add("AbonentReceiver", account);
	}

	public void setAccount(String account){request.add("Account", account);}

	public PBRequest build() {
		return request;
	}

	private ScheduleRequestBuilder(Parcel source) {
		this.request = (PBRequest) source.readParcelable(PBRequest.class.getClassLoader());
		// Fields are read in the order writeToParcel writes them: request first, then the index.
		this.keyValueIndex = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(request, 0);
		dest.writeInt(keyValueIndex);
	}

	public static final Parcelable.Creator<ScheduleRequestBuilder> CREATOR = new Parcelable.Creator<ScheduleRequestBuilder>() {
		public ScheduleRequestBuilder createFromParcel(Parcel source) {
			return new ScheduleRequestBuilder(source);
		}

		public ScheduleRequestBuilder[] newArray(int size) {
			return new ScheduleRequestBuilder[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
