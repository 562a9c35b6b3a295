/*
 * Lets Android recreate TaskTicket objects from a Parcel. createFromParcel leaves all reading to
 * TaskTicket's Parcel constructor, and newArray supplies arrays of the requested size.
 */
package com.bralefen.sdk.hjbase.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a TaskTicket through its protected Parcel constructor.
 */
class TaskTicketCreator implements Parcelable.Creator<TaskTicket> {
	@Override
	public TaskTicket createFromParcel(Parcel source) {
		return new TaskTicket(source);
	}

	@Override
	public TaskTicket[] newArray(int size) {
		return new TaskTicket[size];
	}
}
