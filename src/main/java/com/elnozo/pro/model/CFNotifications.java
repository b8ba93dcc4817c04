package com.elnozo.pro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entry of CFSettings' notification list. It carries no fields of its own; it is Parcelable so
 * CFSettings can write its list to a Parcel.
 */
public class CFNotifications implements Parcelable {

    public CFNotifications() {
    }

    /**
     * Raw Creator used by the Android framework to rebuild CFNotifications instances from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        public CFNotifications createFromParcel(Parcel in) {
            // Reads nothing because writeToParcel writes nothing. A field added here must be
            // written and read in the same order in both methods.
            return new CFNotifications();
        }

        public CFNotifications[] newArray(int size) {
            return new CFNotifications[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
