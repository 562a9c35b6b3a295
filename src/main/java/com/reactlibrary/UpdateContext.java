/*
 * Decides which JS bundle to load. getBundleUrl reads the current version from the preferences and
 * returns that version's index.android.bundle under the update root. When there is none, it falls
 * back to the default assets url.
 */
package com.reactlibrary;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Where the update module keeps downloaded JS bundles: each version unpacked in its own folder
 * (named by its hash) under files/_update, the version in use named by "currentVersion" in the
 * "update" preferences.
 */
public class UpdateContext {

    static final String PREFS = "update";
    static final String KEY_CURRENT_VERSION = "currentVersion";
    static final String BUNDLE_NAME = "index.android.bundle";

    /** 下载事件回调 of a download task. */
    public interface DownloadFileListener {
    }

    public static File getRootDir(Context context) {
        // Lives inside the app's private files directory.
        return new File(context.getFilesDir(), "_update");
    }

    /**
     * The stored bundle of the version in use, or defaultAssetsUrl when none is stored.
     */
    public static String getBundleUrl(Context context, String defaultAssetsUrl) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String currentVersion = prefs.getString(KEY_CURRENT_VERSION, null);
        // No version recorded yet, for example on first launch.
        if (currentVersion == null) {
            return defaultAssetsUrl;
        }
        // For example, version abc resolves to files/_update/abc/index.android.bundle.
        File bundle = new File(new File(getRootDir(context), currentVersion), BUNDLE_NAME);
        // A recorded version whose bundle file is missing also falls back to the default, instead
        // of returning a path that does not exist.
        if (!bundle.isFile()) {
            return defaultAssetsUrl;
        }
        return bundle.getAbsolutePath();
    }
}
