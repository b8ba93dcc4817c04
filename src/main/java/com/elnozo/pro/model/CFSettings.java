/*
 * Holds one settings record (id, type, an active-directory string, ten boolean switches for sync,
 * encryption, notifications and alerts, and a list of CFNotifications) with getters and setters,
 * and can cross an Android Parcel. Every field is parceled. writeToParcel writes them in
 * declaration order, and readFromParcel, reached through the Parcel constructor that CREATOR
 * calls, reads them back in the same order. Each flag travels as an int, 1 for true and 0 for
 * false.
 */
package com.elnozo.pro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CFSettings implements Parcelable {
    private String id;
    private String type;
    private boolean syncDesktop;
    private boolean encryptStore;
    private String activeDirectory;

    private boolean notifyComments;
    private boolean notifyDeletes;
    private boolean notifyUploads;
    private boolean newsLetter;
    private boolean notifyMove;
    private boolean notifyDuplicateFiles;
    private boolean notifyOutOfSpace;
    private boolean duplicatFileAlert;

    /**
     * Stays null on an object built with the no-arg constructor until setNotificationsList is
     * called, whereas a Parcel copy always gets a fresh ArrayList.
     */
    private List<CFNotifications> notificationsList =null;

    public CFSettings(Parcel in) {
        readFromParcel(in);
    }

    public CFSettings() {
    }

    /**
     * Raw Creator that delegates to the Parcel constructor; getCreator returns this same instance.
     */
    public static final Creator CREATOR = new Creator() {
        public CFSettings createFromParcel(Parcel in) {
            return new CFSettings(in);
        }

        public CFSettings[] newArray(int size) {
            return new CFSettings[size];
        }
    };

    public static Creator getCreator() {
        return CREATOR;
    }

    public List<CFNotifications> getNotificationsList() {
        return notificationsList;
    }

    public void setNotificationsList(List<CFNotifications> notificationsList) {
        this.notificationsList = notificationsList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSyncDesktop() {
        return syncDesktop;
    }

    public void setSyncDesktop(boolean syncDesktop) {
        this.syncDesktop = syncDesktop;
    }

    public boolean isEncryptStore() {
        return encryptStore;
    }

    public void setEncryptStore(boolean encryptStore) {
        this.encryptStore = encryptStore;
    }

    public String getActiveDirectory() {
        return activeDirectory;
    }

    public void setActiveDirectory(String activeDirectory) {
        this.activeDirectory = activeDirectory;
    }

    public boolean isNotifyComments() {
        return notifyComments;
    }

    public void setNotifyComments(boolean notifyComments) {
        this.notifyComments = notifyComments;
    }

    public boolean isNotifyDeletes() {
        return notifyDeletes;
    }

    public void setNotifyDeletes(boolean notifyDeletes) {
        this.notifyDeletes = notifyDeletes;
    }

    public boolean isNotifyUploads() {
        return notifyUploads;
    }

    public void setNotifyUploads(boolean notifyUploads) {
        this.notifyUploads = notifyUploads;
    }

    public boolean isNewsLetter() {
        return newsLetter;
    }

    public void setNewsLetter(boolean newsLetter) {
        this.newsLetter = newsLetter;
    }

    public boolean isNotifyMove() {
        return notifyMove;
    }

    public void setNotifyMove(boolean notifyMove) {
        this.notifyMove = notifyMove;
    }

    public boolean isNotifyDuplicateFiles() {
        return notifyDuplicateFiles;
    }

    public void setNotifyDuplicateFiles(boolean notifyDuplicateFiles) {
        this.notifyDuplicateFiles = notifyDuplicateFiles;
    }

    public boolean isNotifyOutOfSpace() {
        return notifyOutOfSpace;
    }

    public void setNotifyOutOfSpace(boolean notifyOutOfSpace) {
        this.notifyOutOfSpace = notifyOutOfSpace;
    }

    public boolean isDuplicatFileAlert() {
        return duplicatFileAlert;
    }

    public void setDuplicatFileAlert(boolean duplicatFileAlert) {
        this.duplicatFileAlert = duplicatFileAlert;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel in) {
        id = in.readString();
        type = in.readString();
        // Any int other than 1 decodes as false, so 2 gives false; writeToParcel only writes 1 or
        // 0.
        syncDesktop = (in.readInt() == 1);
        encryptStore = (in.readInt() == 1);
        activeDirectory = in.readString();
        notifyComments = (in.readInt() == 1);
        notifyDeletes = (in.readInt() == 1);
        notifyUploads = (in.readInt() == 1);
        newsLetter = (in.readInt() == 1);
        notifyMove = (in.readInt() == 1);
        notifyDuplicateFiles = (in.readInt() == 1);
        notifyOutOfSpace = (in.readInt() == 1);
        duplicatFileAlert = (in.readInt() == 1);
        // A new list is created before readList because readList adds into the list it is given;
        // this also replaces any list the object already held.
        notificationsList = new ArrayList<CFNotifications>();
        // Elements are resolved with the CFNotifications class loader when read back.
        in.readList(notificationsList, CFNotifications.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeInt(syncDesktop ? 1 : 0);
        dest.writeInt(encryptStore ? 1 : 0);
        dest.writeString(activeDirectory);
        dest.writeInt(notifyComments ? 1 : 0);
        dest.writeInt(notifyDeletes ? 1 : 0);
        dest.writeInt(notifyUploads ? 1 : 0);
        dest.writeInt(newsLetter ? 1 : 0);
        dest.writeInt(notifyMove ? 1 : 0);
        dest.writeInt(notifyDuplicateFiles ? 1 : 0);
        dest.writeInt(notifyOutOfSpace ? 1 : 0);
        dest.writeInt((duplicatFileAlert) ? 1 : 0);
        dest.writeList(notificationsList);
    }
}
