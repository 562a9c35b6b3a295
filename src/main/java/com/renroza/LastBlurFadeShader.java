/*
 * Draws a closing effect spread over a fixed number of proc calls. For the first m_nBlurFadeCnt
 * calls it runs the blur shader on two textures in turn, each pass reading the previous result,
 * and overlays the fade bitmap with rising alpha. It then renders one held frame from the last
 * result and redraws it for the next m_nDupCnt calls, after which proc returns 1. init must run
 * before proc, flush restarts the sequence, and release frees the textures and shaders.
 */
package com.renroza;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.ralrito.utils.LogDebug;

public class LastBlurFadeShader {
	private static final String TAG        = "LastBlurFadeShader";
	private              EffectTexList m_tex_list    = null;
	/**
	 * Two textures are enough because one is written while the other holds the previous pass.
	 */
	private int          mListCnt    = 2;
	private int          m_nWidth    = 0;
	private int          m_nHeight   = 0;
	private int          m_nBlurFadeCnt = 8;    //图像衰减多少帧
	private int          m_nDupCnt      = 12;   //衰减完成后，保持图片的帧数
	private int          m_nTotalCnt    = m_nBlurFadeCnt + m_nDupCnt;
	private float        m_alpha        = 0;    //图片衰减基点，初始为0
	/**
	 * With 8 blur frames each pass raises alpha by 0.125; a blur count of zero or less leaves this
	 * default in place.
	 */
	private float        m_alpha_scale  = 1.0f/m_nBlurFadeCnt;     //图片衰减基点 缩放系数，1.0/ m_nBlurFadeCnt;
	private BlurShader   m_blurShader      = null;   //模糊shader
	private BaseShader   m_baseShader      = null;   //单图显示shader
	private FadeMixShader  m_fade_shader = null;    //前端fade shader
	private int m_fade_img_offx  = 0;   //前端fade 图像起始位置
	private int m_fade_img_offy  = 0;
	/**
	 * Counts every proc call, including failed and finished ones; it picks the phase, and its low
	 * bit picks the texture to write.
	 */
	private int m_nProcIdx       = 0;

	private float     m_last_alpha = 0;	//最后一帧，模糊程度变化系数
	private int       m_last_tex   = 0;	//保存衰减图最后一帧
	private int       m_last_idx   = 0;	//保存衰减图最后一帧的使用列表号
	private boolean   m_bIsMakeImg = false;	//是否已经生成了后期衰减保持的图片

	public LastBlurFadeShader(int blur_fade_cnt,int dup_cnt){
		m_nBlurFadeCnt = blur_fade_cnt;
		m_nDupCnt      = dup_cnt;
		m_nTotalCnt    = m_nBlurFadeCnt+m_nDupCnt;
		if(m_nBlurFadeCnt >0){
			m_alpha_scale  = 1.0f/m_nBlurFadeCnt;
		}
		m_alpha = 0.0f;
	}
	public void flush(){
		m_bIsMakeImg = false;
		m_nProcIdx   = 0;
		m_alpha      = 0.0f;
		m_last_idx   = 0;
		m_last_tex   = 0;
		m_last_alpha = 0.0f;
	}

	/**
	 * Returns the first negative result from the texture list or a shader init, otherwise the fade
	 * shader's init result.
	 */
	public int init(int width,int height){
		int nRet = -1;
		m_nWidth  = width;
		m_nHeight = height;

		m_tex_list  = new  EffectTexList();
		if(m_tex_list!= null) {
			nRet = m_tex_list.init(mListCnt, m_nWidth, m_nHeight);
			if (nRet < 0) {
				return nRet;
			}

			m_baseShader = new BaseShader();
			if (m_baseShader != null) {
				nRet = m_baseShader.init(1);
			} else {
				return -1;
			}
			if (nRet < 0) {
				return nRet;
			}

			m_blurShader = new BlurShader();
			if (m_blurShader != null) {
				nRet = m_blurShader.init(1, m_nWidth, m_nHeight);
			} else {
				return -1;
			}
			if (nRet < 0) {
				return nRet;
			}

			m_fade_shader = new FadeMixShader();
			if (m_fade_shader != null) {
				nRet = m_fade_shader.init(1);
			} else {
				return -1;
			}
		}
		return nRet;
	}

	private int pri_blur_fade(SurfaceTexture surface,int flip_x,int flip_y,boolean is_fade_flipX,int fade_tex,Bitmap fade_bmp){
		int nRet        = 0;
		int curIdx      = m_nProcIdx&1;
		int lastIdx     = 0;
		int last_tex    = 0;
		if(m_nProcIdx > 0){
			lastIdx   = (curIdx == 1?0:1);
			last_tex  = m_tex_list.get_tex_id(lastIdx);
		}
		int cur_tex     = m_tex_list.attach(curIdx);

		GLES20.glViewport(0, 0, m_nWidth, m_nHeight);
		// The first pass has no previous result, so the blur shader receives flip_x where later
		// passes receive the previous texture.
		if(m_nProcIdx == 0){
			nRet = m_blurShader.proc(surface,fade_tex,flip_x,false);
		}else{
			nRet = m_blurShader.proc(surface,fade_tex,last_tex,false);
		}
		if(nRet >= 0) {

			m_tex_list.detach();

			nRet = m_baseShader.proc(surface,fade_tex,cur_tex,false,1.0f,1.0f);
			if(nRet >= 0){
				//叠加提示图片
				if(fade_bmp != null) {
					// GL viewports start at the bottom-left, so offy is measured down from the top
					// edge: height 720, bitmap height 100 and offy 20 give y 600.
					GLES20.glViewport(m_fade_img_offx, m_nHeight-(fade_bmp.getHeight()+m_fade_img_offy), fade_bmp.getWidth() , fade_bmp.getHeight());
					nRet = m_fade_shader.proc(surface,flip_y,is_fade_flipX,fade_tex,fade_bmp,m_alpha);
					if(nRet < 0){
						return nRet;
					}
				}
				// m_alpha is saved before proc adds the step, so with 8 passes the last saved
				// alpha is 0.875.
				pri_save_var(curIdx,cur_tex,m_alpha);
			}
		}
		return nRet;
	}

	//保存运行结果
	private void pri_save_var(int tex_idx,int tex_id,float alpha){
		m_last_idx   =  tex_idx;
		m_last_tex   = 	tex_id;
		m_last_alpha = 	alpha;
		LogDebug.i(TAG, "save var tex_idx "+m_last_idx+" alpha "+m_last_alpha);
	}

	private int get_last_idx(){
		return m_last_idx;
	}

	private int get_last_tex(){
		return m_last_tex;
	}

	private float get_last_alpha(){
		return m_last_alpha;
	}

	public int set_fade_img_pos(int offx,int offy){
		m_fade_img_offx = offx;
		m_fade_img_offy = offy;
		return 0;
	}

	//由最后一次衰减结果再生成一帧保持图片，只生成一次
	private int pri_make_last_img(SurfaceTexture surface,int flip_xy,boolean is_fade_flip_x,int fade_tex,Bitmap fade_bmp){
		int nRet = 0;

		if(!m_bIsMakeImg) {
			int   last_idx = get_last_idx();
			float alpha    = get_last_alpha();
			int   last_tex = get_last_tex();
			// Writes into the texture not holding the last result, so the source is not
			// overwritten while it is being read.
			int   curIdx   = (last_idx == 0 ? 1 : 0);
			int   cur_tex  = m_tex_list.attach(curIdx);

			GLES20.glViewport(0, 0, m_nWidth, m_nHeight);
			nRet = m_baseShader.proc(surface, fade_tex, last_tex, false, 1.0f, 1.0f);
			if (nRet >= 0) {
				//叠加提示图片
				if(fade_bmp != null) {
					GLES20.glViewport(m_fade_img_offx, m_nHeight - (fade_bmp.getHeight() + m_fade_img_offy), fade_bmp.getWidth(), fade_bmp.getHeight());
					nRet = m_fade_shader.proc(surface, flip_xy, is_fade_flip_x, fade_tex, fade_bmp, alpha);
					if(nRet < 0){
						return nRet;
					}
				}

				m_tex_list.detach();
				pri_save_var(curIdx, cur_tex, alpha);
				// Set only on success, so a failed attempt is retried on the next call.
				m_bIsMakeImg = true;
			}
		}
		return nRet;
	}

	public int proc(SurfaceTexture surface,int flip_x,int flip_y,boolean is_fade_flipX,int fade_tex,Bitmap fade_bmp) {
		int nRet = 0;
		// With 8 blur and 12 hold frames, calls 0 to 7 blur, calls 8 to 19 show the held frame,
		// and later calls only count and return 1.
		if (m_nProcIdx >= m_nTotalCnt) {
			m_nProcIdx++;
			return 1;
		}

		if (m_nProcIdx < m_nBlurFadeCnt) {
			nRet = pri_blur_fade(surface,flip_x, flip_y, is_fade_flipX, fade_tex, fade_bmp);
			if (nRet < 0) {
				LogDebug.e(TAG, "pri_blur_fade err");
				m_nProcIdx++;
				return nRet;
			}
			m_alpha += m_alpha_scale;
		}

		//衰减完成后，重新生成最后一帧的图面并显示
		if (m_nProcIdx >= m_nBlurFadeCnt) {
			nRet = pri_make_last_img(surface,flip_y,is_fade_flipX,fade_tex,fade_bmp);
			if (nRet < 0) {
				LogDebug.e(TAG, "pri_make_last_img err");
			} else {
				int last_tex = get_last_tex();
				GLES20.glViewport(0, 0, m_nWidth, m_nHeight);
				nRet = m_baseShader.proc(surface, fade_tex, last_tex, false, 1.0f, 1.0f);
				if (nRet < 0) {
					LogDebug.e(TAG, "base shader duplicate proc err");
				}
			}
		}
		m_nProcIdx++;
		return nRet;
	}

	/**
	 * After release, init must run again before proc.
	 */
	public void release(){
		if(m_tex_list !=null){
			m_tex_list.release();
			m_tex_list = null;
		}
		if(m_baseShader !=null){
			m_baseShader.release();
			m_baseShader =null;
		}
		if(m_blurShader !=null){
			m_blurShader.release();
			m_blurShader =null;
		}
		if(m_fade_shader !=null){
			m_fade_shader.release();
			m_fade_shader = null;
		}
	}

}
