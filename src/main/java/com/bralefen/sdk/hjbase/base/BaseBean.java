/*
 * Holds one HTTP response envelope (error code and message, checksum, timing values, raw data
 * string and a list of task tickets) and moves it across Android component boundaries as a
 * Parcelable.
 */
package com.bralefen.sdk.hjbase.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 类描述：http中BaseBean.
 */
public class BaseBean implements Parcelable{

    public int errno;//错误码。
    public String errmsg;//错误信息。
    public int consume;
    public String md5;//md5校验码。
    public long time;
    public String data;//返回的实际数据。
    public List<TaskTicket> taskticket; //信封

    @Override
    public String toString() {
        return "BaseBean{" +
                "errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                ", consume=" + consume +
                ", md5='" + md5 + '\'' +
                ", time=" + time +
                ", data='" + data + '\'' +
                ", taskticket=" + taskticket +
                '}';
    }

    public BaseBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, and the Parcel constructor reads them back in that
        // same order, so adding or reordering a field here needs the same change there.
        dest.writeInt(this.errno);
        dest.writeString(this.errmsg);
        dest.writeInt(this.consume);
        dest.writeString(this.md5);
        dest.writeLong(this.time);
        dest.writeString(this.data);
        dest.writeTypedList(this.taskticket);
    }

    protected BaseBean(Parcel in) {
        this.errno = in.readInt();
        this.errmsg = in.readString();
        this.consume = in.readInt();
        this.md5 = in.readString();
        this.time = in.readLong();
        this.data = in.readString();
        // The ticket list is rebuilt through TaskTicket.CREATOR, which matches the writeTypedList
        // call in writeToParcel.
        this.taskticket = in.createTypedArrayList(TaskTicket.CREATOR);
    }
}
