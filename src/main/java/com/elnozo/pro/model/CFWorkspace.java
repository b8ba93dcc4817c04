/*
 * Holds one workspace as Gson parses it from the web service and carries it between Android
 * components as a Parcel. writeToParcel and readFromParcel handle the same fields in the same
 * order: four strings, three e-mail lists, two longs, an int and the owner. Only the owner is
 * nested as a Parcelable. Shares are not in that sequence, so getShares is null on a copy rebuilt
 * from a Parcel.
 */
package com.elnozo.pro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable model of a workspace. Filled by plain Gson, so the field names are the JSON keys.
 * The shares are not parcelled; callers that need them fetch the workspace again by id.
 */
public class CFWorkspace implements Parcelable {
    private String id;
    private String workspaceName;
    private String password;
    private String notes;
    /**
     * The list fields start empty, not null, so readList can append into them.
     */
    private List<String> readEmails = new ArrayList<>();
    private List<String> editEmails = new ArrayList<>();
    private List<String> coOwnerEmails = new ArrayList<>();
    /**
     * The dates and the file count have no setters, so only Gson or readFromParcel fill them.
     */
    private long creationDate;
    private long modifiedDate;
    private int fileCount;
    /**
     * Not written by writeToParcel, so it stays null after unparcelling.
     */
    private List<CFFileShare> shares;
    /**
     * The owner may be null; writeParcelable records null and readParcelable then returns null.
     */
    private CFUser user;

    /**
     * Gson creates the instance through this constructor, so the list initialisers run before JSON
     * fills the fields.
     */
    public CFWorkspace() {
    }

    /**
     * The field initialisers have already run, so the three lists exist and are empty when
     * readList appends to them.
     */
    public CFWorkspace(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Raw Creator used by the Android framework to rebuild CFWorkspace instances from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        public CFWorkspace createFromParcel(Parcel in) {
            // Each call builds a fresh instance, so the lists receive only this parcel's entries.
            return new CFWorkspace(in);
        }

        public CFWorkspace[] newArray(int size) {
            return new CFWorkspace[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // The setters store the caller's reference without copying, so later changes to a passed
        // list show here.
        this.id = id;
    }

    public String getWorkspaceName() {
        return workspaceName;
    }

    public void setWorkspaceName(String workspaceName) {
        this.workspaceName = workspaceName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<String> getReadEmails() {
        return readEmails;
    }

    public void setReadEmails(List<String> readEmails) {
        this.readEmails = readEmails;
    }

    public List<String> getEditEmails() {
        return editEmails;
    }

    public void setEditEmails(List<String> editEmails) {
        this.editEmails = editEmails;
    }

    public List<String> getCoOwnerEmails() {
        return coOwnerEmails;
    }

    public void setCoOwnerEmails(List<String> coOwnerEmails) {
        this.coOwnerEmails = coOwnerEmails;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public int getFileCount() {
        return fileCount;
    }

    public List<CFFileShare> getShares() {
        return shares;
    }

    public CFUser getUser() {
        return user;
    }

    public void setUser(CFUser user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Reads in the order writeToParcel writes. The owner is rebuilt through CFUser's Creator.
     */
    private void readFromParcel(Parcel in) {
        // The order here must match writeToParcel exactly; reading one field out of place shifts
        // every later field.
        id = in.readString();
        workspaceName = in.readString();
        password = in.readString();
        notes = in.readString();
        // readList appends. For example, a parcel holding two read e-mails gives readEmails
        // exactly those two, because the list starts empty.
        in.readList(readEmails, List.class.getClassLoader());
        in.readList(editEmails, List.class.getClassLoader());
        in.readList(coOwnerEmails, List.class.getClassLoader());
        creationDate = in.readLong();
        modifiedDate = in.readLong();
        fileCount = in.readInt();
        user = in.readParcelable(CFUser.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding it at the same position in readFromParcel.
        dest.writeString(id);
        dest.writeString(workspaceName);
        dest.writeString(password);
        dest.writeString(notes);
        dest.writeList(readEmails);
        dest.writeList(editEmails);
        dest.writeList(coOwnerEmails);
        dest.writeLong(creationDate);
        dest.writeLong(modifiedDate);
        dest.writeInt(fileCount);
        // The owner is written last and in full, so the receiver rebuilds its own CFUser object.
        dest.writeParcelable(user, flags);
    }
}
