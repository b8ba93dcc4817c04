/*
 * Carries one user's account fields and endpoint URLs and round-trips all of them through a
 * Parcel. CREATOR calls the Parcel constructor, which calls readFromParcel. writeToParcel must
 * write the same fields in the same order and with the same primitive types that readFromParcel
 * reads, or each later read shifts and picks up another field's value. Getters and setters store
 * and return references without checks or copies.
 */
package com.elnozo.pro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable model of an ElnoZo user. Filled by CFUserDeserializer, by plain Gson where a user is
 * nested in a share or workspace (keys cfUserId, primaryEmail, userName), and from the local
 * user table.
 */
public class CFUser implements Parcelable {
    private String cfUserId;
    private String userName;
    /**
     * Written to and read from the Parcel like every other field, as is confirmPassword.
     */
    private String password;
    private String confirmPassword;
    private String firstName;
    private String lastName;
    private String primaryEmail;
    private String role;
    private String type;
    /**
     * Defaults to false until setEnabled or a Parcel read sets it.
     */
    private boolean enabled;
    private String mobileNumber;
    private long createdDate;
    private long lastUpdatedDate;
    /**
     * Epoch milliseconds; 0 means the account never expires.
     */
    private long expiresIn;
    private String apiUrl;
    private String websiteUrl;
    /**
     * Parcelled too, so an error message set on this object survives being passed through a
     * Parcel.
     */
    private String errorMessage;

    public CFUser() {
    }

    /**
     * readFromParcel assigns all seventeen fields from the Parcel's current position, so none
     * keeps its default.
     */
    public CFUser(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Raw Creator used by the Android framework to rebuild CFUser instances from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        // Reads from the Parcel's current data position, which must be where writeToParcel began
        // writing this user.
        public CFUser createFromParcel(Parcel in) {
            return new CFUser(in);
        }

        // The new array holds only nulls; the caller fills it.
        public CFUser[] newArray(int size) {
            return new CFUser[size];
        }
    };

    public String getCfUserId() {
        return cfUserId;
    }

    public void setCfUserId(String cfUserId) {
        this.cfUserId = cfUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPrimaryEmail() {
        return primaryEmail;
    }

    public void setPrimaryEmail(String primaryEmail) {
        this.primaryEmail = primaryEmail;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(long lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    /**
     * Returns the raw value with no check; comparing it directly with the current time would count
     * the 0 sentinel as long past.
     */
    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Reads every field in the order writeToParcel writes them. The enabled flag travels as an
     * int, 1 for true.
     */
    private void readFromParcel(Parcel in) {
        cfUserId = in.readString();
        userName = in.readString();
        password = in.readString();
        confirmPassword = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        primaryEmail = in.readString();
        role = in.readString();
        type = in.readString();
        // Any int other than 1 reads as false; writeToParcel only ever writes 0 or 1.
        enabled = (in.readInt() == 1);
        mobileNumber = in.readString();
        createdDate = in.readLong();
        lastUpdatedDate = in.readLong();
        // readLong cannot tell these three dates apart, so if they are read in a different order
        // from the write, the values are silently swapped.
        expiresIn = in.readLong();
        apiUrl = in.readString();
        websiteUrl = in.readString();
        errorMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the layout readFromParcel expects; a new field must go at the same
        // place in both methods.
        dest.writeString(cfUserId);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(confirmPassword);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(primaryEmail);
        dest.writeString(role);
        dest.writeString(type);
        // Writes 1 for true and 0 for false, the int that readFromParcel tests against 1.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(mobileNumber);
        dest.writeLong(createdDate);
        dest.writeLong(lastUpdatedDate);
        // Written even when 0, so the never-expires value survives the round trip unchanged.
        dest.writeLong(expiresIn);
        dest.writeString(apiUrl);
        dest.writeString(websiteUrl);
        dest.writeString(errorMessage);
    }
}
