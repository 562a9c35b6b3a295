/*
 * Starts a load for every URL in the loader's imageUrls map with the base image options, giving
 * each entry its own PreloadImageCallback; an empty map loads nothing.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import com.bralefen.sdk.imageloader.ImageHelper;

import java.util.Map;

class PreloadImagesTask implements Runnable {

	final GiftImageLoader owner;

	PreloadImagesTask(GiftImageLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		for (Map.Entry<String, String> entry : this.owner.imageUrls.entrySet()) {
			ImageHelper.loadImage(entry.getValue(),
					ImageHelper.getBaseOption(), new PreloadImageCallback(this, entry));
		}
	}

}
