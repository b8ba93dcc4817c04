package com.elnozo.pro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable model of a file category. Filled by plain Gson, so the field names are the JSON
 * keys; system marks the built-in categories, which are listed first and cannot be changed.
 */
public class CFCategory implements Parcelable {
    private String id;
    private String categoryName;
    /**
     * No setters exist for either date, so they are only filled by Gson or by readFromParcel.
     */
    private long createdDate;
    private long modifiedDate;
    private boolean system;

    public CFCategory() {
    }

    public CFCategory(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Raw Creator used by the Android framework to rebuild CFCategory instances from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        public CFCategory createFromParcel(Parcel in) {
            return new CFCategory(in);
        }

        public CFCategory[] newArray(int size) {
            return new CFCategory[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Reads in the order writeToParcel writes; the system flag travels as an int, 1 for true.
     */
    private void readFromParcel(Parcel in) {
        id = in.readString();
        categoryName = in.readString();
        createdDate = in.readLong();
        modifiedDate = in.readLong();
        system = (in.readInt() == 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout readFromParcel expects: two strings, two longs, then an
        // int. A new field must go in the same place in both methods, or every later value is
        // misread.
        dest.writeString(id);
        dest.writeString(categoryName);
        dest.writeLong(createdDate);
        dest.writeLong(modifiedDate);
        dest.writeInt(system ? 1 : 0);
    }
}
