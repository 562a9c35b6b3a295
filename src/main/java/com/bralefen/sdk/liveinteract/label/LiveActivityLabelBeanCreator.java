/*
 * Parcelable creator for LiveActivityLabelBean: it hands the parcel to the bean's own Parcel
 * constructor and sizes arrays for typed array reads.
 */
package com.bralefen.sdk.liveinteract.label;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a LiveActivityLabelBean from a Parcel in the order the bean writes it.
 */
class LiveActivityLabelBeanCreator implements Parcelable.Creator<LiveActivityLabelBean> {
    @Override
    public LiveActivityLabelBean createFromParcel(Parcel source) {
        return new LiveActivityLabelBean(source);
    }

    @Override
    public LiveActivityLabelBean[] newArray(int size) {
        return new LiveActivityLabelBean[size];
    }
}
