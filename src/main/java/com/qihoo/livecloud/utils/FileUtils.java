package com.qihoo.livecloud.utils;

import com.welsatix.utils.MTFileUtils;

/**
 * The file helpers of the live SDK are the ones of MTFileUtils (createDir).
 */
public class FileUtils extends MTFileUtils {
}
