/*
 * Hands out the avatar display options by returning HJImageDownloader's constant, so every caller
 * shares the same options object.
 */
package com.bralefen.base;

import com.bralefen.sdk.imageloader.HJImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image display options shared by the SDK's views.
 */
public class BitmapUtils {

    /**
     * Options for user avatars: the default head picture while loading, on failure and for an
     * empty url.
     */
    public static DisplayImageOptions getHeaderImageOptions() {
        return HJImageDownloader.OPTIONS_DEFAULT_HEADER;
    }
}
