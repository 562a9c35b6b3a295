package com.qihoo.livecloud.utils;

import com.welsatix.utils.MTDiskUtils;

/**
 * The storage helpers of the live SDK are the ones of MTDiskUtils (checkSDCard, getSdcardDir).
 */
public class DiskUtils extends MTDiskUtils {
}
