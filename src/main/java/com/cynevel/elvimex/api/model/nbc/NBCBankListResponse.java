/*
 * Reads the bank list reply into NBCBank entries and lets each entry travel between Android
 * components as a Parcelable. Unlike the account transfer reply, parse lets any Persister error
 * reach the caller. Every NBCBank element is optional, so a bank missing a tag is still read, with
 * that field left null.
 */
package com.cynevel.elvimex.api.model.nbc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.io.StringReader;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

@Path(value = "data")
@Root
public class NBCBankListResponse extends NBCBaseResponseBody {

	/**
	 * Inline means the bank elements repeat directly under the reply rather than inside a wrapping
	 * list element; each one becomes an NBCBank.
	 */
	@ElementList(inline = true)
	public List<NBCBank> bank;

	public static NBCBankListResponse parse(String xmlResponse) throws Exception {
		StringReader reader = new StringReader(xmlResponse);
		return new Persister().read(NBCBankListResponse.class, reader, false);
	}

	public List<NBCBank> getBankList() {
		return bank;
	}

	@Root(name = "bank")
	public static class NBCBank implements Serializable, Parcelable {
		@Element(name = "bankCode", required = false)
		public String bankCode;

		@Element(name = "bankName", required = false)
		public String bankName;

		@Element(name = "shortName", required = false)
		public String shortName;

		@Element(name = "participantCode", required = false)
		public String participantCode;

		@Element(name = "bankStatusCode", required = false)
		public String bankStatusCode;

		@Element(name = "bankID", required = false)
		public String bankID;

		@Element(name = "logo", required = false)
		public String logo;

		/**
		 * Must read the strings in exactly the order writeToParcel writes them; changing one side
		 * without the other shifts every later field into the wrong member.
		 */
		private NBCBank(Parcel in) {
			bankCode = in.readString();
			bankName = in.readString();
			shortName = in.readString();
			participantCode = in.readString();
			bankStatusCode = in.readString();
			bankID = in.readString();
			logo = in.readString();
		}

		public NBCBank() {
		}

		/**
		 * Android uses this creator to rebuild NBCBank objects and arrays from a Parcel.
		 */
		public static final Creator<NBCBank> CREATOR = new Creator<NBCBank>() {
			@Override
			public NBCBank createFromParcel(Parcel in) {
				return new NBCBank(in);
			}

			@Override
			public NBCBank[] newArray(int size) {
				return new NBCBank[size];
			}
		};

		public String getBankCode() {
			return bankCode;
		}

		public String getBankID() {
			return bankID;
		}

		public String getBankName() {
			return bankName;
		}

		public String getBankStatusCode() {
			return bankStatusCode;
		}

		public String getLogo() {
			return logo;
		}

		public String getParticipantCode() {
			return participantCode;
		}

		public String getShortName() {
			return shortName;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Seven strings in a fixed order, matched one for one by the Parcel constructor.
			dest.writeString(bankCode);
			dest.writeString(bankName);
			dest.writeString(shortName);
			dest.writeString(participantCode);
			dest.writeString(bankStatusCode);
			dest.writeString(bankID);
			dest.writeString(logo);
		}
	}
}
