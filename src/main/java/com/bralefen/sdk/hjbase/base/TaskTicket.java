/*
 * Carries a task id and its receipt text, parcelled as an int and then a string, the order the
 * Parcel constructor reads them back.
 */
package com.bralefen.sdk.hjbase.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：http中TaskTicket
 * 1、 任务ID，
 * 2、 回执内容。
 */
public class TaskTicket implements Parcelable {
    public int taskid;
    public String ticket;
    public TaskTicket() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.taskid);
        dest.writeString(this.ticket);
    }

    protected TaskTicket(Parcel in) {
        this.taskid = in.readInt();
        this.ticket = in.readString();
    }

    /**
     * BaseBean uses this creator to rebuild its ticket list.
     */
    public static final Parcelable.Creator<TaskTicket> CREATOR = new TaskTicketCreator();
}
