/*
 * Drives one live-push session from a single process-wide recorder: it holds the configuration and
 * publish settings, creates a Publish session, asks the scheduling service for a server, feeds
 * camera and audio input into Publish, and tracks progress in the integer playState. Calls must
 * follow an order: setConfig before createSession, then createSession before prepare and start,
 * because each of these checks or reads state that the earlier call sets. Capture callbacks,
 * videoInput and audioInput forward frames to Publish.encode only while playState is
 * PLAY_STREAM_CONNECT. playState reaches that value when Publish reports event 7 through
 * recorderState, or when resumeRecorder runs after a pause. A one-second timer samples the bytes
 * Publish has sent to compute the upload speed, and stop tears down the inputs, the session and
 * the timer.
 */
package com.qihoo.livecloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.qihoo.livecloud.recorder.Publish;
import com.qihoo.livecloud.recorder.callback.RecorderCallBack;
import com.qihoo.livecloud.recorder.callback.RecorderOutputImageCallBack;
import com.qihoo.livecloud.recorder.callback.RecorderStateCallBack;
import com.qihoo.livecloud.recorder.info.MediaTransportInfo;
import com.qihoo.livecloud.recorder.input.InputCallBack;
import com.qihoo.livecloud.recorder.input.WaterMarker;
import com.qihoo.livecloud.recorder.input.audio.AudioInput;
import com.qihoo.livecloud.recorder.input.camera.CameraInput;
import com.qihoo.livecloud.recorder.setting.MediaSettings;
import com.qihoo.livecloud.recorder.setting.PublishSettings;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.Schedule;
import com.qihoo.livecloud.tools.ScheduleCallBack;
import com.qihoo.livecloud.tools.ServerAddrs;
import com.qihoo.livecloud.tools.Stats;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * LiveCloudRecorder 推流器实现类。
 */
public class LiveCloudRecorder implements RecorderCallBack {
    private static final String TAG = "LiveCloudRecorder";

    /**
     * These values are stored in playState: createSession sets INIT, start sets START,
     * recorderState event 7 sets STREAM_CONNECT, pauseRecorder sets PAUSE, stop sets STOP and
     * release returns to UNINIT.
     */
    public static final int PLAY_LIVE_UNINIT = 0;

    public static final int PLAY_LIVE_INIT = 1;

    public static final int PLAY_LIVE_START = 2;

    public static final int PLAY_STREAM_CONNECT = 3;

    public static final int PLAY_LIVE_PAUSE = 4;

    public static final int PLAY_LIVE_STOP = 5;

    /**
     * Shared instance that staticCreate hands out; release clears it so the next staticCreate
     * builds a new recorder.
     */
    private static LiveCloudRecorder mCloudRecorder = null;

    /**
     * The flag becomes mResumePush, which makes prepare skip scheduling and makes connect restore
     * the session with respawn data instead of connecting fresh.
     */
    private LiveCloudRecorder(boolean duplicate) {
        mResumePush = duplicate;
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "mResumePush=" + mResumePush);
    }

    public int getInterval() {
        return interval;
    }

    /**
     * 设置 状态回调的间隔时间
     * @param interval 单位毫秒
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * An existing instance is returned unchanged, so resumePush only matters on the first call
     * after creation or after release.
     */
    public static LiveCloudRecorder staticCreate(boolean resumePush) {
        if (mCloudRecorder == null)
            mCloudRecorder = new LiveCloudRecorder(resumePush);

        return mCloudRecorder;
    }

    /**
     * 获取LiveCloudRecorder实例对象
     *
     * @param context    应用程序的Application Context
     * @param resumePush 是否重生，true:重生会话, false:新建会话
     * @return 返回一个LiveCloudRecorder实例
     */
    public static LiveCloudRecorder staticCreate(Context context,
                                                 boolean resumePush) {
        // Goes through the one-argument form, so a recorder that already exists keeps its original
        // resume flag; Publish receives the application context derived from the argument.
        mCloudRecorder = staticCreate(resumePush);
        if (context != null) {
            setAppContextToPublish(context.getApplicationContext());
        }
        return mCloudRecorder;
    }

    /**
     * 初始化sdk
     *
     * @return 初始化结果
     */
    public static int init() {
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "init");
        return Publish.initPublish();
    }

    private static void setAppContextToPublish(Context context) {
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "setAppContextToPublish");
        Publish.setAppContextToPublish(context);
    }

    /**
     * 去初始化化sdk
     *
     * @return 去初始化结果
     */
    public static int unInit() {
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "unInit");
        return Publish.unInitPublish();
    }

    /**
     * Scheduling address used by prepare, which may switch it to its alternative unless
     * test_setSchedulingUrl has set one.
     */
    private String mUrl = "http://g2.live.sched.example/"; // 调度地址

    /**
     * Protocol value passed to scheduling; only test_setProto changes it.
     */
    private int mProto = 1;

    /**
     * 创建推流会话
     *
     * @param setting 推流配置
     * @return 返回错误码，成功返回会话ID,失败返回错误码
     */
    public int createSession(PublishSettings setting)
            throws NullPointerException {
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "createSession");
        // Both checks throw before any Publish object is created, so setConfig must come first.
        if (setting == null)
            throw new NullPointerException("Publishsetting is null");
        if (mLiveCloudConfig == null) {
            throw new NullPointerException("LiveCloudConfig is null");
        }
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "cid=" + mLiveCloudConfig.getCid());

        // The Publish object is reused by later createSession calls on the same recorder.
        if (mPublish == null)
            mPublish = new Publish();

        mPublishSettings = setting;
        // A positive id means success; otherwise the value goes back as an error code and
        // playState stays put, so a following start does nothing.
        int sessionid = mPublish.createPublishSesion(mPublishSettings);
        if (sessionid > 0) {
            mPublish.setPublishCallBack(this);
            playState = PLAY_LIVE_INIT;
        }

        return sessionid;
    }

    /**
     * 准备推流
     *
     * @note 默认编码是h264,清晰度是sd
     * see {@link #prepare(String, String)}
     * @return 固定返回 -1
     */
    public int prepare() {
        // Passes the defaults through and returns the fixed -1 from the two-argument form.
        return prepare("h264", "sd");
    }

    /**
     * 准备推流
     *
     * @param encodeType 编码类型
     *                   h264:H264编码
     *                   h265:H265编码
     * @param definition 清晰度，暂定为sd
     */
    public int prepare(String encodeType, String definition) {
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "prepare");

        // A resumed session has no scheduling step; connect restores it later from the data given
        // to setRespawn.
        if (mResumePush) {
            if (Logger.LOG_ENABLE)
                Logger.e(TAG, "Resume push, no need prepare.");
        } else {
            if (mLiveCloudConfig == null) {
                throw new NullPointerException("LiveCloudConfig is null");
            }
            if (mPublishSettings == null) {
                throw new NullPointerException("Publishsetting is null");
            }

            // A value of 1 means output only to a file, so no server is needed and scheduling is
            // skipped.
            if (mPublishSettings.getOnlyToFile() == 1) {
                if (Logger.LOG_ENABLE)
                    Logger.e(TAG, "MP4 Recorder, no need prepare.");
            } else {
                // The address is replaced only when no test URL was set and the configured cid
                // lacks that substring; getConfig is non-null here because of the check above.
                if (!mSetScheduleUrl && !getConfig().getCid().contains("bralefen")) {
                    // 未指定调度地址且 cid 不匹配时改用另一调度地址
                    mUrl = "http://g.live.sched.example/";
                }
                if (Logger.LOG_ENABLE)
                    Logger.e(TAG, "Schedule url is " + mUrl);

                // The outcome is never in the return value; it reaches the caller only through
                // callBack.scheduleCallback from the listener below.
                Schedule.scheduleDoscheduling(getConfig().getSid(), mUrl, 0, "0",
                        userData, 1, mProto, null, null, mLiveCloudConfig.getSign(),
                        encodeType, definition, "all",
                        new ScheduleCallBack() {

                            @Override
                            public void scheduleState(int event, int errorcode, String sid,
                                                      ServerAddrs serverAddrs) {
                                if (Logger.LOG_ENABLE)
                                    Logger.e(TAG, "scheduleState enent=" + event + " sid=" + sid);
                                if (serverAddrs != null && Logger.LOG_ENABLE)
                                    Logger.e(TAG, serverAddrs.toString());
                                // Event 4 with addresses is forwarded only for proto 2 or 3. Event
                                // 5 is forwarded with proto 0 and null sn, appKey and address. Any
                                // other event is only logged.
                                if (event == 4) {
                                    if (callBack != null && serverAddrs != null) {
                                        if (serverAddrs.getProto() == 2
                                                || serverAddrs.getProto() == 3) {
                                            // The comparison is exact and case-sensitive, so an
                                            // encode type of null or "H265" is recorded as h264.
                                            if ("h265".equals(serverAddrs.getEncodeType())) {
                                                mScheduleCallbackEncodeType = serverAddrs.getEncodeType();
                                            } else {
                                                mScheduleCallbackEncodeType = "h264";//要回调的 推流种子 的编码类型
                                            }
                                            // mPublish is read here without a check, so prepare
                                            // has to follow a successful createSession.
                                            callBack
                                                    .scheduleCallback(
                                                            mPublish.getSessionID(),
                                                            serverAddrs.getProto(),
                                                            serverAddrs.getSn(),
                                                            serverAddrs.getAppKey(),
                                                            serverAddrs
                                                                    .getMainAddr());
                                        }
                                    }
                                } else if (event == 5 && callBack != null) {
                                    callBack.scheduleCallback(
                                            mPublish.getSessionID(), 0, null, null, null);
                                }
                            }
                        });
            }
        }
        return -1;
    }

    /**
     * Written by the scheduling listener in prepare just before scheduleCallback is called, so the
     * value matches the addresses in that callback.
     */
    String mScheduleCallbackEncodeType;

    /**
     * 调度回调的编码类型
     * 在 {@link RecorderCallBack#scheduleCallback(int, int, String, String, String)}
     */
    public String getScheduleCallbackEncodeType() {
        return mScheduleCallbackEncodeType;
    }

    /**
     * 设置编码参数
     *
     * @param setting 编码参数， see {@link MediaSettings}
     */
    public void setMediaSetting(MediaSettings setting) {
        // ret stays -1 when either the setting or the session is missing, and that case is
        // reported the same way as a nonzero native result.
        int ret = -1;
        if (setting != null && mPublish != null) {
            ret = Publish.setMediaSetting(mPublish.getSessionID(), setting);
        }
        // Any nonzero result is sent to callBack as event group 1000 with the result as the code,
        // using session id 0 when no Publish exists.
        if (ret != 0) {
            if (mPublish != null) {
                doErrorCallback(mPublish.getSessionID(),
                        1000,
                        ret, null);
            } else {
                doErrorCallback(0, 1000, ret, null);
            }
        }

    }

    private Context mContext;

    private CameraInput mVideoInput = null;

    private InputCallBack mVideoInputCallBack = null;

    AudioInput mAudioInput = null;

    InputCallBack mAudioInputCallBack = null;

    /**
     * Gates encoding: frames reach Publish only while this equals PLAY_STREAM_CONNECT.
     */
    int playState = PLAY_LIVE_UNINIT;

    Publish mPublish = null;
    /**
     * doPreview attaches the camera only when this holds a SurfaceView or TextureView.
     */
    private View displayView = null;
    private PublishSettings mPublishSettings = null;

    /**
     * 设置输入源
     *
     * @param context      上下文
     * @param inputType    输入类型。摄像头源（值0），pcm音频数据（值2）
     * @param camera       Camere
     * @param mediasetting 媒体编码参数
     */
    public void setInput(Context context, int inputType, final Camera camera,
                         MediaSettings mediasetting) {
        // The check runs before any field changes, so a null setting leaves the recorder as it
        // was.
        if (mediasetting == null)
            throw new NullPointerException("MediaSettings is null");

        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "setInput inputVideoType=" + inputType);
        mContext = context;
        // mMediaSettings must be assigned before isNeedAudioEncode, which reads it.
        if (inputType == 2) { // pcm audio data
            mMediaSettings = mediasetting;
            setMediaSetting(mediasetting);
            if (isNeedAudioEncode()) {
                if (mAudioInput == null) {
                    mAudioInput = new AudioInput();
                }
                initAudioInputCallBack();
                mAudioInput.init(context, mediasetting);
            }

        } else if (inputType == 0) {
            // Input types other than 0 and 2 fall through without any effect.
            if (mVideoInput == null)
                mVideoInput = new CameraInput();
            if (camera != null) {
                camera.startPreview();
            }

            // A failure here is reported through event group 1000, but setup continues with the
            // camera and preview.
            this.setMediaSetting(mediasetting);
            mediasetting.setCamera(camera);
            initVideoInputCallBack();
            // Stored before isNeedAudioEncode below, which reads this field instead of the
            // parameter.
            mMediaSettings = mediasetting;
            doPreview(camera);
            mVideoInput.init(context, mediasetting);

            if (isNeedAudioEncode()) {
                if (mAudioInput == null) {
                    mAudioInput = new AudioInput();
                }
                initAudioInputCallBack();
                mAudioInput.init(context, mediasetting);
            }
        }
    }

    /**
     * Audio is captured and encoded here only when the input format is 4096 and the output format
     * is 0; mMediaSettings must already be set, or the call throws NullPointerException.
     */
    private boolean isNeedAudioEncode() {
        return mMediaSettings.getInputAudioFormat() == 4096
                && mMediaSettings.getOutputAudioFormat() == 0;
    }

    /**
     * 将摄像头预览输出到 displayView（SurfaceView 或 TextureView）
     *
     * @param camera 摄像头
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    private boolean doPreview(Camera camera) {
        // Returns false when there is no view, when the view is neither kind, or when attaching
        // throws; the exception is only printed.
        boolean ret = false;
        if (displayView == null) {
            return ret;
        }
        if (displayView instanceof SurfaceView) {
            SurfaceView view = (SurfaceView) displayView;
            try {
                camera.setPreviewDisplay(view.getHolder());
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (displayView instanceof TextureView) {
            TextureView view = (TextureView) displayView;
            try {
                camera.setPreviewTexture(view.getSurfaceTexture());
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Acts only from PLAY_LIVE_INIT, so a second start or a start before createSession is ignored.
     */
    public void start() {
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "start");
        if (playState == PLAY_LIVE_INIT) {
            if (mLiveCloudConfig != null) {
                Stats.pubOpen(mLiveCloudConfig.getSid());
            }

            // The speed timer begins sampling before the connection is requested.
            initTimer();

            if (mVideoInput != null)
                mVideoInput.start();
            if (mAudioInput != null) {
                mAudioInput.start();
            }
            // START does not yet let frames through; they are dropped until Publish reports event
            // 7 through recorderState.
            playState = PLAY_LIVE_START;
            connect();
        }
    }

    /**
     * 停止推流
     *
     * @param timeout 超时参数
     */
    public synchronized void stop(int timeout) {
        // Both overloads synchronize on this recorder, so concurrent stop calls run one after
        // another.
        stop(timeout, false);
    }

    /**
     * 停止推流
     *
     * @param timeout 超时参数
     * @param flush   是否发送缓冲区内的数据
     */
    public synchronized void stop(final int timeout, final boolean flush) {
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "stop");
        // A repeated stop skips teardown but still cancels the timer below.
        if (playState != PLAY_LIVE_STOP) {
            playState = PLAY_LIVE_STOP;

            // Video input is stopped and dropped on the calling thread, before either worker
            // thread starts.
            if (mVideoInput != null) {
                mVideoInput.stop();
                mVideoInput.unInit();
                mVideoInput = null;
            }
            if (mVideoInputCallBack != null) {
                mVideoInputCallBack = null;
            }
            // Audio teardown and Publish release run on two separate threads, so stop returns
            // without waiting for them, and the order between the two is not fixed.
            new Thread() {
                @Override
                public void run() {
                    if (mAudioInput != null) {
                        mAudioInput.stop(); // stop first to end the runnable
                        // flush and timeout are written after stop and before unInit, so unInit
                        // sees the values passed to this call.
                        mAudioInput.mFlush = flush;
                        mAudioInput.mTimeout = timeout;
                        mAudioInput.unInit();
                        mAudioInput = null;
                    }
                }
            }.start();
            new Thread() {
                @Override
                public void run() {
                    if (mPublish != null) {
                        mPublish.release();
                    }
                }
            }.start();
        }
        // close the timer anyway
        unInitTimer();
    }

    /**
     * Receives every event forwarded from Publish, the scheduling results from prepare, and the
     * errors raised through doErrorCallback.
     */
    RecorderCallBack callBack;

    /**
     * 设置状态回调
     */
    public void setCallBack(RecorderCallBack callBack) {
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "setCallBack");
        this.callBack = callBack;
    }

    RecorderOutputImageCallBack recorderOutputImageCallBack;

    public void setRecorderOutputImageCallBack(RecorderOutputImageCallBack recorderOutputImageCallBack) {
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "setRecorderOutputImageCallBack");

        this.recorderOutputImageCallBack = recorderOutputImageCallBack;
    }


    public RecorderOutputImageCallBack getRecorderOutputImageCallBack() {
        return recorderOutputImageCallBack;
    }

    public byte[] tempOutputImage;
    public int tempOutputImageWidth;
    public int tempOutputImageHeight;

    public long savePicTimeStamp;

    /**
     * Allows at most one snapshot per 800 ms: after one at t=1000, a call at 1500 is skipped and a
     * call at 1801 passes. The first call always passes because savePicTimeStamp starts at 0. The
     * task reads the temp fields when it runs, so it may deliver a newer frame than the one
     * current at the call.
     */
    public void getSoftEncodeOutputImage() {
        if (System.currentTimeMillis() - savePicTimeStamp > 800) {
            savePicTimeStamp = System.currentTimeMillis();
            savePicThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // 17: NV21
                    recorderOutputImageCallBack.onOutputImage(tempOutputImage, 17, tempOutputImageWidth, tempOutputImageHeight);
                }
            });
        }
    }

    /**
     * One worker thread, so snapshot callbacks run one at a time in order.
     */
    ExecutorService savePicThreadPool = Executors.newSingleThreadExecutor();


    private RecorderStateCallBack recorderStateCallBack;

    public void setRecorderStateCallBack(RecorderStateCallBack recorderStateCallBack) {
        this.recorderStateCallBack = recorderStateCallBack;
    }

    /**
     * 释放 LiveCloudRecorder 实例
     */
    public void release() {
        // Tears down neither inputs nor Publish; stop does that, and release only resets state and
        // the snapshot pool.
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "release");

        playState = PLAY_LIVE_UNINIT;
        if (displayView != null) {
            displayView = null;
        }

        tempOutputImage = null;

        // Clearing the shared reference makes the next staticCreate build a new instance.
        mCloudRecorder = null;

        if (savePicThreadPool != null) {
            // shutdownNow also discards snapshot tasks still waiting in the queue.
            savePicThreadPool.shutdownNow();
            savePicThreadPool = null;
        }
    }

    /**
     * 输入摄像头数据的接口
     *
     * @param data     数据
     * @param dataSize 数据的大小
     * @param ptsMs    时间戳
     */
    public void videoInput(byte[] data, int dataSize, long ptsMs) {
        // Frames are dropped unless connected; across this recorder, type 1 is passed to encode
        // for video and 0 for audio.
        if (mPublish != null) {
            if (playState == PLAY_STREAM_CONNECT) {
                if (Logger.LOG_ENABLE) {
                }
                mPublish.encode(data, dataSize, 1, ptsMs);
            } else if (Logger.LOG_ENABLE)
                Logger.d(TAG, "videoInput drop");
        }
    }

    /**
     * Unlike videoInput, this forwards whenever a session exists, whatever playState is.
     */
    public void sendH265VideoData(byte[] data, int dataSize, byte[] mH265VPS, int vpsLen, byte[] mH265SEI, int seiLen, long ptsMs) {
        if (mPublish != null) {
            mPublish.encode2(data, dataSize, mH265VPS, vpsLen, mH265SEI, seiLen, 1, ptsMs);
        }
    }

    /**
     * 输入音频数据的接口
     *
     * @param data     数据
     * @param dataSize 数据的大小
     * @param ptsMs    uint:ms
     */
    public void audioInput(byte[] data, int dataSize, long ptsMs) {
        if (mPublish != null) {
            if (playState == PLAY_STREAM_CONNECT) {
                if (Logger.LOG_ENABLE)
                    Logger.d(TAG, "audioInput audioLength=" + dataSize);
                mPublish.encode(data, dataSize, 0, ptsMs);
            } else {
                if (Logger.LOG_ENABLE)
                    Logger.d(TAG, "audioInput drop");
            }
        }
    }

    /**
     * The callback is built once and reattached on later setInput calls.
     */
    private void initVideoInputCallBack() {
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "initVideoInputCallBack");
        if (mVideoInput != null) {
            if (mVideoInputCallBack == null) {
                mVideoInputCallBack = new InputCallBack() {

                    @Override
                    public void onInput(byte[] data, int width, int height) {
                        // The preview callback sees frames only while connected, the same
                        // condition that gates encoding.
                        if (playState == PLAY_STREAM_CONNECT
                                && mCloudPreviewCallback != null) {
                            mCloudPreviewCallback.onPreviewFrame(data, width,
                                    height);
                        }

                        if (mPublish != null) {
                            if (playState == PLAY_STREAM_CONNECT) {
                                if (Logger.LOG_ENABLE) {
                                }
                                // A copy is kept for getSoftEncodeOutputImage, so later changes to
                                // data do not alter the snapshot.
                                tempOutputImage = Arrays.copyOfRange(data, 0, data.length);
                                tempOutputImageWidth = width;
                                tempOutputImageHeight = height;

                                // The size assumes 1.5 bytes per pixel, as in NV21: 1280x720 gives
                                // 1,382,400 bytes. The timestamp is the wall clock at arrival.
                                mPublish.encode(data, width * height * 3 / 2, 1, System.currentTimeMillis());

                            } else {
                                if (Logger.LOG_ENABLE)
                                    Logger.d(TAG, "drop width=" + width
                                            + " height=" + height + " type=1");
                            }
                        }
                    }

                    @Override
                    public void onError(int event_group, int error_code) {
                    }

                };
            }
            mVideoInput.setInputCallBack(mVideoInputCallBack);
        }
    }

    /**
     * Like the video callback, this one is built once and reattached.
     */
    private void initAudioInputCallBack() {
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "initAudioInputCallBack");
        if (mAudioInput != null) {
            if (mAudioInputCallBack == null) {
                mAudioInputCallBack = new InputCallBack() {
                    @Override
                    public void onInput(byte[] data, int audioLength,
                                        int syncConnects) {
                        if (mPublish != null) {
                            if (playState == PLAY_STREAM_CONNECT) {
                                if (Logger.LOG_ENABLE) {
                                }
                                // The second argument is the byte length reported by the audio
                                // input; syncConnects is not used.
                                mPublish.encode(data, audioLength, 0, System.currentTimeMillis());

                            } else {
                                if (Logger.LOG_ENABLE)
                                    Logger.d(TAG, "drop audioLength=" + audioLength
                                            + " type=0");
                            }
                        }
                    }

                    @Override
                    public void onError(int type, int code) {
                        // Error type 3 restarts audio: pauseRecorder destroys the input, and
                        // resumeAudioRecorder rebuilds it and sets playState to STREAM_CONNECT.
                        // Every other type goes to callBack as event group -200 with the type as
                        // the code.
                        if(type == 3){
                            pauseRecorder();
                            resumeAudioRecorder();
                        }else {
                            if (mPublish != null) {
                                doErrorCallback(mPublish.getSessionID(), -200, type, null);
                            } else {
                                doErrorCallback(0, -200, type, null);
                            }
                        }
                    }

                };
            }
            mAudioInput.setInputCallBack(mAudioInputCallBack);
        }
    }

    /**
     * In resume mode, setRespawn must have supplied non-null info and a nonzero length, or event
     * group -201 with code -1 is raised. Otherwise a nonzero connect result is raised as event
     * group 6.
     */
    private void connect() {
        int ret = -1;
        if (mResumePush) {
            if (Logger.LOG_ENABLE)
                Logger.d(TAG, "respawn");
            if (mInfo != null && mLen != 0) {
                mPublish.respawn(mInfo, mLen);
            } else {
                doErrorCallback(mPublish.getSessionID(),
                        -201,
                        -1, null);
            }
        } else {
            if (Logger.LOG_ENABLE)
                Logger.d(TAG, "connect");
            if (mPublish != null)
                ret = mPublish.connect();
            if (ret != 0) {
                if (mPublish != null) {
                    doErrorCallback(mPublish.getSessionID(),
                            6,
                            ret, null);
                } else {
                    doErrorCallback(0, 6,
                            ret, null);
                }

            }
        }
    }

    public void setMute(boolean state) {
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "setMute=" + state);
        if (mAudioInput != null) {
            mAudioInput.setMute(state);
        }
    }

    /**
     * Returns -1 and leaves the object untouched when there is no session.
     */
    private int getMediaTansportInfo(MediaTransportInfo i) {
        if (mPublish != null)
            return mPublish.getMediaTransportInfo(i);

        return -1;
    }

    /**
     * 获取上传速度
     *
     * @param time 取样时间， (单位：SECOND)
     * @return 速率大小，单位：KB/S
     */

    public int getUploadSpeed(int time) {

        // Only changes the sampling period and returns the last value speedTimer computed. A time
        // of 0 or less becomes 1 second, and the new period applies from the next timer ticks.
        if (time <= 0) {
            speedTime = 1;
        } else {
            speedTime = time;
        }
        return speed;

    }

    long count = 0;

    private Timer mTimer = null;

    private TimerTask mTimerTask = null;

    private MediaTransportInfo mMediaTransportInfo = null;

    int speedTime = 1; // 默认：一秒钟取样一次

    private int speed = 0;

    private long lastSendByte = 0;

    public MediaTransportInfo getMediaTransportInfo() {
        return mMediaTransportInfo;
    }

    /**
     * Each run turns the growth in bytes sent since the last sample into KB/s.
     */
    final void speedTimer() {
        if (mMediaTransportInfo == null) {
            mMediaTransportInfo = new MediaTransportInfo();
        }

        getMediaTansportInfo(mMediaTransportInfo);

        // 已发送字节数变小时从零开始计算
        if (mMediaTransportInfo.getBytes_sent() < lastSendByte) {
            lastSendByte = 0;
        }

        long diff_byte = mMediaTransportInfo.getBytes_sent() - lastSendByte;

        // With speedTime 2, previous 100000 and current 350000: 250000 / 2 = 125000 B/s, and
        // 125000 / 1024 = 122 KB/s.
        long b_speed = diff_byte / speedTime;
        lastSendByte = mMediaTransportInfo.getBytes_sent();

        // Any positive rate under 1024 B/s is reported as 1, so light traffic never shows as 0.
        if (b_speed <= 0) {
            speed = 0;
        } else if (b_speed < 1024) {
            speed = 1;
        } else {
            speed = (int) (b_speed / 1024);
        }
    }

    private void initTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {

            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    count++;
                    // The task ticks once a second and samples every speedTime ticks: with
                    // speedTime 3, samples fall on ticks 3, 6 and 9.
                    if (count % speedTime == 0) {
                        speedTimer();
                    }

                }
            };
            // Zero delay with a 1000 ms fixed rate, matching the one-second unit that speedTime
            // counts in.
            mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
            count = 0;
        }
    }

    /**
     * Both the timer and the task are nulled because a cancelled java.util.Timer cannot schedule
     * again; initTimer creates fresh ones on the next start.
     */
    private void unInitTimer() {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

    }

    /**
     * Does nothing when no callBack is set, so errors raised before setCallBack are lost.
     */
    public void doErrorCallback(final int sessionid, final int event_group,
                                final int error_code, final String errorMessage) {
        if (callBack != null) {
            callBack.recorderState(sessionid, event_group, error_code,
                    errorMessage);
        }
    }

    CloudPreviewCallback mCloudPreviewCallback = null;

    /**
     * 设置合成的视频预览
     */
    public void setCloudPreviewCallback(
            CloudPreviewCallback mCloudPreviewCallback) {
        this.mCloudPreviewCallback = mCloudPreviewCallback;
    }

    private boolean autoAdjustState = false;

    LiveCloudConfig mLiveCloudConfig;

    private MediaSettings mMediaSettings;

    /**
     * Set only by test_setSchedulingUrl; it keeps prepare from replacing mUrl.
     */
    private boolean mSetScheduleUrl = false;

    /**
     * Receives raw camera frames with their size, only while the stream is connected.
     */
    public interface CloudPreviewCallback {
        public void onPreviewFrame(byte[] data, int width, int height);
    }

    /**
     * 设置配置
     */
    public void setConfig(LiveCloudConfig mLiveCloudConfig) {
        this.mLiveCloudConfig = mLiveCloudConfig;
    }

    /**
     * 获取当前的配置
     */
    public LiveCloudConfig getConfig() {
        return mLiveCloudConfig;
    }

    /**
     * Every event goes to callBack first; after that, event 7 marks the stream connected and event
     * 101 also goes to recorderStateCallBack.
     */
    @Override
    public void recorderState(int sessionid, int pubEvent, int code, String msg) {
        if (callBack != null) {
            if (Logger.LOG_ENABLE)
                Logger.e(TAG, "recorderState pubEvent=" + pubEvent);
            callBack.recorderState(sessionid, pubEvent, code, msg);
        }

        if (pubEvent == 7) {
            playState = PLAY_STREAM_CONNECT;
        } else if (pubEvent == 101) {
            if (recorderStateCallBack != null)
                recorderStateCallBack.recorderState(sessionid, pubEvent, code);
        }
    }

    @Deprecated
    @Override
    public void snCallback(int sessionid, String sn) {
        if (callBack != null) {
            callBack.snCallback(sessionid, sn);
        }
    }


    /**
     * Left empty: prepare sends scheduling results to callBack from its own listener.
     */
    @Override
    public void scheduleCallback(int sessionid, int proto, String sn, String appKey,
                                 String mainAddr) {
    }

    /**
     * The incoming buffer is not used; callers get mAACByteBuffer, which startRecordAAC gave to
     * Publish, and nothing is forwarded before that call.
     */
    @Override
    public void onEncodedMessage(int type, int sessionid, ByteBuffer byteBuffer, int size, long out_timestramp_ms) {
        if (callBack != null && mAACByteBuffer != null) {
            callBack.onEncodedMessage(type, sessionid, mAACByteBuffer, size, out_timestramp_ms);
        }
    }

    private ByteBuffer mAACByteBuffer = null;
    /**
     * Capacity of the direct buffer shared with Publish for AAC output: 4096 bytes.
     */
    private int AAC_BUFFER_SIZE = 1024 * 4;

    public void startRecordAAC() {
        try {
            // Allocated once and reused across later start and stop calls; exceptions are only
            // printed.
            if (null == mAACByteBuffer) {
                mAACByteBuffer = ByteBuffer.allocateDirect(AAC_BUFFER_SIZE);
            }

            if (mPublish != null) {
                mPublish.startRecordAAC(mAACByteBuffer, AAC_BUFFER_SIZE, System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecordAAC() {
        try {
            if (mPublish != null) {
                mPublish.stopRecordAAC();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean setWaterMarkState(boolean bool) {
        boolean ret = false;

        if (mPublish != null) {
            mPublish.setWaterMarkState(bool);
            ret = true;
        }
        return ret;
    }

    public boolean addWaterMark(Bitmap bitmap, int x, int y, int rotation) {
        boolean ret = false;

        if (mPublish != null) {
            // add waterMark
            Bitmap zoomBitmap = bitmap;
            // Rotates about the center; the caller's bitmap is recycled after rotation and also at
            // the end when there is no rotation, so the caller must not use it afterwards.
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                zoomBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
            }

            boolean alpha = zoomBitmap.hasAlpha();
            // Bitmaps without alpha are rejected, because the alpha plane is what is sent.
            if (!alpha)
                return false;

            int width = zoomBitmap.getWidth();
            int height = zoomBitmap.getHeight();

            // Odd sizes are rejected because NV21 stores one chroma pair per 2x2 block: 101x50
            // fails, while 100x50 passes.
            if (width % 2 != 0 || height % 2 != 0)
                return ret;

            // For 100x50: 5000 ARGB ints, 7500 NV21 bytes and 5000 alpha bytes.
            int[] imageARGB = new int[width * height];
            zoomBitmap.getPixels(imageARGB, 0, width, 0, 0, width, height);
            byte[] waterMarkerNV21 = new byte[width * height * 3 / 2];
            byte[] alphaData = new byte[width * height];

            WaterMarker.transformARGB2NV21(waterMarkerNV21, alphaData, imageARGB, width, height);

            zoomBitmap.recycle();

            mPublish.addWaterMark(waterMarkerNV21, alphaData, x, y, width, height);
            ret = true;
        }
        return ret;
    }

    public boolean removeAllWaterMark() {
        boolean ret = false;

        if (mPublish != null) {
            mPublish.removeAllWaterMark();
            ret = true;
        }
        return ret;
    }

    /**
     * 设置自动调整比特率状态
     *
     * @param state 大于0:开启自动调整；否则关闭自动调整
     */
    public void setAutoAdjustState(int state) {
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "setAutoAdjustState=" + state);
        if (mPublish != null) {
            // The stored state changes only when a session exists, so getAutoAdjustState reflects
            // the last value passed to Publish.
            autoAdjustState = (state > 0) ? true : false;
            mPublish.setAutoAdjust(autoAdjustState);
        }
    }

    /**
     * 获取自动调整比特率状态
     *
     * @return boolean
     */
    public boolean getAutoAdjustState() {
        return autoAdjustState;
    }

    /**
     * 获取当前调整的比特率大小
     *
     * @return int 获取调整的比特率大小
     */
    public int getAdjustBitrate() {
        // Returns 0 when there is no session.
        int ret = 0;

        if (mPublish != null) {
            ret = mPublish.getAdjustBitrate();
        }
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "getAdjustBitrate=" + ret);
        return ret;
    }

    /**
     * 强制重连
     *
     * @param sid    会话 sid
     * @param ip     服务端的ip地址
     * @param port   服务端的端口
     */
    public void forceReconnect(String sid, String ip, short port) {
        if (mPublish != null) {
            if (Logger.LOG_ENABLE)
                Logger.d(TAG, "forceReconnect sid=" + sid + " ip=" + ip + ", port=" + port);
            mPublish.forceReconnect(sid, ip, port);

        }
    }

    /**
     * Respawn data read by connect when mResumePush is true; a length of 0 counts as missing.
     */
    private String mInfo = null;
    private int mLen = 0;
    boolean mResumePush = false;

    /**
     * 当mResumePush为true时必须调用
     *
     * @note 设置重生数据
     */
    public void setRespawn(String info, int len) {
        // Must be called before start, because connect reads these fields then.
        if (Logger.LOG_ENABLE)
            Logger.d(TAG, "setRespawn len=" + len);
        mInfo = info;
        mLen = len;
    }

    private String userData = null;

    /**
     * 设置调度时传入的用户数据
     */
    public void setScheduleUserData(String usedata) {
        if (Logger.LOG_ENABLE)
            Logger.e(TAG, "setScheduleUserData=" + usedata);
        // Passed to scheduling on the next prepare call.
        userData = usedata;
    }

    /**
     * 发送用户数据
     *
     * @param data
     * @param isAudio 是否是音频数据
     */
    public void sendUserData(byte[] data, boolean isAudio) {
        if (mPublish != null && data != null) {
            mPublish.sendUserData(data, data.length, isAudio);
        }
    }

    /**
     * Default 3000 ms, returned by getInterval.
     */
    private int interval = 3000;

    /**
     * @return 直播状态
     */
    public int getLivePushStatus() {
        if (null == mPublish) {
            // -3 means no session exists; any other value comes from Publish.
            return -3;
        }

        return mPublish.getLivePushStatus();

    }

    public void pauseRecorder() {
        if (Logger.LOG_ENABLE)
            Logger.e(TAG, "pauseRecorder state=" + playState + " mAudioInput=" + mAudioInput);

        // A repeated pause does nothing. Audio input is destroyed rather than suspended, while
        // video keeps running and its frames are dropped because the state is no longer connected.
        if (playState != PLAY_LIVE_PAUSE) {
            playState = PLAY_LIVE_PAUSE;
            if (mAudioInput != null) {
                mAudioInput.stop();
                mAudioInput.unInit();
                mAudioInput = null;
            }
            if (mPublish != null) {
                mPublish.pause();
            }
        }
    }

    /**
     * Rebuilds audio input from the context and settings saved by setInput; resumeRecorder then
     * attaches the callback and starts it.
     */
    final void resumeAudioRecorder(){
        if(isNeedAudioEncode()){
            if (mAudioInput == null) {
                mAudioInput = new AudioInput();
            }

            mAudioInput.init(mContext, mMediaSettings);
        }

        resumeRecorder();
    }

    public void resumeRecorder() {
        if (Logger.LOG_ENABLE)
            Logger.e(TAG, "resumeRecorder state=" + playState + " mAudioInput=" + mAudioInput);

        // Acts only from PAUSE and goes straight to STREAM_CONNECT without waiting for event 7
        // from Publish.
        if (playState == PLAY_LIVE_PAUSE) {
            playState = PLAY_STREAM_CONNECT;
            if (mAudioInput != null) {
                mAudioInput.setInputCallBack(mAudioInputCallBack);
                mAudioInput.start();
            }

            if (mPublish != null) {
                mPublish.resume();
            }
        }
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * 测试仅供内部使用
     *
     * @param url 测试的调度服务器
     */
    public void test_setSchedulingUrl(String url) {
        if (Logger.LOG_ENABLE)
            Logger.e(TAG, "Set Schedule url=" + url);
        mUrl = url;
        // Setting the flag keeps prepare from switching to its alternative address.
        mSetScheduleUrl = true;
    }

    /**
     * 测试仅供内部使用
     */
    public void test_setProto(int proto) {
        mProto = proto;
    }

    public void updateResolutionRatio(int width, int height) {
        if (mPublish != null) {
            mPublish.updateResolutionRatio(width, height);
        }
    }
}
