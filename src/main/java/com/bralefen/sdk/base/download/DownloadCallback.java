package com.bralefen.sdk.base.download;

/**
 * Partner-supplied hook that downloads a file for the SDK and reports the result.
 */
public interface DownloadCallback {
}
