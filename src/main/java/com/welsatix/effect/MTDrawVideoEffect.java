/*
 * Draws a face-anchored sticker overlay with OpenGL ES 2.0. setFaceUID loads an asset folder into
 * the image manager and moves the run state to RUN_INIT. After that, each drawEffect call derives
 * face size and tilt from two landmark points. It places each texture of the requested frame
 * relative to a landmark or to the texture itself, uploads its pixels into a freshly generated GL
 * texture, and draws it through one shared sprite under a projection sized to the destination. The
 * GL program and sprite are created lazily on the first draw, so draw and clear calls need a
 * current GL context. Setup, drawing and clearing run under the instance monitor.
 */
package com.welsatix.effect;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.welsatix.image.MTFaceUInfoManager;
import com.welsatix.image.MTImageManager;
import com.welsatix.utils.MTLog;
import com.welsatix.utils.MTRunState;
import com.welsatix.utils.MTUtils;

import java.util.List;

public class MTDrawVideoEffect {
    private static final String TAG = "MTDrawVideoEffect";

    /**
     * Stays RUN_NONE until setFaceUID loads a folder successfully; while it is RUN_NONE, both draw
     * methods return -21.
     */
    private MTRunState m_RunState = MTRunState.RUN_NONE;

    private String m_FaceUFolder;
    private MTImageManager m_ImageManager;

    /**
     * Incremented once for each frame whose image path list was found.
     */
    private int m_FaceUIndex = 0;
    private Texture2dProgram m_TextureProgram;
    private Drawable2d m_RectDrawable;
    /**
     * One sprite is reused for every texture of every frame; its scale, position, texture and
     * rotation are overwritten before each draw.
     */
    private Sprite2d m_Rect;
    /**
     * Both flags start true and are set back to true by memeberClear; drawEffect also turns
     * m_IsUseEffect off once the last frame is drawn and the listener agrees.
     */
    private boolean m_IsUseEffect = true;
    private boolean m_IsUseMask = true;

    private DrawVEffectListener m_VEffectListener;

    // FaceU 显示投影矩阵
    private float[] m_DisplayProjectionMatrix = new float[16];

    public interface DrawVEffectListener {
        // 用来处理特殊的贴纸 , 因为每张贴纸的逻辑各不相同,只有业务层知道能怎么处理
        public float[] onTransformPonits(float x, float y, float textureWidth, float textureHeight, float textureX, float textureY, float angle, float scaleRation, float ratioDisplay);

        // 画完最后一帧后是否停止特效。返回true则停止，返回false则继续画
        public boolean isDrawVEffectEnd();

        public void onDrawVEffectError(int error, String info);
    }

    public MTDrawVideoEffect() {
        m_ImageManager = null;
        m_FaceUFolder = null;
        m_RectDrawable = null;
        m_Rect = null;
        m_TextureProgram = null;
        m_VEffectListener = null;
    }


    /**
     * Clears any previous sticker first, which releases the GL program and drops the sprite. It
     * then reuses or creates the image manager and loads the folder. memeberClear returns 0, so
     * the result is the loader's code; on a non-zero code the state stays RUN_NONE.
     */
    public int setFaceUID(String FaceUFolder) {
        synchronized (this) {
            int result = memeberClear();
            if (0 == result) {
                if (null == m_ImageManager)
                    m_ImageManager = new MTImageManager();

                m_FaceUFolder = FaceUFolder;
                result = m_ImageManager.initWithFaceUGiftInfo(m_FaceUFolder);

                if (0 == result) {
                    m_RunState = MTRunState.RUN_INIT;
                }
            }
            return result;
        }
    }

    /**
     * Replaces three points with the midpoints of point pairs, e.g. 39 at (100,200) and 45 at
     * (140,220) make 39 become (120,210). It writes into the array, so it is given a copy, and
     * needs at least 72 points.
     */
    private int updateQHFacePoints(PointF[] points) {
        points[39].x = (points[39].x + points[45].x) / 2.0f;
        points[39].y = (points[39].y + points[45].y) / 2.0f;

        points[57].x = (points[51].x + points[57].x) / 2.0f;
        points[57].y = (points[51].y + points[57].y) / 2.0f;

        points[69].x = (points[66].x + points[71].x) / 2.0f;
        points[69].y = (points[66].y + points[71].y) / 2.0f;

        return 0;
    }

    /**
     * Reflects each x across the source width: with width 720, x = 100 becomes 620.
     */
    private int Mirror(PointF[] points, int dwWidth, int dwheight) {
        for (int i = 0; i < points.length; ++i) {
            points[i].x = dwWidth - points[i].x;
        }
        return 0;
    }

    /**
     * Copies each point into a new PointF so later edits leave the caller's objects untouched; an
     * empty array gives null rather than an empty copy.
     */
    private PointF[] dupFacePoints(PointF[] facePoints) {
        PointF[] result = null;
        if (facePoints.length > 0) {
            result = new PointF[facePoints.length];
            for (int i = 0; i < facePoints.length; ++i) {
                result[i] = new PointF();
                result[i].x = facePoints[i].x;
                result[i].y = facePoints[i].y;
            }
        }
        return result;
    }

    /**
     * Returns 0 after drawing. It returns -21 when no sticker is loaded or the effect is off, and
     * -17 when there are no textures or no listener. It returns -16 with no face points, -18 when
     * frame index has no image paths, and -22 for an unknown anchor type.
     */
    public int drawEffect(PointF[] facePoints, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                          boolean isMirror, boolean isQH, int index) {
        synchronized (this) {

            int result = 0;
            if (MTRunState.RUN_NONE == m_RunState || m_IsUseEffect == false) {
                return -21;
            }

            // m_ImageManager is non-null here, because the state only leaves RUN_NONE in
            // setFaceUID after the manager exists.
            MTFaceUInfoManager fInfoManager = m_ImageManager.getFaceUInfoManager();
            if (null != fInfoManager && fInfoManager.getTextureNum() > 0) {
                if (null != m_VEffectListener) {
                    MTLog.i(TAG, "drawEffect: faceUIndex:" + index);

                    if (null == m_TextureProgram) {
                        m_TextureProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D);
                    }

                    if (null == m_Rect) {
                        if (null == m_RectDrawable)
                            m_RectDrawable = new Drawable2d(Drawable2d.Prefab.RECTANGLE);

                        m_Rect = new Sprite2d(m_RectDrawable);
                    }

                    // Maps source pixels to destination pixels, e.g. source width 720 to
                    // destination width 1080 gives 1.5.
                    float displaySaclWidth = (float) dstWidth / (float) srcWidth;
                    float displaySaclHeight = (float) dstHeight / (float) srcHeight;
                    if (isMirror || isQH) {
                        // Mirroring and the QH update write into the points, so the caller's array
                        // is copied first and stays unchanged. An empty input yields null.
                        facePoints = dupFacePoints(facePoints);
                    }
                    // An empty input (no face found) stops the call with -16.
                    if (facePoints == null || facePoints.length == 0) {
                        return -16;
                    }
                    int pointIndex0 = 0;
                    int pointIndex1 = 0;
                    int pointIndex2 = 0;
                    int pointIndex3 = 0;
                    // Two landmark layouts. pointIndex2 and pointIndex3 form the pair used for
                    // width, tilt and the type 0 anchor; pointIndex1 and pointIndex0 are single
                    // anchors for types 1 and 3.
                    if (isQH) {
                        pointIndex0 = 78;
                        pointIndex1 = 69;
                        pointIndex2 = 57;
                        pointIndex3 = 39;
                        updateQHFacePoints(facePoints);
                    } else {
                        pointIndex0 = 87;
                        pointIndex1 = 46;
                        pointIndex2 = 74;
                        pointIndex3 = 77;
                    }
                    if (isMirror) {
                        Mirror(facePoints, srcWidth, srcHeight);
                    }

                    float x, y, faceWidth;
                    int scaleType;
                    float angle, scaleRation;
                    int radiusType, pointType;
                    // Distance between the pair in source pixels, e.g. (160,280) and (100,200)
                    // give dx 60, dy 80, width 100.
                    faceWidth = (float) Math.sqrt((facePoints[pointIndex2].x - facePoints[pointIndex3].x) * (facePoints[pointIndex2].x - facePoints[pointIndex3].x)
                            + (facePoints[pointIndex2].y - facePoints[pointIndex3].y) * (facePoints[pointIndex2].y - facePoints[pointIndex3].y));
                    // Tilt in degrees, negated to match the y flip into the bottom-up projection;
                    // in the example above atan(-80/-60) is 53.13 degrees, so angle is -53.13.
                    angle = -(float) (180 * Math.atan((facePoints[pointIndex3].y - facePoints[pointIndex2].y) / (facePoints[pointIndex3].x - facePoints[pointIndex2].x)) / Math.PI);

                    List<String> score_tex_path = fInfoManager.getPropertyImageUrlList(index);
                    if (null != score_tex_path) {
                        m_FaceUIndex += 1;

                        // Alpha blending lets transparent sticker pixels show what is already in
                        // the framebuffer.
                        GLES20.glEnable(GLES20.GL_BLEND);
                        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                        // One texture name per sticker layer is generated every frame and deleted
                        // after the loop, so pixels are uploaded again each frame.
                        int textCount = fInfoManager.getTextureNum();
                        int[] textures = new int[textCount];
                        GLES20.glGenTextures(textCount, textures, 0);

                        int i;
                        for (i = 0; i < textCount; i++) {
                            pointType = fInfoManager.getTextureMidType(i);
                            float textureX = fInfoManager.getTextureX(i);
                            float textureY = fInfoManager.getTextureY(i);
                            switch (pointType) {
                                // midpoint between the two reference face points
                                case 0:
                                    // With scale 1.5 and destination height 1920, a midpoint of
                                    // (130,240) lands at x = 195, y = 1920 - 360 = 1560.
                                    x = (facePoints[pointIndex2].x + facePoints[pointIndex3].x) / 2.0f * displaySaclWidth;
                                    y = dstHeight - (facePoints[pointIndex2].y + facePoints[pointIndex3].y) / 2.0f * displaySaclHeight;
                                    break;

                                case 1:
                                    x = facePoints[pointIndex1].x * displaySaclWidth;
                                    y = dstHeight - facePoints[pointIndex1].y * displaySaclHeight;
                                    break;

                                // positioned relative to the texture itself, not the face
                                case 2:
                                    // Half of the texture size minus its mid offset; it is later
                                    // multiplied by scaleRation * 2, giving (W - midX) *
                                    // scaleRation. For example, W 200 and midX 100 give 50, and a
                                    // ratio of 0.5 keeps it at 50.
                                    x = ((float) fInfoManager.getTextureW(i) - (float) fInfoManager.getTextureMidX(i)) / 2.0f;
                                    y = ((float) fInfoManager.getTextureH(i) - (float) fInfoManager.getTextureMidY(i)) / 2.0f;
                                    break;

                                case 3:
                                    x = facePoints[pointIndex0].x * displaySaclWidth;
                                    y = dstHeight - facePoints[pointIndex0].y * displaySaclHeight;
                                    break;
                                default:
                                    // An unknown anchor type aborts the frame with -22. The
                                    // textures already generated are deleted on this path, and
                                    // blending is disabled.
                                    GLES20.glDeleteTextures(textCount, textures, 0);
                                    GLES20.glDisable(GLES20.GL_BLEND);
                                    return -22;
                            }
                            // Type 1 uses the stored ratio directly; otherwise the ratio follows
                            // the face, e.g. face width 100 over a stored 50 gives 2.
                            scaleType = fInfoManager.getTextureScaleType(i);
                            scaleRation = (scaleType == 1) ?
                                    fInfoManager.getTextureScaleRation(i) : faceWidth / fInfoManager.getTextureScaleRation(i);
                            if (pointType == 2) {
                                x *= scaleRation * 2.0f;
                                y *= scaleRation * 2.0f;
                            }

                            if (pointType != 2) {
                                // Zero texture offsets are nudged to a tiny value, so the listener
                                // never receives an exact zero.
                                if (0.0f == textureY)
                                    textureY = 0.0000001f;
                                if (0.0f == textureX)
                                    textureX = 0.0000001f;

                                // The listener may move the anchor by returning at least two
                                // values; a null return keeps the computed position.
                                if (m_VEffectListener != null) {
                                    float[] pointArray = m_VEffectListener.onTransformPonits(x, y,
                                            (float) fInfoManager.getTextureW(i), (float) fInfoManager.getTextureH(i),
                                            textureX, textureY, angle, scaleRation, displaySaclWidth);
                                    if (pointArray != null) {
                                        x = pointArray[0];
                                        y = pointArray[1];
                                    }
                                }

                            }

                            // Type 1 uses a fixed rotation from the sticker info; other types
                            // follow the face tilt.
                            radiusType = fInfoManager.getTextureRadiusType(i);
                            float rotation = (radiusType == 1 ? fInfoManager.getTextureRadius(i) : angle);
                            // An exception while loading or drawing one layer is printed, and the
                            // loop moves on to the next layer.
                            try {
                                String url = score_tex_path.get(i);
                                // A layer with an invalid path or no local image is skipped; its
                                // generated texture name is still deleted after the loop.
                                if (MTUtils.isValidString(url)) {
                                    MTImageManager.MTImageInfo image = m_ImageManager.getImageFromLocal(url);
                                    if (null != image) {
                                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
                                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_NEAREST);
                                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_CLAMP_TO_EDGE);
                                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_CLAMP_TO_EDGE);
                                        // Makes GL read the byte buffer as tightly packed rows.
                                        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, image.mWidth, image.mHeight,
                                                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, image.mByteBuffer);

                                        // Type 1 sizes the sprite as W * ratio * 2. Otherwise it
                                        // is W * ratio * display scale, e.g. 200 * 2 * 1.5 = 600.
                                        if (scaleType == 1) {
                                            m_Rect.setScale((float) fInfoManager.getTextureW(i) * scaleRation * 2.0f,
                                                    (float) fInfoManager.getTextureH(i) * scaleRation * 2.0f);
                                        } else {
                                            m_Rect.setScale((float) fInfoManager.getTextureW(i) * scaleRation * displaySaclWidth,
                                                    (float) fInfoManager.getTextureH(i) * scaleRation * displaySaclHeight);
                                        }

                                        m_Rect.setPosition(x, y);
                                        m_Rect.setTexture(textures[i]);
                                        m_Rect.setRotation(rotation);

                                        // Maps destination pixels with the origin at bottom-left,
                                        // matching the dstHeight - y flips above.
                                        Matrix.orthoM(m_DisplayProjectionMatrix, 0, 0.0f,
                                                dstWidth, 0.0f, dstHeight, -1.0f, 1.0f);

                                        // Reading the error clears any pending GL error flag
                                        // before this draw.
                                        GLES20.glGetError();
                                        m_Rect.draw(m_TextureProgram, m_DisplayProjectionMatrix);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (null != m_VEffectListener) {
                            // The effect ends when the last frame was just drawn and the listener
                            // agrees. For example, with 30 frames, index 29 passes the frame
                            // check. Later calls then return -21.
                            if (index + 1 == fInfoManager.getTextureMaxFrameCount()
                                    && m_VEffectListener.isDrawVEffectEnd()) {
                                m_IsUseEffect = false;
                            }
                        }

                        // Texture names and blending are released every frame, so nothing from
                        // this frame is left bound for the next.
                        GLES20.glDeleteTextures(textCount, textures, 0);
                        GLES20.glDisable(GLES20.GL_BLEND);

                    } else {
                        result = -18;
                    }
                } else {
                    result = -17;
                }
            } else {
                result = -17;
            }

            return result;
        }
    }

    /**
     * Only repeats the refusal checks and the lazy creation of the GL program and sprite,
     * returning 0 or -21.
     */
    public int drawEffectMask(PointF[] facePoints, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                              boolean isMirror, boolean isQH, int index) {
        synchronized (this) {

            if (MTRunState.RUN_NONE == m_RunState || m_IsUseMask == false) {
                return -21;
            }

            MTLog.i(TAG, "drawEffectMask: faceUIndex:" + index);

            if (null == m_TextureProgram) {
                m_TextureProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D);
            }

            if (null == m_Rect) {
                if (null == m_RectDrawable)
                    m_RectDrawable = new Drawable2d(Drawable2d.Prefab.RECTANGLE);

                m_Rect = new Sprite2d(m_RectDrawable);
            }

            return 0;
        }
    }

    /**
     * The flag is written before the lock; turning it off clears the loaded sticker under the
     * lock.
     */
    public void setUseEff(boolean isUseEffect) {
        m_IsUseEffect = isUseEffect;
        synchronized (this) {
            if (m_IsUseEffect == false)
                memeberClear();
        }
    }

    public boolean getUseEff() {
        return m_IsUseEffect;
    }

    public void setUseMask(boolean isUseMask) {
        m_IsUseMask = isUseMask;
        synchronized (this) {
            if (m_IsUseMask == false)
                memeberClear();
        }
    }

    public boolean getUseMask() {
        return m_IsUseMask;
    }


    /**
     * Expects the caller to hold the monitor. It drops the loaded assets, releases the GL program
     * and forgets the sprite, then returns to RUN_NONE with both flags set to true. It returns 0.
     */
    private int memeberClear() {

        m_FaceUFolder = null;

        if (null != m_ImageManager) {
            m_ImageManager.clear();
        }

        m_RectDrawable = null;
        m_Rect = null;

        if (null != m_TextureProgram) {
            m_TextureProgram.release();
            m_TextureProgram = null;
        }

        m_RunState = MTRunState.RUN_NONE;
        m_IsUseEffect = true;
        m_IsUseMask = true;

        return 0;
    }


    public int clear() {
        synchronized (this) {
            return memeberClear();
        }
    }

    /**
     * Clears the sticker, then releases and drops the image manager, so a later setFaceUID creates
     * a new one.
     */
    public void release() {
        clear();

        m_DisplayProjectionMatrix = null;

        if (null != m_ImageManager) {
            m_ImageManager.release();
            m_ImageManager = null;
        }
    }

    /**
     * The listener is stored outside the lock; drawEffect returns -17 until one is set.
     */
    public int setDrawVEffectLitener(DrawVEffectListener listener) {
        m_VEffectListener = listener;
        return 0;
    }
}
