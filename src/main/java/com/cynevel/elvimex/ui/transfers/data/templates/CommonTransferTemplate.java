/*
 * Holds an editable copy of a transfer template. Callers change its public fields directly, and
 * saved or original copies taken at construction let isChanged tell whether an edit differs from
 * the starting values. Objects are built empty, from a TransferTemplate, from an account, currency
 * and title, from two reference strings, or from a Parcel. writeToParcel and the Parcel
 * constructor must handle fields in exactly the same order, and a subclass appends its own fields
 * after these.
 */
package com.cynevel.elvimex.ui.transfers.data.templates;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynevel.elvimex.api.model.AdditionalAttribute;
import com.cynevel.elvimex.api.model.TransferTemplate;
import com.cynevel.elvimex.api.model.fps.FPSServiceMember;
import com.cynevel.elvimex.api.model.nbc.NBCBankListResponse;
import com.cynevel.elvimex.ui.history.models.HistoryItem;

import java.math.BigDecimal;

/**
 * Редактируемая копия шаблона перевода.
 * Поля saved* / original* хранят исходные значения для isChanged()
 */
public class CommonTransferTemplate implements Parcelable {

	public long seqNo;
	/**
	 * title is compared against originalTitle; message has no saved copy and never affects
	 * isChanged.
	 */
	public String title, originalTitle, message;
	/**
	 * toPanToShow has no saved copy and is not compared; only toPan is checked against savedToPan.
	 */
	public String savedToPan, toPan, toPanToShow;
	public int savedToMbr, toMbr;
	public String savedToAcct, toAcct;
	public String savedFromAccount, fromAccount;
	public BigDecimal savedAmount, amount;
	public int savedCurrency, currency;

	public HistoryItem.ItemType type;

	public String beneficiaryName, beneficiaryAcct;

	//FPS
	public FPSServiceMember fpsMember;
	public String fpsMemberName;
	/**
	 * feeAmount and savedFeeAmount are carried through the parcel, but isChanged does not compare
	 * them.
	 */
	public BigDecimal feeAmount, savedFeeAmount;

	//NBC
	public String nbcRoutingCode;
	public String primaryRef, secondaryRef;
	public String receiverParticipantCode; //"cp:receiverParticipantCode"
	public NBCBankListResponse.NBCBank nbcBank;

	/**
	 * No constructor here fills the fields from this point on, and isChanged ignores them; they
	 * only travel through the parcel.
	 */
	public String note;
	public String purposeCode, purposeText;

	public String documentNumber,documentDate;

	public String channelCode;
	public String templateTag;

	public String ownerLogin;
	public String createdBy;
	public String updatedBy;

	public String statusText;
	public String errorText;

	public String regionCode;
	public String branchCode;
	public String localeCode;

	public String ibanText;
	public String swiftCode;
	public String bicCode;

	public CommonTransferTemplate() {
	}

	/**
	 * Each compared value goes into both its working and its saved field, so isChanged() is false
	 * right after construction.
	 */
	public CommonTransferTemplate(TransferTemplate template) {
		this.seqNo = template.getSeqNo();
		this.title = this.originalTitle = template.getTitle();
		this.message = template.getMessage();
		
		this.toPan = template.getToPan();
		this.savedToPan = this.toPan;
		this.toPanToShow = template.getToPanToShow();
		
		this.toMbr = template.getToMbr();
		this.savedToMbr = this.toMbr;
		
		this.toAcct = template.getToAcct();
		this.savedToAcct = this.toAcct;
		
		this.fromAccount = template.getFromAccount();
		this.savedFromAccount = this.fromAccount;
		
		this.amount = template.getAmount();
		this.savedAmount = this.amount;
		
		this.currency = template.getCurrency();
		this.savedCurrency = this.currency;

		this.type = template.getType();
		// Ordinals 10, 11 and 13 only read the receiver participant code attribute, while ordinal
		// 12 also copies toAcct into beneficiaryAcct first. Any other ordinal leaves both fields
		// null. The match is by position, so reordering HistoryItem.ItemType changes which types
		// take this path.
		switch (this.type.ordinal()) {
			case 12:
				this.beneficiaryAcct = template.getToAcct();
				// далее проваливается в чтение кода участника
			case 10:
			case 11:
			case 13: {
				AdditionalAttribute attribute = template.getAdditionalAttributeById("cp:receiverParticipantCode");
				// A missing attribute leaves receiverParticipantCode null rather than failing.
				if (attribute != null) {
					this.receiverParticipantCode = attribute.getVal();
				}
			} break;
		}
	}

	/**
	 * This constructor fills only the account, currency and title. fromAccount and amount stay
	 * null, and isChanged() compares them null-safely.
	 */
	public CommonTransferTemplate(String toAcct, int currency, String title) {
		this.toAcct = toAcct;
		this.savedToAcct = this.toAcct;

		this.currency = currency;
		this.savedCurrency = this.currency;

		this.title = title;
		this.originalTitle = this.title;
	}

	/**
	 * Every compared pair stays null or zero, so isChanged() returns false until a caller edits a
	 * compared field.
	 */
	public CommonTransferTemplate(String primaryRef, String secondaryRef) {
		this.primaryRef = primaryRef;
		this.secondaryRef = secondaryRef;
	}

	/**
	 * Returns true if any of the seven compared pairs differs. title and fromAccount are null-safe
	 * both ways, but toPan and toAcct count only when the working value is non-null, so setting
	 * either to null is not reported. Amounts use compareTo with null read as zero, so scale is
	 * ignored: 5.0 against 5.00 is no change, and null against 0.00 is also no change.
	 */
	public boolean isChanged() {
		return (title == null ? originalTitle != null : !title.equals(originalTitle))
				|| (toPan != null && !toPan.equals(savedToPan))
				|| toMbr != savedToMbr
				|| (toAcct != null && !toAcct.equals(savedToAcct))
				|| (fromAccount == null ? savedFromAccount != null : !fromAccount.equals(savedFromAccount))
				|| !((amount == null ? BigDecimal.ZERO : amount).compareTo(savedAmount == null ? BigDecimal.ZERO : savedAmount) == 0)
				|| currency != savedCurrency;
	}

	/**
	 * This helper and the next one return the field or an empty string without modifying it.
	 */
	public String toAcctOrEmpty() {
		return toAcct != null ? toAcct : "";
	}

	public String toPanOrEmpty() {
		return toPan != null ? toPan : "";
	}

	public String fromAccountOrEmpty() {
		return fromAccount != null ? fromAccount : "";
	}

	/**
	 * Unlike the string helpers, this writes BigDecimal.valueOf(0.0) back into amount when it is
	 * null, so later reads see 0.0 with scale 1. Because isChanged reads null as zero, this write
	 * alone does not make isChanged true.
	 */
	public BigDecimal amountOrZero() {
		return amount != null ? amount : (amount = BigDecimal.valueOf(0.0));
	}

	/**
	 * ScheduleTransferTemplate overrides this to return Schedule.
	 */
	public TemplateKind getKind() {
		return TemplateKind.Common;
	}

	public enum TemplateKind {
		Common,
		Schedule
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the wire format. A field added or moved here needs the same change in the
	 * Parcel constructor, or every later field is read into the wrong place.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(seqNo);
		dest.writeString(title);
		dest.writeString(originalTitle);
		dest.writeString(message);
		dest.writeString(toPan);
		dest.writeString(savedToPan);
		dest.writeInt(toMbr);
		dest.writeInt(savedToMbr);
		dest.writeString(toPanToShow);
		dest.writeString(toAcct);
		dest.writeString(savedToAcct);
		dest.writeString(fromAccount);
		dest.writeString(savedFromAccount);
		// BigDecimal goes through writeSerializable, so a null amount reads back as null.
		dest.writeSerializable(amount);
		dest.writeSerializable(savedAmount);
		dest.writeInt(currency);
		dest.writeInt(savedCurrency);

		// The enum is stored as its ordinal, with -1 for null, and read back through values(), so
		// both ends need the same ItemType order.
		dest.writeInt(this.type == null ? -1 : this.type.ordinal());

		dest.writeString(beneficiaryName);

		dest.writeString(beneficiaryAcct);

		dest.writeParcelable(this.fpsMember, flags);
		dest.writeString(fpsMemberName);
		dest.writeSerializable(feeAmount);
		dest.writeSerializable(savedFeeAmount);

		dest.writeString(nbcRoutingCode);
		dest.writeString(primaryRef);
		dest.writeString(secondaryRef);
		dest.writeString(receiverParticipantCode);
		dest.writeParcelable(this.nbcBank, flags);


		dest.writeString(note);
		dest.writeString(purposeCode);
		dest.writeString(purposeText);

		dest.writeString(documentNumber);
		dest.writeString(documentDate);

		dest.writeString(channelCode);
		dest.writeString(templateTag);
		dest.writeString(ownerLogin);
		dest.writeString(createdBy);
		dest.writeString(updatedBy);

		dest.writeString(statusText);
		dest.writeString(errorText);

		dest.writeString(regionCode);
		dest.writeString(branchCode);
		dest.writeString(localeCode);

		dest.writeString(ibanText);
		dest.writeString(swiftCode);
		dest.writeString(bicCode);

	}

	public CommonTransferTemplate(Parcel in) {
		this.seqNo = in.readLong();
		this.title = in.readString();
		this.originalTitle = in.readString();
		this.message = in.readString();
		this.toPan = in.readString();
		this.savedToPan = in.readString();
		this.toMbr = in.readInt();
		this.savedToMbr = in.readInt();
		this.toPanToShow = in.readString();
		this.toAcct = in.readString();
		this.savedToAcct = in.readString();
		this.fromAccount = in.readString();
		this.savedFromAccount = in.readString();
		this.amount = (BigDecimal) in.readSerializable();
		this.savedAmount = (BigDecimal) in.readSerializable();
		this.currency = in.readInt();
		this.savedCurrency = in.readInt();
		int tmpType = in.readInt();
		this.type = tmpType == -1 ? null : HistoryItem.ItemType.values()[tmpType];

		this.beneficiaryName = in.readString();
		this.beneficiaryAcct = in.readString();

		this.fpsMember = in.readParcelable(FPSServiceMember.class.getClassLoader());
		this.fpsMemberName = in.readString();
		this.feeAmount = (BigDecimal) in.readSerializable();
		this.savedFeeAmount = (BigDecimal) in.readSerializable();

		this.nbcRoutingCode = in.readString();
		this.primaryRef = in.readString();
		this.secondaryRef = in.readString();
		this.receiverParticipantCode = in.readString();
		this.nbcBank = in.readParcelable(NBCBankListResponse.NBCBank.class.getClassLoader());

		this.note = in.readString();
		this.purposeCode = in.readString();
		this.purposeText = in.readString();

		this.documentNumber = in.readString();
		this.documentDate = in.readString();

		this.channelCode = in.readString();
		this.templateTag = in.readString();
		this.ownerLogin = in.readString();
		this.createdBy = in.readString();
		this.updatedBy = in.readString();

		this.statusText = in.readString();
		this.errorText = in.readString();

		this.regionCode = in.readString();
		this.branchCode = in.readString();
		this.localeCode = in.readString();

		this.ibanText = in.readString();
		this.swiftCode = in.readString();
		this.bicCode = in.readString();

	}

	/**
	 * Unparcels through the Parcel constructor; the subclass declares its own CREATOR so its
	 * objects come back as the subclass.
	 */
	public static final Creator<CommonTransferTemplate> CREATOR = new Creator<CommonTransferTemplate>() {
		@Override
		public CommonTransferTemplate createFromParcel(Parcel in) {
			return new CommonTransferTemplate(in);
		}

		@Override
		public CommonTransferTemplate[] newArray(int size) {
			return new CommonTransferTemplate[size];
		}
	};
}
