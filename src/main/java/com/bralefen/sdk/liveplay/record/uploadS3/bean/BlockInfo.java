/*
 * Holds one upload block parsed from JSON: ids, byte range, last-block flag and the URL of the
 * next block. Each key is read only when present, so an absent key leaves the Java default (0,
 * false or null).
 */
package com.bralefen.sdk.liveplay.record.uploadS3.bean;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockInfo {
    public int bid;
    public long begin;
    public long end;
    public boolean lastBlock;
    public String nextBlockUrl;
    public String tid;

    public static BlockInfo fromJson(String blockStr) {
        BlockInfo info = new BlockInfo();
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(blockStr);
            if (jsonObject.has("is_last_block")) {
                info.lastBlock = jsonObject.getBoolean("is_last_block");
            }
            if (jsonObject.has("next_block_url")) {
                info.nextBlockUrl = jsonObject.getString("next_block_url");
            }
            if (jsonObject.has("tid")) {
                info.tid = jsonObject.getString("tid");
            }
            if (jsonObject.has("bid")) {
                info.bid = jsonObject.getInt("bid");
            }
            if (jsonObject.has("begin")) {
                info.begin = jsonObject.getLong("begin");
            }
            if (jsonObject.has("end")) {
                info.end = jsonObject.getLong("end");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
