/*
 * Renders camera frames through OpenGL ES into an offscreen frame buffer, then draws that texture
 * to the display and to a video encoder, stretched to fill each target, with a timed gift image on
 * top and, for the encoder only, a logo. verify_param sizes the frame buffer and the two scale
 * ratio pairs, and init_shader creates the shaders and the gift controller. begin_display_effect
 * and end_display_effect bracket drawing into the frame buffer, whose texture the display and
 * encoder passes then read. draw_last repeatedly feeds the encoder a fade-shader pass over a saved
 * copy of the last encoded frame until the shader reports completion, then polls for the encoder's
 * end of stream.
 */
package com.seldavel;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.hw.gles.EglCore;
import com.interf.video_cap_interf;
import com.welsatix.image.MTImageManager;
import com.ralrito.utils.LogDebug;
import com.renroza.BaseShader;
import com.renroza.DstShader;
import com.renroza.EffectEncode;
import com.renroza.EffectTexList;
import com.renroza.GiftCtrl;
import com.renroza.GiftInterf;
import com.renroza.LastBlurFadeShader;

public class BaseProcEffect {
	private static final String TAG = "BaseProcEffect";
	private EffectTexList m_tex_list = null;
	private EffectTexList m_last_img_list = null;
	private EffectEncode m_eff_enc = null;
	private DstShader	m_dstShader = null;
	private BaseShader	m_baseShader = null;
	/**
	 * Texture returned by attaching the frame buffer; the display, encoder and last-frame passes
	 * all draw from it.
	 */
	private int 		m_attach_tex = 0;
	/**
	 * Texture of m_last_img_list holding the snapshot of the final encoded frame, which is the
	 * fade shader's input.
	 */
	private int 		m_lastimg_tex = 0;
	private LastBlurFadeShader m_blur_fade_shader = null;
	private GiftCtrl	m_gift_ctrl =null;
	private boolean		m_bDebug = false;
	private int 		m_nCameraW=0;
	private int 		m_nCameraH=0;
	private int			m_nCameraRotate = 0;
	/**
	 * Scratch outputs of the five-argument pri_set_window_scale, copied into the display or
	 * encoder pair right after each call.
	 */
	private float		m_x_ratio = 0;
	private float		m_y_ratio = 0;
	private float		m_display_ratio_x = 1.0f;
	private float		m_display_ratio_y = 1.0f;
	private float		m_enc_ratio_x = 1.0f;
	private float		m_enc_ratio_y = 1.0f;
	private int			m_logo_off_x = 0;
	private int			m_logo_off_y = 0;
	private Bitmap		m_log_bitmap = null;
	private int			m_fade_img_off_x = 0;
	private int			m_fade_img_off_y = 0;
	private Bitmap		m_fade_img_bitmap = null;
	/**
	 * Timestamp and camera texture of the last frame sent to the encoder; draw_last reuses both.
	 */
	private	long 		m_last_time = 0;
	private SurfaceTexture	m_last_texture = null;
	/**
	 * Set once the last-frame snapshot is drawn, so pri_make_last_tex renders it only once per
	 * open_encode.
	 */
	private boolean		m_bMakeLastTex = false;
	/**
	 * Set when the fade has ended and the encoder was told to stop; draw_last then only polls for
	 * end of stream.
	 */
	private boolean		m_is_wait_eof = false;
	
	
	/**
	 * Called with each frame's sizes, it rebuilds only what changed and always returns 0. Example:
	 * going from 1280x720 at rotation 0 to rotation 90 swaps the axes, so the frame buffer becomes
	 * 720x1280 and both ratio pairs are recomputed; going from 90 to 270 only rescales.
	 */
	public int verify_param(int disw, int dish, int encw, int ench, int cameraw, int camerah, int rotate)
	{
		boolean restartFb = false;
		boolean restartScale = false;

		// A size change, or a rotation change that swaps width and height, rebuilds the frame
		// buffer, and that always forces a rescale too; any other rotation change only rescales.
		restartFb = ((m_nCameraW==cameraw) && (m_nCameraH==camerah)
			&& (m_nCameraRotate%180==rotate%180))?false:true;
		restartScale = restartFb?true:
			((m_nCameraRotate==rotate)?false:true);
		
		if (restartFb)
		{
			int w = cameraw, h = camerah;
			if (rotate==90 || rotate==270) {
				h = cameraw;
				w = camerah;
			}
			// frame buffer width,height equal camera output data width height
			m_nCameraW = 0;
			pri_update_frame_buf(w,h);
			LogDebug.i(TAG, "20161010 verify_param restartFb, cameraW " + cameraw + " cameraH " + camerah);
		}
		if (restartScale)
		{
			pri_set_window_scale(disw, dish, encw, ench, cameraw, camerah, rotate);
			m_nCameraRotate = rotate;
		}
		
		// The stored size is kept unrotated, overwriting the rotated size pri_update_frame_buf
		// stored, so the comparison at the top matches the caller's arguments next time.
		if (restartFb || restartScale) {
			m_nCameraW=cameraw;
			m_nCameraH=camerah;
		}
		return 0;
	}
	
	/**
	 * Size of the offscreen frame buffer, which is the rotated camera size; only valid after
	 * verify_param has created it.
	 */
	public int get_dst_width() {
		return m_tex_list.width();
	}
	
	public int get_dst_height() {
		return m_tex_list.height();
	}
	
	/**
	 * Runs the aspect calculation once for the display and once for the encoder; each call
	 * overwrites m_x_ratio and m_y_ratio, so each pair must be copied before the next call.
	 */
	private void pri_set_window_scale(int disw, int dish, int encw, int ench, int cameraw, int camerah, int rotate) {
		pri_set_window_scale(disw, dish, cameraw, camerah, rotate);
		m_display_ratio_x = pri_get_ratio_x();
		m_display_ratio_y = pri_get_ratio_y();
		pri_set_window_scale(encw, ench, cameraw, camerah, rotate);
		m_enc_ratio_x = pri_get_ratio_x();
		m_enc_ratio_y = pri_get_ratio_y();
		LogDebug.i(TAG, "20161010 set scale disw " + disw + " dish " + dish +
				" encw " + encw +" ench " + ench);
		LogDebug.i(TAG, "20161010 set scale cameraw " + cameraw + " camerah " + camerah +
				" rotate " + rotate);
		LogDebug.i(TAG, "20161010 set scale disx_ratio " + m_display_ratio_x +
				" dis_y_ratio " + m_display_ratio_y +
				" enc_x_ratio " + m_enc_ratio_x + 
				" enc_y_ratio " + m_enc_ratio_y);
	}
	
	private float pri_get_ratio_x() {
		return m_x_ratio;
	}
	
	private float pri_get_ratio_y() {
		return m_y_ratio;
	}
	
	/**
	 * Computes how far the rotated camera image must be stretched to cover the window without bars
	 * while keeping its aspect; for rotations 0, 90, 180 and 270 one ratio is 1 and the other at
	 * least 1. Example: 1280x720 rotated 90 gives 720x1280 (0.5625); a 1080x1080 window has ratio
	 * 1, not below 0.5625, so w=1080 and h=(int)(1080/0.5625)=1920, giving x 1.0 and y about 1.78.
	 */
	private int pri_set_window_scale(int disw, int dish, int cameraw, int camerah, int rotate) {
		int w = 0, h = 0;
		double camera=0, display=0;
		switch (rotate) {
		case 0: case 180:
			w = cameraw;
			h = camerah;
			break;
		case 90: case 270:
			w = camerah;
			h = cameraw;
			break;
		default:
			w = 0;
			h = 0;
		}
		camera = 1.0*w/h;
		display = 1.0*disw/dish;
		if (display < camera) {
			h = dish;
			w = (int)(h*camera);
		} else {
			w = disw;
			h = (int)(w/camera);
		}
		m_x_ratio = 1.0f*w/disw;
		m_y_ratio = 1.0f*h/dish;
		return 0;
	}
	
	/**
	 * The gift methods forward to the controller made in init_shader; only set_gift_end checks for
	 * it, returning -1 when it is absent.
	 */
	public int set_gift_info(String conf) {
		return m_gift_ctrl.parseLocalConfig(conf);
	}
	
	public long set_gift_time(long duration, long offset) {
		return m_gift_ctrl.set_gift_time(duration, offset);
	}
	
	public int set_gift_end() {
		return m_gift_ctrl != null ? 
				m_gift_ctrl.set_gift_end() : -1;
	}
	
	public int set_gift_listen(GiftInterf inter) {
		return m_gift_ctrl.setListen(inter);
	}

	/**
	 * Rebuilds the one-texture frame buffer only when the requested size differs from the stored
	 * one, releasing the old list first; returns 0 when nothing changed, otherwise the init
	 * result.
	 */
	private int pri_update_frame_buf(int width, int height) {
		int result = 0;
		if (m_nCameraW!=width || m_nCameraH!=height) {// create frame buffer
			if (m_tex_list != null) {
				m_tex_list.release();
				m_tex_list = null;
			}
			m_nCameraW=width;
			m_nCameraH=height;
			m_tex_list = new EffectTexList();
			if (m_tex_list == null) {
				result = -1;
			} else {
				LogDebug.i(TAG, "20161011 update frame buffer w " + m_nCameraW + " h " + m_nCameraH + " hash " + m_tex_list.hashCode());
				result = m_tex_list.init(1, m_nCameraW, m_nCameraH);
			}
		}
		return result;
	}

	/**
	 * Creates in order the fade shader (encoder size, initialised with display size), a
	 * one-texture last-frame buffer of display size, the base and destination shaders, and the
	 * gift controller. The do-while(false) lets the first negative init result break out and be
	 * returned, leaving earlier objects for release to free.
	 */
	public int init_shader(int disw, int dish, int encw, int ench) {
		int result = -1;
		do {
			m_blur_fade_shader = new LastBlurFadeShader(encw, ench);
			if (m_blur_fade_shader == null) {
				break;
			}
			result = m_blur_fade_shader.init(disw, dish);
			if (result < 0) {
				break;
			}
			m_last_img_list = new EffectTexList();
			if (m_last_img_list == null) {
				break;
			}
			result = m_last_img_list.init(1, disw, dish);
			if (result < 0) {
				break;
			}
			m_baseShader = new BaseShader();
			if (m_baseShader == null) {
				break;
			}
			result = m_baseShader.init(1);
			if (result < 0) {
				break;
			}
			m_dstShader = new DstShader();
			if (m_dstShader == null) {
				break;
			}
			result = m_dstShader.init(1);
			if (result < 0) {
				break;
			}
			m_gift_ctrl = new GiftCtrl();
			if (m_gift_ctrl == null) {
				break;
			}
			result = m_gift_ctrl.init();
		}while(false);
		return result;
	}
	
	/**
	 * Directs drawing into the offscreen frame buffer at its full size and records its texture;
	 * end_display_effect must follow to detach it and draw the result to the screen.
	 */
	public int begin_display_effect(SurfaceTexture cameraTex, boolean mirror)
	{
		GLES20.glViewport(0, 0, m_tex_list.width(), m_tex_list.height() );
		m_attach_tex = m_tex_list.attach(0);
		return 0;
	}
	
	/**
	 * bind and unbind attach and detach the frame buffer without touching the viewport.
	 */
	public int bind() {
		m_attach_tex = m_tex_list.attach(0);
		return 0;
	}
	
	public int unbind() {
		m_tex_list.detach();
		return 0;
	}
	
	public int set_viewport(int x, int y) {
		GLES20.glViewport(0, 0, x, y );
		return 0;
	}
	
	public int post_process(SurfaceTexture cameraTex, boolean mirror, int ratio_type, int disw, int dish)
	{
		return pri_post(cameraTex, mirror, ratio_type, disw, dish);
	}
	
	public int get_frame_buffer() {
		return m_tex_list.get_frame_buffer(0);
	}
	
	/**
	 * Draws the gift image due at the current wall-clock time as a band across the full target
	 * width, or returns 0 without drawing when none is due. Example: a 720x400 image on 1080x1920
	 * becomes 1080x600; with start 0.1 and inverse 0, pos_y = 1920-600-192 = 1128, and since GL
	 * viewports start at the bottom the band sits 192 pixels below the top; with inverse 1 it sits
	 * 192 above the bottom.
	 */
	private int pri_gift_proc(SurfaceTexture cameraTex, int disw, int dish, int ratio_type, boolean mirror) {
		int result = 0;
		long cur_time = System.currentTimeMillis();
		MTImageManager.MTImageInfo img = m_gift_ctrl.getPropertyImage(cur_time);
		if (img != null) {
			double gift_image_y = m_gift_ctrl.getGiftImageStartY();
			int gift_x = m_gift_ctrl.getGiftImageWidth();
			int gift_y = m_gift_ctrl.getGiftImageHeight();
			int gift_inverse = m_gift_ctrl.getGiftInverse();
			// scale the gift image to the full width, keeping its aspect ratio
			gift_y = gift_y*disw/gift_x;
			gift_x = disw;
			int pos_y = gift_inverse == 0 ? (dish - gift_y - (int)(gift_image_y*dish)) : ((int)(gift_image_y*dish));
			GLES20.glViewport(0, pos_y, gift_x, gift_y);
			result = m_dstShader.proc(cameraTex, ratio_type, mirror, 1,
					"", img);
		}
		return result;
	}
	
	/**
	 * Draws the frame buffer texture unmirrored over the whole display with the display ratios,
	 * then the gift with the caller's mirror flag; a negative camera result skips the gift. With
	 * m_bDebug set it logs each stage's time.
	 */
	private int pri_post(SurfaceTexture cameraTex, boolean mirror, int ratio_type, int disw, int dish)
	{
		int result = 0;
		long begin = 0, copy = 0, gift = 0, end = 0;
		if (m_bDebug) begin = System.currentTimeMillis();
		result = pri_camera_proc(cameraTex, false, m_attach_tex, disw, dish, m_display_ratio_x, m_display_ratio_y);
		if (result < 0) {
			return result;
		}
		if (m_bDebug) copy = System.currentTimeMillis();
		if (result >= 0) {
			result = pri_gift_proc(cameraTex, disw, dish, ratio_type, mirror);
			if (m_bDebug) gift = System.currentTimeMillis();
		}
		if (m_bDebug && result >=0) {
			end = System.currentTimeMillis();
			LogDebug.i(TAG, "20161009 display copy<720p->screen> " + (copy-begin) + " gift<screen> " + (gift-copy) +
					" total " + (end - begin));
		}
		return result;
	}
	
	/**
	 * Detaching first ends drawing into the frame buffer, so the display pass that follows reads
	 * the finished texture.
	 */
	public int end_display_effect(SurfaceTexture cameraTex, boolean mirror, int ratio_type, int disw, int dish)
	{
		m_tex_list.detach();
		return pri_post(cameraTex, mirror, ratio_type, disw, dish);
	}

	/**
	 * Stores the logo and its offset; only encoder passes, enc_h264 and the last-frame snapshot,
	 * draw it.
	 */
	public int set_logo_info(int x, int y, Bitmap log)
	{
		m_logo_off_x = x;
		m_logo_off_y = y;
		m_log_bitmap = log;
		return 0;
	}
	
	/**
	 * The stored image and offset are handed to the fade shader on each draw_last call.
	 */
	public int set_fade_info(int x, int y, Bitmap fade_bitmap)
	{
		m_fade_img_off_x = x;
		m_fade_img_off_y = y;
		m_fade_img_bitmap = fade_bitmap;
		return 0;
	}
	
	/**
	 * Draws texture cur_tex into a disw by dish viewport, stretched by the given ratios; both
	 * callers pass mirror false.
	 */
	private int pri_camera_proc(SurfaceTexture cameraTex, boolean mirror,
			int cur_tex, int disw, int dish, float disx_ratio, float dis_y_ratio) {
		int result = 0;
		GLES20.glViewport(0, 0, disw, dish);
		if (mirror) {
			result = m_baseShader.proc_mirror(cameraTex, 1, cur_tex, false, disx_ratio, dis_y_ratio);
		} else {
			result = m_baseShader.proc(cameraTex, 1, cur_tex, false, disx_ratio, dis_y_ratio);
		}
		return result;
	}
	
	/**
	 * Renders one encoder frame at encoder size: camera pass with the encoder ratios, gift, then
	 * the logo positioned against the encoder size; any negative step returns before the frame is
	 * submitted. Returns 0 without drawing when no encoder is open.
	 */
	public int enc_h264(SurfaceTexture cameraTex, boolean mirror, int ratio_type) {
		int result = 0;
		int enc_width=0,enc_height=0;
		long time = 0;
		if (m_eff_enc == null) {
			LogDebug.i(TAG, "enc h264 encode is null, direct return");
			result = 0;
			return result;
		}
		enc_width = m_eff_enc.enc_width();
		enc_height = m_eff_enc.enc_height();
		time = m_eff_enc.enc_time();
		long begin = 0, copy = 0, gift = 0, logo = 0, end = 0;
		m_eff_enc.make_ctx();
		if (m_bDebug) begin = System.currentTimeMillis();
		result = pri_camera_proc(cameraTex, false, m_attach_tex, enc_width, enc_height, m_enc_ratio_x, m_enc_ratio_y);
		if (result < 0) {
			return result;
		}
		if (m_bDebug) copy = System.currentTimeMillis();
		result = pri_gift_proc(cameraTex, enc_width, enc_height, ratio_type, mirror);
		if (m_bDebug) gift = System.currentTimeMillis();
		if (result < 0) {
			return result;
		}
		if (m_log_bitmap != null) {
			m_dstShader.set_single_img_pos(m_logo_off_x, m_logo_off_y,
					m_log_bitmap.getWidth(), m_log_bitmap.getHeight(), m_eff_enc.enc_width(), m_eff_enc.enc_height());
			result = m_dstShader.proc_single_img(cameraTex, ratio_type, mirror, 1, m_log_bitmap, null);
		}
		if (result < 0) {
			return result;
		}
		if (m_bDebug) logo = System.currentTimeMillis();
		if (m_bDebug) {
			end = System.currentTimeMillis();
			LogDebug.i(TAG, "20161009 encode copy<720p->360x640> " + (copy-begin) + " gift<360x640> " + (gift-copy) +
					" logo " + (logo-gift) + " total " + (end - begin));
		}
		
		// Timestamp and texture are saved before submission so draw_last can continue from this
		// frame.
		save_last_var(time, cameraTex);
		m_eff_enc.swap_enc(time);
		return result;
	}

	private void save_last_var(long time, SurfaceTexture cameraTex) {
		m_last_time = time;
		m_last_texture = cameraTex;
	}
	
	private long get_last_time() {
		return m_last_time;
	}
	
	private SurfaceTexture get_last_texture() {
		return m_last_texture;
	}
	
	/**
	 * Renders camera, gift and logo at encoder size into m_last_img_list, leaving its texture in
	 * m_lastimg_tex for the fade shader. On failure the flag stays false, so the next call tries
	 * again.
	 */
	private int pri_make_last_tex(SurfaceTexture cameraTex, int ratio_type, boolean mirror)
	{
		int result = 0;
		int enc_width=0,enc_height=0;
		int last_img = 0;
		if (!m_bMakeLastTex) {
			enc_width = m_eff_enc.enc_width();
			enc_height = m_eff_enc.enc_height();
			last_img = m_attach_tex;
			m_eff_enc.make_ctx();
			m_lastimg_tex = m_last_img_list.attach(0);
			
			result = pri_camera_proc(cameraTex, false, last_img, enc_width, enc_height, m_enc_ratio_x, m_enc_ratio_y);
			if (result < 0) {
				return result;
			}
			
			result = pri_gift_proc(cameraTex, enc_width, enc_height, ratio_type, mirror);
			if (result < 0) {
				return result;
			}
			if (m_log_bitmap != null) {
				m_dstShader.set_single_img_pos(m_logo_off_x, m_logo_off_y,
						m_log_bitmap.getWidth(), m_log_bitmap.getHeight(), enc_width, enc_height);
				result = m_dstShader.proc_single_img(cameraTex, ratio_type, mirror, 1, m_log_bitmap, null);
			}
			if (result < 0) {
				return result;
			}
			m_last_img_list.detach();
			m_bMakeLastTex = true;
		}
		return result;
	}
	
	/**
	 * Returns 0 when no encoder is open, after a fade frame, or when the fade ends; negative when
	 * the snapshot fails; 1 once the encoder reports end of stream and 3 while still waiting. Fade
	 * frames go out at the previous timestamp plus 66000000, so from T they are T+66000000,
	 * T+132000000 and so on.
	 */
	public int draw_last(int ratio_type, boolean mirror) {
		int result = 0;
		
		if (m_eff_enc == null) {
			LogDebug.i(TAG, "enc h264 encode draw_last is null, direct return");
			result = 0;
			return result;
		}
		if (m_is_wait_eof) {
			if (m_eff_enc.is_enc_eof()) {
				LogDebug.i(TAG, "effect encode eof!!!");
				result = 1;
			} else {
				result = 3;
			}
			return result;
		}
		
		SurfaceTexture cameraTex = get_last_texture();
		result = pri_make_last_tex(cameraTex, ratio_type, mirror);
		if (result < 0) {
			LogDebug.i(TAG, "make last tex err");
			return result;
		}
		m_blur_fade_shader.set_fade_img_pos(m_fade_img_off_x, m_fade_img_off_y);
		result = m_blur_fade_shader.proc(cameraTex, m_lastimg_tex, ratio_type, mirror, 1, m_fade_img_bitmap);
		// The fade shader returning 1 marks its last step; the encoder is told to finish and later
		// calls only poll for end of stream.
		if (result == 1) {
			LogDebug.i(TAG, "20161008 blure fade end, wait join the encode h.264");
			m_eff_enc.set_eof();
			m_is_wait_eof = true;
			result = 0;
			return result;
		}
		// advance the timestamp of the repeated last frame
		long time = get_last_time()+66000000;
		m_eff_enc.swap_enc(time);
		save_last_var(time, cameraTex);
		return result;
	}
	
	public int close_encode()
	{
		if (m_eff_enc != null) {
			m_eff_enc.release();
			m_eff_enc = null;
		}
		return 0;
	}
	
	/**
	 * Replaces any open encoder and clears the end-of-stream wait and snapshot flags so draw_last
	 * starts afresh; returns -1 or the encoder's init result.
	 */
	public int open_encode(EglCore core, video_cap_interf inf, int encw, int ench, int bitrate, int fps, int gop)
	{
		if (m_eff_enc != null) {
			m_eff_enc.release();
			m_eff_enc = null;
		}
		m_eff_enc = new EffectEncode();
		if (m_eff_enc == null) {
			return -1;
		}
		m_is_wait_eof = false;
		m_bMakeLastTex = false;
		return m_eff_enc.init(core, inf, encw, ench, bitrate, fps, gop);
	}
	
	/**
	 * Releases every owned shader, texture list, controller and the encoder, nulling each so a
	 * repeated call does nothing; the bitmaps and last camera texture are not released here.
	 */
	public int release()
	{
		if (m_baseShader != null) {
			m_baseShader.release();
			m_baseShader = null;
		}
		if (m_dstShader != null) {
			m_dstShader.release();
			m_dstShader = null;
		}
		if (m_eff_enc != null) {
			m_eff_enc.release();
			m_eff_enc = null;
		}
		if (m_tex_list != null) {
			m_tex_list.release();
			m_tex_list = null;
		}
		if (m_last_img_list != null) {
			m_last_img_list.release();
			m_last_img_list = null;
		}
		if (m_blur_fade_shader != null) {
			m_blur_fade_shader.release();
			m_blur_fade_shader = null;
		}
		if (m_gift_ctrl != null) {
			m_gift_ctrl.release();
			m_gift_ctrl = null;
		}
		return 0;
	}
}
