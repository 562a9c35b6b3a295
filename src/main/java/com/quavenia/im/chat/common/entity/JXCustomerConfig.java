/*
 * Plain holder of three strings, cid, mobile and channel, which Login.login copies into the
 * sign-in request body when a customer config is set.
 */
package com.quavenia.im.chat.common.entity;

/**
 * The visitor the chat signs in as.
 */
public class JXCustomerConfig {
    private String cid;
    private String mobile;
    private String channel;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
