package com.bralefen.sdk.hjbase.plugin;

import android.content.Context;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.views.NetWorkWarn;

/**
 * 插件加载辅助类
 *
 *         Checks whether a plugin is loaded or installed and continues via the callback,
 *         shows load errors, or asks before downloading a plugin that is not installed.
 */
public class PluginProxy implements KeepProguard {
    /**
     * 功能说明：
     *         Callback after <code>PluginProxy</code> loads the plugin.
     */
    public interface Callback extends KeepProguard {
        void onContinue();
        void onCancel();
    }


    /**
     * Load a plugin with errors shown, traffic warning and reload enabled.
     *
     * @param context
     * @param plugin the specific {@link Integer plugin id}
     * @param callback the callback.
     *
     * @see #proxy(Context, int, boolean, boolean, boolean, Callback)
     */
    public static void proxy(Context context, int plugin, Callback callback) {
        proxy(context, plugin, true, true, true, callback);
    }

    /**
     * Load a plugin, continuing via the callback when it is ready.
     *
     * @param context
     * @param plugin the specific {@link Integer plugin id}
     * @param showError show errors to user.
     * @param warnTraffic warn before downloading the plugin { @see NetWorkWarn }.
     * @param reload retry when loading a not installed plugin fails.
     * @param callback the callback.
     */
    public static void proxy(final Context context, int plugin, boolean showError, final boolean warnTraffic, final boolean reload, final Callback callback) {
        // Without a callback nothing is done, not even loading.
        if (callback == null) {
            return;
        }

        final PluginManager pluginManager = PluginManager.getInstance();
        final String name = pluginManager.getPluginName(plugin);
        // A plugin that is already loaded continues at once.
        if (pluginManager.isLoaded(plugin)) {
            callback.onContinue();
            return;
        }
        // An installed plugin continues only when its error code is 0; otherwise the error is
        // shown and the callback is never called.
        if (pluginManager.isInstalled(plugin)) {
            int error = pluginManager.getErrorCode(plugin);
            if (error == 0) {
                callback.onContinue();
            } else {
                LogUtils.f("plugin", "load plugin " + name + " error(" + error + ')');
                if (showError) {
                    ToastUtils.showShort(context, context.getString(R.string.hj_ui_plugin_load_failed) + '(' + error + ')');
                }
            }
            return;
        }
        LogUtils.f("plugin", "plugin " + name + " not installed");

        // Copy kept final so that the anonymous listener can read the plugin id.
        final int target = plugin;
        NetWorkWarn.ContinueListener onContinue = new NetWorkWarn.ContinueListener() {
            @Override
            public void onContinue() {
                // The error code is read again when the user continues, not taken from before the
                // warning.
                int error = pluginManager.getErrorCode(target);
                if (error == 0) {
                    callback.onContinue();
                } else {
                    LogUtils.f("plugin", "load plugin " + name + " error(" + error + "), reload=" + reload);
                    // With reload on, nothing is shown and neither callback method is called; a
                    // failed install is removed so that a later call can install it again.
                    if (reload) {
                        if (error == PluginManager.ERROR_INSTALL_FAILED) {
                            pluginManager.uninstall(target);
                        }
                    } else {
                        if (showError) {
                            ToastUtils.showShort(context, context.getString(R.string.hj_ui_plugin_load_failed) + '(' + error + ')');
                        }
                    }
                }
            }
        };
        // Without a traffic warning the download path runs at once, with no prompt.
        if (warnTraffic) {
            new NetWorkWarn(context, R.string.hj_ui_plugin_download, R.string.hj_ui_traffic_ok, onContinue);
        } else {
            onContinue.onContinue();
        }
    }
}
