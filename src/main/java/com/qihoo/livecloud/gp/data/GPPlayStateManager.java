/*
 * Collects play-state records as "|"-terminated strings in one shared StringBuffer and uploads
 * them in batches. add appends a record and calls postData once the buffer passes 50 KB of
 * characters. postData uploads the buffer only when it has reached the size from PlayerSettings,
 * then clears it either way. Each upload gets a key made from pid and the current time, plus a
 * token that signs a JSON put policy. The object receives the upload callbacks, which only print
 * the outcome.
 */
package com.qihoo.livecloud.gp.data;

import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.PlayerSettings;
import com.qihoo.livecloud.tools.URLSafeBase64;
import com.qihoo.livecloud.upload.LiveCloudUpload;
import com.qihoo.livecloud.upload.OnUploadListener;
import com.qihoo.livecloud.upload.utils.UploadError;

import org.json.JSONException;
import org.json.JSONObject;

public class GPPlayStateManager implements OnUploadListener {

    private static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    private StringBuffer list;
    private PlayerSettings mPlayerSettings;
    private String pid;

    public static final String BUCKET = "videotest";

    public GPPlayStateManager(PlayerSettings playerSettings, String pid) {
        this.mPlayerSettings = playerSettings;
        this.pid = pid;
        list = new StringBuffer();
    }

    public void add(GPPlayStateData data) {
        synchronized (list) {
            list.append(data.toString() + "|");
            // 50 * 1024 = 51,200 characters; the flush runs while the lock is still held, which is
            // allowed because the same thread re-enters it.
            if (list.length() > 50 * 1024) {
                postData();
            }
        }
    }

    public void postData() {
        synchronized (list) {
            // When the buffer is shorter than the configured size, nothing is sent, and the clear
            // below still drops those records.
            if (list.length() >= mPlayerSettings.getGp_play_state_upload_size()) {
                // getBytes uses the platform default charset.
                byte[] data = list.toString().getBytes();
                // Example: pid "p1" at time 1000 gives the key "p1_1000_gp_play_event.gppe".
                String key = pid + "_" + System.currentTimeMillis() + "_gp_play_event.gppe";
                String token = getFormToken(key);
                LiveCloudUpload.uploadData(data, key, token, null, this);
            }
            list.setLength(0);
        }
    }

    private String getFormToken(String key) {
        // The token has the form ACCESS_KEY:MD5(base64url(policy) + SECRET_KEY):base64url(policy).
        String encodedSignedPutPolicy = URLSafeBase64.encodeToString(formToken(key));
        String encodedSignature = MD5.encryptMD5(encodedSignedPutPolicy + SECRET_KEY);
        String uploadToken = ACCESS_KEY + ":" + encodedSignature + ":" + encodedSignedPutPolicy;
        return uploadToken;
    }

    private String formToken(String key) {
        JSONObject putPolicy = new JSONObject();
        String json = "";
        try {
            putPolicy.put("bucket", BUCKET);
            putPolicy.put("object", key);
            // The deadline is one hour ahead: 3600 * 1000 = 3,600,000 ms after now.
            putPolicy.put("deadline", System.currentTimeMillis() + 3600 * 1000);
            putPolicy.put("insertOnly", 0);
            json = putPolicy.toString();

        } catch (JSONException e) {
            // On a JSON error the method returns the empty string it started with.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void onSuccess(String result) {
        System.out.println("GPPlayState 成功上传");
    }

    @Override
    public void onProgress(long finished, long total) {
    }

    @Override
    public void onBlockProgress(int finishedBlock, int totalBlock) {
    }

    @Override
    public void onFailed(UploadError error) {
        System.out.println("GPPlayState 上传失败");
    }
}
