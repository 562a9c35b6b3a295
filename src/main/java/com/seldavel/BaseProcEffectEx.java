/*
 * Draws camera frames from a SurfaceTexture into GL framebuffers and redraws them, with
 * face-effect callbacks, gift images, logo and lyric bitmaps, onto the screen and onto optional
 * record and upload encoders. verify_param sizes the camera framebuffer and computes the display
 * and encoder scale ratios, and init_shader must succeed before any drawing. A display frame runs
 * begin_display_effect, then end_display_effect. enc_h264 and upload_h264 redraw the same attached
 * texture at encoder size; when both encoders are open, upload_h264 must run first because
 * enc_h264 reuses the framebuffer it composes. After set_last_flag, recording replays a
 * blur-fading last frame until the encoder ends.
 */
package com.seldavel;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.hw.gles.EglCore;
import com.interf.faceu_interf;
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

import java.nio.ByteBuffer;

/**
 * Holds the GL resources and per-session flags for one camera pipeline; most methods issue GLES20
 * calls or use GL objects, so they need a current EGL context on the calling thread.
 */
public class BaseProcEffectEx {

    /**
     * Flags that pick a target: 0 for the screen, 1 for the record encoder m_eff_enc and 2 for the
     * upload encoder m_eff_upload; methods that take a flag ignore or reject any other value.
     */
    public static final int EFFECT_DISPLAY = 0;

    public static final int EFFECT_RECORD = 1;

    public static final int EFFECT_UPLOAD = 2;

    private static final String TAG = "BaseProcEffectEx";

    /**
     * Framebuffer sized to the upload encoder, created by create_com_framebuf; in combined mode
     * upload_h264 composes into it and enc_h264 draws its texture m_com_tex onto the record
     * surface.
     */
    private EffectTexList m_com_list;

    /**
     * Camera framebuffer sized by verify_param, with width and height swapped for 90 and 270
     * degree rotation; its texture, attached as entry 0, is the source for every screen and
     * encoder redraw.
     */
    private EffectTexList m_tex_list;

    /**
     * Snapshot framebuffer, sized by the sw and sh given to init_shader, that pri_make_last_tex
     * fills once with the final composed record frame for the blur-fade ending.
     */
    private EffectTexList m_last_img_list;

    private EffectEncode m_eff_enc;

    private EffectEncode m_eff_upload;

    private DstShader m_dstShader;

    private BaseShader m_baseShader;

    /**
     * Texture id returned by m_tex_list.attach(0) in begin_display_effect or bind, where a
     * negative value means the attach failed; pri_post and the encoder paths read it as their
     * source.
     */
    private int m_attach_tex;

    /**
     * Texture id of m_last_img_list, valid only after pri_make_last_tex has set m_bMakeLastTex.
     */
    private int m_lastimg_tex;

    /**
     * Texture id of m_com_list, set by h264_combine_upload and read later in the same frame by
     * h264_combine_record.
     */
    private int m_com_tex;

    private LastBlurFadeShader m_blur_fade_shader;

    private GiftCtrl m_gift_ctrl;

    private faceu_interf m_faceu_listen;

    private boolean m_bDebug;

    /**
     * Camera width, height and rotation last seen by verify_param, compared on each call to decide
     * whether the framebuffer and ratios must be rebuilt.
     */
    private int m_nCameraW;

    private int m_nCameraH;

    private int m_nCameraRotate;

    /**
     * Scratch output of the five-argument pri_set_window_scale, copied at once into the display or
     * encoder ratio pair; reading them later gives whichever size was computed last.
     */
    private float m_x_ratio;

    private float m_y_ratio;

    /**
     * Cover-scale factors passed to the base shader for the screen: one of them is 1 and the other
     * grows so the camera aspect is kept while filling the view; both stay 1 until verify_param
     * first runs.
     */
    private float m_display_ratio_x = 1.0F;

    private float m_display_ratio_y = 1.0F;

    /**
     * Same kind of cover-scale factors, computed against the encoder size and used by every
     * encoder and last-frame redraw.
     */
    private float m_enc_ratio_x = 1.0F;

    private float m_enc_ratio_y = 1.0F;

    /**
     * Frame index handed to onFaceu; verify_param adds one per call, so the first call after
     * construction or set_faceu yields 0.
     */
    private long m_faceu_idx = -1L;

    private int m_logo_off_x;

    private int m_logo_off_y;

    private Bitmap m_log_bitmap;

    private int m_fade_img_off_x;

    private int m_fade_img_off_y;

    private Bitmap m_fade_img_bitmap;

    private int m_lyric_off_x;

    private int m_lyric_off_y;

    private Bitmap m_lyric_bitmap;

    /**
     * Set by upload_h264 on each call when both encoders are open and the ending has not started;
     * enc_h264 reads it to choose the shared-framebuffer path.
     */
    private boolean m_bCombineEnc;

    /**
     * Presentation time and SurfaceTexture of the last normally recorded frame; the ending
     * sequence continues timestamps from here and falls back to this texture when it is given a
     * null one.
     */
    private long m_last_time;

    private SurfaceTexture m_last_texture;

    /**
     * Ending state: m_Record_last_frame is set by set_last_flag, m_Record_wait_eof once the fade
     * is done and set_eof has been sent, and m_Record_last_end once the encoder reports end of
     * stream; pri_reset_record_val clears all of them.
     */
    private boolean m_Record_last_frame;

    private boolean m_Record_wait_eof;

    private boolean m_Record_last_end;

    /**
     * Limits pri_make_last_tex to one snapshot per recording.
     */
    private boolean m_bMakeLastTex;

    /**
     * 设置编码时间 此处的时间为期望时间
     *
     * @param i_nFlag
     * @param time
     */
    public void set_enc_time(int i_nFlag, long time) {
        // Only the record and upload flags select an encoder; EFFECT_DISPLAY, any other value, or
        // an encoder that is not open makes the call do nothing.
        EffectEncode cEncode = null;

        if (i_nFlag == EFFECT_RECORD) {
            cEncode = m_eff_enc;
        } else if (i_nFlag == EFFECT_UPLOAD) {
            cEncode = m_eff_upload;
        }

        if (cEncode != null) {
            cEncode.set_time(time);
        }
    }

    /**
     * 验证作为是否需要更新窗口坐标
     *
     * @param viewW camera预览图象显示的view 的宽
     * @param viewH camera预览图象显示的view 的高
     * @param encW  编码分辨率的 宽
     * @param encH  编码分辨率的 高
     * @param resW  相机获取到的 分辨率宽
     * @param resH  相机获取到的 分辨率高
     * @param r     角度
     * @return
     */
    public int verify_param(int viewW, int viewH, int encW, int encH, int resW,
            int resH, int r) {

        int bSizeChange;// 相机的参数是否变化
        int bRotateChange;// 相机的角度是否变化
        int bRet;// 返回值 1 为需要重置坐标

        {
            // 帧缓冲区是否需要更新
            bSizeChange = (m_nCameraW != resW || m_nCameraH != resH) ? 1 : 0;

            // 屏幕旋转值是否需要更新
            bRotateChange = (0 == bSizeChange && m_nCameraRotate == r) ? 0 : 1;

            // 对外设置的索引，每次进来+1 ;
            m_faceu_idx++;

            // bRotateChange is 1 whenever the size changed or the angle differs, so a size change
            // always forces new ratios too.
            bRet = 0;

            if (bSizeChange != 0)// 重置帧缓冲区坐标
            {
                int w;
                int h;

                // For 90 or 270 degrees the buffer takes the camera size transposed: a 1280x720
                // camera at 90 gives a framebuffer 720 wide and 1280 high.
                if (r == 90 || r == 270) {
                    w = resH;
                    h = resW;
                } else {
                    w = resW;
                    h = resH;
                }
                // 根据实际参数更新数组大小
                pri_update_frame_buf(h, w);
                LogDebug.i(TAG, "20161010 verify_param restartFb, cameraW " +
                        resW + " cameraH " + resH);
                bRet = 1;
            }

            // Ratios are recomputed when either the size or the angle changed, and the new angle
            // is stored only here.
            if (0 != bRotateChange || 1 == bRet) {
                pri_set_window_scale(viewW, viewH, encW, encH, resW, resH, r);
                m_nCameraRotate = r;
                bRet = 1;
            }
        }

        // Stores the raw, unrotated camera size for the next comparison.
        if (1 == bRet) {
            m_nCameraW = resW;
            m_nCameraH = resH;
        }

        return 0;
    }

    /**
     * 获取在gpu中使用的宽度
     */
    public int get_dst_width() {
        // Reads the camera framebuffer, so m_tex_list must already exist, which means verify_param
        // has to have run.
        return m_tex_list.width();
    }

    /**
     * 获取在gpu中使用的高度
     */
    public int get_dst_height() {
        return m_tex_list.height();
    }

    /**
     * Runs the cover-scale calculation twice, first against the view and then against the encoder
     * size, copying each result out of the shared m_x_ratio and m_y_ratio before the second call
     * overwrites them.
     */
    private void pri_set_window_scale(int viewW, int viewH, int encW, int encH,
            int resW, int resH, int r) {
        // 此处在gpu中使用宽为resH resW ，高为resH resW
        pri_set_window_scale(viewW, viewH, resW, resH, r);
        m_display_ratio_x = pri_get_ratio_x();
        m_display_ratio_y = pri_get_ratio_y();

        pri_set_window_scale(encW, encH, resW, resH, r);
        m_enc_ratio_x = pri_get_ratio_x();
        m_enc_ratio_y = pri_get_ratio_y();

        LogDebug.i(TAG, "20161010 set scale disw " + viewW + " dish " + viewH
                + " encw " + encW + " ench " + encH);
        LogDebug.i(TAG, "20161010 set scale cameraw " + resW + " camerah " + resH
                + " rotate " + r);
        LogDebug.i(TAG, "20161010 set scale disx_ratio " + m_display_ratio_x
                + " dis_y_ratio " + m_display_ratio_y + " enc_x_ratio "
                + m_enc_ratio_x + " enc_y_ratio " + m_enc_ratio_y);
    }

    private float pri_get_ratio_x() {
        return m_x_ratio;
    }

    private float pri_get_ratio_y() {
        return m_y_ratio;
    }

    /**
     * 此处传递到的 resW resH 为相机实际处理的宽高
     */
    private int pri_set_window_scale(int viewW, int viewH, int resW, int resH,
            int r) {
        // Computes how much the camera image must be enlarged to cover a viewW x viewH area
        // without distortion. Example: a 1280x720 camera at 90 degrees becomes 720x1280, ratio
        // 0.5625; a 1080x2160 view has ratio 0.5, which is smaller, so the width grows to
        // 2160*0.5625 = 1215, giving an x ratio of 1215/1080 = 1.125 and a y ratio of 1.
        double dCameraRatio;
        int new_viewW;
        int new_viewH;

        // 如果这个size是用来在 openGL 里面绘图，请不要乱改，use internal size <with> <heigh>
        switch (r) {
            case 0:
            case 180:
                break;
            case 270:
            case 90: {
                int tmp = resH;
                resH = resW;
                resW = tmp;
                break;
            }
            // Any angle other than 0, 90, 180 or 270 zeroes the size, so the ratio is NaN, the
            // comparison fails, and the result is an x ratio of 1 and a y ratio of 0.
            default:
                resH = 0;
                resW = 0;
        }

        dCameraRatio = (resW * 1.0) / (resH * 1.0);
        // If the view is narrower than the camera, the height is kept and the width widened;
        // otherwise the width is kept and the height lengthened.
        if (((double) viewW) / viewH < dCameraRatio) {
            new_viewW = (int) ((double) viewH * dCameraRatio);
            new_viewH = viewH;
        } else {
            new_viewW = viewW;
            new_viewH = (int) ((double) viewW / dCameraRatio);
        }

        m_x_ratio = (float) new_viewW / (float) viewW;
        m_y_ratio = (float) new_viewH / (float) viewH;

        return 0;
    }

    /**
     * The gift methods forward to m_gift_ctrl, which only init_shader creates; all of them except
     * set_gift_end use it directly, so they need init_shader to have reached its last step, and
     * they cannot be used after release.
     */
    public int set_gift_info(String json) {
        return m_gift_ctrl.parseLocalConfig(json);
    }

    public long set_gift_time(long i_curr_ms, long cam_start_ms) {
        return m_gift_ctrl.set_gift_time(i_curr_ms, cam_start_ms);
    }

    /**
     * Returns -1 when the gift controller has not been created or was released.
     */
    public int set_gift_end() {
        if (m_gift_ctrl != null) {
            return m_gift_ctrl.set_gift_end();
        }
        return -1;
    }

    public int set_gift_listen(GiftInterf listen) {
        return m_gift_ctrl.setListen(listen);
    }

    // 根据相机宽高更新帧缓冲区坐标
    private int pri_update_frame_buf(int h, int w) {

        int bRet;

        bRet = 0;

        // Rebuilds only when the requested size differs from the stored one; otherwise it returns
        // 0 and keeps the existing framebuffer. The old list is released before its replacement is
        // created.
        if (m_nCameraW != w || m_nCameraH != h) {
            if (m_tex_list != null) {
                m_tex_list.release();
                m_tex_list = null;
            }

            m_nCameraW = w;
            m_nCameraH = h;

            //!< framebuf for dst
            m_tex_list = new EffectTexList();
            if (m_tex_list == null) {
                bRet = -1;
            } else {
                LogDebug.i(TAG, "20161011 update frame buffer w " + m_nCameraW
                        + " h " + m_nCameraH + " hash " + m_tex_list.hashCode());
                bRet = m_tex_list.init(1, m_nCameraW, m_nCameraH);
            }
        }
        return bRet;
    }

    /**
     * Builds the blur-fade shader, the last-frame framebuffer, the base shader, the destination
     * shader and the gift controller in that order, each only if the previous step returned 0 or
     * more. The return value is that of the last step reached, so a negative result means the
     * chain stopped there and later objects stay null. sw and sh size the snapshot framebuffer;
     * onew and oneh go to the blur-fade shader constructor.
     */
    public int init_shader(int sw, int sh, int onew, int oneh) {
        int bRet = -1;
        m_blur_fade_shader = new LastBlurFadeShader(onew, oneh);
        if (m_blur_fade_shader != null) {
            bRet = m_blur_fade_shader.init(sw, sh);
            if (bRet < 0) {
            } else {
                //!< 申请一个text list用来兼容需要多次渲染的场景
                m_last_img_list = new EffectTexList();
                if (m_last_img_list == null) {
                } else {
                    bRet = m_last_img_list.init(1, sw, sh);
                    if (bRet < 0) {
                    } else {
                        m_baseShader = new BaseShader();
                        if (m_baseShader != null) {
                            bRet = m_baseShader.init(1);
                            if (bRet < 0) {
                            } else {
                                m_dstShader = new DstShader();
                                if (m_dstShader != null) {
                                    bRet = m_dstShader.init(1);
                                    if (bRet < 0) {
                                    } else {
                                        m_gift_ctrl = new GiftCtrl();
                                        if (m_gift_ctrl != null) {
                                            bRet = m_gift_ctrl.init();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * 开始绘图
     *
     * @param st            surfaceTexture
     * @param bMirrorCamera false
     */
    public int begin_display_effect(SurfaceTexture st, boolean bMirrorCamera) {
        // 设置为宽 resH resW
        GLES20.glViewport(0, 0, m_tex_list.width(), m_tex_list.height());

        // 将此framebuffer 附加到当前上下文
        m_attach_tex = m_tex_list.attach(0);

        // Returns -1 if attaching failed; on success the framebuffer stays bound, so drawing until
        // unbind or end_display_effect lands in the camera framebuffer.
        return (m_attach_tex < 0 ? -1 : 0);

    }

    public void set_faceu() {
        // Restarts the face-effect frame index; the next verify_param call brings it to 0.
        m_faceu_idx = -1;
    }

    // 给屏幕纹理设置一个显存
    public int bind() {
        m_attach_tex = m_tex_list.attach(0);// 将此framebuffer 附加到当前上下文
        return (m_attach_tex < 0 ? -1 : 0);
    }

    public int unbind() {
        m_tex_list.detach();

        return 0;
    }

    public int set_viewport(int w, int h) {
        GLES20.glViewport(0, 0, w, h);

        return 0;
    }

    public int post_process(SurfaceTexture st, boolean bMirrorCamera, int oreientation, int viewW, int viewH) {
        // Composes the screen image without first detaching the camera framebuffer, unlike
        // end_display_effect.
        return pri_post(st, bMirrorCamera, oreientation, viewW, viewH);
    }

    public int get_frame_buffer() {
        // Framebuffer handle of entry 0 of the camera framebuffer list.
        return m_tex_list.get_frame_buffer(0);
    }

    private int pri_gift_proc(SurfaceTexture st, int viewW, int viewH,
            int oreientation, boolean bMirrorCamera) {
        long i_time;
        double dStartY;
        MTImageManager.MTImageInfo cInfo;
        int width, height;
        int bInverse;
        int bRet;

        bRet = 0;

        // Asks the gift controller for the image due at the current wall-clock time; when no image
        // is due it draws nothing and returns 0.
        i_time = System.currentTimeMillis();

        cInfo = m_gift_ctrl.getPropertyImage(i_time);
        if (cInfo != null) {
            // 设置坐标 确定绘制的位置
            dStartY = m_gift_ctrl.getGiftImageStartY();
            width = m_gift_ctrl.getGiftImageWidth();
            height = m_gift_ctrl.getGiftImageHeight();
            bInverse = m_gift_ctrl.getGiftInverse();
            // Scales the gift to the full target width while keeping its aspect: a 750x400 gift on
            // a 720-wide target becomes 720x384.
            height = height * viewW / width;
            width = viewW;
            // GL viewports start at the bottom left, so the normal order turns the top offset
            // dStartY*viewH into a bottom y: with viewH 1280, height 384 and dStartY 0.25 the
            // viewport starts at 1280-384-320 = 576. The inverse order uses the offset directly as
            // a bottom y.
            if (0 == bInverse) {//正序
                GLES20.glViewport(0, (int)(viewH - height - (int) (dStartY * viewH)), width, height);
            } else {//倒序
                GLES20.glViewport(0, (int)(dStartY * viewH), width, height);
            }

            // 显示view大小 图象处理方向 预览的图象是否镜像 到目前都只进行一次渲染绘制，故 fFirstRender == 1 ;
            //此处的 图片实际对应在 纹理坐标的 左上为原点，左下角 为 max ，最右为 max
            bRet = m_dstShader.proc(st, oreientation, bMirrorCamera, 1, "", cInfo);
        }
        return bRet;
    }

    // 显示处理
    private int pri_post(SurfaceTexture st, boolean bMirrorCamera, int oreientation, int viewW, int viewH) {
        int bRet;
        float fDisX;
        float fDisY;
        long i_begin;
        long i_faceu_beg;
        long i_gift;

        bRet = 0;

        i_begin = 0;
        i_faceu_beg = 0;

        if (m_bDebug) {
            i_begin = System.currentTimeMillis();
        }

        // The screen uses the display ratios and no mirroring for the camera pass; bMirrorCamera
        // reaches only the gift pass.
        fDisX = m_display_ratio_x;
        fDisY = m_display_ratio_y;
        // real camera proc
        // 根据传入的 st 的内容  重新生成图片
        // 将 m_attach_tex 中的内容 copy 到 m_tex_list.get_frame_buffer(0) ，并对 m_attach_tex 中的内容做映射旋转缩放
        bRet = pri_camera_proc(st, false, m_attach_tex, viewW, viewH, fDisX, fDisY);
        if (bRet < 0) {
        } else {
            if (m_bDebug) {
                i_faceu_beg = System.currentTimeMillis();
            }

            //faceu
            if (m_faceu_listen != null) {
                // A face-effect failure returns at once and skips the gift overlay.
                bRet = m_faceu_listen.onFaceu(viewW, viewH, oreientation, false, m_faceu_idx);
                if (bRet < 0) {
                    LogDebug.e(TAG, "faceu err");
                    return bRet;
                }
            }
            //gift
            i_gift = 0;
            // 将准备就绪的图片加载显示，传入当前图片的 起点
            bRet = pri_gift_proc(st, viewW, viewH, oreientation, bMirrorCamera);
            // A gift failure is also returned to the caller, and the timing log is then skipped.
            if (bRet < 0) {

            } else {
                if (m_bDebug) {
                    i_gift = System.currentTimeMillis();
                }
            }
            if (bRet >= 0) {
                if (m_bDebug) {
                    long i_cur = System.currentTimeMillis();
                    LogDebug.i(TAG, "20161009 display copy<720p->screen> " + (i_faceu_beg - i_begin)
                            + " gift<screen> " + (i_gift - i_faceu_beg) + " total " + (i_cur - i_begin));
                }
            }
        }

        return bRet;
    }

    public int end_display_effect(SurfaceTexture st, boolean bMirrorCamera, int oreientation, int viewW, int viewH) {
        // Detaches the camera framebuffer before composing, so that pri_post no longer draws into
        // the framebuffer whose texture m_attach_tex it samples.
        m_tex_list.detach();

        return pri_post(st, bMirrorCamera, oreientation, viewW, viewH);
    }

    /**
     * Only recorded video draws the logo and lyric bitmaps, and a null bitmap turns that overlay
     * off; the offsets go to set_single_img_pos together with the encoder size.
     */
    public int set_logo_info(int off_x, int off_y, Bitmap bitmap) {
        m_logo_off_x = off_x;
        m_logo_off_y = off_y;
        m_log_bitmap = bitmap;

        return 0;
    }

    /**
     * The fade image and its offsets are used only by the blur-fade shader during the ending
     * sequence.
     */
    public int set_fade_info(int off_x, int off_y, Bitmap bitmap) {
        m_fade_img_off_x = off_x;
        m_fade_img_off_y = off_y;
        m_fade_img_bitmap = bitmap;

        return 0;
    }

    /**
     * A null listener disables the face-effect pass in every drawing path.
     */
    public void set_faceu_listen(faceu_interf pfaceu) {
        m_faceu_listen = pfaceu;
    }

    public int set_lyric_info(int off_x, int off_y, Bitmap bitmap) {
        m_lyric_off_x = off_x;
        m_lyric_off_y = off_y;
        m_lyric_bitmap = bitmap;

        return 0;
    }

    // 将相机texture中的内容，根据参数 重新处理 在目标 gpu缓冲区中 显示
    private int pri_camera_proc(SurfaceTexture st, boolean bMirrorCamera,
            int texIn, int w, int h, float fDisX, float fDisY) {
        // Sets the viewport to the target size, then draws texIn through the base shader with the
        // given cover ratios, using the mirrored variant when bMirrorCamera is true; returns the
        // shader's result.
        int bRet;

        //! m_attach_tex and screen should have the same resolution
        GLES20.glViewport(0, 0, w, h);

        // 取消将旋转参数 加入进行，进行渲染绘制的时候 不进行旋转
        if (bMirrorCamera) {
            // 将相机中的内容进行映射和scale缩放，到当前上下文
            // texIn 帧缓冲区，固定 GLES11Ext.GL_TEXTURE_EXTERNAL_OES
            //此处传递的是 相机的offline中找到buffer ，做映射处理，然后在传递继续进行draw
            bRet = m_baseShader
                    .proc_mirror(st, 1, texIn, false, fDisX, fDisY);
        } else {
            bRet = m_baseShader.proc(st, 1, texIn, false,
                    fDisX, fDisY);
        }

        return bRet;
    }

    private int h264_last_frame(SurfaceTexture st, boolean bMirrorCamera,
            int oreientation) {
        long i_time;
        int bRet;
        // Once the encoder has reported end of stream, every further call returns 0 without
        // drawing or encoding.
        if (m_Record_last_end) {
            bRet = 0;
        } else {
            bRet = pri_record_draw_last(st, oreientation, bMirrorCamera);
            // Only a 0 result submits a frame. Each submitted ending frame advances the saved
            // timestamp by 66,000,000 in the units of enc_time, so repeated frames keep increasing
            // times; results 1 (end reached) and 3 (still waiting) submit nothing.
            if (0 == bRet) {
                // 获取上一次的时间戳
                i_time = get_last_time() + 66 * 1000 * 1000L;
                save_last_time(i_time);
                bRet = m_eff_enc.swap_enc(i_time);
            }
        }

        return bRet;
    }

    private int h264_detail_enc(EffectEncode cEncode, int i_nFlag,
            SurfaceTexture st, boolean bMirrorCamera, int oreientation) {
        long i_beg = 0;
        long i_camera_final = 0;
        long i_gift_final = 0;
        long i_logo = 0;
        int bRet;

        bRet = 0;

        // An encoder that is not open is skipped with result 0, so callers see success.
        if (cEncode == null) {
            LogDebug.i(TAG, "enc h264 encode is null, direct return");
        } else {
            // Once set_last_flag has been called, recording stops drawing live frames and hands
            // over to the ending sequence, while upload keeps drawing live.
            if (i_nFlag == BaseProcEffectEx.EFFECT_RECORD && m_Record_last_frame) {
                bRet = h264_last_frame(st, bMirrorCamera, oreientation);

            } else {

                int eW, eH;
                long enc_time;
                eW = cEncode.enc_width();
                eH = cEncode.enc_height();
                // The time read here, set through set_enc_time, is the one stamped on this frame
                // by swap_enc.
                enc_time = cEncode.enc_time();
                // egl 取当前 画布surface
                bRet = cEncode.make_ctx();

                // 目前的时间对应视频采集的时间戳
                if (bRet >= 0) {
                    if (m_bDebug) {
                        i_beg = System.currentTimeMillis();
                    }

                    // Encoder output honours bMirrorCamera in the camera pass, while the screen
                    // path always passes false.
                    bRet = pri_camera_proc(st, bMirrorCamera, m_attach_tex, eW, eH,
                            m_enc_ratio_x, m_enc_ratio_y);
                    if (bRet < 0) {
                    } else {
                        if (m_bDebug) {
                            i_camera_final = System.currentTimeMillis();
                        }

                        //faceu
                        if (m_faceu_listen != null) {
                            bRet = m_faceu_listen.onFaceu(eW, eH, oreientation, bMirrorCamera, m_faceu_idx);
                            if (bRet < 0) {
                                LogDebug.e(TAG, "faceu err");
                                return bRet;
                            }
                        }

                        bRet = pri_gift_proc(st, eW, eH, oreientation, bMirrorCamera);

                        if (bRet < 0) {
                        } else {
                            if (m_bDebug) {
                                i_gift_final = System.currentTimeMillis();
                            }

                            // Logo and lyric overlays go only into recorded video, never into
                            // upload.
                            if (i_nFlag == BaseProcEffectEx.EFFECT_RECORD) {
                                if (m_log_bitmap != null) {
                                    m_dstShader.set_single_img_pos(m_logo_off_x, m_logo_off_y, m_log_bitmap.getWidth(),
                                            m_log_bitmap.getHeight(), cEncode.enc_width(), cEncode.enc_height());

                                    //纹理 显示
                                    bRet = m_dstShader.proc_single_img(st, oreientation, bMirrorCamera, 1, m_log_bitmap, null);
                                    if (bRet < 0) {
                                        return bRet;
                                    }
                                }
                            }
                            if (i_nFlag == BaseProcEffectEx.EFFECT_RECORD) {
                                if (m_lyric_bitmap != null) {
                                    m_dstShader.set_single_img_pos(m_lyric_off_x, m_lyric_off_y, m_lyric_bitmap.getWidth(),
                                            m_lyric_bitmap.getHeight(), cEncode.enc_width(), cEncode.enc_height());

                                    bRet = m_dstShader.proc_single_img(st, oreientation, bMirrorCamera, 1, m_lyric_bitmap, null);
                                    if (bRet < 0) {
                                        return bRet;
                                    }
                                }
                            }
                            if (m_bDebug) {
                                i_logo = System.currentTimeMillis();
                                long i_cur = System.currentTimeMillis();
                                LogDebug.i(TAG, "20161009 encode copy<720p->360x640> " + (i_camera_final - i_beg)
                                        + " gift<360x640> " + (i_gift_final - i_camera_final) + " logo " + (i_logo - i_gift_final) + " total "
                                        + (i_cur - i_beg));
                            }

                            // Only a fully composed recorded frame updates the saved time and
                            // texture that the ending sequence starts from.
                            if (i_nFlag == BaseProcEffectEx.EFFECT_RECORD) {
                                LogDebug.i(TAG, "20161108 save === texture " + st.hashCode());
                                save_last_time(enc_time);
                                save_last_texture(st);
                            }

                            bRet = cEncode.swap_enc(enc_time);
                        }
                    }
                }
            }
        }
        return bRet;
    }

    private int create_com_framebuf(int w, int h) {
        int bRet;

        bRet = 0;

        // The buffer is created at the first call's size and recreated when a later call asks
        // for another encoder size. release frees m_com_list.
        if (m_com_list != null && (m_com_list.width() != w || m_com_list.height() != h)) {
            m_com_list.release();
            m_com_list = null;
        }
        if (m_com_list == null) {
            m_com_list = new EffectTexList();
            if (m_com_list == null) {
                bRet = -1;
            } else {
                LogDebug.i(TAG, "20161011 create_com_framebuf frame buffer" + m_com_list.hashCode());
                bRet = m_com_list.init(1, w, h);
            }
        }

        return bRet;
    }

    /**
     * Composes the camera, face effect and gift once into m_com_list at the upload encoder's size,
     * detaches it, then draws that texture onto the upload encoder surface with the encoder
     * ratios. m_com_tex stays set so that h264_combine_record can reuse the composition instead of
     * redrawing it. An attach failure returns -1.
     */
    private int h264_combine_upload(EffectEncode cEncode, SurfaceTexture st, boolean bMirrorCamera, int oreientation) {
        int eW, eH;
        int bRet;

        eW = cEncode.enc_width();
        eH = cEncode.enc_height();

        bRet = create_com_framebuf(eW, eH);
        if (bRet >= 0) {
            m_com_tex = m_com_list.attach(0);
            if (m_com_tex < 0) {
                bRet = -1;
            } else {
                bRet = pri_camera_proc(st, bMirrorCamera, m_attach_tex, eW, eH,
                        m_enc_ratio_x, m_enc_ratio_y);
                if (bRet < 0) {

                } else {
                    //faceu处理上传的帧
                    if (m_faceu_listen != null) {
                        bRet = m_faceu_listen.onFaceu(eW, eH, oreientation,bMirrorCamera, m_faceu_idx);
                        if (bRet < 0) {
                            LogDebug.e(TAG, "faceu err");
                            return bRet;
                        }
                    }

                    bRet = pri_gift_proc(st, eW, eH, oreientation, bMirrorCamera);
                    if (bRet < 0) {

                    } else {
                        long i_time = 0;
                        // Detaching ends drawing into m_com_list before its texture m_com_tex is
                        // read as the source of the next pass.
                        m_com_list.detach();

                        i_time = cEncode.enc_time();

                        bRet = cEncode.make_ctx();
                        if (bRet >= 0) {
                            bRet = pri_camera_proc(st, false, m_com_tex, eW, eH,
                                    m_enc_ratio_x, m_enc_ratio_y);
                            if (bRet < 0) {

                            } else {
                                bRet = cEncode.swap_enc(i_time);
                            }
                        }
                    }
                }
            }

        }

        return bRet;
    }

    /**
     * Draws the composition that h264_combine_upload left in m_com_tex onto the record surface,
     * then adds the logo and lyric and saves the time and texture for the ending. It relies on
     * upload_h264 having run earlier for the same frame, since m_com_tex is set only there.
     */
    private int h264_combine_record(EffectEncode cEncode, SurfaceTexture st,
            boolean bMirrorCamera, int oreientation) {
        int bRet;
        int eW, eH;
        long i_time;

        eW = cEncode.enc_width();
        eH = cEncode.enc_height();

        i_time = cEncode.enc_time();

        bRet = cEncode.make_ctx();
        if (bRet >= 0) {
            bRet = pri_camera_proc(st, false, m_com_tex, eW, eH,
                    m_enc_ratio_x, m_enc_ratio_y);
            if (bRet < 0) {

            } else {
                if (m_log_bitmap != null) {
                    m_dstShader.set_single_img_pos(m_logo_off_x, m_logo_off_y, m_log_bitmap.getWidth(),
                            m_log_bitmap.getHeight(), cEncode.enc_width(), cEncode.enc_height());
                    bRet = m_dstShader.proc_single_img(st, oreientation, bMirrorCamera, 1, m_log_bitmap, null);
                    if (bRet < 0) {
                        return bRet;
                    }
                }

                if (m_lyric_bitmap != null) {
                    m_dstShader.set_single_img_pos(m_lyric_off_x, m_lyric_off_y, m_lyric_bitmap.getWidth(),
                            m_lyric_bitmap.getHeight(), cEncode.enc_width(), cEncode.enc_height());
                    bRet = m_dstShader.proc_single_img(st, oreientation, bMirrorCamera, 1, m_lyric_bitmap, null);
                    if (bRet < 0) {
                        return bRet;
                    }
                }

                LogDebug.i(TAG, "20161108 save === texture " + st.hashCode());
                save_last_time(i_time);
                save_last_texture(st);
                bRet = cEncode.swap_enc(i_time);
            }
        }

        return bRet;
    }

    public int upload_h264(SurfaceTexture st, boolean bMirrorCamera, int oreientation) {
        int bRet;

        m_bCombineEnc = false;
        // Combined mode needs both encoders open and the ending not yet started; it is decided
        // afresh on every call, so enc_h264 follows whatever the latest upload_h264 chose.
        if (null != m_eff_upload && null != m_eff_enc && false == m_Record_last_frame) {
            // 当启动上传的时候才合并
            m_bCombineEnc = true;
        }

        if (m_bCombineEnc) {
            LogDebug.i(TAG, "20161115 upload h264_combine_upload");
            bRet = h264_combine_upload(m_eff_upload, st,
                    bMirrorCamera, oreientation);
        } else {
            LogDebug.i(TAG, "20161115 upload h264_detail_enc");
            bRet = h264_detail_enc(m_eff_upload, EFFECT_UPLOAD, st,
                    bMirrorCamera, oreientation);
        }

        return bRet;
    }

    public int enc_h264(SurfaceTexture st, boolean bMirrorCamera, int oreientation) {
        int bRet;

        // Before any upload_h264 call m_bCombineEnc is false, so recording uses the separate path.
        if (m_bCombineEnc) {
            LogDebug.i(TAG, "20161115 encode h264_combine_record");
            bRet = h264_combine_record(m_eff_enc, st,
                    bMirrorCamera, oreientation);
        } else {
            LogDebug.i(TAG, "20161115 encode h264_detail_enc");
            bRet = h264_detail_enc(m_eff_enc, EFFECT_RECORD, st, bMirrorCamera,
                    oreientation);
        }

        return bRet;
    }

    /**
     * Returns null for EFFECT_DISPLAY, an unknown flag, or an encoder that is not open; otherwise
     * returns the encoder's extra data.
     */
    public ByteBuffer get_vid_extra(int i_nFlag) {
        ByteBuffer extra_buf;
        EffectEncode cEncode;

        extra_buf = null;

        cEncode = null;

        LogDebug.i(TAG, "get_vid_extra flag " + i_nFlag);

        if (i_nFlag == EFFECT_RECORD) {
            cEncode = m_eff_enc;
        } else if (i_nFlag == EFFECT_UPLOAD) {
            cEncode = m_eff_upload;
        }

        if (cEncode == null) {
            LogDebug.e(TAG, "adjust bitrate encode null i_nFlag " + i_nFlag);
        } else {
            extra_buf = cEncode.get_vid_extra();
        }

        return extra_buf;
    }

    /**
     * Returns -1 for an unknown flag or an encoder that is not open, and otherwise the encoder's
     * own result.
     */
    public int adjust_bitrate(int i_nFlag, int i_nTarRate) {
        int bRet;
        EffectEncode cEncode;

        cEncode = null;

        bRet = 0;

        LogDebug.i(TAG, "adjust bitrate encode flag " + i_nFlag +
                " targetBitrate " + i_nTarRate);

        if (i_nFlag == EFFECT_RECORD) {
            cEncode = m_eff_enc;
        } else if (i_nFlag == EFFECT_UPLOAD) {
            cEncode = m_eff_upload;
        } else {
            bRet = -1;
        }

        if (cEncode == null) {
            bRet = -1;
            LogDebug.e(TAG, "adjust bitrate encode null i_nFlag " + i_nFlag);
        } else {
            bRet = cEncode.adjust_bitrate(i_nTarRate);
        }

        return bRet;
    }

    private void save_last_time(long i_last_time) {
        m_last_time = i_last_time;
    }

    private void save_last_texture(SurfaceTexture last_st) {
        m_last_texture = last_st;
    }

    private long get_last_time() {
        return m_last_time;
    }

    private SurfaceTexture get_last_texture() {
        return m_last_texture;
    }

    /**
     * Renders the final record frame once into m_last_img_list: a camera pass from m_attach_tex at
     * the record encoder size, then face effect, gift, logo and lyric, after which it detaches and
     * sets m_bMakeLastTex. Later calls return 0 at once, so the fade keeps working from this one
     * snapshot, whose texture id from attach(0) is kept in m_lastimg_tex.
     */
    private int pri_make_last_tex(SurfaceTexture st, int oreientation, boolean bMirrorCamera) {
        int bRet;
        int eW, eH;

        bRet = 0;

        if (!m_bMakeLastTex) {
            eW = m_eff_enc.enc_width();
            eH = m_eff_enc.enc_height();
            int tmp_tex = m_attach_tex;

            bRet = m_last_img_list.attach(0);
            if (bRet < 0) {
                bRet = -1;
            } else {
                m_lastimg_tex = bRet;
                bRet = pri_camera_proc(st, bMirrorCamera, tmp_tex, eW, eH,
                        m_enc_ratio_x, m_enc_ratio_y);
                if (bRet < 0) {
                } else {
                    // faceu
                    if (m_faceu_listen != null) {
                        bRet = m_faceu_listen.onFaceu(eW, eH, oreientation,
                                bMirrorCamera, m_faceu_idx);
                        if (bRet < 0) {
                            LogDebug.e(TAG, "faceu err");
                            return bRet;
                        }
                    }

                    // gift
                    bRet = pri_gift_proc(st, eW, eH, oreientation,
                            bMirrorCamera);
                    if (bRet < 0) {

                    } else {
                        if (m_log_bitmap != null) {
                            m_dstShader.set_single_img_pos(m_logo_off_x,
                                    m_logo_off_y, m_log_bitmap.getWidth(), m_log_bitmap.getHeight(),
                                    eW, eH);
                            bRet = m_dstShader.proc_single_img(st, oreientation, bMirrorCamera, 1, m_log_bitmap, null);
                            if (bRet < 0) {
                                return bRet;
                            }
                        }

                        if (m_lyric_bitmap != null) {
                            m_dstShader.set_single_img_pos(
                                    m_lyric_off_x, m_lyric_off_y,
                                    m_lyric_bitmap.getWidth(),
                                    m_lyric_bitmap.getHeight(), eW, eH);
                            bRet = m_dstShader.proc_single_img(st,
                                    oreientation, bMirrorCamera,
                                    1, m_lyric_bitmap, null);
                            if (bRet < 0) {
                                return bRet;
                            }
                        }

                        m_last_img_list.detach();
                        m_bMakeLastTex = true;
                    }
                }
            }
        }

        return bRet;
    }

    /**
     * Switches recording into the ending sequence; open_encode and close_encode clear it again.
     */
    public int set_last_flag() {
        m_Record_last_frame = true;
        return 0;
    }

    /**
     * Runs one step of the ending sequence per recorded frame. Returns 0 when no encoder is open,
     * 3 while waiting for end of stream after set_eof, 1 once end of stream has been seen, a
     * negative code from make_ctx or the snapshot, or else the blur-fade shader's result, with 1
     * (fade finished) turned into 0.
     */
    private int pri_record_draw_last(SurfaceTexture st, int oreientation, boolean bMirrorCamera) {
        int bRet;

        bRet = 1;

        if (m_eff_enc == null) {
            LogDebug.i(TAG, "enc h264 encode draw_last is null, direct return");
            bRet = 0;
        } else {
            if (m_Record_wait_eof) {
                if (m_eff_enc.is_enc_eof()) {
                    LogDebug.i(TAG, "effect encode eof!!!");
                    m_Record_last_end = true;
                } else {
                    bRet = 3;
                }
            } else {

                SurfaceTexture work_st;
                // A null texture falls back to the one saved by the last recorded frame.
                if (st == null) {
                    work_st = get_last_texture();
                } else {
                    work_st = st;
                }

                LogDebug.i(TAG, "20161108 draw_last enter=== texture "
                        + work_st.hashCode());
                // The ending draws on the record encoder surface, so that context is made current
                // before the snapshot and fade passes.
                bRet = m_eff_enc.make_ctx();
                if (bRet < 0)
                {

                }
                else
                {
                    bRet = pri_make_last_tex(work_st, oreientation, bMirrorCamera);
                    if (bRet < 0) {
                        LogDebug.i(TAG, "make last tex err");
                    } else {
                        m_blur_fade_shader.set_fade_img_pos(m_fade_img_off_x, m_fade_img_off_y);
                        bRet = m_blur_fade_shader.proc(work_st, m_lastimg_tex, oreientation, bMirrorCamera, 1, m_fade_img_bitmap);
                        // A result of 1 marks the fade as finished: the encoder is told to end and
                        // later calls only poll is_enc_eof. This last frame is still submitted,
                        // because 0 is returned.
                        if (1 == bRet) {
                            // 渐隐结束，等待编码器结束
                            LogDebug.i(TAG, "20161008 blure fade end, wait join the encode h.264");
                            m_eff_enc.set_eof();
                            m_Record_wait_eof = true;
                            bRet = 0;
                        }
                    }
                }
            }
        }

        return bRet;
    }

    /**
     * Clears the ending flags and flushes the blur-fade shader, so the next recording starts with
     * a fresh snapshot and fade.
     */
    private int pri_reset_record_val() {

        m_Record_last_frame = false;
        m_Record_wait_eof = false;
        m_Record_last_end = false;
        m_bMakeLastTex = false;

        if (m_blur_fade_shader != null) {
            m_blur_fade_shader.flush();
        }

        return 0;
    }

    /**
     * With no encoder open, this only resets the ending state.
     */
    public int close_encode() {
        if (m_eff_enc != null) {
            m_eff_enc.release();
            m_eff_enc = null;
        }
        pri_reset_record_val();
        return 0;
    }

    /**
     * Releases any open record encoder and resets the ending state before building a new one, so
     * each recording starts live; returns the result of init, which receives core and video
     * directly.
     */
    public int open_encode(EglCore core, video_cap_interf video, int w, int h,
            int bitrate, int fps, int gop) {
        int bRet;
        if (m_eff_enc != null) {
            m_eff_enc.release();
            m_eff_enc = null;
        }
        pri_reset_record_val();
        m_eff_enc = new EffectEncode();
        if (m_eff_enc == null) {
            bRet = -1;
        } else {
            bRet = m_eff_enc.init(core, video, w, h, bitrate, fps, gop);
        }
        return bRet;
    }

    public int close_upload() {
        if (m_eff_upload != null) {
            m_eff_upload.release();
            m_eff_upload = null;
        }
        return 0;
    }

    /**
     * Replaces any open upload encoder; unlike open_encode, it leaves the ending state alone.
     */
    public int open_upload(EglCore core, video_cap_interf video, int w, int h,
            int bitrate, int fps, int gop) {
        int bRet;

        if (m_eff_upload != null) {
            m_eff_upload.release();
            m_eff_upload = null;
        }
        m_eff_upload = new EffectEncode();
        if (m_eff_upload == null) {
            bRet = -1;
        } else {
            bRet = m_eff_upload.init(core, video, w, h, bitrate, fps, gop);
        }
        return bRet;
    }

    /**
     * close_encode runs before the blur-fade shader is released, so its flush still finds the
     * shader in place. After this every GL object is null, and init_shader must run again before
     * drawing.
     */
    public int release() {
        if (m_baseShader != null) {
            m_baseShader.release();
            m_baseShader = null;
        }
        if (m_dstShader != null) {
            m_dstShader.release();
            m_dstShader = null;
        }

        close_encode();

        close_upload();

        if (m_tex_list != null) {
            m_tex_list.release();
            m_tex_list = null;
        }

        if (m_last_img_list != null) {
            m_last_img_list.release();
            m_last_img_list = null;
        }

        if (m_com_list != null) {
            m_com_list.release();
            m_com_list = null;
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
