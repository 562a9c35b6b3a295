/*
 * Lets Android recreate ControlDBInfo objects from a Parcel. createFromParcel leaves all reading
 * to ControlDBInfo's Parcel constructor, and newArray supplies arrays of the requested size.
 */
package com.bralefen.sdk.hjbase.cloudcontrol.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ControlDBInfo through its protected Parcel constructor.
 */
class ControlDBInfoCreator implements Parcelable.Creator<ControlDBInfo> {
	@Override
	public ControlDBInfo createFromParcel(Parcel source) {
		return new ControlDBInfo(source);
	}

	@Override
	public ControlDBInfo[] newArray(int size) {
		return new ControlDBInfo[size];
	}
}
