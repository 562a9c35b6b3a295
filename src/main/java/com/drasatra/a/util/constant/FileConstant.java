/*
 * Holds the URL prefix used to load files from the app's assets directory.
 */
package com.drasatra.a.util.constant;

public class FileConstant {     //读取assets目录的路径
    public static final String ANDROID_ASSET = "file:///android_asset/";
}
