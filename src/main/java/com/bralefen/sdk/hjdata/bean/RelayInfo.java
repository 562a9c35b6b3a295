/*
 * Plain data: the relay channel and the viewer's signature, read as a pair.
 */
package com.bralefen.sdk.hjdata.bean;

import com.bralefen.sdk.hjbase.base.KeepProguard;

/**
 * The relay (CDN) a live stream is pulled from: its channel and the viewer's signature for it.
 */
public class RelayInfo implements KeepProguard {

    public String channel;
    public String usign;
}
