/*
 * Rebuilds MessageBean objects and arrays for the Parcel framework through MessageBean's protected
 * Parcel constructor.
 */
package com.bralefen.sdk.imchat.bean;

import android.os.Parcel;
import android.os.Parcelable;

class MessageBeanCreator implements Parcelable.Creator<MessageBean> {
	@Override
	public MessageBean createFromParcel(Parcel source) {
		return new MessageBean(source);
	}

	@Override
	public MessageBean[] newArray(int size) {
		return new MessageBean[size];
	}
}
