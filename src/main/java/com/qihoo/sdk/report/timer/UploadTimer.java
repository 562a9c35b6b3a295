/*
 * Drives periodic uploads for one process through a singleton timer. start reads the upload
 * interval and schedules TickTask on a single-thread scheduler. Each tick re-reads the interval
 * and reschedules if it changed, then calls requestUpload, and stops once tickCount reaches
 * maxTicks. requestUpload runs the upload on a separate single-thread executor under a
 * cross-process "report" lock and records the time in the "tick" file. In multi-process mode,
 * scheduleTick reads that file, so a process whose first tick would be more than thresholdSeconds
 * away stops instead of scheduling.
 */
package com.qihoo.sdk.report.timer;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.ConnectionMonitor;
import com.qihoo.sdk.report.common.PrefStore;
import com.qihoo.sdk.report.common.ReportEnv;
import com.qihoo.sdk.report.common.ReportUtil;
import com.qihoo.sdk.report.common.UploadLock;
import com.qihoo.sdk.report.data.ReportSender;
import com.qihoo.sdk.report.network.NetworkSender;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 上报定时器
 * <p>
 * 按上报间隔周期性触发上报。
 * </p>
 */
public class UploadTimer {
    private static UploadTimer instance;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture tickFuture;
    private ExecutorService executor;
    private Future<?> uploadFuture;
    private long reportInterval;
    final Context appContext;
    /**
     * Upper bound in seconds on the delay before the first tick; a longer delay stops the timer.
     * The constructor replaces it with the configured value.
     */
    private long thresholdSeconds = 30L;
    private long maxTicks = 0;
    private long tickCount = 0;
    /**
     * Starts true so the first start call proceeds; start returns early while it is false.
     */
    private boolean stopped = true;
    /**
     * Epoch milliseconds of the last upload that got the lock. While it is 0 the span is huge, so
     * the first tick runs with no delay.
     */
    long lastTickTime;
    private StopCallback stopCallback;
    /**
     * Lets the first upload that obtains the lock skip the canUpload check; it is cleared after
     * that attempt.
     */
    boolean forceUpload = true;

    private UploadTimer(Context context) {
        appContext = context.getApplicationContext();
        ConnectionMonitor.register(appContext, new UploadConnectionListener(this));
        thresholdSeconds = ReportEnv.getTimerThreshold(context);
    }

    public static synchronized UploadTimer getInstance(Context context) {
        if (instance == null)
            instance = new UploadTimer(context);
        return instance;
    }

    /**
     * 设置上报时间间隔
     */
    private void setInterval(long interval) {
        ReportUtil.log("Timer", "上报间隔已由" + reportInterval + "变更为：" + interval + "秒");
        this.reportInterval = interval;
        // cancel(false) lets a tick already in progress finish, which matters because tick itself
        // calls this method on the scheduler thread.
        if (tickFuture != null && !tickFuture.isCancelled())
            tickFuture.cancel(false);
        // A zero or negative interval stops the timer, which shuts both executors down, so start
        // must recreate the scheduler.
        if (interval > 0) {
            scheduleTick(interval);
        } else {
            stop();
        }
    }

    /**
     * 启动上报定时器
     *
     * @param maxTicks 最大上报次数
     */

    public synchronized void start(long maxTicks) {
        if (!stopped)
            return;

        stopped = false;
        tickCount = 0;
        // In multi-process mode the timer is limited to a single tick.
        this.maxTicks = QHConfig.isMultiProcessMode() ? 1 : maxTicks;

        // stop shuts the scheduler down, so a restart needs a new one before setInterval schedules
        // on it.
        if (scheduler == null || scheduler.isShutdown())
            scheduler = Executors.newSingleThreadScheduledExecutor();

        setInterval(ReportUtil.getUploadInterval(appContext, QHStatAgent.DataUploadLevel.L5));
    }

    /**
     * 停止上报定时器
     */
    public void stop() {
        if (tickFuture != null && !tickFuture.isCancelled())
            tickFuture.cancel(true);
        if (scheduler != null)
            scheduler.shutdown();
        if (executor != null)
            executor.shutdown();
        // The callback fires only on a running-to-stopped transition, so repeated stop calls
        // notify once.
        if (stopCallback != null && !stopped) {
            stopCallback.onStop();
        }
        stopped = true;
        ReportUtil.log("Timer", "stoped");
    }

    private long getLastTickTime(long reportInterval) {
        if (!QHConfig.isMultiProcessMode()) {
            return lastTickTime;
        }
        // Checks with the in-memory time whether a tick is due within thresholdSeconds, and only
        // then reads the shared file. That file may hold a newer time from another process, which
        // can push the first delay past the threshold.
        long span = Math.abs(System.currentTimeMillis() - lastTickTime) / 1000;
        long first = (reportInterval > span) ? (reportInterval - span) : 0L;
        if (first <= thresholdSeconds) {
            try {
                String sLastT = PrefStore.readString(ReportEnv.getFile(appContext, "tick"), 20L);
                ReportUtil.log("Timer", "get lastTickTime:" + sLastT);
                if (!TextUtils.isEmpty(sLastT)) {
                    // A missing, empty or unparsable value leaves lastTickTime unchanged.
                    lastTickTime = Long.parseLong(sLastT);
                }
            } catch (Exception e) {
                ReportUtil.logThrowable("Timer", "", e);
            }
        }
        return lastTickTime;
    }

    private void scheduleTick(long interval) {
        long now = System.currentTimeMillis();
        long last = getLastTickTime(interval);
        long span = Math.abs(now - last) / 1000;
        // Example: with interval 300 and the last upload 280 s ago, span is 280 and first is 20,
        // so the task runs after 20 s and then every 300 s. With the last upload 100 s ago, first
        // is 200, which exceeds a threshold of 30 and stops the timer.
        long first = (interval > span) ? (interval - span) : 0L;
        ReportUtil.log("Timer", "ConnectionTimer interval:" + interval + ",FirstTime:" + first + ",span:" + span + ",last:" + last);
        if (first > thresholdSeconds) {
            stop();
        } else {
            tickFuture = this.scheduler.scheduleAtFixedRate(new TickTask(this), first, interval, TimeUnit.SECONDS);
        }
    }

    void ensureExecutor() {
        if (executor == null || executor.isShutdown())
            executor = Executors.newSingleThreadExecutor();
    }

    public void requestUpload() {
        // Counted before any check, so blocked or dropped requests still use up maxTicks.
        tickCount++;
        if (!ReportSender.isBlocked(appContext)) {
            // At most one upload is queued or running; requests that arrive in the meantime are
            // dropped.
            if (uploadFuture == null || uploadFuture.isDone()) {
                ensureExecutor();
                uploadFuture = executor.submit(new Runnable() {
                    public void run() {
                        UploadLock lock = null;
                        try {
                            lock = UploadLock.obtain(appContext, "report");
                            // The lock is shared with other processes; if it is held, this request
                            // is skipped and lastTickTime is left untouched.
                            if (lock.tryLock()) {
                                ReportUtil.log("Timer", "upload");

                                //保存最后上报时间
                                lastTickTime = System.currentTimeMillis();
                                ReportUtil.log("Timer", "update lastTickTime:" + lastTickTime);
                                // Written before the upload, so the time is recorded even when the
                                // upload fails.
                                PrefStore.writeString(ReportEnv.getFile(appContext, "tick"), String.valueOf(lastTickTime));

                                try {
                                    if (ReportUtil.canUpload(appContext)
                                            || forceUpload) {
                                        ReportSender.upload(appContext);
                                        NetworkSender.flush();
                                    }
                                } catch (OutOfMemoryError t) {
                                    ReportUtil.logThrowable("Timer", "", t);
                                } catch (Exception t) {
                                    ReportUtil.logThrowable("Timer", "", t);
                                }
                                // Reached whether or not the upload threw, because its errors are
                                // caught above.
                                forceUpload = false;
                            } else {
                                ReportUtil.log("Timer", "locked");
                            }
                        } catch (OutOfMemoryError t) {
                            ReportUtil.logThrowable("Timer", "", t);
                        } catch (InternalError t) {
                            ReportUtil.logThrowable("Timer", "", t);
                        } catch (StackOverflowError t) {
                            ReportUtil.logThrowable("Timer", "", t);
                        } catch (Exception t) {
                            ReportUtil.logThrowable("Timer", "", t);
                        } finally {
                            if (lock != null) {
                                try {
                                    lock.unlock();
                                    lock.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    void tick() {

        try {
            long interval = ReportUtil.getUploadInterval(appContext, QHStatAgent.DataUploadLevel.L5);
            ReportUtil.log("Timer", "当前网络上报间隔为:" + reportInterval + ",应为:" + interval);
            // A changed interval cancels the current schedule and starts a new one whose first
            // delay is based on lastTickTime.
            if (interval != reportInterval)
                setInterval(interval);
        } catch (Exception e) {
            ReportUtil.logThrowable("Timer", "", e);
        }
        ReportUtil.log("Timer", "tick");
        requestUpload();
        // Example: maxTicks 3 stops the timer after the third tick; maxTicks of 0 or less stops it
        // after the first.
        if (tickCount >= maxTicks)
            stop();
    }

    public interface StopCallback {
        public void onStop();
    }

}
