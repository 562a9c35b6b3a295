/*
 * Supplies Universal Image Loader with shared display options and with a configuration in which
 * this class does the downloading. The constructor builds that configuration once, and getConfig
 * hands it out so it can be passed to the loader's init before ImageHelper displays anything. When
 * the loader needs network bytes it calls getStreamFromNetwork. That method first tries the app's
 * HttpClient and falls back to the base class's own download only when no response object comes
 * back.
 */
package com.bralefen.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.Request.InputStreamRequest;
import com.bralefen.sdk.hjbase.network.NetworkResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HJImageDownloader extends BaseImageDownloader {

	/**
	 * Base for every other option set here. It decodes at a power-of-two subsample and caches in
	 * both memory and disk, and it carries no placeholder drawables.
	 */
	public static final DisplayImageOptions OPTIONS_BASE = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();
	
	/**
	 * Shows one drawable while loading, on failure and for an empty uri. The header, gift and
	 * preload sets below follow the same pattern with their own drawables.
	 */
	public static final DisplayImageOptions OPTIONS_DEFAULT = new DisplayImageOptions.Builder()
	.cloneFrom(OPTIONS_BASE)
	.showImageOnLoading(R.drawable.hj_ui_main_def_bg)
	.showImageOnFail(R.drawable.hj_ui_main_def_bg)
	.showImageForEmptyUri(R.drawable.hj_ui_main_def_bg)
	.build();
	
	public static final DisplayImageOptions OPTIONS_DEFAULT_HEADER = new DisplayImageOptions.Builder()
	.cloneFrom(OPTIONS_BASE)
	.showImageOnLoading(R.drawable.hj_ui_head_default)
	.showImageOnFail(R.drawable.hj_ui_head_default)
	.showImageForEmptyUri(R.drawable.hj_ui_head_default)
	.build();

	public static final DisplayImageOptions OPTIONS_DEFAULT_GIFT = new DisplayImageOptions.Builder()
			.cloneFrom(OPTIONS_BASE)
			.showImageOnLoading(R.drawable.hj_ui_gift_default)
			.showImageOnFail(R.drawable.hj_ui_gift_default)
			.showImageForEmptyUri(R.drawable.hj_ui_gift_default)
			.build();

	/**
	 * Replaces the base scaling with IN_SAMPLE_INT, which allows any whole-number subsample rather
	 * than only powers of two. It decodes to RGB_565 at two bytes per pixel instead of four.
	 */
	public static final DisplayImageOptions VIDEO_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.hj_ui_main_def_bg)
			.cloneFrom(OPTIONS_BASE)
			.showImageForEmptyUri(R.drawable.hj_ui_main_def_bg)
			.showImageOnFail(R.drawable.hj_ui_main_def_bg)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	public static final DisplayImageOptions OPTIONS_PRELOAD = new DisplayImageOptions.Builder()
	.cloneFrom(OPTIONS_BASE)
	.showImageOnLoading(R.drawable.hj_ui_transparent)
	.showImageOnFail(R.drawable.hj_ui_transparent)
	.showImageForEmptyUri(R.drawable.hj_ui_transparent)
	.build();
	
	private final ImageLoaderConfiguration mConfig;

	public HJImageDownloader(boolean debugMode, Context context) {
		super(context);
		// The memory cache is an eighth of the heap limit, capped at 10 MiB. A 64 MiB limit gives
		// 8 MiB, while 256 MiB would give 32 MiB and is cut to 10 MiB. Priority NORM_PRIORITY - 2
		// is 3, and LIFO starts the most recently requested image first.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3) //线程池大小
                .memoryCacheSize(Math.min((int)(Runtime.getRuntime().maxMemory()/8), 10*1024*1024)) // bytes
                .tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(this)
				.defaultDisplayImageOptions(OPTIONS_BASE)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
		        ;
		// Debug logs are written only when the caller asks for them.
		if (debugMode) {
			builder.writeDebugLogs();
		}
		mConfig = builder.build();
	}

	public ImageLoaderConfiguration getConfig() {
		return mConfig;
	}
	
	
	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra)
			throws IOException {
		// This call blocks until the response arrives. The loader calls this method from its own
		// worker threads, not the UI thread.
		NetworkResponse response = HttpClient
				.addRequestSync(new InputStreamRequest(imageUri, null));
		if (response != null) {
			// Wraps the body in a 32 KiB buffer and tags it with the response's content length so
			// the loader knows the expected size.
			return new ContentLengthInputStream(new BufferedInputStream(
					response.getInputStream(), 32 * 1024), (int) response.getContentLength());
		}
		return super.getStreamFromNetwork(imageUri, extra);
	}

}
