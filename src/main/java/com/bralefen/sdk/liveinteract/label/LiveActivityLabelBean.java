/*
 * Parcelable pair of strings for one activity label, an image address and a link; CREATOR is the
 * factory Android uses to rebuild instances from a Parcel.
 */
package com.bralefen.sdk.liveinteract.label;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveActivityLabelBean implements Parcelable {
	
	public String image;
	public String url;
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.image);
		dest.writeString(this.url);
	}

	public LiveActivityLabelBean() {
	}

	/**
	 * Reads in the same order writeToParcel writes, image then url; changing one order without the
	 * other swaps the two fields.
	 */
	protected LiveActivityLabelBean(Parcel in) {
		this.image = in.readString();
		this.url = in.readString();
	}

	public static final Parcelable.Creator<LiveActivityLabelBean> CREATOR = new LiveActivityLabelBeanCreator();
	@Override
	public String toString() {
		return "LiveActivityLabelBean{image='" + image + "', url='" + url + "'}";
	}
}
