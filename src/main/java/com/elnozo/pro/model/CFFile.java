/*
 * Holds one file or folder entry (its ids, name, size, cloud, timestamps, tags, share lists and UI
 * flags such as selection) and can cross an Android Parcel. writeToParcel emits a fixed sequence
 * of fields. CREATOR and the private readFromParcel, used by the Parcel constructor, each read
 * that same sequence back, so all three must change together. Identity comes from getCfFileId,
 * which falls back from cfFileId to id. equals and hashCode both key on that value, so two
 * instances with the same key match in sets and maps whatever their other fields hold.
 */
package com.elnozo.pro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CFFile implements Parcelable {
    /**
     * Secondary id, used by getCfFileId only when cfFileId is null. writeToParcel writes cfFileId
     * directly rather than getCfFileId, so an object with only id set comes back from a Parcel
     * with a null key.
     */
    private String id;
    private String cfFileId;
    private String type;
    private String objectName;
    private String description;
    private String thumbLink;
    private String objectExtn;
    private long objectSize;
    private boolean directory;
    private String fileType;
    private boolean isShared;
    private String parent;
    private String cloudId;
    private String cloudName;
    private long createdTime;
    private long modifiedTime;
    private String objectUrl;
    /**
     * The list fields start as empty ArrayLists because both readers call readList, which adds
     * into the list it is given; they must be non-null before those read steps run.
     */
    private List<CFTag> tags = new ArrayList<>();
    private String accessToken;
    private boolean isSelected;
    private boolean favourite;
    private int commentsCount;
    private int sharedCount;
    private String sharePassword;
    private List<String> readEmails = new ArrayList<>();
    private List<String> coOwnerEmails = new ArrayList<>();
    private List<String> editEmails = new ArrayList<>();
    private long lastRefreshTime;
    private String exception;

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public CFFile() {
    }

    public CFFile(Parcel in) {
        readFromParcel(in);
    }

    /**
     * This Creator reads fields in the same order as writeToParcel, including the three email
     * lists that writeToParcel appends after sharePassword.
     */
    public static final Creator<CFFile> CREATOR = new Creator<CFFile>() {
        public CFFile createFromParcel(Parcel in) {
            // Fills the object directly instead of calling the Parcel constructor, so it
            // duplicates readFromParcel and both need the same edits.
            CFFile file = new CFFile();
            file.cfFileId = in.readString();
            file.objectName = in.readString();
            file.objectSize = in.readLong();
            file.type = in.readString();
            file.cloudId = in.readString();
            file.cloudName = in.readString();
            file.createdTime = in.readLong();
            file.modifiedTime = in.readLong();
            file.commentsCount = in.readInt();
            file.sharedCount = in.readInt();
            file.objectUrl = in.readString();
            file.thumbLink = in.readString();
            // Tag elements are resolved with CFTag's class loader when read back.
            in.readList(file.tags, CFTag.class.getClassLoader());
            file.accessToken = in.readString();
            file.sharePassword = in.readString();
            // Email lists come in read, edit, co-owner order, matching writeToParcel rather than
            // the order the fields are declared in.
            in.readList(file.readEmails, List.class.getClassLoader());
            in.readList(file.editEmails, List.class.getClassLoader());
            in.readList(file.coOwnerEmails, List.class.getClassLoader());
            return file;
        }

        public CFFile[] newArray(int size) {
            return new CFFile[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns cfFileId, or id when cfFileId is null; with cfFileId null and id "a1" it returns
     * "a1". equals and hashCode both go through this.
     */
    public String getCfFileId() {
        return (cfFileId != null)?cfFileId:id;
    }

    /**
     * The three email list getters return the live list and the setters store the caller's list as
     * is, so changes made through either reference show up on this file.
     */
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

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getSharedCount() {
        return sharedCount;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setSharedCount(int sharedCount) {
        this.sharedCount = sharedCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setCfFileId(String cfFileId) {
        this.cfFileId = cfFileId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbLink() {
        return thumbLink;
    }

    public void setThumbLink(String thumbLink) {
        this.thumbLink = thumbLink;
    }

    public long getObjectSize() {
        return objectSize;
    }

    public void setObjectSize(long objectSize) {
        this.objectSize = objectSize;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getObjectExtn() {
        return objectExtn;
    }

    public void setObjectExtn(String objectExtn) {
        this.objectExtn = objectExtn;
    }

    public String getObjectUrl() {
        return objectUrl;
    }

    public void setObjectUrl(String objectUrl) {
        this.objectUrl = objectUrl;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getCloudName() {
        return cloudName;
    }

    public void setCloudName(String cloudName) {
        this.cloudName = cloudName;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public List<CFTag> getTags() {
        return tags;
    }

    public void setTags(List<CFTag> tags) {
        this.tags = tags;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSharePassword() {
        return sharePassword;
    }

    public void setSharePassword(String sharePassword) {
        this.sharePassword = sharePassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reached only through the Parcel constructor. It assigns fields in writeToParcel's order and
     * appends list contents into the lists created by the field initializers.
     */
    private void readFromParcel(Parcel in) {
        cfFileId = in.readString();
        objectName = in.readString();
        objectSize = in.readLong();
        type = in.readString();
        cloudId = in.readString();
        cloudName = in.readString();
        createdTime = in.readLong();
        modifiedTime = in.readLong();
        commentsCount = in.readInt();
        sharedCount = in.readInt();
        objectUrl = in.readString();
        thumbLink = in.readString();
        in.readList(tags, List.class.getClassLoader());
        accessToken = in.readString();
        sharePassword = in.readString();
        in.readList(readEmails, List.class.getClassLoader());
        in.readList(editEmails, List.class.getClassLoader());
        in.readList(coOwnerEmails, List.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cfFileId);
        dest.writeString(objectName);
        dest.writeLong(objectSize);
        dest.writeString(type);
        dest.writeString(cloudId);
        dest.writeString(cloudName);
        dest.writeLong(createdTime);
        dest.writeLong(modifiedTime);
        dest.writeInt(commentsCount);
        dest.writeInt(sharedCount);
        dest.writeString(objectUrl);
        dest.writeString(thumbLink);
        dest.writeList(tags);
        dest.writeString(accessToken);
        dest.writeString(sharePassword);
        dest.writeList(readEmails);
        dest.writeList(editEmails);
        dest.writeList(coOwnerEmails);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CFFile)) {
            return false;
        }
        if (obj == null || getCfFileId() == null) {
            return false;
        }
        return getCfFileId().equals(((CFFile) obj).getCfFileId());
    }

    @Override
    public int hashCode() {
        String key = getCfFileId();
        return key != null ? key.hashCode() : 0;
    }
}
