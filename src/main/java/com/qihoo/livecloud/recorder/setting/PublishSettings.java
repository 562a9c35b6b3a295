/*
 * Holds where and how a recording is published: a push address, an sid, an MP4 file name and
 * integer settings for the retry limit, MP4 optimisation and file-only output. The strings default
 * to empty and each int to 0, and every value is stored as given.
 */
package com.qihoo.livecloud.recorder.setting;

public class PublishSettings implements BaseSettings {
    private String rtmpPushAddr = "";
    private String sid = "";
    private String mp4FileName = "";
    private int retry_max;
    private int needMp4Optimize = 0;
    private int isOnlyToFile = 0;

    public String getRtmpPushAddr() {
        return rtmpPushAddr;
    }

    public void setRtmpPushAddr(String rtmpPushAddr) {
        this.rtmpPushAddr = rtmpPushAddr;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * The accessor names differ from the field names: Max_retry reads retry_max, OnlyToFile reads
     * isOnlyToFile and Mp4Optimize reads needMp4Optimize.
     */
    public int getMax_retry() {
        return retry_max;
    }

    public void setMax_retry(int max_retry) {
        this.retry_max = max_retry;
    }

    public String getMp4FileName() {
        return mp4FileName;
    }

    public void setMp4FileName(String mp4FileName) {
        this.mp4FileName = mp4FileName;
    }

    public int getOnlyToFile() {
        return isOnlyToFile;
    }

    public void setOnlyToFile(int isOnlyToFile) {
        this.isOnlyToFile = isOnlyToFile;
    }

    public int getMp4Optimize() {
        return needMp4Optimize;
    }

    public void setMp4Optimize(int needMp4Optimize) {
        this.needMp4Optimize = needMp4Optimize;
    }

}
