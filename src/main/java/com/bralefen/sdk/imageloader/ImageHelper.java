/*
 * Offers one-line calls into the Universal Image Loader singleton for showing images in a view or
 * loading them without one. Each call first tries the given options, or OPTIONS_DEFAULT when none
 * are passed. If a missing resource raises Resources.NotFoundException, the same call is repeated
 * with OPTIONS_BASE, which has no placeholder drawables to look up. The loader must already be
 * initialised with HJImageDownloader's configuration.
 */
package com.bralefen.sdk.imageloader;

import android.content.res.Resources;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageHelper {

	public static void displayImage(String uri,	ImageView imageView) {
		try{
			ImageLoader.getInstance().displayImage(uri,	imageView, getDefaultOption());
		}catch (Resources.NotFoundException e){
			ImageLoader.getInstance().displayImage(uri,	imageView, getBaseOption());
		}

	}

	public static void displayImage(String uri,	ImageView imageView, DisplayImageOptions options) {
		try{
			ImageLoader.getInstance().displayImage(uri, imageView, options);
		}catch (Resources.NotFoundException e){
			ImageLoader.getInstance().displayImage(uri, imageView, getBaseOption());
		}

	}

	public static void displayImage(String uri,	ImageView imageView, ImageLoadingListener imageLoadingListener) {
		try{
			ImageLoader.getInstance().displayImage(uri,	imageView, getDefaultOption(), imageLoadingListener);
		}catch (Resources.NotFoundException e){
			ImageLoader.getInstance().displayImage(uri,	imageView, getBaseOption(), imageLoadingListener);
		}

	}

	public static void displayImage(String uri,	ImageView imageView, DisplayImageOptions options, ImageLoadingListener imageLoadingListener) {
		try{
			ImageLoader.getInstance().displayImage(uri,	imageView, options,	imageLoadingListener);
		}catch (Resources.NotFoundException e){
			ImageLoader.getInstance().displayImage(uri,	imageView, getBaseOption(),	imageLoadingListener);
		}

	}

	public static void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
		try{
			// There is no target size and no progress listener, so the decoded bitmap reaches the
			// caller only through listener.
			ImageLoader.getInstance().loadImage(uri, null, options, listener, null);
		}catch (Resources.NotFoundException e){
			ImageLoader.getInstance().loadImage(uri, null, getBaseOption(), listener, null);
		}

	}
	
	public static DisplayImageOptions getDefaultOption() {
		return HJImageDownloader.OPTIONS_DEFAULT;
	}
	
	public static DisplayImageOptions getBaseOption() {
		return HJImageDownloader.OPTIONS_BASE;
	}
	
}
