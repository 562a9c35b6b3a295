/*
 * Groups two PocketBean records with yesterday's income so a whole wallet crosses a Parcel in one
 * piece. Each nested record is written with writeParcelable and read back, in the same order, with
 * PocketBean's class loader.
 */
package com.bralefen.sdk.hjpay.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

public class WalletBean extends BaseBean {

	public static final Parcelable.Creator<WalletBean> CREATOR = new WalletBeanCreator();
	
	public PocketBean account;
	public long yesterday_income;
	
	public PocketBean pocket;

	@Override
	public String toString() {
		return "WalletBean{" +
				"account=" + account +
				", yesterday_income=" + yesterday_income +
				", pocket=" + pocket +
				'}';
	}

	public WalletBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// writeParcelable records the class name before the data, so a null account or pocket is
		// allowed and comes back as null.
		dest.writeParcelable(this.account, 0);
		dest.writeLong(this.yesterday_income);
		dest.writeParcelable(this.pocket, 0);
	}

	protected WalletBean(Parcel in) {
		super(in);
		this.account = in.readParcelable(PocketBean.class.getClassLoader());
		this.yesterday_income = in.readLong();
		this.pocket = in.readParcelable(PocketBean.class.getClassLoader());
	}
}
