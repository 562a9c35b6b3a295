/*
 * Holds shared plugin constants in one sentence's worth of groups: a log tag, numeric plugin type
 * ids, numeric result codes for install and load outcomes, and a version string for each plugin
 * type.
 */
package com.bralefen.sdk.hjbase.plugin.bean;

import com.bralefen.sdk.hjbase.base.KeepProguard;

public class PluginBean implements KeepProguard {
	public static final String TAG = "plugin";
	public static final int PLUGIN_LIVE = 0;//直播
	public static final int PLUGIN_LIVEPLAY = 1;//观看
	public static final int PLUGIN_BEAUTY = 2;//美颜
	public static final int PLUGIN_RECORD = 3;//录屏插件

	/**
	 * Equals the largest plugin id (PLUGIN_RECORD), so valid ids run from 0 to PLUGIN_MAX
	 * inclusive.
	 */
	public static final int PLUGIN_MAX = 3;
	//内置的错误码
	public static final int ERROR_SUCCESS = 0;//成功
	public static final int ERROR_CANCEL = 1;//取消安装
	public static final int ERROR_NOT_INSTALL = 2;//未安装
	public static final int ERROR_NO_SPACES = 3;//空间不够
	public static final int ERROR_CONFIG_DOWNLOAD_FAILED = 4;//配置文件下载失败
	public static final int ERROR_CONFIG_PARSE_FAILED = 5;//配置文件解析失败
	public static final int ERROR_ZIP_DOWNLOAD_FAILED = 6;//ZIP下载失败
	public static final int ERROR_ZIP_MD5_DISMATCH = 7;//ZIP文件MD5 校验失败
	public static final int ERROR_ZIP_UNZIP_FAILED = 8;//ZIP文件解压缩失败
	public static final int ERROR_ZIP_FILE_DISMATCH = 9;//文件结构与配置文件不符
	public static final int ERROR_PLUGIN_DELETE_FAILED = 10;//插件删除失败
	public static final int ERROR_PLUGIN_LOAD_FAILED = 11;//插件加载失败
	public static final int ERROR_INSTALL_RUNNING = 12;//安装中,不可安装
	public static final int ERROR_UNKNOWN = -1;

	/**
	 * Version strings, one per plugin id, are kept as dotted text rather than as numbers.
	 */
	public static final String PLUGIN_VERSION_LIVE = "1.0.2";
	public static final String PLUGIN_VERSION_LIVEPLAY= "1.0.2";
	public static final String PLUGIN_VERSION_BEAUTY = "1.0.1";
	public static final String PLUGIN_VERSION_RECORD = "1.0.0";


}
