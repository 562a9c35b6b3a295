/*
 * Rebuilds PocketBean objects and arrays for the Parcel framework through PocketBean's protected
 * Parcel constructor.
 */
package com.bralefen.sdk.hjpay.wallet;

import android.os.Parcel;
import android.os.Parcelable;

class PocketBeanCreator implements Parcelable.Creator<PocketBean> {
	@Override
	public PocketBean createFromParcel(Parcel source) {
		return new PocketBean(source);
	}

	@Override
	public PocketBean[] newArray(int size) {
		return new PocketBean[size];
	}
}
