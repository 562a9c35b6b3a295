/*
 * Carries one chat message, one-to-one or group, through the app and across Parcels. Integer
 * constants name the message types, send states and error codes kept in type, status and
 * errorcode. The getters for content, url1 and url2 turn null into an empty string. getTextjson
 * reads url2 instead of textjson for gift and red-bag types. writeToParcel, the Parcel constructor
 * used by MessageBeanCreator, clone and toString each touch every field, so a new field has to be
 * added to all four.
 */
package com.bralefen.sdk.imchat.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MessageBean implements Parcelable {
    /**
     * Codes stored in type. A new object starts as TYPE_TEXT, not TYPE_UNKNOWN, because of the
     * field initialiser.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_VEDIO = 4;
    public static final int TYPE_REDBAG = 5;
    public static final int TYPE_GIFT = 6;
    public static final int TYPE_SECRET_PASSWORD = 7;
    public static final int TYPE_BIG_EMOJI = 8;

    public static final int TYPE_GROUP = 9;

    /**
     * isGroupMsg does not look at these codes; it goes only by groupid.
     */
    public static final int TYPE_GROUP_CREATE_GROUP = 901;

    public static final int TYPE_GROUP_MEMBER_JOIN = 902;

    public static final int TYPE_GROUP_KICK_MEMBER = 903;

    public static final int TYPE_GROUP_DISMISS_GROUP = 904;

    public static final int TYPE_GROUP_MODIFY_GROUP_NAME = 905;

    public static final int TYPE_GROUP_MEMBER_QUIT = 906;

    public static final int TYPE_GROUP_TALK_MSG = 907;

    public static final int TYPE_FANGSAORAO = 101;

    /**
     * For these three codes, and for TYPE_REDBAG and TYPE_GIFT, getTextjson returns url2.
     */
    public static final int TYPE_OPEN_REDBAG = 501;
    public static final int TYPE_BACK_REDBAG = 502;
    public static final int TYPE_FINISH_REDBAG = 503;

    /**
     * True whenever groupid is non-null and non-empty, whatever the type. A null or "" groupid
     * means a one-to-one message.
     */
    public boolean isGroupMsg() {
        return !TextUtils.isEmpty(groupid);
    }

    /**
     * ERR_DEFAULT equals 0, the value errorcode holds until something sets it.
     */
    public static final int ERR_DEFAULT = 0;
    public static final int ERR_BLACKED = 1615;  //已被对方拉黑
    public static final int ERR_REFUSED = 1628;

    /**
     * 信息发送状态
     */
    public static final int STATUS_SENDING = 0;

    public static final int STATUS_SUCCESS = 1;

    public static final int STATUS_FAIL = 2;

    /**
     * 撤回消息
     */
    public static final int STATUS_RECALL = 3;

    /**
     * 草稿
     */
    public static final int STATUS_DRAFT = 4;

    /**
     * 已回复
     */
    public static final int STATUS_REPLIED = 5;

    /**
     * 被别人拉黑,发送失败
     */
    public static final int STATUS_FAIL_BLACKED = 201;

    /**
     * 自己拉黑别人, 发送失败
     */
    public static final int STATUS_FAIL_BLACK = 202;

    /**
     * 垃圾信息,发送失败.
     */
    public static final int STATUS_FAIL_RUBBISH = 203;

    /**
     * 非互相关注用户,发送失败.
     */
    public static final int STATUS_FAIL_NOT_FRIEND = 204;

    /**
     * 不支持的发送
     */
    public static final int STATUS_FAIL_NOT_SUPPORT = 205;

    private int id;
    private boolean outgoing;//该条信息是否为自己发送出去的
    private String content;//内容
    private long date;//日期
    private String uid;//所属的用户ID
    /**
     * The Parcel constructor overwrites this starting value with whatever was written.
     */
    private int type = TYPE_TEXT;//信息类型
    private String url1;
    private String url2;
    private int status;//发送状态
    private boolean read;//是否已读
    private String owner;
    private String desc;
    private String traceid;
    private String messageid;
    private String other;//其他字段
    private String seqid;//消息seqid

    private String textjson;//文本格式的消息相关数据
    private int errorcode;//发送错误code

    //群组
    private String groupid;
    private String username;
    private String avatar;
    private String verifiedtype;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. A field moved or added on
        // one side only shifts every later read.
        dest.writeInt(this.id);
        // Booleans travel as one byte each, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.outgoing ? (byte) 1 : (byte) 0);
        dest.writeString(this.content);
        dest.writeLong(this.date);
        dest.writeString(this.uid);
        dest.writeInt(this.type);
        dest.writeString(this.url1);
        dest.writeString(this.url2);
        dest.writeInt(this.status);
        dest.writeByte((byte) (this.read ? 1 : 0));
        dest.writeString(this.owner);
        dest.writeString(this.desc);
        dest.writeString(this.traceid);
        dest.writeString(this.messageid);
        dest.writeString(this.other);
        dest.writeString(this.seqid);
        dest.writeString(this.textjson);
        dest.writeInt(this.errorcode);
        dest.writeString(this.groupid);
        dest.writeString(this.username);
        dest.writeString(this.avatar);
        dest.writeString(this.verifiedtype);
    }

    /**
     * The field initialiser still sets type to TYPE_TEXT first, and the value read from the Parcel
     * then replaces it.
     */
    protected MessageBean(Parcel in) {
        this.id = in.readInt();
        this.outgoing = in.readByte() != 0;
        this.content = in.readString();
        this.date = in.readLong();
        this.uid = in.readString();
        this.type = in.readInt();
        this.url1 = in.readString();
        this.url2 = in.readString();
        this.status = in.readInt();
        this.read = in.readByte() != 0;
        this.owner = in.readString();
        this.desc = in.readString();
        this.traceid = in.readString();
        this.messageid = in.readString();
        this.other = in.readString();
        this.seqid = in.readString();
        this.textjson = in.readString();
        this.errorcode = in.readInt();
        this.groupid = in.readString();
        this.username = in.readString();
        this.avatar = in.readString();
        this.verifiedtype = in.readString();
    }

    public MessageBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessageid(String messageid)
    {
        this.messageid = messageid;
    }

    public String getMessageid()
    {
        return messageid;
    }

    public String getUrl1() {
        // Null and "" both come back as "", so callers never see null. The stored field keeps
        // whatever was set, and toString prints it raw.
        return TextUtils.isEmpty(url1) ? "" : url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        // Same null-to-empty rule as getUrl1.
        return TextUtils.isEmpty(url2) ? "" : url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    /**
     * Looked up by name when a MessageBean is unparcelled. getCREATOR returns this same instance.
     */
    public static final Creator<MessageBean> CREATOR = new MessageBeanCreator();

    public static Parcelable.Creator<MessageBean> getCREATOR() {
        return CREATOR;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        // Null or empty content also reads as "".
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }
    public String getOwner() {
        return this.owner;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getDesc()
    {
        return this.desc;
    }

    public String getTraceid()
    {
        return this.traceid;
    }

    public void setTraceid(String traceid)
    {
        this.traceid = traceid;
    }

    public String getOther()
    {
        return this.other;
    }

    public void setOther(String other)
    {
        this.other = other;
    }

    public void setSeqid(String seqid)
    {
        this.seqid = seqid;
    }

    public String getSeqid()
    {
        return this.seqid;
    }

    public void setTextjson(String textjson)
    {
        this.textjson = textjson;
    }

    public String getTextjson()
    {
        // For types 5, 6, 501, 502 and 503 the value comes from url2, raw and possibly null,
        // unlike getUrl2. Example: type 5 with url2 "a" and textjson "b" returns "a". For these
        // types, setTextjson does not change what this returns.
        if(this.type == TYPE_GIFT || this.type == TYPE_REDBAG || this.type == TYPE_OPEN_REDBAG
                || this.type == TYPE_BACK_REDBAG || this.type == TYPE_FINISH_REDBAG)
            return this.url2;
        return this.textjson;
    }

    public void setErrorcode(int errorcode)
    {
        this.errorcode = errorcode;
    }

    public int getErrorcode()
    {
        return this.errorcode;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVerifiedtype()
    {
        return verifiedtype;
    }

    public void setVerifiedtype(String verifiedtype)
    {
        this.verifiedtype = verifiedtype;
    }

    /**
     * Builds a new object and copies each field directly instead of calling Object.clone, so
     * Cloneable is not needed and no CloneNotSupportedException can arise. Every field is a
     * primitive or a String, so a setter called on the copy leaves the original unchanged.
     */
    @Override
    public MessageBean clone()
    {
        MessageBean mb = new MessageBean();
        mb.id = this.id;
        mb.outgoing = this.outgoing;
        mb.content = this.content;
        mb.date = this.date;
        mb.uid = this.uid;
        mb.type = this.type;
        mb.url1 = this.url1;
        mb.url2 = this.url2;
        mb.status = this.status;
        mb.read = this.read;
        mb.owner = this.owner;
        mb.desc = this.desc;
        mb.traceid = this.traceid;
        mb.messageid = this.messageid;
        mb.other = this.other;
        mb.seqid = this.seqid;
        mb.textjson = this.textjson;
        mb.errorcode = this.errorcode;
        mb.groupid = this.groupid;
        mb.username = this.username;
        mb.avatar = this.avatar;
        mb.verifiedtype = this.verifiedtype;

        return mb;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null content or url shows as null here even though its
        // getter returns "".
        return "MessageBean{" +
                "id=" + id +
                ", outgoing=" + outgoing +
                ", content='" + content + '\'' +
                ", date=" + date +
                ", uid='" + uid + '\'' +
                ", type=" + type +
                ", url1='" + url1 + '\'' +
                ", url2='" + url2 + '\'' +
                ", status=" + status +
                ", read=" + read +
                ", owner='" + owner + '\'' +
                ", desc='" + desc + '\'' +
                ", traceid='" + traceid + '\'' +
                ", messageid='" + messageid + '\'' +
                ", other='" + other + '\'' +
                ", seqid='" + seqid + '\'' +
                ", textjson='" + textjson + '\'' +
                ", errorcode=" + errorcode +
                ", groupid='" + groupid + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", verifiedtype='" + verifiedtype + '\'' +
                '}';
    }
}
