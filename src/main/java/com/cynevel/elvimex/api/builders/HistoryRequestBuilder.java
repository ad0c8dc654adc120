/*
 * Prepares a transaction-history PBRequest that the caller supplies already created, adding card,
 * account, date, count and flag fields. Transaction ids gathered through addTranId stay in a
 * separate list until build copies the non-empty ones into numbered request keys. setAccount picks
 * its key from the request's current action, so setAction should come first when the action is
 * being changed. Only the request crosses a Parcel; the id list starts empty in a restored
 * builder.
 */
package com.cynevel.elvimex.api.builders;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynevel.elvimex.api.model.PBRequest;

import app.ui.format.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HistoryRequestBuilder implements Parcelable {

	public PBRequest request;
	public ArrayList<String> transIds = new ArrayList<>();

	public HistoryRequestBuilder(PBRequest request) {
		this.request = request;
	}

	public ArrayList<String> getTransIds() {
		return transIds;
	}

	public HistoryRequestBuilder addTranId(String id){
		transIds.add(id);
		return this;
	}

	/**
	 * Numbering follows list position, not the count of ids kept: for ids "a", "" and "c" the keys
	 * written end in Value__1 = a and Value__3 = c.
	 */
	public PBRequest build() {
		for (int i = 0; i < transIds.size(); i++) {
			if (!TextUtils.isEmpty(transIds.get(i)))
				request.add(String.format(Locale.ENGLISH, "HistoryRq____Value__%d", 1 + i), transIds.get(i));
		}
		return request;
	}

	public void setPanAndMbr(String pan, int mbr) {
		request.add("PAN", pan);
		request.add("MBR", mbr);
	}

	public void clearPanAndMbr() {
		request.remove("PAN");
		request.remove("MBR");
	}

	public void setAccount(String account) {
		// OperHistRq requests take the account as Acct; every other action uses FromAcct.
		if (request.getAction().equals("OperHistRq"))
			request.add("Acct", account);
		else
			request.add("FromAcct", account);
	}

	public String getAcct()
	{
		// Prefers Acct and falls back to FromAcct, matching the two keys setAccount can write.
		return (request.get("Acct") != null) ? request.get("Acct") : request.get("FromAcct");
	}

	public void clearAccount() {
		request.remove("Account");
		request.remove("FromAcct");
		request.remove("Acct");
	}

	public void setIsCustAcct(boolean f)
	{
		request.add("IsCustAcct", f ? 1 : 0);
	}

	public void setIsCustAcctTrue()
	{
		request.add("IsCustAcct", 1);
	}

	/**
	 * True when the flag is set to 1 (setIsCustAcct(true) or setIsCustAcctTrue).
	 */
	public boolean isCustAcct() {
		return  "1".equals(request.get("IsCustAcct"));
	}

	public static final String format = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * Dates are formatted with the pattern in format, giving seconds precision and no time zone.
	 */
	public void setFromDate(Date date) {
		String dateStr = DateUtils2.formatDateWithPattern(date, format);
		request.add("FromDate", dateStr);
	}

	public void setToDate(Date date) {
		String dateStr = DateUtils2.formatDateWithPattern(date, format);
		request.add("ToDate", dateStr);
	}

	public HistoryRequestBuilder setCount(int cnt) {
		request.add("Count", cnt);
		return this;
	}

	public HistoryRequestBuilder setAction(String action) {
		request.setAction(action);
		return this;
	}

	public void clearDates() {
		request.remove("FromDate");
		request.remove("ToDate");
	}

	public void clearCount() {
		request.remove("Count");
	}

	private HistoryRequestBuilder(Parcel source) {
		this.request = (PBRequest) source.readParcelable(PBRequest.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(request, 0);
	}

	public static final Parcelable.Creator<HistoryRequestBuilder> CREATOR = new Parcelable.Creator<HistoryRequestBuilder>() {
		public HistoryRequestBuilder createFromParcel(Parcel source) {
			return new HistoryRequestBuilder(source);
		}

		public HistoryRequestBuilder[] newArray(int size) {
			return new HistoryRequestBuilder[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * True once any collected id is non-empty; an empty list or one holding only empty strings
	 * gives false.
	 */
	public boolean hasIdsToSent(){
		for (String tranId : transIds)
		{
			if (!tranId.equals(""))
				return true;
		}
		return false;
	}
}
