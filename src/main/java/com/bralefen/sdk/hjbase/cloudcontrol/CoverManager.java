/*
 * Downloads a remote cover image into the app's private cache directory and reports the finished
 * record through a CoverDownloadListener. download deletes the backup file, then queues a
 * CoverDownloadRequest together with a CoverDownloadCallback that holds this manager and the
 * record. Static helpers return the fixed cover and backup paths and delete a file or a directory
 * tree.
 */
package com.bralefen.sdk.hjbase.cloudcontrol;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.cloudcontrol.info.ControlDBInfo;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;

import java.io.File;

/**
 * 类描述：主要作用为用于下载网络cover图片到本地。
 */
public class CoverManager {

    String backupPath = null;
    /********************************************************************************************
     *
     * 这里是回调接口的实现对象，在下载完成后被回调。
     *
     **************************************************************************************************/

    CoverDownloadListener downloadListener = null;
    public interface CoverDownloadListener{
        void onCoverDownloaded(final ControlDBInfo info);
    }

    /**
     * 返回封面的原始图片路径。
     * @return 字符串类型的路径。
     */
    public synchronized static String coverPath(){
        return HJDirUtils.getPrivateCacheDir()+"/cover.jpg";
    }

    /**
     * 返回cover的备份路径。
     * @return 字符串类型的路径。
     */
    public synchronized static String backupCoverPath(){
        return HJDirUtils.getPrivateCacheDir()+"/cover.jpg.bak";
    }

    /**
     * 下载cover图片到本地。
     * @param url 地址
     * @param info 需要存储的类对象。
     */
    public void download(String url,final ControlDBInfo info){
        if (!TextUtils.isEmpty(url)){

            // The backup path is computed once per instance and reused for later downloads.
            if(TextUtils.isEmpty(backupPath)){
                backupPath = backupCoverPath();
            }
            deleteRecursive(backupPath);

            CoverDownloadCallback r = new CoverDownloadCallback(this, info);

            HttpClient.addRequest(new CoverDownloadRequest(this,url,r));
        }
    }

    /**
     * 递归删除
     * @param fileOrDirPath 路径
     */
    public static void deleteRecursive(String fileOrDirPath) {
        // Works depth-first, deleting a directory's children before the directory itself, because
        // File.delete does not remove a non-empty directory. A path that does not exist returns at
        // once.
        File fileOrDirectory = new File(fileOrDirPath);
        if(!fileOrDirectory.exists()) return;

        if (fileOrDirectory.isDirectory()) {
            if(fileOrDirectory.listFiles().length>0){
                File childs[] = fileOrDirectory.listFiles();
                for (File child : childs) {
                    deleteRecursive(child.getAbsolutePath());
                }
            }
        }
        fileOrDirectory.delete();
    }

    public void setDownloadListener(CoverDownloadListener listener){
        this.downloadListener = listener;
    }

}
