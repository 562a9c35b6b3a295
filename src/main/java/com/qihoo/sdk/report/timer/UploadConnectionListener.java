/*
 * Reacts to connection events only when the network becomes ready, starting a new thread that runs
 * UploadConnectionRunnable with this listener unless background upload is enabled; the other two
 * callbacks do nothing.
 */
package com.qihoo.sdk.report.timer;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.common.ConnectionMonitor;

/**
 * 网络状态回调，未开启后台上报时在新线程中继续处理。
 */
class UploadConnectionListener implements ConnectionMonitor.ConnectionListener {
    final UploadTimer timer;

    UploadConnectionListener(UploadTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onConnectivityChanged(boolean connected, int netType) {
    }

    @Override
    public void onNetworkTypeChanged(boolean connected, int netType) {
    }

    @Override
    public void onNetworkReady(boolean connected, int netType) {
        if (!QHConfig.isEnabledBackgroundUpload()) {
            (new Thread(new UploadConnectionRunnable(this))).start();
        }
    }

}
