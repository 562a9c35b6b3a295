/*
 * Static state links a request to its answer. requestPermissions checks each permission and, if
 * any is missing, records itself as the one pending request and asks the activity. The static
 * onRequestPermissionsResult then matches the answer by request code, clears the pending slot and
 * calls back. Only one request is tracked, so a newer request replaces an older one.
 */
package com.quavenia.ui.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks for runtime permissions and tells the caller whether all were granted. The activity that
 * gets the answer hands it on through {@link #onRequestPermissionsResult}.
 */
public class JXPermissionUtil {

    public interface OnPermissionCallback {
        void onGranted();

        void onDenied();
    }

    /** The request still waiting for its answer. */
    private static JXPermissionUtil pending;

    private int requestCode;
    private OnPermissionCallback callback;

    public void requestPermissions(Activity activity, int requestCode, String[] permissions,
                                   OnPermissionCallback callback) {
        // The system dialog is skipped only when every listed permission is already granted; a
        // single missing one sends the whole list to the request.
        boolean granted = true;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        this.requestCode = requestCode;
        this.callback = callback;
        pending = this;
        activity.requestPermissions(permissions, requestCode);
    }

    /** Called from the activity's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JXPermissionUtil util = pending;
        // An answer whose code does not match the pending request leaves that request waiting, for
        // example an answer to another feature's request.
        if (util == null || util.requestCode != requestCode) {
            return;
        }
        pending = null;
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            util.callback.onGranted();
        } else {
            util.callback.onDenied();
        }
    }
}
