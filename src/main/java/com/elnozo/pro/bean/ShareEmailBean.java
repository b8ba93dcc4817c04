/*
 * Holds an email address and a share type, with creation and modified times as longs and free-form
 * notes. It can cross Android component boundaries as a Parcelable. Only emailId is written to and
 * read from the parcel, so after a round trip shareType and notes are null and both dates are 0.
 */
package com.elnozo.pro.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareEmailBean implements Parcelable {

	private String emailId;
	private String shareType;
	private long creationDate;
	private long modifiedDate;
	private String notes;

	public ShareEmailBean() {
	}
	
	/**
	 * Sets only the email and share type; the dates stay 0 and notes stays null.
	 */
	public ShareEmailBean(String emailId, String shareType) {
		this.emailId = emailId;
		this.shareType = shareType;
	}
	
	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	

	/**
	 * Returning 0 tells Android that the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Builds the object with the no-arg constructor and reads one string into emailId. This
	 * matches the single writeString in writeToParcel, and the reads must stay in the same order
	 * and number as the writes.
	 */
	public static final Parcelable.Creator<ShareEmailBean> CREATOR = new Parcelable.Creator<ShareEmailBean>() {
		public ShareEmailBean createFromParcel(Parcel in) {
			ShareEmailBean cffile = new ShareEmailBean();
			cffile.emailId = in.readString();
			return cffile;
		}

		public ShareEmailBean[] newArray(int size) {
			return new ShareEmailBean[size];
		}
	};

	/**
	 * Reads the same single field that writeToParcel writes.
	 */
	private void readFromParcel(Parcel in) {
		emailId = in.readString();
	}

	/**
	 * Writes emailId alone. Any field added here needs a matching read, in the same order, in
	 * CREATOR.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(emailId);
	}

}
