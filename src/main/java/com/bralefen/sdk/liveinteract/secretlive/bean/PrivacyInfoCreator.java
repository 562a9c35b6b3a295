/*
 * Creator behind PrivacyInfo.CREATOR: it rebuilds one object through the Parcel constructor and
 * allocates empty arrays of the requested size for array reads.
 */
package com.bralefen.sdk.liveinteract.secretlive.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a PrivacyInfo from a Parcel in the order PrivacyInfo writes it.
 */
class PrivacyInfoCreator implements Parcelable.Creator<PrivacyInfo> {
    @Override
    public PrivacyInfo createFromParcel(Parcel source) {
        return new PrivacyInfo(source);
    }

    @Override
    public PrivacyInfo[] newArray(int size) {
        return new PrivacyInfo[size];
    }
}
