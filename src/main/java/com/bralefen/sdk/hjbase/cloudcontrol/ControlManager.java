/*
 * Fetches remote configuration entries by key, keeps them in a Hashtable backed by a database
 * table, and publishes each resolved entry on the event bus. The constructor, reached only through
 * getInstance, loads the stored rows into the Hashtable and registers this object as a subscriber.
 * getConfig posts cached entries at once and queues HTTP requests for keys that are missing,
 * uncached or stale. resolveJson turns a response into records that are updated in place in the
 * Hashtable, written to the database and optionally posted. A cover entry also drives an image
 * download through CoverManager.
 */
package com.bralefen.sdk.hjbase.cloudcontrol;

import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.cloudcontrol.info.ControlDBInfo;
import com.bralefen.sdk.hjbase.database.DatabaseManager;
import com.bralefen.sdk.hjbase.env.AppEnv;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：云控配置管理类，从服务器拉取配置并缓存到内存和数据库。
 */
public class ControlManager implements IControlManager{

    private final static String TAG = "ControlManager";

    private static ControlManager controlManager = null;

    private ControlManager(){
        init();
    }

    /**
     * The second null check under the lock stops two threads that both saw null from building two
     * instances, each of which would run init and register on the event bus.
     */
    public static ControlManager getInstance(){
        if(controlManager==null){
            synchronized (ControlManager.class) {
                if(controlManager==null){
                    controlManager = new ControlManager();
                }
            }
        }
        return controlManager;
    }

    /**
     * These are codes for ControlDBInfo.type. resolveKeyValue gives TYPE_ENTER_TO_LIST only to
     * econ_owner_notice, and resolveCover and every other key get TYPE_STRING.
     */
    public static final int TYPE_UNKOWN = 0;
    public static final int TYPE_STRING = 1;//类型定义
    public static final int TYPE_ENTER_TO_LIST = 2;//进入列表的json值字段。
    public static final int TYPE_HTTP = 3;//自定义字段

    private DatabaseManager dbManager = null;//数据库管理类对象。

    /**********************************************************************************************
     *
     * dbManager采用disk缓存策略构建
     * hashTable采用内存缓存策略构建
     * 每次在dbManager缓存完成之后hashTable需要同步这个数据，数据的更新由cloud-control变动引起的。
     *
     **********************************************************************************************/
    private Hashtable<String, ControlDBInfo> hashTable = null;
    private CoverManager coverManager = null;
    /**
     * Rebuilds the memory cache from disk. The Hashtable is created or cleared, then filled with
     * every stored row that has a non-empty key. A null list, which queryAll returns on a database
     * error, leaves the cache empty.
     */
    private void init(){
        if(dbManager==null){
            dbManager = DatabaseManager.getInstance();
        }
        if(hashTable==null){
            hashTable = new Hashtable<String, ControlDBInfo>();
        }else{
            hashTable.clear();
        }
        List<ControlDBInfo> infos = dbManager.queryAll(ControlDBInfo.class);
        if(infos!=null && infos.size()>0){
            for(ControlDBInfo info : infos){
                if(info!=null && !TextUtils.isEmpty(info.key)){
                    hashTable.put(info.key, info);
                }
            }
        }

        // Registering here makes every record posted by doCallBack also reach this object's
        // onEventMainThread.
        EventBusManager.register(this);
    }

    public void initCloudControl() {
        // Asks for the three keys that onEventMainThread copies into preferences.
        getConfig("not_use_hw_black_list_config", "upload_s3_hosts", "watch_record_screen_video_config");
    }

    /**
     * Sorts the keys into two comma-joined lists. keyster holds keys with no cached entry or an
     * expiretime of 0; keystering holds stale entries, which are posted with their old value right
     * away and then refreshed. A null or empty argument does nothing. Example: for keys a, b, c
     * where a is uncached, b is fresh and c is stale, b and c are posted now, keyster becomes "a"
     * and keystering becomes "c".
     */
    public void getConfig(String... key) {
        if (key == null || 1 > key.length)
            return;
        LogUtils.d(TAG, "getConfig key=" + key[0]);
        StringBuilder keyster = null;
        StringBuilder keystering = null;

        ControlDBInfo info;
        for (String k : key) {
            info = hashTable.get(k);
            if (info == null) {
                // 无缓存数据全部进行网络查询
                if (keyster == null) {
                    keyster = new StringBuilder(k);
                } else {
                    keyster.append(",").append(k);
                }
            } else {
                if (info.expiretime == 0) {
                    // 不作缓存的字段都需要网络查询
                    if (keyster == null) {
                        keyster = new StringBuilder(k);
                    } else {
                        keyster.append(",").append(k);
                    }
                } else {
                    // An entry is fresh when savetime is in the past and less than expiretime
                    // seconds old. With savetime 1,000,000 ms and expiretime 3600, any time from
                    // 1,000,001 to 4,599,999 ms is fresh. A savetime in the future counts as
                    // stale.
                    if (System.currentTimeMillis() > info.savetime
                            && System.currentTimeMillis()
                            - (info.expiretime * 1000) < info.savetime) {
                        doCallBack(info);
                    } else {
                        // 缓存过期发出网络请求获取数据
                        doCallBack(info);
                        if (keystering == null) {
                            keystering = new StringBuilder(k);
                        } else {
                            keystering.append(",").append(k);
                        }
                    }
                }
            }
        }
        // 无缓存数据全部进行网络查询
        if (keyster != null) {
            doHttpWithCallback(keyster.toString());
        }
        if (keystering != null) {
            // 过期数据已先回调旧值，这里只刷新不再回调
            doHttpNotCallback(keystering.toString());
        }
    }

    /**
     * Builds the same request as doHttpWithCallback but hands it to NotCallbackConfigListener.
     * getConfig uses it only for stale keys whose old values it has already posted.
     */
    private void doHttpNotCallback(String key) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("expect_platform", "android");
        maps.put("expect_version", AppEnv.getVersionName());
        String url = HttpUtils.formatUrlByMethod(
                HttpConstant.Other.cloudControl, maps);
        LogUtils.d(TAG, "doHttpNotCallback:url:" + url);
        ModelRequest request = new ModelRequest(1, url,
                new NotCallbackConfigListener(this,key));
        request.addPostParameter("module", key);
        LogUtils.d(TAG, "doHttpNotCallback:real_url:" + request.getUrl());
        HttpClient.addRequest(request);
    }

    /**
     * 在doHttpWithCallback中将云控options和key进行拼接成POST参数然后发送post请求。
     * @param key 多个key采取逗号拼接。
     */
    private void doHttpWithCallback(String key){
        // Platform and app version go into the URL through formatUrlByMethod, while the
        // comma-joined key list travels separately as the module parameter.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("expect_platform", "android");
        maps.put("expect_version",AppEnv.getVersionName());
        String url = HttpUtils.formatUrlByMethod(HttpConstant.Other.cloudControl, maps);
        LogUtils.d(TAG,"doHttpWithCallback:url:"+url);
        ModelRequest request = new ModelRequest(1,url,new CallbackConfigListener(this,key));
        request.addPostParameter("module", key);

        HttpClient.addRequest(request);
        LogUtils.d(TAG, "doHttpWithCallback:real_url:" + request.getUrl());
    }

    /**
     * Null is ignored. From getConfig and resolveJson, the posted object is the instance held in
     * the Hashtable, so a subscriber that modifies it also modifies the cache.
     */
    private void doCallBack(ControlDBInfo info){
        if (info != null) {
            LogUtils.d(TAG,"callback 回调");
            EventBusManager.post(info);
        }
    }

    /**
     * 解析云控返回的json，保存到数据库，并按需回调。
     * @param result 网络访问的json数据。
     * @param isCallBack 是否回调解析出的配置。
     */
    final void resolveJson(String result,boolean isCallBack){
        // Only keys in KEY_LIST are read, each as a nested object with value and expire; other
        // keys in the response are ignored, and cover is handled last. An empty result or empty
        // KEY_LIST returns at once. A result that is not a JSON object is caught and printed,
        // leaving the cache and database untouched.
        if (TextUtils.isEmpty(result) || KEY_LIST == null || 1 > KEY_LIST.length)
            return;
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(result);
            for(String key : KEY_LIST){
                if (jsonObject.isNull(key)) continue;

                ControlDBInfo info = resolveKeyValue(key, jsonObject.getString(key));
                if(info!=null){
                    if (dbManager != null) {
                        dbManager.update(info);
                    }
                    if(isCallBack){
                        doCallBack(info);
                    }
                }
             }
            if (!jsonObject.isNull("cover")) {
                resolveCover(jsonObject.getString("cover"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one entry of the form {"value": ..., "expire": seconds}; if either field is missing
     * or null, it returns null. The cached instance for the key is updated in place, or a new one
     * is created and added. A value that is empty or the text null in any case becomes "", and
     * other values are trimmed. savetime is set to now, which restarts the freshness window that
     * getConfig checks.
     */
    private ControlDBInfo resolveKeyValue(String key,String result){
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(result);
            if (!jsonObject.isNull("value")
                    && !jsonObject.isNull("expire")) {
                String value = jsonObject.getString("value");
                long expire = jsonObject.getLong("expire");
                ControlDBInfo info = null;
                boolean isNew = false;
                if (hashTable != null) {
                    info = hashTable.get(key);
                }
                if (info == null) {
                    info = new ControlDBInfo();
                    isNew = true;
                }
                info.key = key;
                if (TextUtils.isEmpty(value)||value.toLowerCase().equals("null")) {//当value是null则为空。
                    info.value = "";
                } else {
                    info.value = value.trim();
                }
                info.savetime = System.currentTimeMillis();
                info.expiretime = expire;
                if (key.equals("econ_owner_notice")) {
                    info.type = TYPE_ENTER_TO_LIST;
                } else {
                    info.type = TYPE_STRING;
                }
                // Existing entries were already changed in place inside the table, so only a new
                // one needs a put.
                if (isNew && hashTable != null) {
                    hashTable.put(info.key, info);
                }
                return info;
            }
            LogUtils.d(TAG, "parse \"" + key + "\" from \"" + result
                    + "\" failed");
        } catch (Exception e) {
            LogUtils.d(TAG, "parse \"" + key + "\" from \"" + result
                    + "\" failed");
        }
        return null;
    }

    /**********************************************************************************************************************
     * 解析cover数据，json的存储格式大致如下。
     * --------------------------------------------
     * | "cover": {                                                                             |
     * |         "value": "{\"image\": \"http://xxx.png\"}",          ---如果image是null，则全部置空。
     * |         "expire": 3600                                                          |
     * |     }                                                                              |
     * --------------------------------------------
     * @param result 网络访问返回json化数据
     **********************************************************************************************************************/
    private void resolveCover(String result){
        // The cover value is itself a JSON string with image and url fields, and url is stored in
        // expand. An empty or null image clears value and expand in the database and deletes the
        // local cover file. A value equal to the cached one, with the cover file present, only
        // saves the new savetime and expiretime. Anything else stores the new value and starts a
        // download, and downloadListener writes the finished record. An unchanged value whose file
        // is missing is downloaded again.
        LogUtils.d(TAG,"resolveCover: "+result);
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(result);
            if (jsonObject.isNull("value") || jsonObject.isNull("expire")) {
                LogUtils.d(TAG, "resolveCover from \"" + result + "\" failed");
                return;
            }
            String value = jsonObject.getString("value");
            long expire = jsonObject.getLong("expire");
            ControlDBInfo	info = null;
            boolean isNew = false;
            if (hashTable != null) {
                info = hashTable.get("cover");
            }
            if (info == null) {
                info = new ControlDBInfo();
                isNew = true;
            }
            info.key = "cover";
            info.savetime = System.currentTimeMillis();
            info.expiretime = expire;
            info.type = TYPE_STRING;

            String image_url = null;
            String value_url = null;

            // If value is not valid JSON, this throws and is caught below. A cached entry then
            // keeps its new savetime and expiretime but its old value.
            JSONObject value_result_json = JSONObjectInstrumentation.init(value);

            if(value_result_json.isNull("image")){
                image_url = null;
            }else{
                image_url = value_result_json.getString("image");
            }

            if(value_result_json.isNull("url")){
                value_url = null;
            }else{
                value_url = value_result_json.getString("url");
            }

            // 注意每次请求返回nul时候，必须得把之前的img资源删除，否则本地请求是一直读取之前的数据
            if (TextUtils.isEmpty(image_url)||image_url.toLowerCase().equals("null")) {
                info.value = "";
                info.expand = "";
                if (dbManager != null) {
                    dbManager.update(info);
                }
                //删除相应的文件
                CoverManager.deleteRecursive(CoverManager.coverPath());
            } else if (!isNew && info.value.equals(value)) {
                // 已有相同的cover信息且本地文件存在时不再下载
                String coverpath = CoverManager.coverPath();
                File file = new File(coverpath);
                if (file.exists()) {
                    info.value = value.trim();
                    if (dbManager != null) {
                        dbManager.update(info);
                    }
                    return;
                }
            }

            // This is also reached after the empty-image branch; the download below is then
            // skipped because image_url is empty.
            info.value = value.trim();
            info.expand = value_url;
            if(isNew&&hashTable!=null){
                hashTable.put(info.key, info);
            }

            if(coverManager == null){
                coverManager = new CoverManager();
            }
            coverManager.setDownloadListener(downloadListener);
            if(!TextUtils.isEmpty(image_url)){
                coverManager.download(image_url.trim(),info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //下载cover回调，更新封面信息。
    CoverManager.CoverDownloadListener downloadListener = new CoverManager.CoverDownloadListener() {
        // Merges the downloaded record into the cached entry with the same key through copy,
        // writes that entry to the database, and posts the downloaded record on the event bus.
        @Override
        public void onCoverDownloaded(final ControlDBInfo info) {

            if (info != null && hashTable != null) {
                ControlDBInfo controlDBInfoTemp = hashTable.get(info.key);
                if (controlDBInfoTemp != null) {
                    controlDBInfoTemp.copy(info);
                }
                if (dbManager != null) {
                    dbManager.update(controlDBInfoTemp);
                }
                doCallBack(info);
            }
        }
    };

    /**
     * 更新缓存及数据库中的info信息。
     * @param info 新的配置信息
     */
    final void updateInfo(ControlDBInfo info){
        // A key that is already cached is merged into the cached instance, so objects posted
        // earlier see the change. An uncached key is written to the database only and is not added
        // to the Hashtable. Null or keyless input is ignored.
        if (info != null && !TextUtils.isEmpty(info.key)) {
            // 更新缓存及数据库
            ControlDBInfo info2 = hashTable.get(info.key);
            if (info2 != null) {
                info2.copy(info);
                info = info2;
            }
            if (dbManager != null) {
                dbManager.update(info);
            }
        }
    }

    /**
     * 主线程接收云控配置。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ControlDBInfo info) {
        // Empty values are dropped, so a key the server cleared to "" keeps its earlier preference
        // value.
        if (info == null || TextUtils.isEmpty(info.key) || TextUtils.isEmpty(info.value)) {
            return;
        }
        LogUtils.d(TAG, "key:" + info.key + ", value:" + info.value);
        //通过判断key值来进行相应的缓存到本地shareperference。
        if (TextUtils.equals("not_use_hw_black_list_config", info.key)) {
            PreferenceManager.setString("not_use_hw_black_list_config", info.value);
        }
        if (TextUtils.equals("upload_s3_hosts", info.key)) {
            PreferenceManager.setString("upload_s3_hosts", info.value);
        }
        if (TextUtils.equals("watch_record_screen_video_config", info.key)) {
            PreferenceManager.setString("watch_record_screen_video_config", info.value);
        }
    }

    /**
     * 按换行分割字符串成集合返回。
     * @param result 原始字符串
     * @return 非空行的集合，result为空时返回null
     */
    public static synchronized ArrayList<String> doStringToList(String result ){
        // Splits on newline characters and drops empty pieces, so "a", a blank line and "b" give
        // [a, b]. Null or empty input gives null rather than an empty list.
        if(TextUtils.isEmpty(result))
            return null;
        String tempresult[] = result.split("\n");
        ArrayList<String> resultlist = new ArrayList<String>();
        for(String res : tempresult){
            if(!TextUtils.isEmpty(res)){
                resultlist.add(res);
            }
        }
        return resultlist;
    }

    /**
     * @param result json数据
     * @param key 进行的key.
     * @return 通过json数据中指定的key，返回一个list集合。
     */
    public static synchronized ArrayList<String> doStringToList(String result,String key){
        // Returns null for empty arguments, a missing or null key, a value that is not an array,
        // or unparseable JSON. Otherwise each element is returned as a string, so {"k":[1,"x"]}
        // with key k gives ["1","x"].
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(result)){
            return null;
        }
        try {
            JSONObject mResultJSONObject = JSONObjectInstrumentation.init(result);
            if(mResultJSONObject.isNull(key)){
                return null;//不容许为空。
            }
            JSONArray mJSONArray = mResultJSONObject.getJSONArray(key);
            ArrayList<String> mResultList = new ArrayList<String>();
            for(int i = 0 ; i < mJSONArray.length(); i++){
                mResultList.add(mJSONArray.getString(i));
            }
            return mResultList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断开关值是否为"1"。
     * @param result 开关值
     * @return 为"1"时返回true
     */
    public static synchronized boolean resolveSwitch(String result) {
        // Only the exact text "1" counts as on; "true", " 1" and null give false.
        return !TextUtils.isEmpty(result) && "1".equals(result);
    }

}
