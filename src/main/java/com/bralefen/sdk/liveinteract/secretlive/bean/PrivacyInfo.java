/*
 * Parcelable model of a live's privacy settings, written and read as int, long, int in field
 * order; CREATOR rebuilds it through the Parcel constructor.
 */
package com.bralefen.sdk.liveinteract.secretlive.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Privacy settings of a private live (the feed's "privacy_info"): its type, the ticket price and
 * the viewer level it asks for.
 */
public class PrivacyInfo implements Parcelable {

    /**
     * Values of privacy_type.
     */
    public interface PrivacyType {
        int PASSWORD = 1;
        int TICKET = 2;
        int LEVEL = 3;
    }

    public static final Parcelable.Creator<PrivacyInfo> CREATOR = new PrivacyInfoCreator();

    public int privacy_type;
    public long price;
    public int level;

    public PrivacyInfo() {
    }

    protected PrivacyInfo(Parcel in) {
        // Reads must follow writeToParcel's order exactly; a new field must be added at the same
        // place in both.
        this.privacy_type = in.readInt();
        this.price = in.readLong();
        this.level = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.privacy_type);
        dest.writeLong(this.price);
        dest.writeInt(this.level);
    }

    @Override
    public String toString() {
        return "PrivacyInfo{privacy_type=" + privacy_type + ", price=" + price + ", level=" + level + '}';
    }
}
