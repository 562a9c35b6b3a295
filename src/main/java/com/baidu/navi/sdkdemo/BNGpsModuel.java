/*
 * Wraps navigation SDK setup and launch behind a lazily created singleton that keeps one Context
 * and one Activity. Construction builds the TTS handler and runs initConfig, which creates an app
 * folder on external storage. Once base permissions are granted, initConfig initializes
 * BaiduNaviManager, whose initSuccess callback sets hasInitSuccess and applies navigation
 * settings. routeplanToNavi stores its arguments, may first request the phone-state permission,
 * then launches route planning; the route listener opens BNDemoGuideActivity. Permission results
 * passed to onRequestPermissionsResult resume initialization or navigation from the stored state.
 */
package com.baidu.navi.sdkdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.util.List;

public class BNGpsModuel {

    private Context context;
    private ReactApplicationContext reactContext;
    
    /**
     * 导航起终点Bundle
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    public static final String RESET_END_NODE = "resetEndNode";

    public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
    public static final String VOID_MODE = "voidMode";
    /**
     * sdcard目录
     */
    private String mSDCardPath = null;
        
    private Activity activity = null;

    /**
     * The first getSingleton call fixes which Context and Activity every later caller shares.
     */
    private static BNGpsModuel instance = null;
    private boolean hasInitSuccess = false;
    /**
     * Set once the phone-state permission has been requested, so routeplanToNavi asks for it at
     * most once per instance.
     */
    private boolean hasRequestComAuth = false;
    
    
    private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
    
    String authinfo = null;
    /**
     * The two request codes let onRequestPermissionsResult tell the base request from the
     * phone-state request.
     */
    private static final int authBaseRequestCode = 1;
    private static final int authComRequestCode = 2;
    private static final String[] authBaseArr = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION };
    private static final String[] authComArr = { android.Manifest.permission.READ_PHONE_STATE };
    
    /**
     * Order matters: ttsHandler must exist before initConfig, because initNavi hands it to
     * BaiduNaviManager.init.
     */
    private  BNGpsModuel(Context context, Activity activity){
    	this.context = context;
    	this.activity = activity;

    	initTTSHandler();
    	initConfig();
    	
    }
    
    /**
     * Later calls ignore their arguments and return the first instance.
     */
    public static BNGpsModuel getSingleton(Context contextT, Activity activityT){
    	if(instance == null){
    		synchronized (BNGpsModuel.class) {
				if(instance == null){
					instance = new BNGpsModuel(contextT, activityT);
				}
			}
    	}
    	return instance;
    }
    
	public void initConfig(){
    	BNOuterLogUtil.setLogSwitcher(true);
    	// Navigation is initialized only when external storage is mounted and the app folder
    	// exists or was created.
    	if (initDirs()) {
            initNavi();
        }
	}
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
    
    private String getSdcardDir() {
        // Returns null when storage is not mounted, which stops initialization in initConfig.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void initNavi() {
        
        // 申请权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!hasBasePhoneAuth()) {
                
                activity.requestPermissions(authBaseArr, authBaseRequestCode);
                return;
                
            }
        }
         
        BaiduNaviManager.getInstance().init(activity, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Status 0 records the success message; any other status records the failure text
                // with msg appended.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
               
            }

            public void initSuccess() {
              
                hasInitSuccess = true;
                initSetting();
            }

            public void initStart() {
            	
            }

            public void initFailed() {
            	
            }
        },  null, ttsHandler, ttsPlayStateListener);
        
    }

    /**
     * True only when every permission in authBaseArr is granted to this package;
     * hasCompletePhoneAuth applies the same test to authComArr.
     */
    private boolean hasBasePhoneAuth() {
        PackageManager pm = context.getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    
    private boolean hasCompletePhoneAuth() {
        PackageManager pm = context.getPackageManager();
        for (String auth : authComArr) {
            if (pm.checkPermission(auth, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Runs only from the initSuccess callback, after the SDK is ready to accept settings.
     */
    private void initSetting(){
        // 设置全程路况条
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        // 设置导航播报模式
        BNaviSettingManager.setVoiceMode(1);
        // 设置实时路况条
        BNaviSettingManager.setRealRoadCondition(1);
        BNaviSettingManager.setIsAutoQuitWhenArrived(true);
        Bundle bundle = new Bundle();
        bundle.putString("tts_app_id", "YOUR_TTS_APP_ID");
        BNaviSettingManager.setNaviSdkParam(bundle);
        Log.d("TEST##", "initSetting finished!!");
    }

    private Handler ttsHandler = null;
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {
        @Override
        public void playEnd() {
            
        }

        @Override
        public void playStart() {
       }
    };
    
    private void initTTSHandler(){
    	// Bound to the main looper so messages are handled on the UI thread; every message falls
    	// to the default case and does nothing.
    	this.ttsHandler = new Handler(Looper.getMainLooper()){
    		public void handleMessage(Message msg){
    			int type = msg.what;
    			switch (type) {
				default:
					break;
				}
    		}
    	};
    }
    
    public void showToastMsg(final String msg) {
        // Posting through the activity shows the toast on the UI thread, so this can be called
        // from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    private BNRoutePlanNode.CoordinateType mCoordinateType = null;
    List<BNRoutePlanNode> mBNRoutePlanNodes = null;
    /**
     * Both arguments are stored so onRequestPermissionsResult can retry with them after the
     * phone-state request.
     */
    public void routeplanToNavi(BNRoutePlanNode.CoordinateType coType, List<BNRoutePlanNode> targetBNPlaneNode) {
    	mCoordinateType = coType;
    	mBNRoutePlanNodes = targetBNPlaneNode;
        // This state only shows a toast; execution continues to the permission checks and launch
        // below.
        if (!hasInitSuccess) {
            showToastMsg("还未初始化!");
        }
         
        // 权限申请
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 保证导航功能完备
            if (!hasCompletePhoneAuth()) {
                // The first time the permission is missing it is requested and the call returns.
                // Later calls only show a toast and still attempt navigation.
                if (!hasRequestComAuth) {
                    hasRequestComAuth = true;
                    activity.requestPermissions(authComArr, authComRequestCode);
                    return;
                } else {
                    showToastMsg("没有完备的权限!");
                }
            }
        }
        // Launch needs a non-empty node list; the listener keeps the first node for the guide
        // activity's extras.
        if(targetBNPlaneNode != null && !targetBNPlaneNode.isEmpty() ){
        	BaiduNaviManager.getInstance().launchNavigator(activity, targetBNPlaneNode, 1, true, new DemoRoutePlanListener(targetBNPlaneNode.get(0)),eventListerner);
        }
    }
   
   BaiduNaviManager.NavEventListener eventListerner = new BaiduNaviManager.NavEventListener(){

	@Override
	public void onCommonEventCall(int eventType, int index, int tag, Bundle bundle) {
		// Forwards every navigation event, unchanged, to the BNEventHandler singleton.
		BNEventHandler.getInstance().handleNaviEvent(eventType, index, tag, bundle);
	}
	   
   };
    
    /**
     * On success, opens BNDemoGuideActivity with the stored node as a Serializable under
     * ROUTE_PLAN_NODE; on failure, shows a toast.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(activity, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            showToastMsg("算路失败");
        }
    }
    
    /**
     * For the base request, any non-zero result (0 is PERMISSION_GRANTED) shows a toast and stops;
     * otherwise initNavi runs again. For the phone-state request, routeplanToNavi is retried with
     * the stored values. Since hasRequestComAuth is already true, a permission that is still
     * missing then only produces a toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == authBaseRequestCode) {
            for (int ret : grantResults) {
                if (ret == 0) {
                    continue;
                } else {
                    showToastMsg("缺少导航基本的权限!");
                    return;
                }
            }
            initNavi();
        } else if (requestCode == authComRequestCode) {
            for (int ret : grantResults) {
                if (ret == 0) {
                    continue;
                }
            }
            routeplanToNavi(mCoordinateType, mBNRoutePlanNodes);
        }

    }
}
