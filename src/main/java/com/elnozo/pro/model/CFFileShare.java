/*
 * Holds the settings of one file share (type, password, recipient and group lists, duration, view
 * counts, link, target file, owner, status, dates, lock fields and notes) and can cross an Android
 * Parcel. A newly constructed share starts with the password "NOT_REQUIRED", 30 share days, zero
 * views, a lock value of 0 and empty lists. writeToParcel and readFromParcel exchange only
 * shareType, sharePassword, shareDays, viewCount, maxViewCount and the nested file, in that order.
 * The remaining fields come back as null or 0 after a Parcel round trip.
 */
package com.elnozo.pro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CFFileShare implements Parcelable {
    private String shareType;
    /**
     * Defaults to the literal "NOT_REQUIRED" rather than null; a Parcel copy takes whatever value
     * was written, null included.
     */
    private String sharePassword ="NOT_REQUIRED";
    private List<String> readEmails =new ArrayList<>();
    private List<String> coOwnerEmails = new ArrayList<>();
    private List<String> editEmails= new ArrayList<>();
    private List<String> groupList = new ArrayList<>();
    /**
     * These initializers run before the Parcel constructor's body, so readFromParcel overwrites
     * shareDays and viewCount, while lock stays 0 and the lists stay empty on a copy.
     */
    private int shareDays =30;
    private int viewCount=0;
    /**
     * Boxed so it can be null, which the Parcel code preserves; unboxing it into a long while it
     * is null throws NullPointerException.
     */
    private Long maxViewCount;
    private String shareUrl;
    /**
     * file and fileId are set independently; nothing here keeps fileId in step with the file's
     * key, and only file is parceled.
     */
    private CFFile file;
    private String fileId;
    private CFUser user;
    private String status;
    private long creationDate;
    private long modifiedDate;
    private int lock=0;
    private String lockedBy;
    private String notes;


    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public CFFileShare(Parcel in) {
        readFromParcel(in);
    }

    public CFFileShare() {
    }

    public static final Creator CREATOR = new Creator() {
        public CFFileShare createFromParcel(Parcel in) {
            return new CFFileShare(in);
        }

        public CFFileShare[] newArray(int size) {
            return new CFFileShare[size];
        }
    };

    public CFUser getUser() {
        return user;
    }

    public void setUser(CFUser user) {
        this.user = user;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public CFFile getFile() {
        return file;
    }

    public void setFile(CFFile file) {
        this.file = file;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getSharePassword() {
        return sharePassword;
    }

    public void setSharePassword(String sharePassword) {
        this.sharePassword = sharePassword;
    }

    public List<String> getReadEmails() {
        return readEmails;
    }

    public void setReadEmails(List<String> readEmails) {
        this.readEmails = readEmails;
    }

    public List<String> getCoOwnerEmails() {
        return coOwnerEmails;
    }

    public void setCoOwnerEmails(List<String> coOwnerEmails) {
        this.coOwnerEmails = coOwnerEmails;
    }

    public List<String> getEditEmails() {
        return editEmails;
    }

    public void setEditEmails(List<String> editEmails) {
        this.editEmails = editEmails;
    }

    public List<String> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<String> groupList) {
        this.groupList = groupList;
    }

    public int getShareDays() {
        return shareDays;
    }

    public void setShareDays(int shareDays) {
        this.shareDays = shareDays;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public Long getMaxViewCount() {
        return maxViewCount;
    }

    public void setMaxViewCount(Long maxViewCount) {
        this.maxViewCount = maxViewCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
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

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel in) {
        shareType = in.readString();
        sharePassword = in.readString();
        shareDays = in.readInt();
        viewCount = in.readInt();
        // readValue restores null when no max view count was set.
        maxViewCount = (Long) in.readValue(Long.class.getClassLoader());
        // readParcelable finds the class named in the parcel and calls its CREATOR, so the nested
        // file is rebuilt by CFFile.CREATOR; a null file written by writeParcelable reads back as
        // null.
        file = in.readParcelable(CFFile.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareType);
        dest.writeString(sharePassword);
        dest.writeInt(shareDays);
        dest.writeInt(viewCount);
        // Writes maxViewCount as a value, so null is kept.
        dest.writeValue(maxViewCount);
        // Delegates to the file's writeToParcel with the same flags; it must stay at the position
        // where readFromParcel reads it.
        dest.writeParcelable(file, flags);
    }
}
