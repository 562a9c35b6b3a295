/*
 * Holds the server's plan for an object upload (transfer id, bucket, file name and size,
 * parallelism, commit URL and the block heads) and converts it to and from JSON and Parcel form.
 * fromJson needs every key except "finish_num", and returns null if any key is missing or parsing
 * fails. toJson nests each block's own JSON. The Parcel writer and the Parcel constructor must
 * keep the same field order, ending with the block list.
 */
package com.bralefen.sdk.liveplay.record.uploadS3.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectRequestResult implements Parcelable {
    public static final Creator<ObjectRequestResult> CREATOR = new ObjectRequestResultCreator();
    public int block_num;
    public List<BlockHead> block_heads;
    public String bucket;
    public String commit_url;
    public String ctime;
    public String fname;
    public long fsize;
    public int parallel;
    public int scid;
    public String tid;
    /**
     * Optional in the reply; it stays 0 when absent.
     */
    public int finish_num;

    /**
     * Serializable, so writeList can store each head inside the Parcel.
     */
    public static class BlockHead implements Serializable {
        public int bid;
        public long begin;
        public long end;
        public String nextBlockUrl;
        public boolean lastBlock;

        public String toJson() {
            String result = "";
            JSONObject json = new JSONObject();
            try {
                // Zero bid or end are left out, since putOpt skips null; "begin" is always
                // written, so a block starting at byte 0 keeps its key.
                json.putOpt("is_last_block", Boolean.valueOf(this.lastBlock)).putOpt("next_block_url", this.nextBlockUrl).putOpt("bid", this.bid == 0 ? null : Integer.valueOf(this.bid)).putOpt("begin", Long.valueOf(this.begin)).putOpt("end", this.end == 0 ? null : Long.valueOf(this.end));
                result = JSONObjectInstrumentation.toString(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    public static ObjectRequestResult fromJson(String json) {
        // A null input returns null without parsing.
        if (json != null) {
            ObjectRequestResult objectRequestResult = new ObjectRequestResult();
            try {
                JSONObject jsonObject = JSONObjectInstrumentation.init(json);
                objectRequestResult.tid = jsonObject.getString("tid");
                objectRequestResult.scid = jsonObject.getInt("scid");
                objectRequestResult.bucket = jsonObject.getString("bucket");
                objectRequestResult.fname = jsonObject.getString("fname");
                objectRequestResult.fsize = jsonObject.getLong("fsize");
                objectRequestResult.parallel = jsonObject.getInt("parallel");
                objectRequestResult.ctime = jsonObject.getString("ctime");
                objectRequestResult.block_num = jsonObject.getInt("block_num");
                if (jsonObject.has("finish_num")) {
                    objectRequestResult.finish_num = jsonObject.getInt("finish_num");
                }
                objectRequestResult.commit_url = jsonObject.getString("commit_url");
                // A missing or non-array "block_heads" throws, which makes fromJson return null.
                JSONArray jsonArray = jsonObject.getJSONArray("block_heads");
                if (jsonArray != null) {
                    List<BlockHead> blockHeads = new ArrayList();
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        BlockHead blockHead = new BlockHead();
                        // Every block needs all five keys; one missing key in any block discards
                        // the whole result.
                        blockHead.lastBlock = jsonArray.getJSONObject(i).getBoolean("is_last_block");
                        blockHead.nextBlockUrl = jsonArray.getJSONObject(i).getString("next_block_url");
                        blockHead.bid = jsonArray.getJSONObject(i).getInt("bid");
                        blockHead.begin = jsonArray.getJSONObject(i).getLong("begin");
                        blockHead.end = jsonArray.getJSONObject(i).getLong("end");
                        blockHeads.add(blockHead);
                    }
                    objectRequestResult.block_heads = blockHeads;
                }
                return objectRequestResult;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Needs block_heads to be non-null; a null list throws NullPointerException, which the
     * JSONException catch does not handle.
     */
    public String toJson() {
        String result = "";
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < this.block_heads.size(); i++) {
                // Each block string is parsed back into an object so the array holds nested
                // objects. A block whose toJson returned "" fails to parse, and the whole call
                // then returns "".
                jsonArray.put(JSONObjectInstrumentation.init(this.block_heads.get(i).toJson()));
            }
            // Numeric fields are always written, zeros included, unlike BlockHead, which drops a
            // zero bid or end. putOpt skips null strings.
            json.putOpt("tid", this.tid).putOpt("scid", this.scid).putOpt("bucket", this.bucket).putOpt("fname", this.fname).putOpt("fsize", this.fsize).putOpt("parallel", this.parallel).putOpt("ctime", this.ctime).putOpt("block_num", Integer.valueOf(this.block_num)).putOpt("finish_num", this.finish_num).putOpt("commit_url", this.commit_url).putOpt("block_heads", jsonArray);
            result = JSONObjectInstrumentation.toString(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor field for field, or every later value is read
     * into the wrong field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tid);
        dest.writeInt(this.scid);
        dest.writeString(this.bucket);
        dest.writeString(this.fname);
        dest.writeLong(this.fsize);
        dest.writeInt(this.parallel);
        dest.writeString(this.ctime);
        dest.writeInt(this.block_num);
        dest.writeInt(this.finish_num);
        dest.writeString(this.commit_url);
        dest.writeList(this.block_heads);
    }

    public ObjectRequestResult() {
    }

    protected ObjectRequestResult(Parcel in) {
        this.tid = in.readString();
        this.scid = in.readInt();
        this.bucket = in.readString();
        this.fname = in.readString();
        this.fsize = in.readLong();
        this.parallel = in.readInt();
        this.ctime = in.readString();
        this.block_num = in.readInt();
        this.finish_num = in.readInt();
        this.commit_url = in.readString();
        this.block_heads = new ArrayList();
        // readList appends into the fresh list, resolving BlockHead through its own class loader.
        in.readList(this.block_heads, BlockHead.class.getClassLoader());
    }
}
