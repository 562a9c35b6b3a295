/*
 * Turns a request URL into a path relative to the app key: it removes the query string and
 * everything up to and including the two-segment prefix that follows the host.
 */
package com.quavenia.im.chat.common.url;

import com.quavenia.im.chat.manager.JXConfigManager;

/**
 *@hide
 */
public final class UrlPathHelper {

	private static UrlPathHelper instance;

	public static void initialize() {
		instance = new UrlPathHelper();
	}

	public static String stripAppKey(String path) {

		if (path != null) {
			int index = path.indexOf("?");

			if (index >= 0) {
				path = path.substring(0, index);
			}

			String prefix = null;

			if (path != null) {
				String[] split = path.split("/");

				if (split != null && split.length > 4) {
					prefix = split[3] + "/" + split[4];
				}
			}

			// A path with fewer than five segments uses the configured app-key URL as the prefix
			// instead.
			if (prefix == null) {
				prefix = JXConfigManager.getInstance().getUrlOfAppKey();
			}

			int i = path.indexOf(prefix);

			if (i >= 0) {
				// +1 for the '/' after App Key
				path = path.substring(Math.min(i + prefix.length() + 1, path.length()));
			}
		}
		return path;
	}

	private UrlPathHelper() {
	}

	private final String moduleName = "fsmng";
}
