/*
 * Holds one wallet account's figures and moves them between Android components as a Parcelable.
 * writeToParcel writes the base class's data first, then each field in a fixed order. The Parcel
 * constructor, reached through PocketBeanCreator, reads them back in exactly that order.
 * WalletBean nests two of these.
 */
package com.bralefen.sdk.hjpay.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

public class PocketBean extends BaseBean{

	/**
	 * The Parcel framework looks up this creator by the exact field name CREATOR, and it calls the
	 * protected Parcel constructor.
	 */
	public static final Parcelable.Creator<PocketBean> CREATOR = new PocketBeanCreator();

	public String uid;
	public long balance;

	public long income;
	public float charge;
	public long dealwith;
	public float dealwith_rmb;

	public int locked;
	public String addtime;
	public String modtime;

	public long balance_p;
	public long frozen;

	public long income_b;
	public long income_p;

	public long getIncome()
	{
		return income_p;
	}

	/**
	 * Sets only uid. Every amount stays 0 and addtime and modtime stay null until assigned.
	 */
	public PocketBean(String uid)
	{
		this.uid = uid;
	}
	
	@Override
	public String toString() {
		return "PocketBean{" +
				"uid='" + uid + '\'' +
				", balance=" + balance +
				", income=" + income +
				", charge=" + charge +
				", dealwith=" + dealwith +
				", dealwith_rmb=" + dealwith_rmb +
				", locked=" + locked +
				", addtime='" + addtime + '\'' +
				", modtime='" + modtime + '\'' +
				", balance_p=" + balance_p +
				", frozen=" + frozen +
				", income_b=" + income_b +
				", income_p=" + income_p +
				'}';
	}

	public PocketBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base data goes first because super(in) reads it first. A field added here must be
		// written and read at the same position and with the same type, or every later value is
		// read from the wrong bytes.
		super.writeToParcel(dest, flags);
		dest.writeString(this.uid);
		dest.writeLong(this.balance);
		dest.writeLong(this.income);
		// charge and dealwith_rmb travel as 4-byte floats and the other amounts as 8-byte longs,
		// so a type changed on one side only shifts the rest of the stream.
		dest.writeFloat(this.charge);
		dest.writeLong(this.dealwith);
		dest.writeFloat(this.dealwith_rmb);
		dest.writeInt(this.locked);
		dest.writeString(this.addtime);
		dest.writeString(this.modtime);
		dest.writeLong(this.balance_p);
		dest.writeLong(this.frozen);
		dest.writeLong(this.income_b);
		dest.writeLong(this.income_p);
	}

	protected PocketBean(Parcel in) {
		super(in);
		this.uid = in.readString();
		this.balance = in.readLong();
		this.income = in.readLong();
		this.charge = in.readFloat();
		this.dealwith = in.readLong();
		this.dealwith_rmb = in.readFloat();
		this.locked = in.readInt();
		this.addtime = in.readString();
		this.modtime = in.readString();
		this.balance_p = in.readLong();
		this.frozen = in.readLong();
		this.income_b = in.readLong();
		this.income_p = in.readLong();
	}
}
