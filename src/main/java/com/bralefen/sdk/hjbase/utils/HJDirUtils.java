/*
 * Builds and creates the SDK's folder tree on disk and returns each folder's path with a trailing
 * separator. getBaseDir works out a root once and caches it in BASE_DIR. On external storage the
 * root is APP_DIR, or the package name when APP_DIR is empty, followed by LiveCloud; otherwise it
 * is the app's private "LiveCloud" dir from Context.getDir. Every other getter appends a subfolder
 * to that root, or to the log folder for chat, push and crash. It then calls FileUtils.createDir
 * so the folder exists before the path is returned.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.qihoo.livecloud.utils.DiskUtils;
import com.qihoo.livecloud.utils.FileUtils;

import java.io.File;

public class HJDirUtils {

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes.
	 */
	public static final long LOG_LENGTH_MAX = 5 * 1024 * 1024; // 5M 最多能占据的log空间
	private static final String SDK_DIR_ROOT = "LiveCloud";
	// SDK 基础目录
	// /storage/sdcard0/APP_DIR/LiveCloud/
	private static String BASE_DIR = null;

	public static String getBaseDir() {
		if (!TextUtils.isEmpty(BASE_DIR)) {
			// createDir runs again on the cached path on every call, so the folder is recreated if
			// it was removed after the first call.
			FileUtils.createDir(BASE_DIR);
			return BASE_DIR;
		} else {
			StringBuilder sb = new StringBuilder();
			// Example: if getSdcardDir returns "/sd" and APP_DIR is empty for package "a.b", the
			// result is "/sd/a.b/LiveCloud/".
			if (DiskUtils.checkSDCard()) {
				sb.append(DiskUtils.getSdcardDir()).append(File.separator);
				if (TextUtils.isEmpty(APP_DIR)) {
					sb.append(AppConfig.getAppContext().getPackageName());
				} else {
					sb.append(APP_DIR);
				}
				sb.append(File.separator).append(SDK_DIR_ROOT);
			} else {
				// getDir returns a File, and appending it adds its path string; the separator is
				// added below.
				sb.append(AppConfig.getAppContext().getDir(SDK_DIR_ROOT, Context.MODE_PRIVATE));
			}
			// The trailing separator lets callers such as getShareScreenPath append a file name
			// directly.
			sb.append(File.separator);
			FileUtils.createDir(sb.toString());
			// Once cached, the root stays fixed for the process, even if storage availability
			// changes later.
			BASE_DIR = sb.toString();
			return BASE_DIR;
		}
	}
	
	// SDK 私有缓存目录
    // /data/data/PACKAGE_NAME/cache/
    public static String getPrivateCacheDir() {
        File cache = AppConfig.getAppContext().getCacheDir();
        return cache.getAbsolutePath();
    }

    // 保存日志的目录
    // /storage/sdcard0/APP_DIR/LiveCloud/log/
    public static String getLogDir() {
        // new File(base, "log") drops the trailing separator, so it is added back before the
        // folder is created.
        File file = new File(getBaseDir(), "log");
        String dir = file.getAbsolutePath() + File.separator;
        FileUtils.createDir(dir);
        return dir;
    }

	/**
	 * Folder name placed under the storage root; while it is empty, getBaseDir uses the package
	 * name instead.
	 */
	private static String APP_DIR = "";

    // 获得 私信 日志目录
    // /storage/sdcard0/APP_DIR/LiveCloud/log/chat/
    public static String getChatLogDir() {
        // getLogDir creates the log folder first, so the parent exists before "chat" is created.
        File file = new File(getLogDir(), "chat");
        String dir = file.getAbsolutePath() + File.separator;
        FileUtils.createDir(dir);
        return dir;
    }
    
    // 获取 自定义推送 日志目录
    // /storage/sdcard0/APP_DIR/LiveCloud/log/push/
    public static String getPushLogDir() {
        File file = new File(getLogDir(), "push");
        String dir = file.getAbsolutePath() + File.separator;
        FileUtils.createDir(dir);
        return dir;
    }

    // 获取 Crash 日志目录
    // /storage/sdcard0/APP_DIR/LiveCloud/log/crash/
    public static String getCrashDir() {
        File file = new File(getLogDir(), "crash");
        String dir = file.getAbsolutePath() + File.separator;
        FileUtils.createDir(dir);
        return dir;
    }

    // 字幕 存储目录
    // /storage/sdcard0/APP_DIR/LiveCloud/subtitle/
    public static String getSubtitleDir() {
        File file = new File(getBaseDir(), "subtitle");
        String dir = file.getAbsolutePath() + File.separator;
        FileUtils.createDir(dir);
        return dir;
    }

    // 视频录制文件存储目录
    // /storage/sdcard0/APP_DIR/LiveCloud/video/
    public static String getVideoDir() {
        File file = new File(getBaseDir(), "video");
        String dir = file.getAbsolutePath() + File.separator;
        FileUtils.createDir(dir);
        return dir;
    }

    // 截屏图片存储目录
    // /storage/sdcard0/APP_DIR/LiveCloud/picture/
    public static String getPictureDir() {
        File file = new File(getBaseDir(), "picture");
        String dir = file.getAbsolutePath() + File.separator;
        FileUtils.createDir(dir);
        return dir;
    }

    // 桌面分享截屏图片存储目录
    // /storage/sdcard0/APP_DIR/LiveCloud/share_screen.jpg
    public static String getShareScreenPath() {
        // Only the path is built; neither the file nor any folder beyond the root is created here.
        String path = getBaseDir() + "share_screen.jpg";
        return path;
    }
    
    // FaceU 存储目录
    // /storage/sdcard0/APP_DIR/LiveCloud/faceeff/
    public static String getFaceuDir() {
        File file = new File(getBaseDir(), "faceeff");
        String dir = file.getAbsolutePath() + File.separator;
        FileUtils.createDir(dir);
        return dir;
    }
    
    // 资源存储目录
    // /storage/sdcard0/APP_DIR/LiveCloud/resource/
    public static String getResourceDir() {
        File file = new File(getBaseDir(), "resource");
        String dir = file.getAbsolutePath() + File.separator;
        FileUtils.createDir(dir);
        return dir;
    }

}
