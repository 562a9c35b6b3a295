/*
 * Builds and creates the app's storage directory paths. getBaseDir picks the external storage root
 * when it is mounted, or else an app-private directory, and appends "welsatix/". Most getters add
 * a subfolder name with a trailing slash and call MTFileUtils.createDir, so each call checks the
 * storage state again and recreates a missing folder. getCacheDir returns a cache location without
 * a trailing separator, which getDanmakuCacheDir and getQRCode extend with File.separator and
 * mkdir.
 */
package com.welsatix.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件目录工具类
 */
public class MTDiskUtils {
	private final static String TAG = MTDiskUtils.class.getSimpleName();

	/**
	 * 检测 sdk 卡是否存在
	 * @return true/false
	 */
	public static boolean checkSDCard() {
		// Only a read-write mount counts; a read-only or missing card returns false.
		String status = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(status);
	}

	public static String getSdcardDir() {
		File SDRoot = Environment.getExternalStorageDirectory();
		return SDRoot.getAbsolutePath();
	}
	/**
	 * 获取项目根目录
	 */
	public static String getBaseDir() {
		StringBuffer sb = new StringBuffer();
		// External storage is used when it is mounted. Otherwise the path falls back to the
		// app-private "welsatix" directory.
		if(checkSDCard()){
			sb.append(getSdcardDir());
		}else {
			// getDir with mode 0 (MODE_PRIVATE) creates the directory if needed, and Android
			// prefixes its name with "app_".
			sb.append(MTUtils.getContext().getDir("welsatix", 0));
		}
		// The trailing separator lets callers append plain names, so "crash/" yields
		// <root>/welsatix/crash/.
		sb.append(File.separator).append("welsatix").append(File.separator);
		MTFileUtils.createDir(sb.toString());
		return sb.toString();
	}

	/**
	 * 崩溃文件存放目录
	 */
	public static String getCrashDir() {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseDir()).append("crash/");
		MTFileUtils.createDir(sb.toString());
		return sb.toString();
	}

	/**
	 * 背景音乐存放路径
	 */
	public static String getMusicDir() {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseDir()).append("music/");
		MTFileUtils.createDir(sb.toString());
		return sb.toString();
	}

	/**
	 * 动画存放路径
	 */
	public static String getAnimDir() {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseDir()).append("anim/");
		MTFileUtils.createDir(sb.toString());
		MTFileUtils.createNoMediaFile(sb.toString());
		return sb.toString();
	}

	/**
	 * 数据 逻辑缓存存在指定目录
	 */
	public static String getCacheDir(){
		/** 获取应用的内部存储目录 */
		String dir = MTUtils.getContext().getCacheDir().getAbsolutePath();
		if(checkSDCard()){ /** 获取应用的外部存储目录 */
			// dir is emptied first so the fallback runs when no external cache is available;
			// getExternalCacheDir can return null, getAbsolutePath then throws, the catch swallows
			// it and dir stays "".
			dir="";
			try {
				dir = MTUtils.getContext().getExternalCacheDir().getAbsolutePath();
			} catch (Exception e) {
				// 取不到外部缓存目录时退回到项目目录下的 cache
			}
			if(TextUtils.isEmpty(dir)){
				// Fallback is <base>/welsatix/cache, again with no trailing separator.
				File cacheDir = new File(getBaseDir(),"cache");
				MTFileUtils.createDir(cacheDir.getAbsolutePath());
				dir = cacheDir.getAbsolutePath();
			}
		}
		return dir;
	}

	//** 获取 弹幕 文件要存放的目录 */
	public static String getDanmakuCacheDir() {
		// mkdir creates only the last level under the cache directory, and its result is ignored,
		// so the path is returned even if creation fails.
		String path = getCacheDir() + File.separator + "danmaku";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		return path;
	}


	/**
	 * 获取应用的内部存储目录
	 */
	public static String getPrivateCacheDir() {
		// Always the internal cache, whatever the external storage state.
		return  MTUtils.getContext().getCacheDir().getAbsolutePath();
	}


	/**
	 * sd卡视频在根目录下保存的文件夹
	 */
	public static String getVideoSDPath() {
		StringBuffer buf = new StringBuffer();
		buf.append(getBaseDir()).append("video/");
		MTFileUtils.createDir(buf.toString());
		return buf.toString();
	}


	public static String getTempSDPath() {
		StringBuffer buf = new StringBuffer();
		buf.append(getBaseDir()).append("temp/");
		MTFileUtils.createDir(buf.toString());
		return buf.toString();
	}

    public static String getThumbSDPath() {
        StringBuffer sb = new StringBuffer();
        sb.append(getBaseDir()).append("thumb/");
        MTFileUtils.createDir(sb.toString());
        return sb.toString();
    }
	/**
	 * 录制的文件目录
	 */
	public static String getRecSDPath() {
		StringBuffer buf = new StringBuffer();
		buf.append(getBaseDir()).append("rec_file/");
		MTFileUtils.createDir(buf.toString());
		return buf.toString();
	}

	/**
	 * 音频存放目录
	 */
	public static String getAudioSDPath() {
		StringBuffer buf = new StringBuffer();
		buf.append(getBaseDir()).append("audio/");
		MTFileUtils.createDir(buf.toString());
		return buf.toString();
	}

	/**
	 * 聊天记录存放目录
	 */
	public static String getChatLog() {
		StringBuffer buf = new StringBuffer();
		buf.append(getBaseDir()).append("chatlog/");
		MTFileUtils.createDir(buf.toString());
		return buf.toString();
	}

	/**
	 * 错误信息目录
	 */
	public static String getErrDir() {
		StringBuffer buf = new StringBuffer();
		buf.append(getBaseDir()).append("err/");
		MTFileUtils.createDir(buf.toString());
		return buf.toString();
	}

	/**
	 *  http 文件目录
     */
	public static String getHttpDir() {
		StringBuffer buf = new StringBuffer();
		buf.append(getBaseDir()).append("http/");
		MTFileUtils.createDir(buf.toString());
		return buf.toString();
	}

	public static String getLogDir() {
		StringBuffer buf = new StringBuffer();
		buf.append(getBaseDir()).append("log/");
		MTFileUtils.createDir(buf.toString());
		return buf.toString();
	}

    public static String getQRCode() {
        // Same pattern as getDanmakuCacheDir: one mkdir under getCacheDir, and the path is
        // returned even if it was not created.
        String path = getCacheDir() + File.separator + "qrcode";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }
}
