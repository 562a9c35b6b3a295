/*
 * Groups the player into abstract calls that PlayerControl makes. Setup is init, setDataSource and
 * prepareAsync. Transport is start, pause, stop, seekTo, reset and release. Queries cover
 * duration, position and video size. Output goes to setDisplay or setSurface. The cap_ calls feed
 * audio, YUV, RGB or H.264 data in, and there are calls for screenshots, recording, a logo, KTV
 * and audio tone or scale. Outcomes of asynchronous steps such as prepareAsync come back through
 * the ControlInterf handed to init.
 */
package com.ixnovia.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.interf.ControlInterf;

import java.nio.ByteBuffer;

/**
 * A player core as PlayerControl drives it; PlayerFactory hands out the implementation.
 */
public abstract class AbstractPlayer {
	/**
	 * i_ctrlisten is the ControlInterf through which the core reports events to PlayerControl.
	 */
	public abstract int init(ControlInterf i_ctrlisten, int i_playStyle, int i_playCoreStyle);

	public abstract void setDataSource(String url, String attr, int isren);

	public abstract void updateParam(String attr);

	public abstract void prepareAsync();

	public abstract int capture_sync_wait();

	public abstract void start();

	public abstract void pause();

	public abstract void stop();

	public abstract void reset();

	public abstract void release();

	public abstract void io_proc(int style);

	public abstract void seekTo(int msec);

	public abstract void seekToEx(int msec, int end);

	public abstract int getDuration();

	public abstract int getCurrentPosition();

	public abstract int ThumbNum();

	public abstract int getVideoWidth();

	public abstract int getVideoHeight();

	public abstract int getSoundIdx();

	public abstract String getMediaInfo();

	/**
	 * The output target is given either as a SurfaceHolder or as a bare Surface, each with a
	 * format and size.
	 */
	public abstract void setDisplay(SurfaceHolder sh, int format, int width, int height);

	public abstract void setSurface(Surface surface, int format, int width, int height);

	public abstract int ScreenShot(String filePath);

	public abstract int RecVideo(String path);

	public abstract int get_item_idx();

	/**
	 * Only the len bytes starting at offset in buf are used; flush is passed as an int flag.
	 */
	public abstract int cap_aac(ByteBuffer buf, int len, int offset, long ptsTime, int flush);

	public abstract int cap_yuv(byte[] buf, int w, int h, int flush, long ptsTime);

	public abstract int cap_rgb(ByteBuffer buf, int w, int h, long ptsTime, int flush);

	/**
	 * Takes both dts and pts, as H.264 input can arrive out of display order.
	 */
	public abstract int cap_h264(ByteBuffer buf, int len, long dts, long pts, int flag);

	public abstract int first_cap(int w, long pos);

	public abstract int cap_eof();

	public abstract int set_logo(ByteBuffer rgb, int logo_width, int logo_height, int slogo_x, int slogo_y);

	public abstract int beginKTV(String path, int maxT, long mute);

	public abstract int endKTV();

	public abstract int audSetFlag(int flag);

	public abstract long audGetCurrent();

	public abstract long audGetDur();

	public abstract int audSetTone(float tone);

	public abstract int audSetScale(float scaleX, float scaleY);

	public abstract long QueryVidPts();
}
