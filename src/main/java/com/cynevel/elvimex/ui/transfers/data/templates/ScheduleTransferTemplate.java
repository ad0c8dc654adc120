/*
 * Extends the editable transfer template with schedule settings, each kept as a working and saved
 * pair. isChanged therefore also reports edits to date, period, priority, notification, partial
 * execution, postponement and count. Objects are built with defaults, from a Schedule, or from a
 * Parcel, and the schedule fields are parcelled after the superclass fields in a fixed order.
 */
package com.cynevel.elvimex.ui.transfers.data.templates;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynevel.elvimex.api.model.Schedule;

import java.util.Date;

public class ScheduleTransferTemplate extends CommonTransferTemplate implements Parcelable{

	public boolean savedNeedNotify, needNotify;
	public Date originalScheduleDate, scheduleDate;
	public int period, savedPeriod;
	public int priority, savedPriority;
	public boolean partialExecution, savedPartialExecution;
	public boolean postpone, savedPostpone;
	public int schedCount, savedSchedCount;


	/**
	 * Both dates get the same instance, 86,400,000 ms after now, so isChanged starts false.
	 * schedCount starts at -1, the same value the Schedule constructor stores for a count of 0.
	 */
	public ScheduleTransferTemplate() {
		super();
		// по умолчанию - через сутки от текущего момента
		originalScheduleDate = scheduleDate = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
		schedCount = savedSchedCount = -1;
	}


	/**
	 * Only the no-arg super constructor runs, so the participant code attribute lookup done for a
	 * TransferTemplate is not done here. Each compared field gets the same value in its working
	 * and saved copy.
	 */
	public ScheduleTransferTemplate(Schedule schedule) {
		super();
		this.originalScheduleDate = this.scheduleDate = schedule.getDate();
		this.savedPeriod = this.period = schedule.getPeriod();
		this.savedPriority = this.priority = schedule.getPriority();
		this.savedNeedNotify = this.needNotify = schedule.isNeedNotify();

		this.savedPartialExecution = this.partialExecution = schedule.isPartialExecution();
		this.savedPostpone = this.postpone = schedule.isPostpone();
		// A count of 0 is stored as -1: getSchedCount() 0 gives -1, and 5 gives 5.
		this.schedCount = schedule.getSchedCount()==0? -1 : schedule.getSchedCount();
		this.savedSchedCount =  this.schedCount;

		this.seqNo = schedule.getId();
		this.title = this.originalTitle = schedule.getTitle();
		this.message = schedule.getMessage();
		this.savedToPan = this.toPan = schedule.getToPan();
		this.toPanToShow = schedule.getToPanToShow();
		this.savedToMbr = this.toMbr = schedule.getToMbr();
		this.savedToAcct = this.toAcct = schedule.getToAcct();
		this.savedFromAccount = this.fromAccount = schedule.getFromAcct();
		this.savedAmount = this.amount = schedule.getAmount();
		this.savedCurrency = this.currency = schedule.getCurrency();
		this.type = schedule.getType();
	}

	@Override
	public boolean isChanged() {
		return super.isChanged()
				|| !scheduleDate.equals(originalScheduleDate)
				|| period != savedPeriod
				|| priority != savedPriority
				|| needNotify != savedNeedNotify
				|| partialExecution != savedPartialExecution
				|| postpone != savedPostpone
				|| schedCount != savedSchedCount;
	}

	@Override
	public TemplateKind getKind() {
		return TemplateKind.Schedule;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass fields go first because the Parcel constructor calls super(in) before
		// reading the schedule fields.
		super.writeToParcel(dest, flags);
		// Dates are written as epoch milliseconds with -1 for null, and booleans as single bytes
		// with 1 for true.
		dest.writeLong(this.scheduleDate != null ? this.scheduleDate.getTime() : -1);
		dest.writeLong(this.originalScheduleDate != null ? this.originalScheduleDate.getTime() : -1);
		dest.writeInt(this.period);
		dest.writeInt(this.savedPeriod);
		dest.writeInt(this.priority);
		dest.writeInt(this.savedPriority);
		dest.writeByte((byte) (this.needNotify ? 1 : 0));
		dest.writeByte((byte) (this.savedNeedNotify ? 1 : 0));
		dest.writeByte((byte) (this.partialExecution ? 1 : 0));
		dest.writeByte((byte) (this.savedPartialExecution ? 1 : 0));
		dest.writeByte((byte) (this.postpone ? 1 : 0));
		dest.writeByte((byte) (this.savedPostpone ? 1 : 0));
		dest.writeInt(this.schedCount);
		dest.writeInt(this.savedSchedCount);
	}

	/**
	 * Private, so only CREATOR builds one from a Parcel; the reads mirror writeToParcel field for
	 * field.
	 */
	private ScheduleTransferTemplate(Parcel in) {
		super(in);
		long tmpScheduleDate = in.readLong();
		this.scheduleDate = tmpScheduleDate == -1 ? null : new Date(tmpScheduleDate);
		long tmpOriginalScheduleDate = in.readLong();
		this.originalScheduleDate = tmpOriginalScheduleDate == -1 ? null : new Date(tmpOriginalScheduleDate);
		this.period = in.readInt();
		this.savedPeriod = in.readInt();
		this.priority = in.readInt();
		this.savedPriority = in.readInt();
		this.needNotify = in.readByte() != 0;
		this.savedNeedNotify = in.readByte() != 0;
		this.partialExecution = in.readByte() != 0;
		this.savedPartialExecution = in.readByte() != 0;
		this.postpone = in.readByte() != 0;
		this.savedPostpone = in.readByte() != 0;
		this.schedCount = in.readInt();
		this.savedSchedCount = in.readInt();
	}

	/**
	 * Hides the superclass CREATOR so a parcelled schedule template comes back as this subclass.
	 */
	public static final Parcelable.Creator<ScheduleTransferTemplate> CREATOR = new Parcelable.Creator<ScheduleTransferTemplate>() {
		@Override
		public ScheduleTransferTemplate createFromParcel(Parcel source) {
			return new ScheduleTransferTemplate(source);
		}

		@Override
		public ScheduleTransferTemplate[] newArray(int size) {
			return new ScheduleTransferTemplate[size];
		}
	};
}
