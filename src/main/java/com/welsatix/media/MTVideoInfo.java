/*
 * Carries the format description of a video stream or frame in public fields: ids, size, display
 * area, aspect ratio, frame rate, pixel format, scale mode, bitrate and timestamps. The
 * constructor fills defaults through setDefaultInfo. copy() transfers every field to another
 * instance, cloning the three object fields so the target does not share them, and deepClone() and
 * equals() work over the same field set.
 */
package com.welsatix.media;

import com.welsatix.utils.MTArea;
import com.welsatix.utils.MTRational;

public class MTVideoInfo  implements Cloneable {
    private static final String TAG = "MTVideoInfo";

    public int m_Id;
    public int m_Type;
    public int m_Width;
    public int m_Height;
    public MTArea m_Area;
    public MTRational m_AspectRatio;
    public MTRational m_FrameRate;
    public int m_PixelFormat;
    public int m_ScaleMode;
    public int m_Bitrate;

    public long m_DTS;
    public long m_PTS;
    public long m_Duration;

    public MTVideoInfo(){
        setDefaultInfo();
    }

    /**
     * Builds a fresh default instance and overwrites it through copy(); when copy reports an error
     * the result is null rather than an exception.
     */
    protected MTVideoInfo deepClone() throws CloneNotSupportedException {

        MTVideoInfo target = null;
        if (!(this instanceof Cloneable)) {
            throw new CloneNotSupportedException("Class " + getClass().getName()
                    + " doesn't implement Cloneable");
        }

        target = new MTVideoInfo();
        int ret = copy(target);

        if(ret != 0){
            target = null;
        }

        return target;

    }

    @Override
    public MTVideoInfo clone() throws CloneNotSupportedException {
        // Shallow: the clone shares m_Area, m_AspectRatio and m_FrameRate with this instance,
        // unlike copy().
        return (MTVideoInfo)super.clone();
    }

    public int copy(Object info){

        int ret = 0;

        if(info == null){
            ret = -19;
        }else{
            MTVideoInfo videoInfo = (MTVideoInfo)info;

            // Fields are written in order, so if a clone throws, the fields already assigned stay
            // changed on the target while -18 is returned.
            try{
                videoInfo.m_Id = m_Id;
                videoInfo.m_Type = m_Type;
                videoInfo.m_Width = m_Width;
                videoInfo.m_Height = m_Height;
                videoInfo.m_Area = (MTArea)( m_Area.clone() );
                videoInfo.m_AspectRatio = (MTRational)( m_AspectRatio.clone() );
                videoInfo.m_FrameRate = (MTRational)( m_FrameRate.clone() );
                videoInfo.m_PixelFormat = m_PixelFormat;
                videoInfo.m_ScaleMode = m_ScaleMode;
                videoInfo.m_Bitrate = m_Bitrate;
                videoInfo.m_PTS = m_PTS;
                videoInfo.m_DTS = m_DTS;
                videoInfo.m_Duration = m_Duration;
            }catch(CloneNotSupportedException e){
                e.printStackTrace();
                ret = -18;
            }

        }

        return ret;
    }

    public void setDefaultInfo(){
        m_Id = 0;
        m_Type = 0;

        m_Width = 1280;
        m_Height = 720;

        // Built from origin 0,0 and the default 1280x720 size as a separate object, so later
        // changes to m_Width or m_Height do not update it.
        m_Area = new MTArea(0,0, m_Width, m_Height);

        m_AspectRatio = new MTRational(1,1);

        m_FrameRate = new MTRational(15, 1);

        m_PixelFormat = 17;

        m_ScaleMode = 0;

        m_Bitrate = 1024000;

        m_PTS = 0;
        m_DTS = 0;

        m_Duration = 0;
    }

    public String toJson(){

        return null;
    }

    public int ImageFormatToPixelFormat(int format){
        return 0;
    }

    @Override
    public boolean equals(Object o) {

        boolean ret = false;

        if(o == null){
            ret = false;
        }else if( this == o){
            ret = true;
        }else if( o instanceof MTVideoInfo){
            MTVideoInfo info = (MTVideoInfo)o;
            // Every field must match, with the object fields compared through their own equals;
            // timestamps count, so two infos with the same format but different PTS are unequal.
            if( m_Id == info.m_Id
                    && m_Type == info.m_Type
                    && m_Width == info.m_Width
                    && m_Height == info.m_Height
                    && info.m_Area.equals(m_Area)
                    && info.m_AspectRatio.equals(m_AspectRatio)
                    && info.m_FrameRate.equals(m_FrameRate)
                    && m_PixelFormat == info.m_PixelFormat
                    && m_ScaleMode == info.m_ScaleMode
                    && m_Bitrate == info.m_Bitrate
                    && m_PTS == info.m_PTS
                    && m_DTS == info.m_DTS
                    && m_Duration == info.m_Duration ){
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
