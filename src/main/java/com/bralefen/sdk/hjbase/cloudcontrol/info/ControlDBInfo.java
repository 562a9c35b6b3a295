/*
 * Holds one key/value record with save and expiry times, a type code and an extra string, and
 * moves it across Android Parcels. writeToParcel and the Parcel constructor must handle the same
 * six fields in the same order. _id is in neither of them, so a record rebuilt from a parcel has
 * _id 0.
 */
package com.bralefen.sdk.hjbase.cloudcontrol.info;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlDBInfo implements Parcelable {
	
	/**
	 * Android's Parcelable contract requires this public static CREATOR field to rebuild instances
	 * from a parcel.
	 */
	public static final Parcelable.Creator<ControlDBInfo> CREATOR = new ControlDBInfoCreator();
	
	public long _id;
	public String key;
	public String value;
	public long savetime;
	public long expiretime;
	public int type;
	public String expand;
	
	public ControlDBInfo() {
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ControlDBInfo{");
		
		sb.append("_id=");
		sb.append(_id);
		sb.append(", ");
		
		sb.append("key=");
		sb.append("'");
		sb.append(key);
		sb.append("'");
		sb.append(", ");
		
		sb.append("value=");
		sb.append("'");
		sb.append(value);
		sb.append("'");
		sb.append(", ");
		
		sb.append("savetime=");
		sb.append(savetime);
		sb.append(", ");
		
		sb.append("expiretime=");
		sb.append(expiretime);
		sb.append(", ");
		
		sb.append("type=");
		sb.append(type);
		sb.append(", ");
		
		sb.append("expand=");
		sb.append("'");
		sb.append(expand);
		sb.append("'");
		
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Overwrites every field except _id, so the target keeps its own row id. A null source leaves
	 * the target unchanged, and the strings are shared by reference.
	 */
	public void copy(ControlDBInfo from){
		if(from == null){
			return;
		}
		this.key = from.key;
		this.value = from.value;
		this.savetime = from.savetime;
		this.expiretime = from.expiretime;
		this.type = from.type;
		this.expand = from.expand;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(this.key);
		dest.writeString(this.value);
		dest.writeLong(this.savetime);
		dest.writeLong(this.expiretime);
		dest.writeInt(this.type);
		dest.writeString(this.expand);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. Swapping two reads of the
	 * same type, such as savetime and expiretime, would silently exchange their values.
	 */
	protected ControlDBInfo(Parcel parcel){
		
		this.key = parcel.readString();
		this.value = parcel.readString();
		this.savetime = parcel.readLong();
		this.expiretime = parcel.readLong();
		this.type = parcel.readInt();
		this.expand = parcel.readString();
	}
}
