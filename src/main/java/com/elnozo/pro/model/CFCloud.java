/*
 * Holds the fields of one cloud record (ids, name, type, status, notes, picture link, owner, space
 * counters, root folder, credential, refresh time, error text and a load flag) behind plain
 * getters and setters, and can cross an Android Parcel. Only four fields take part in parceling:
 * cfCloudId, cloudName, userDisplayName and lastRefreshTime. writeToParcel writes them, and
 * readFromParcel reads them back in the same order through the Parcel constructor that CREATOR
 * calls. Every other field comes out of a Parcel at its Java default: null, false or 0.
 */
package com.elnozo.pro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CFCloud implements Parcelable {
    private String cfCloudId;
    private String type;
    private String cloudName;
    private String cloudStatus;
    private String cloudNotes;
    private String pictureUrl;
    private CFUser cfUser;
    private String userDisplayName;
    /**
     * Both space counters start at 0 and are not parceled, so a copy rebuilt from a Parcel also
     * reports 0 until setTotalSpace or setUsedSpace is called.
     */
    private long totalSpace= 0;
    private long usedSpace= 0;
    private String cloudUserId;
    private String rootFolderId;
    private CFOAuthCredential cfoAuthCredential;
    private long lastRefreshTime;
    private String errorMessage;
    /**
     * Plain flag with no logic in this class; callers set and read it through setLoadLock and
     * isLoadLock, and it comes back false on a Parcel copy.
     */
    private boolean loadLock;

    public CFCloud(Parcel in) {
        readFromParcel(in);
    }

    public CFCloud() {
    }

    /**
     * Raw Creator: createFromParcel delegates to the Parcel constructor, and newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator CREATOR = new Creator() {
        public CFCloud createFromParcel(Parcel in) {
            return new CFCloud(in);
        }

        public CFCloud[] newArray(int size) {
            return new CFCloud[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read the same four values in the same order as writeToParcel writes them (String,
     * String, String, long). Reordering either side shifts every later read, so the long would be
     * taken from a string slot.
     */
    private void readFromParcel(Parcel in) {
        cfCloudId = in.readString();
        cloudName = in.readString();
        userDisplayName = in.readString();
        lastRefreshTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cfCloudId);
        dest.writeString(cloudName);
        dest.writeString(userDisplayName);
        dest.writeLong(lastRefreshTime);
    }

    public String getCfCloudId() {
        return cfCloudId;
    }

    public void setCfCloudId(String cfCloudId) {
        this.cfCloudId = cfCloudId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCloudName() {
        return cloudName;
    }

    public void setCloudName(String cloudName) {
        this.cloudName = cloudName;
    }

    public String getCloudStatus() {
        return cloudStatus;
    }

    public void setCloudStatus(String cloudStatus) {
        this.cloudStatus = cloudStatus;
    }

    public String getCloudNotes() {
        return cloudNotes;
    }

    public void setCloudNotes(String cloudNotes) {
        this.cloudNotes = cloudNotes;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public CFUser getCfUser() {
        return cfUser;
    }

    public void setCfUser(CFUser cfUser) {
        this.cfUser = cfUser;
    }

    public boolean isLoadLock() {
        return loadLock;
    }

    public void setLoadLock(boolean loadLock) {
        this.loadLock = loadLock;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }

    public String getCloudUserId() {
        return cloudUserId;
    }

    public void setCloudUserId(String cloudUserId) {
        this.cloudUserId = cloudUserId;
    }

    public String getRootFolderId() {
        return rootFolderId;
    }

    public void setRootFolderId(String rootFolderId) {
        this.rootFolderId = rootFolderId;
    }

    public CFOAuthCredential getCfoAuthCredential() {
        return cfoAuthCredential;
    }

    public void setCfoAuthCredential(CFOAuthCredential cfoAuthCredential) {
        this.cfoAuthCredential = cfoAuthCredential;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
