/*
 * Parcelable creator for ObjectRequestResult: createFromParcel hands the parcel to the result's
 * own constructor, which reads the fields, and newArray gives an empty array of the requested
 * size.
 */
package com.bralefen.sdk.liveplay.record.uploadS3.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an ObjectRequestResult from a Parcel in the order the result writes it.
 */
class ObjectRequestResultCreator implements Parcelable.Creator<ObjectRequestResult> {
    @Override
    public ObjectRequestResult createFromParcel(Parcel source) {
        return new ObjectRequestResult(source);
    }

    @Override
    public ObjectRequestResult[] newArray(int size) {
        return new ObjectRequestResult[size];
    }
}
