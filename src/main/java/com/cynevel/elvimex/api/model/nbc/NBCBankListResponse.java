package com.cynevel.elvimex.api.model.nbc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.io.StringReader;
import java.util.List;

import p.d.a.d;
import p.d.a.f_2;
import p.d.a.n_2;
import p.d.a.o_2;
import p.d.a.r.n2;

@n_2(value = "data")
@o_2
public class NBCBankListResponse extends NBCBaseResponseBody {

	@f_2(inline = true)
	public List<NBCBank> bank;

	/**
	 * Unlike the transfer response, parse failures propagate to the caller as exceptions.
	 */
	public static NBCBankListResponse parse(String xmlResponse) throws Exception {
		StringReader reader = new StringReader(xmlResponse);
		return new n2().a(NBCBankListResponse.class, reader, false);
	}

	public List<NBCBank> getBankList() {
		return bank;
	}

	@o_2(name = "bank")
	public static class NBCBank implements Serializable, Parcelable {
		@d(name = "bankCode", required = false)
		public String bankCode;

		@d(name = "bankName", required = false)
		public String bankName;

		@d(name = "shortName", required = false)
		public String shortName;

		@d(name = "participantCode", required = false)
		public String participantCode;

		@d(name = "bankStatusCode", required = false)
		public String bankStatusCode;

		@d(name = "bankID", required = false)
		public String bankID;

		@d(name = "logo", required = false)
		public String logo;

		/**
		 * Reads fields in exactly the order writeToParcel writes them; changing one order without
		 * the other mixes up the values.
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

		/**
		 * Kept public and empty so the serializer can create instances before filling fields.
		 */
		public NBCBank() {
		}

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

		/**
		 * The write order here must match the read order in the Parcel constructor.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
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
