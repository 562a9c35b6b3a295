package com.reactlibrary;

import java.io.File;

/*package*/ class DownloadTaskParams {
    /*package*/ static final int TASK_TYPE_CLEARUP = 0;    // 清理
    /*package*/ static final int TASK_TYPE_FULL_DOWNLOAD = 1;  // 全量包下载
    /*package*/ static final int TASK_TYPE_PATCH_FROM_APK = 2; // 基于apk的补丁
    /*package*/ static final int TASK_TYPE_PATCH_FROM_PPK = 3; // 基于ppk的补丁

    /*package*/ File zipFilePath;      // zip要放到的位置
    /*package*/ File unzipDirectory;   // 解压到的文件夹位置
    /*package*/ String url;            // 增量包或者全量包下载地址
    /*package*/ UpdateContext.DownloadFileListener listener; // 下载事件回调

    /*package*/ int type;
    /*package*/ String hash;           // 下载包的哈希值
    /*package*/ String originHash;     // 原始包的哈希值
    /*package*/ File originDirectory;  // 原始包对应的目录
}
