/*
 * Draws a bitmap as a blended, full-viewport textured quad over the current GL target, scaled by
 * an alpha value. init picks the fragment shader by style (0 for an external OES sampler,
 * otherwise a 2D sampler with an alpha uniform), links the program, looks up its handles, creates
 * the texture and sets up the PNG helpers. Each proc call binds the program and texture, uploads
 * the bitmap, draws four vertices as a triangle strip and then restores GL state. All methods
 * issue GL calls and need a current context.
 */
package com.renroza;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.ralrito.utils.LogDebug;

import java.nio.FloatBuffer;

@SuppressLint({ "InlinedApi", "NewApi" })
public class FadeMixShader {

	private static final String TAG = "FadeMixShader";

	private static final String VERTEX_SHADER = 
			"uniform mat4 uMVPMatrix;\n"
					+ "uniform mat4 uSTMatrix;\n" 
					+ "attribute vec4 aPosition;\n"
					+ "attribute vec4 aTextureCoord;\n" 
					+ "varying vec2 vTextureCoord;\n"
					+ "void main() {\n" 
					+ "  gl_Position = uMVPMatrix * aPosition;\n"
					+ "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" 
					+ "}\n";

	
	private static final String FRAGMENT_OES_SHADER =
		     "#extension GL_OES_EGL_image_external : require\n" 
			+ "precision mediump float;\n"
			+ "varying vec2 vTextureCoord;\n"
			+ "uniform samplerExternalOES sTexture;\n" 
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" 
			+ "}\n";

	private static final String FRAGMENT_2D_SHADER = 
			"precision mediump float;\n"
			+ "varying vec2 vTextureCoord;\n" 
			+ "uniform sampler2D sTexture;\n" 
			+ "uniform float alpha;\n"
			+ "void main() {\n" 
			+ "  mediump vec4 piximg = vec4(0.0);\n"
			+ "  piximg = texture2D(sTexture, vTextureCoord).rgba;\n"
			+ "  piximg.a = piximg.a * alpha;\n"
			+ "  gl_FragColor = piximg;\n" 
			+ "}\n";

	private int m_shader_style = 0;
	private float[] mMVPMatrix = new float[16];
	private float[] mSTMatrix = new float[16];
	private int mProgram = 0;
	// Marks that no texture exists yet; init replaces it with the id from gen_texture_id.
	private int mTextureID = -12345;
	private int muMVPMatrixHandle = 0;
	private int muSTMatrixHandle = 0;
	private int maPositionHandle = 0;
	private int mCoodHandle = 0;
	private int mTextureHandle = 0;
	
	private PngDec m_png_dec = null;	
	private PngInfo m_png_info = null;
	private BaseShaderData m_shader_info = null;
	private int m_alpha_handle = 0;
	
	public FadeMixShader()
	{
		m_shader_info = new BaseShaderData();
	}

	private int createVertex(){
		Matrix.setIdentityM(mSTMatrix, 0);
		
		return 0;
	}

	// Each lookup returns the GL error code if there is one; otherwise it returns -1 when the name
	// is not found in the linked program.
	private int ConfigParam(){
		int iret = -1;
		mProgram = GlUtil.createProgram(VERTEX_SHADER,
				m_shader_style == 0 ? FRAGMENT_OES_SHADER : FRAGMENT_2D_SHADER);
		if (mProgram <= 0) {
			return iret;
		}

		maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");	
		iret = GlUtil.checkGlError("glGetAttribLocation aPosition");
		if (iret < 0 || maPositionHandle == -1) {			
			return iret < 0 ? iret : -1;
		}
		
		mCoodHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
		iret = GlUtil.checkGlError("glGetAttribLocation aTextureCoord");
		if (iret < 0 || mCoodHandle == -1) {
			return iret < 0 ? iret : -1;
		}
		
		muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
		iret = GlUtil.checkGlError("glGetUniformLocation uMVPMatrix");
		if (iret < 0 || muMVPMatrixHandle == -1) {			
			return iret < 0 ? iret : -1;
		}

		muSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
		iret = GlUtil.checkGlError("glGetUniformLocation uSTMatrix");
		if (iret < 0 || muSTMatrixHandle == -1) {
			return iret < 0 ? iret : -1;
		}

		mTextureHandle = GLES20.glGetUniformLocation(mProgram, "sTexture");
		iret = GlUtil.checkGlError("glGetUniformLocation sTexture");
		if (iret < 0 || mTextureHandle == -1) {
			return iret < 0 ? iret : -1;
		}
		
		// In OES style, "alpha" does not exist, so a location of -1 is accepted there.
		m_alpha_handle = GLES20.glGetUniformLocation(mProgram, "alpha");
		iret = GlUtil.checkGlError("glGetAttribLocation m_alpha_handle");
		if (iret >= 0 && m_alpha_handle == -1 && m_shader_style != 0) {
			throw new RuntimeException("Could not get attrib location for m_alpha_handle");
		}
		
		// Returns the error from the alpha lookup.
		return iret;	
	}

	public int init(int tex_style){
		int iret = -1;	
		m_shader_style = tex_style;
		iret = createVertex();
		if(iret < 0){
			return iret;
		}
		
		iret = ConfigParam();
		if(iret < 0){
			return iret;
		}
		
		// A negative id aborts init before the texture parameters and PNG helpers are set up.
		mTextureID = m_shader_info.gen_texture_id(m_shader_style);
		if(mTextureID < 0){
			return -1;
		}else{
			iret = m_shader_info.setTexParameter(m_shader_style);
			if(iret < 0){
				return iret;
			}
			
			m_png_dec = new PngDec();
			if(null == m_png_dec){
				return -1;
			}
			
			iret = m_png_dec.init();
			if(iret < 0){
				return iret;
			}
			
			m_png_info = new PngInfo();
			if(null == m_png_info){
				return -1;
			}

			LogDebug.i(TAG, "shader scale mTextureID " + mTextureID);
			return iret;
		}
	}
	
	public int set_single_img_pos(int x, int y, int w, int h, int screen_width, int creen_height)
	{
		// GL places the viewport origin at the bottom left, so y is flipped: with screen height
		// 720, h 100 and y 50 the bottom edge is at 570.
		GLES20.glViewport(x, creen_height - h - y, w, h);
		return 0;
	}
	
	private int pri_begin_proc(SurfaceTexture st, int draw_mode, boolean bIsUpDown, int mode, float alpha)
	{
		int iret = GlUtil.checkGlError("draw start");
		if(iret < 0){
			return iret;
		}
		
		// Select the program.
		GLES20.glUseProgram(mProgram);
		iret = GlUtil.checkGlError("glUseProgram");
		if (iret < 0) {
			return iret;
		}

		// Get the texture transform matrix.
		st.getTransformMatrix(mSTMatrix);
		
		GLES20.glEnable(GLES20.GL_BLEND);
		iret = GlUtil.checkGlError("glEnable");
		if(iret < 0){
			return iret;
		}
		
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);
		iret = GlUtil.checkGlError("glBlendFunc");
		if(iret < 0){
			return iret;
		}

		// Bind the texture on texture unit 0.
		int texMode = mode == 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		iret = GlUtil.checkGlError("glActiveTexture");
		if (iret < 0) {
			// Disables blending before an early return so a failed draw does not leave it enabled.
			GLES20.glDisable(GLES20.GL_BLEND);
			return iret;
		}
				
		GLES20.glBindTexture(texMode, mTextureID);
		iret = GlUtil.checkGlError("glBindTexture");
		if (iret < 0) {
			GLES20.glDisable(GLES20.GL_BLEND);
			return iret;
		}
		
		FloatBuffer buffer = m_shader_info.get_buffer(draw_mode, bIsUpDown);
		iret = m_shader_info.setPointer(buffer, maPositionHandle, mCoodHandle);
		if(iret < 0){
			GLES20.glDisable(GLES20.GL_BLEND);
			return iret;
		}
		
		// Set the MVP matrix to identity.
		Matrix.setIdentityM(mMVPMatrix, 0);		
		GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mMVPMatrix, 0);
		
		GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
		
		// In OES style the location is -1, and GL ignores uniform writes to location -1.
		GLES20.glUniform1f(m_alpha_handle, alpha);
		
		return iret;
	}
	
	private int pri_end_proc(int mode)
	{
		int iret = -1;
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		iret = GlUtil.checkGlError("glDrawArrays");
		if (iret < 0) {
			return iret;
		}
		
		// Blocks until the draw is complete and then undoes the state set in pri_begin_proc.
		GLES20.glFinish();
		GLES20.glDisable(GLES20.GL_BLEND);
		
		//RemovePointer
		GLES20.glDisableVertexAttribArray(maPositionHandle);
		GLES20.glDisableVertexAttribArray(mCoodHandle);
		
		int texMode = mode == 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;		
		GLES20.glBindTexture(texMode, 0);	
		GLES20.glUseProgram(0);
		return iret;
	}
	
	private int pri_proc_png(Bitmap bmp) 
	{
		// Uploads the bitmap as level 0 into the texture bound to GL_TEXTURE_2D on the active
		// unit.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);	
		
		return 0;
	}
	
	// Stops at the first negative step result and returns it; a successful call returns
	// pri_end_proc's result.
	public int proc(SurfaceTexture st, int draw_mode, boolean bIsUpDown, int mode, Bitmap bmp,  float alpha)
	{
		int iret = -1;
		do{
			iret = pri_begin_proc(st, draw_mode, bIsUpDown, mode, alpha);
			if(iret < 0){
				break;
			}
			
			iret = pri_proc_png(bmp);
			if(iret < 0){
				break;
			}
			
			iret = pri_end_proc(mode);
			
		}while(false);
		
		return iret;	
	}
	
	// Frees the PNG helpers and the shader data, and nulls each one, so a second call does
	// nothing.
	public int release(){
		if(m_png_dec != null){
			m_png_dec.release();
			m_png_dec = null;
		}
		
		if(m_png_info != null){
			m_png_info.release();
			m_png_info = null;
		}
		
		if(m_shader_info!= null){
			m_shader_info.release();
			m_shader_info = null;
		}
		
		return  0;
	}
}
