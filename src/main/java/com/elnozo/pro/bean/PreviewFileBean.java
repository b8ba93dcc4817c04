package com.elnozo.pro.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable description of a file handed to the preview activities: its id and name, plus the
 * share token, password and shared folder id when it is opened through a share. Two beans are
 * equal when their ids are, so a bean rebuilt from a Parcel is found in the list it came with.
 */
public class PreviewFileBean implements Parcelable {
	private String id;
	private String name;
	private String shareAccessToken;
	private String sharePassword;
	private String shareFolderID;

	public PreviewFileBean() {
	}

	/**
	 * Used only by CREATOR. Other callers use the empty constructor and fill the fields through
	 * the setters.
	 */
	public PreviewFileBean(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Raw Creator used by the Android framework to rebuild PreviewFileBean instances from a Parcel.
	 */
	public static final Creator CREATOR = new Creator() {
		public PreviewFileBean createFromParcel(Parcel in) {
			return new PreviewFileBean(in);
		}

		// The framework calls this for arrays of beans. The slots start null.
		public PreviewFileBean[] newArray(int size) {
			return new PreviewFileBean[size];
		}
	};

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShareAccessToken() {
		return shareAccessToken;
	}
	public void setShareAccessToken(String shareAccessToken) {
		this.shareAccessToken = shareAccessToken;
	}
	public String getSharePassword() {
		return sharePassword;
	}
	public void setSharePassword(String sharePassword) {
		this.sharePassword = sharePassword;
	}
	public String getShareFolderID() {
		return shareFolderID;
	}
	public void setShareFolderID(String shareFolderID) {
		this.shareFolderID = shareFolderID;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors, only the five strings.
		return 0;
	}

	private void readFromParcel(Parcel in) {
		// The read order must match writeToParcel exactly. A Parcel is read by position, so
		// swapping two lines moves values into the wrong fields.
		id = in.readString();
		name = in.readString();
		shareAccessToken = in.readString();
		sharePassword = in.readString();
		shareFolderID = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings are written as well, and they read back as null.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(shareAccessToken);
		dest.writeString(sharePassword);
		dest.writeString(shareFolderID);
	}

	@Override
	public boolean equals(Object obj) {
		// A bean with a null id equals nothing, not even itself.
		if (!(obj instanceof PreviewFileBean) || id == null) {
			return false;
		}
		return id.equals(((PreviewFileBean) obj).id);
	}
}
