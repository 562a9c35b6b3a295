/*
 * Runs a hardware transcode. A decoder writes frames into a Surface backed by a SurfaceTexture,
 * and each frame is drawn through a shader and a blend step onto an EGL window surface that wraps
 * the encoder's input surface. SetHWTrasListen hands the HWListen object to native code, which
 * drives it through create, repeated proc calls and destroy. A handler running on a thread-pool
 * thread creates and releases the SurfaceTexture and raises a frame-available flag that the
 * processing thread consumes under objsync. Once decoding ends, cycle-blur tail frames are drawn
 * until they finish, and then the encoder is told to finish.
 */
package com.hw.ctrl;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.ixnovia.player.AbstractHW;
import com.hw.filter.BaseDecoder;
import com.hw.filter.BaseEncoder;
import com.hw.filter.CreateFactory;
import com.hw.gles.EglCore;
import com.hw.gles.WindowSurface;
import com.hw.watermark.BaseBlendImg;
import com.hw.watermark.BaseBlurImg;
import com.hw.watermark.CycleBlur;
import com.interf.HwTrasInterf;
import com.ralrito.utils.LogDebug;
import com.renroza.BaseShader;
import com.utils.thread.threadinterf;
import com.utils.thread.threadpool;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class HwTrasCtrl extends AbstractHW 
{
    private final static String TAG = "HwTrasCtrl";
    private HWListen m_listen = null;
    private WindowSurface mEncoderSurface = null;
    private SurfaceTexture m_surTextrue = null;
    private Surface m_surface = null;
    private int mItemIdx = 0;
    private EglCore mEglCore = null;
    private BaseShader m_baseShader = null;
    private BaseDecoder m_decode = null;
    private BaseEncoder m_encode = null;
    /**
     * Lock for m_is_avai, which onFrameAvailable sets and stx_is_avail tests and clears.
     */
    private Object objsync = new Object(); 
    private boolean m_is_avai = false;
    /**
     * Pool whose registered RegistInterf builds m_handler; created by create_pool and stopped in
     * HwTrasDetroy.
     */
    threadpool m_threadpool = null;
    private static final int CREATE_SURFACETEXTURE = 1;//create surfacetexture
    private static final int RELEASE_SURFACETEXTURE = 2;//release surfacetexture
    /**
     * Once this is above zero, every HwTrasProc call first drains the encoder.
     */
    private int m_avaicnt = 0;//frames drawn to the encoder surface
    private int nMine = 0;//decode frame type
    private int nDecWidth = 0;//decode frame width
    private int nDecHeight = 0;//decode frame height
    private int nExtraSize = 0;//decode info size
    private int nSpsSize = 0;//decode sps size
    private int nPpsSize = 0;//decode pps size
    private int nFpsRatio = 0;//input stream fps
    private int nEncWidth = 0;//width
    private int nEncHeight = 0;//height
    private int nEncBitsRate = 0;//encode bits rate
    private int nEncFrameRate = 0;//frame rate
    private int nEncKeyVal = 0;//I frame interval
    /**
     * bIsImgBlur, bIsWater and nLogoCnt are passed unchanged to the blur, blend and cycle-blur
     * init calls in water_mark_proc.
     */
    private int bIsImgBlur = 0;
    private int bIsWater = 0;
    private int nLogoCnt = 0;
    private Handle_proc m_handler = null;
    private RegistInterf m_regist = null;
    private BaseBlurImg m_blurvt = null;
    private BaseBlendImg m_blendvt = null;
    private CycleBlur m_cycleblur=null;
    /**
     * GL texture id from the base shader; the SurfaceTexture, shader draw, blend and cycle blur
     * all use this same id.
     */
    private int m_texture_id = 0;
    
    public HwTrasCtrl(int nItemIdx) 
    {
        mItemIdx = nItemIdx;
    }

    /**
     * Returns 0 only if the listener and all three image helpers were built, otherwise -1. Must
     * run before SethwListener or HwTrasCreate, because water_mark_proc, end_proc and DrawProc use
     * these objects.
     */
    public int init()
    {
        int nRet = -1;
        m_listen = new HWListen(this);
        if(null != m_listen)
        {
            m_blurvt = new BaseBlurImg();
            if(null != m_blurvt)
            {
                m_blendvt = new BaseBlendImg();
                if(null != m_blendvt)
                {
                    m_cycleblur = new CycleBlur();
                    if(null != m_cycleblur)
                    {
                        nRet = 0;
                    }
                }
            }
        }
        return nRet;
    }
    
    /**
     * After this, SethwListener returns -1. Call it only after processing has stopped, since
     * onFrameAvailable and stx_is_avail lock on objsync.
     */
    public int release()
    {
        m_listen = null;
        objsync = null;
        return 0;
    }
    
    public int setSurface(Surface surface)//java层参数预留
    {
        return 0;
    }
    //注册native接口
    public int SethwListener()
    {
        // Returns -1 if init has not run or release has cleared the listener; otherwise it returns
        // the native registration result.
        return (null == m_listen)?-1:SetHWTrasListen(m_listen);
    }
    
    /**
     * regist() builds Handle_proc with the no-argument Handler constructor, which binds it to the
     * Looper of the thread calling regist. create_pool polls is_regist() until this has happened.
     */
    private class RegistInterf implements threadinterf 
    {
        private boolean m_bIsRegist = false;
        public boolean is_regist()
        {
           return m_bIsRegist;
        }
        public int regist() 
        {
            int nRet = 0;
            m_handler = new Handle_proc();
            if(null == m_handler)
            {
                nRet = -1;
            }
            else
            {
                m_bIsRegist = true;
            }
            return nRet;
        }
    }
     
    /**
     * Fixes the encode size at 1280x720, then runs the full create chain with nIn as the decoder
     * type and nOut as the encoder type. Requires init.
     */
    public int test_create(int nIn,int nOut)
    {
        nEncWidth = 1280;nEncHeight=720;
        return m_listen.HwTrasCreate(nIn,nOut);
    }
    
    /**
     * Runs one processing step. Call it repeatedly until it returns 1 (all done) or a negative
     * error.
     */
    public int test_proc()
    {
        return m_listen.HwTrasProc(0);
    }
    
    public void test_destory()
    {
       m_listen.HwTrasDetroy();
    }
    
    /**
     * Owns the SurfaceTexture lifecycle on the handler's thread and turns frame-available
     * callbacks into the shared m_is_avai flag.
     */
    @SuppressLint("HandlerLeak")
	private class Handle_proc extends Handler implements OnFrameAvailableListener
    {
        /**
         * Volatile because create_surface polls it from another thread.
         */
        private volatile boolean m_bIsCreated = false;
        private boolean m_bIsReleased = false;
         public  Handle_proc() 
         {
             
         }
         /**
          * Posts the release and then polls in 1 ms sleeps until handleMessage sets m_bIsReleased.
          * It must be called from a thread other than the handler's, or the message could never
          * run while that thread sleeps here. An interrupt ends the wait early.
          */
         public void release_surface()
         {
             Message msg = obtainMessage();
             msg.what = RELEASE_SURFACETEXTURE;
             m_handler.sendMessage(msg);
             while(!m_bIsReleased)
             {
                 try
                 {
                     Thread.sleep(1);   
                 }
                 catch(InterruptedException e) 
                 {
                     e.printStackTrace();
                     break;
                 }
             }
         }
         public void create_surface(int textureid)
         {
             // Cleared first, so get_texture returns null unless handleMessage manages to create a
             // new texture.
             m_surTextrue = null;
             Message msg = obtainMessage();
             msg.what = CREATE_SURFACETEXTURE;
             msg.arg1 = textureid;
             m_handler.sendMessage(msg);
             while(!m_bIsCreated)
             {
                 try
                 {
                     Thread.sleep(1);   
                 } 
                 catch(InterruptedException e) 
                 {
                     e.printStackTrace();
                     break;
                 }
             }
        }
        public SurfaceTexture get_texture()
        {
            return m_surTextrue;
        }
 
        @Override
        public void handleMessage(Message msg) 
        {
            LogDebug.i(TAG,"handlemessage msg "+msg.what);
            switch(msg.what)
            {
                case CREATE_SURFACETEXTURE:
                  // The SurfaceTexture is built on the GL texture id carried in arg1. m_bIsCreated
                  // is set last, so create_surface returns only after m_surTextrue and its
                  // listener are in place.
                  m_surTextrue = new SurfaceTexture(msg.arg1);
                  if(null != m_surTextrue)
                  {
                     m_surTextrue.setOnFrameAvailableListener(this); 
                     m_bIsCreated= true;
                  } 
                  break;
                case RELEASE_SURFACETEXTURE:
                    if(null!= m_surTextrue)
                    {
                        m_surTextrue.release();
                        m_surTextrue = null;
                    }
                    // Set even when no texture existed, so release_surface never waits forever.
                    m_bIsReleased = true;
                    break;
            }
        }
        @Override
        public void onFrameAvailable(SurfaceTexture surfacetexture) 
        {
            synchronized(objsync)
             {
                 // Only records that a frame arrived. If several frames arrive before stx_is_avail
                 // checks, they collapse into one true flag.
                 m_is_avai = true;
             }
        }
    }

    /**
     * Test-and-clear under the lock, so each set of the flag yields exactly one true. For example,
     * two callbacks followed by two checks give true, then false.
     */
    private boolean stx_is_avail()
    {
       synchronized(objsync)
       {
          if(m_is_avai)
          {
               m_is_avai = false;
               return true;
          }
       }
       return false;
    }
    @SuppressLint("NewApi")
	private class HWListen implements  HwTrasInterf
    {
        /**
         * Holds the owner only weakly, so HwTrasCreate returns -1 if the owner has been collected.
         */
        WeakReference <HwTrasCtrl> m_reference = null;
        public  HWListen(HwTrasCtrl onwer)
        {
            m_reference = new WeakReference<HwTrasCtrl>(onwer);
       
        }
        boolean m_bIsDecEof = false;//decode eof
        boolean m_bIsEncProc = false;//blur tail frames are being processed
        boolean m_bIsTotalEof = false;//convert total eof
        private long m_end_time = 0;
    	@Override
        public int HwTrasCreate(int dec_type,int enc_type) 
        {
    	    HwTrasCtrl owner = m_reference.get();
            int nRet = -1;
    	    if(null!=owner)
    	    {
        	    nRet = owner.create_egl();//create egl
        	    if(nRet>=0)
        	    {
        	        nRet = owner.create_encoder(enc_type);//create encode 
        	        if(nRet>=0)
        	        {
        	            nRet = owner.create_texture();//create shader/surfacetexture/surface
        	            if(nRet>=0)
        	            {
        	                nRet = owner.create_decoder(dec_type);//create decode
        	                if(nRet>=0)
        	                {
        	                    nRet = owner.water_mark_proc();//create watermark or blur
        	                }
        	            }
        	        }
        	    }
    	    }
            return nRet;
        }
        /**
         * A result of 1 means the tail sequence is finished and nothing was drawn. Any other
         * non-negative result means a frame was drawn, so it is stamped with get_pts scaled by
         * 1000, as in DrawProc, and swapped to the encoder.
         */
        private int end_proc()
        {
            int nRet = 0;
            nRet = m_cycleblur.proc(m_surTextrue,m_texture_id);
            if((nRet==1)){}
            else if(nRet>=0)
            {
                mEncoderSurface.setPresentationTime(m_cycleblur.get_pts()*1000);
                mEncoderSurface.swapBuffers();
            }
            return nRet;
        }
        @Override
        public int HwTrasProc(int dec_type) 
        {
            int nRet = 0;
            if(m_bIsTotalEof)//total convert process is over
            {
                nRet = 1;
            }
            else
            {
                if(m_avaicnt>0)//frames were drawn, let the encoder drain them
                {
                    nRet = m_encode.encode();
                    if(nRet<0)
                    {
                        // Encoder errors stop this step before any blur or decode work.
                        return nRet;
                    }
                    else if(1==nRet)//encode convert is over
                    {
                        m_bIsTotalEof = true;
                    }
                }
                if(m_bIsEncProc)//decode is over, blur tail frames are drawn
                {
                    nRet = end_proc();
                    if(nRet==1)//convert is over,and encode maybe is keeping,should send eof
                    {
                        m_encode.set_eof();
                        m_bIsEncProc = false;
                        LogDebug.i(TAG,"20160531 blur eof diff "+(System.currentTimeMillis()-m_end_time));
                        nRet = 0;
                    }
                }
                if(!m_bIsDecEof)//decode is not over
                {
                    // After decode eof this branch no longer runs, so from then on the caller sees
                    // the result of end_proc or encode.
                    nRet = m_decode.decode();
                    // Negative results and 3 are passed back to the caller unchanged.
                    if((nRet<0)||(nRet==3))
                    {
                    }
                    else if(1 == nRet)
                    {
                        m_bIsDecEof = true;
                        m_bIsEncProc = true;
                        // The blur tail continues from the last decoded pts at the encoder frame
                        // rate.
                        m_cycleblur.set_pts(m_decode.get_pts(),nEncFrameRate);
                        m_end_time = System.currentTimeMillis();
                        LogDebug.i(TAG,"20160531 hw tras decode proc eof");
                        nRet = 0;
                    }
                    else if(6 == nRet)
                    {
                        //wait until the decoded frame reaches the surfacetexture
                        while(!stx_is_avail())
                        {
                            try
                            {
                                Thread.sleep(1);
                            } 
                            catch(InterruptedException e1) 
                            {
                                e1.printStackTrace();
                                break;
                            }
                        }	
                        nRet = DrawProc(m_decode.get_pts());
                        if(nRet<0)
                        {
                        }
                        else
                        {
                            // A successful draw is reported as 0, so the caller keeps calling.
                            nRet = 0;
                        } 
                    }
                }
            }
            return nRet;
        }

        @Override
        public int HwTrasDetroy() 
        {
    	    if(null != m_decode)
    	    {
    	        m_decode.release();
    	        m_decode = null;
    	    }
    	    if(null != m_handler)
    	    {
    	        m_handler.release_surface();
    	    }
    	    if(null != m_threadpool)
    	    {
    	        if(null != m_handler)
    	        {
    	            m_threadpool.un_regist(m_handler);
    	            m_handler = null;
    	        }
    	        try 
    	        {
                    m_threadpool.stop_thread();
                    m_threadpool.join();
                } catch (InterruptedException e) 
    	        {
                    e.printStackTrace();
                }
    	        m_threadpool = null;
    	    }
    	    if(null != m_encode)
    	    {
    	        m_encode.release();
    	        m_encode = null;
    	    }
    	    if(null != m_blurvt)
            {
                m_blurvt.release();
                m_blurvt = null;
            }
    	    if(null != m_blendvt)
            {
                m_blendvt.release();
                m_blendvt = null;
            }
    	    if(null != m_baseShader)
    	    {
    	        m_baseShader.release();
    	        m_baseShader = null;
    	    }
    	    if(null != m_cycleblur)
    	    {
    	        m_cycleblur.release();
    	        m_cycleblur = null;
    	    }
    	    if(null != mEncoderSurface)
    	    {
    	        mEncoderSurface.release();
    	        mEncoderSurface = null;
    	    }
    	    if(null != mEglCore)
    	    {
    	        mEglCore.release();
    	        mEglCore = null;
    	    }
    	    return 0;
    	}
    }

    /**
     * Makes the encoder surface current and latches the newest decoded frame. It sets the viewport
     * to the encoder size, draws the texture through the base shader at scale 1.0, and overlays
     * the blend output for this pts. It then stamps the time and swaps to the encoder. m_avaicnt
     * grows only when every step succeeds; the timings are only logged.
     */
    private int DrawProc(long pts)
    {
        int nRet = 0;
        nRet = mEncoderSurface.makeCurrent();
        if(nRet>=0)
        {
            long time_start = System.currentTimeMillis();
            m_surTextrue.updateTexImage();
            long time_updated = System.currentTimeMillis();
            GLES20.glViewport(0, 0, m_encode.get_width(), m_encode.get_height());
            nRet = m_baseShader.proc(m_surTextrue,0,m_texture_id,true,1.0f,1.0f);
            if(nRet>=0)
            {
                long time_test1 = System.currentTimeMillis();
                nRet = m_blendvt.proc(m_surTextrue, 0, m_texture_id,pts);
                if(nRet>=0)
                {
                    long time_test2 = System.currentTimeMillis();
                    LogDebug.i( TAG , "20160628 scale or blur total "+(time_test2-time_updated)+
                            " first "+(time_test1-time_updated)+ " second "+(time_test2-time_test1));
                    mEncoderSurface.setPresentationTime(pts*1000);
                    mEncoderSurface.swapBuffers();
                    long time_swap = System.currentTimeMillis();
                    LogDebug.i( TAG , "20160628 totaltime "+(time_swap-time_start)+
                            " swap time "+(time_swap-time_test2)+ " updateTexImage "+(time_updated-time_start));
                    m_avaicnt+=1;	
                }
            }
        }
        return  nRet; 
    }

    private int create_egl()
    {
        int nRet = 0;
        mEglCore = new EglCore(null, 1);//recordable egl context
        if(null == mEglCore)
        {
            nRet = -1;
        }
        return nRet;
    }
    
    private int create_encoder(int enc_type)
    {
        int nRet = 0;
        // Parameters are passed before init. start_record runs before the input surface is
        // wrapped, and makeCurrent leaves the EGL context current on this thread for the setup
        // steps that follow.
        m_encode = CreateFactory.get_encode(enc_type,mItemIdx);
        if(null == m_encode)
        {
            nRet = -1;
        }
        else
        {
            m_encode.tras_enc_param(nEncWidth,nEncHeight,nEncBitsRate,nEncFrameRate,nEncKeyVal);
            nRet = m_encode.init();
            if(nRet<0)
            {
                
            }
            else 
            {
                m_encode.start_record();
                mEncoderSurface = new WindowSurface(mEglCore,m_encode.getInputSurface(), false);
                if(null == mEncoderSurface)
                {
                    nRet = -1;
                }
                else
                {
                    nRet= mEncoderSurface.makeCurrent();
                }
            }
        }
        return nRet;
    }
    
    private int create_decoder(int dec_type)
    {
        int nRet = 0;
        m_decode = CreateFactory.get_decode(dec_type,mItemIdx);
        if(null == m_decode)
        {
            nRet = -1;
        }
        else
        {
            // The stream info fields are handed over before create. The decoder then outputs into
            // m_surface, so its frames reach the SurfaceTexture.
            m_decode.tras_dec_info(nMine,nDecWidth,nDecHeight,nExtraSize,nSpsSize,nPpsSize,nFpsRatio);
            nRet = m_decode.create(m_surface);
        }
        return nRet;
    }

    /**
     * Runs blur init, then blend init on the shared texture at the encode size, then cycle-blur
     * init, which reuses the base shader and blend objects. It stops at the first negative result.
     */
    private int water_mark_proc()
    {
        int nRet = 0;
        nRet = m_blurvt.init(mItemIdx,bIsImgBlur);
        if(nRet>=0)
        {
            nRet = m_blendvt.init(mItemIdx,m_texture_id,bIsWater,nLogoCnt,nEncWidth,nEncHeight);
            if(nRet>=0)
            {
                nRet = m_cycleblur.init(bIsImgBlur,m_baseShader,m_blendvt,nEncWidth,nEncHeight);
            }
        }
        return nRet;
    }
    
    /**
     * Returns -1 if the shader cannot be built or no Surface could be made. Otherwise it returns
     * the result of the shader init.
     */
    private int create_texture()
    {
        int nRet = 0; 
        m_baseShader = new BaseShader();
        if(null != m_baseShader)
        {
            nRet = m_baseShader.init(0);
            if(nRet<0)
            {
                
            }
            else
            {
                m_surface = get_surface();
                if(null == m_surface)
                {
                    nRet = -1;
                }
            }
        }
        else
        {
            nRet = -1;
        }
        return nRet;
    }
    
    /**
     * Starts the pool and waits for is_started. It then registers RegistInterf and waits for
     * is_regist, so that m_handler exists before get_surface uses it. Each wait polls in 1 ms
     * sleeps and ends early on an interrupt.
     */
    private int create_pool()
    {
        int nRet = 0; 
        m_threadpool = new threadpool();
        if(null != m_threadpool)
        {
            m_threadpool.start();
            while(!m_threadpool.is_started())
            {
                try 
                {
                    Thread.sleep(1);
                }
                catch(InterruptedException e)
                {
                     e.printStackTrace();
                     break;
                }
            }
        }
        else
        {
            nRet = -1;
        }
        m_regist = new RegistInterf();
        if(null == m_regist)
        {
            nRet = -1;
        }
        else if(-1!=nRet)
        {
            nRet = m_threadpool.regist(m_regist);
            if(nRet>=0)
            {
                while(!m_regist.is_regist())
                {
                    try
                    {
                        Thread.sleep(1);   
                    }
                    catch(InterruptedException e) 
                    {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
        return nRet;
    }
    
     /**
      * Returns null if the shader texture id is negative, if the pool fails, or if no
      * SurfaceTexture was created. Otherwise it wraps the SurfaceTexture in the Surface the
      * decoder renders into.
      */
     private Surface get_surface()
     {
         Surface surface = null;
         m_texture_id = m_baseShader.getTextureId();
         if(m_texture_id<0)
         {
               
         }
         else
         {
             if(create_pool()<0)//the surfacetexture is created on the pool thread's handler
             {
                 
             }
             else
             {
                 m_handler.create_surface(m_texture_id);
                 m_surTextrue = m_handler.get_texture();
                 if(null == m_surTextrue)
                 {
                     
                 }
                 else
                 {
                     surface = new Surface(m_surTextrue);
                 }
             }
         }
         return surface;
     }
     /**
      * Passes the callback object to native code, which drives the create, proc and destroy calls.
      */
     private native int SetHWTrasListen(HWListen hw_trans_cb);
}
