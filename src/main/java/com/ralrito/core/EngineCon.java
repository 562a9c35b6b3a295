/*
 * Wraps a native playback engine and an optional hardware decoder obtained from HWFactory.
 * InternalplayInit passes a codec setting to the native SetInit as JSON. RegListener records the
 * media style, registers a PlayListener natively and, when asked, creates and initialises the
 * decoder. setDisplay and setSurface forward a surface to that decoder only while the media style
 * is 0 and a decoder exists, so they return 0 without effect until RegListener has run with
 * bHwOption 1.
 */
package com.ralrito.core;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.ixnovia.player.AbstractHW;
import com.ixnovia.player.HWFactory;
import com.interf.PlayListener;
import com.ralrito.utils.LogDebug;

import java.nio.ByteBuffer;

/**
 * 引擎播放操作
 */
public class EngineCon {
    private static final String TAG = "EngineCon";
    private static final String JSonInit = "{";
    private static final String JSonStop = "}";

    /**
     * Stream-type codes that GetMediaInfo passes to IsStream.
     */
    public static final int video_type = 1;
    public static final int audio_type = 2;

    /**
     * Passed with the media style to HWFactory.get_hw_ins and returned by get_item_idx.
     */
    public int mItemIdx = 0; // HwDecode
    /**
     * Assigned only in RegListener when bHwOption is 1; while it is null, the surface calls are
     * skipped.
     */
    private AbstractHW m_hw = null;
    /**
     * Stored by RegListener; surfaces are forwarded only while it is 0.
     */
    private int m_nMediaStyle = 0;

    /**
     * Produces {"CODECTYPE":"<n>"}, so nCodecType 2 gives {"CODECTYPE":"2"}. Succeeds only when
     * the native SetInit returns 0.
     */
    public boolean InternalplayInit(int nCodecType) {
        String str = "";
        String json = "";

        try {
            json = json + JSonInit;

            if (true) {
                str = "\"CODECTYPE\":\"" + nCodecType + "\"";
                json = json + str;
            }

            json = json + JSonStop;
        } catch (Exception e) {
        }

        if (0 == SetInit(json)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * GetVidInfo must return 0 before the stream queries run. A missing video or audio stream is
     * only logged, and the method still returns true.
     */
    public boolean GetMediaInfo() {
        if (0 != GetVidInfo()) {
            return false;
        }

        boolean bHasVideo = IsStream(video_type);
        if (!bHasVideo) {
            LogDebug.e(TAG, "no Video");
        }

        boolean bHasAudio = IsStream(audio_type);
        if (!bHasAudio) {
            LogDebug.e(TAG, "no Audio");
        }

        return true;
    }

    /**
     * A null holder forwards a null Surface rather than being skipped. The result is the decoder's
     * code, or 0 when nothing is forwarded.
     */
    public int setDisplay(SurfaceHolder holder) {
        int iRet = 0;

        if (m_nMediaStyle == 0 && m_hw != null) {
            Surface NewSur;

            if (holder == null) {
                NewSur = null;
            } else {
                NewSur = holder.getSurface();
            }

            iRet = m_hw.setSurface(NewSur);
        }

        return iRet;
    }

    public int setSurface(Surface new_surface) {
        if (m_nMediaStyle == 0 && m_hw != null) {
            return m_hw.setSurface(new_surface);
        } else {
            return 0;
        }
    }

    /**
     * m_nMediaStyle is stored before registering, so it changes even when SetPlayListener fails.
     * Returns SetPlayListener's nonzero code, -1 when the factory yields no decoder, a negative
     * init code, or SethwListener's code, which is logged but still returned.
     */
    public int RegListener(PlayListener r, int nMediaStyle, int bHwOption) {
        int iRet = 0;

        m_nMediaStyle = nMediaStyle;
        iRet = SetPlayListener(r);
        if (iRet != 0) {
            LogDebug.e(TAG, "RegPlayerListener fail");
            return iRet;
        } else if (bHwOption == 1) {
            m_hw = HWFactory.get_hw_ins(nMediaStyle, mItemIdx);
            if (m_hw == null) {
                return -1;
            }

            iRet = m_hw.init();
            if (iRet < 0) {
                return iRet;
            }

            iRet = m_hw.SethwListener();
            if (iRet != 0) {
                LogDebug.e(TAG, "hw set listener fail");
            }

            return iRet;
        } else {
            return iRet;
        }
    }

    public int get_item_idx() {
        return mItemIdx;
    }

    /**
     * Implemented natively; the callers above treat 0 from SetPlayListener, SetInit and GetVidInfo
     * as success.
     */
    public native int SetPlayListener(PlayListener ope);
    public native int LoadUrl(String PlayUrl, String szEvent);
    public native int LoadPre(String PlayUrl, String szEvent);
    public native int Play();
    public native int Pause();
    public native int Stop();
    public native boolean IsPlaying();
    public native int SetInit(String json);
    public native int SetSurface(Surface aSurface, int iSurfaceOP, int iWidth, int iHeight);
    public native void DetachSurface();
    public native void SeekToEx(int seekTime, int iTagParam);
    public native void SeekTo(int seekTime);
    public native int ScreenShot(String textpath);
    public native int RecVideo(String textpath);
    public native int GetVidInfo();
    public native String GetAVInfo();

    public native boolean IsStream(int Type);
    public native int GetSoundIdx();
    public native int SetDone();

    public native int updateParam(String newmJson);
    public native long audGetCurrent();
    public native long audGetDur();
    public native int audSetFlag(int flags);
    public native int audSetTone(float tone);
    public native int audSetScale(float scale, float val);
    public native int getpos();
    public native int getdur();
    public native long QueryVidPts();

    public native int beginKTV(String music, int samplerate, long offset);
    public native int endKTV();

    public native int firstCap(int nPfrt, long ts);
    public native int capH264(ByteBuffer buffer, int offset, long pts, long dts, int flags);
    public native int capAAC( ByteBuffer buffer, int offset, int size, long pts, int nIdx);
    public native int capRGB(ByteBuffer buffer, int offset, int size, long pts, int flags);
    public native int capYUV(byte[] buffer, int handle, int size, int dts, long pts);
    public native int capEOF();

    public native int setLogo(ByteBuffer buffer, int x_offset, int y_offset, int max_width, int max_height);
    public native int ioproc(int nMode);
    public native int ThumbNum();
    public native int width();
    public native int height();
}
