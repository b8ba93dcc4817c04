package com.elnozo.pro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable model of a user tag, filled by CFTagDeserializer or CFFileDeserializer. It travels
 * inside a CFFile's tag list, so only id, type, name and date are parcelled; the user is not.
 */
public class CFTag implements Parcelable {
    private String cfTagId;
    private String type;
    private String tag;
    private long date;
    /**
     * The user is not parcelled, so a CFTag rebuilt from a Parcel, for example inside a CFFile's
     * tag list, always has a null user.
     */
    private CFUser user;

    public CFTag() {
    }

    public CFTag(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Raw Creator used by the Android framework to rebuild CFTag instances from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        public CFTag createFromParcel(Parcel in) {
            return new CFTag(in);
        }

        public CFTag[] newArray(int size) {
            return new CFTag[size];
        }
    };

    public String getCfTagId() {
        return cfTagId;
    }

    public void setCfTagId(String cfTagId) {
        this.cfTagId = cfTagId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public CFUser getUser() {
        return user;
    }

    public void setUser(CFUser user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the order writeToParcel writes: three strings, then the long date. Reordering
     * either side puts values into the wrong fields.
     */
    private void readFromParcel(Parcel in) {
        cfTagId = in.readString();
        type = in.readString();
        tag = in.readString();
        date = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cfTagId);
        dest.writeString(type);
        dest.writeString(tag);
        dest.writeLong(date);
    }
}
