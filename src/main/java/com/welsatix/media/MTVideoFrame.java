/*
 * Describes one video frame: the format fields inherited from MTVideoInfo plus an ordered list of
 * plane blocks, optional extra-data blocks, an index, a rotation and a mirror flag. The data
 * constructors wrap a byte array or ByteBuffer in one MTBlockBuffer and register it as plane 0
 * through initWithBlockBuffer. copy() and deepClone() duplicate the format fields but hand the
 * target the same block objects, and clear() and release() drop only list references.
 */
package com.welsatix.media;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MTVideoFrame extends MTVideoInfo implements Cloneable {
    private static final String TAG = "MTVideoFrame";

    public static final int PLANES_DEFAULT = 0;
    public static final int PLANES_MAX = 4;

    public int m_Index = 0;
    public int m_Rotation = 0;
    public boolean m_IsMirror = false;

    private ArrayList<MTBlockBuffer> m_BlockArray = null;
    private ArrayList<MTBlockBuffer> m_ExtraDataArray = null;

    public MTVideoFrame(){
        m_Index = 0;
        m_BlockArray = new ArrayList<MTBlockBuffer>();
    }

    public MTVideoFrame(MTBlockBuffer block, int width, int height, long ts){
        initWithBlockBuffer(block, width, height, ts);
    }

    public MTVideoFrame(ByteBuffer buffer, int width, int height, int stride, long ts){
        // m_Index is still 0 here because field initializers run before this body, so the block
        // always gets index 0; its size is the buffer's limit, not its capacity.
        MTBlockBuffer block = new MTBlockBuffer(buffer, buffer.limit(), m_Index);
        block.setStride(stride);
        initWithBlockBuffer(block, width, height, ts);
    }

    public MTVideoFrame(byte[] buffer, int width, int height, int stride, long ts){
        MTBlockBuffer block = new MTBlockBuffer(buffer, buffer.length, m_Index) ;
        block.setStride(stride);
        initWithBlockBuffer(block, width, height, ts);
    }

    /**
     * Creates the plane list if needed and sets only width, height and PTS; every other
     * MTVideoInfo field keeps its setDefaultInfo value, including m_Area built from 1280x720.
     */
    private int initWithBlockBuffer(MTBlockBuffer block, int width, int height, long ts){
        if(m_BlockArray == null){
            m_BlockArray = new ArrayList<MTBlockBuffer>();
        }

        m_BlockArray.add(block);
        m_Index = 0;
        m_Width = width;
        m_Height = height;
        m_PTS = ts;

        return 0;
    }

    public void clear(){
        if(m_BlockArray != null){
            m_BlockArray.clear();
        }
        m_Index = 0;
    }

    public void release(){
        clear();
        m_BlockArray = null;
    }

    public void setIndex(int index){
        m_Index = index;
    }

    public int getIndex(){
        return m_Index;
    }

    public void setPTS(long pts){
        m_PTS = pts;
    }

    public long getPTS(){
        return m_PTS;
    }

    public void setDTS(long dts){
        m_DTS = dts;
    }

    public long getDTS(){
        return m_DTS;
    }

    public void setRotation(int rot){
        m_Rotation = rot;
    }

    public int getRotation(){
        return m_Rotation;
    }

    public void setIsMirror(boolean isMirror){
        m_IsMirror = isMirror;
    }

    public boolean getIsMirror(){
        return m_IsMirror;
    }

    public int getVideoPlaneNum(){
        return m_BlockArray.size();
    }

    public MTBlockBuffer getVideoPlane(int index){
        if(index >= m_BlockArray.size() ){
            return null;
        }
        return m_BlockArray.get(index);
    }

    public MTVideoInfo getVideoInfo(){
        return (MTVideoInfo)this;
    }

    public int putExtraData(MTBlockBuffer block){

        if(m_ExtraDataArray ==null){
            m_ExtraDataArray = new ArrayList<MTBlockBuffer>();
        }

        m_ExtraDataArray.add(block);

        return 0;
    }

    public int putExtraData(byte[] buffer, int size){

        if(m_ExtraDataArray ==null){
            m_ExtraDataArray = new ArrayList<MTBlockBuffer>();
        }

        // The block index is its position in the list and its size is the full array length; the
        // size argument is stored as the block type, not as a length.
        MTBlockBuffer block = new MTBlockBuffer(buffer, buffer.length, m_ExtraDataArray.size());
        block.setType(size);
        m_ExtraDataArray.add(block);

        return 0;
    }

    @Override
    public MTVideoFrame deepClone() throws CloneNotSupportedException
    {
        MTVideoFrame target = null;

        if (!(this instanceof Cloneable)) {
            throw new CloneNotSupportedException("Class " + getClass().getName()
                    + " doesn't implement Cloneable");
        }

        // Starts from a default frame whose plane list is empty, so copy appends just this frame's
        // planes; a failed copy yields null instead of an exception.
        target = new MTVideoFrame();
        int ret = copy(target);

        if(ret != 0){
            target = null;
        }

        return target;
    }

    @Override
    public MTVideoFrame clone() throws CloneNotSupportedException {
        // Object.clone copies field values, so the clone shares m_BlockArray and m_ExtraDataArray
        // with this frame and changes to either list show in both.
        return (MTVideoFrame)super.clone();
    }

    @Override
    public int copy(Object frame){
        int ret = 0;

        if(frame == null){
            ret = -19;
        }else{

            ret = super.copy(frame);
            if(ret != 0){
                return ret;
            }

            MTVideoFrame newFrame = (MTVideoFrame) frame;

            newFrame.m_Index = m_Index;

            // Appends the same MTBlockBuffer references to the target's existing list, so a target
            // that already has planes ends up with both sets, and a released target throws
            // NullPointerException; extra data, rotation and mirror are not copied.
            for( int i=0; i<m_BlockArray.size(); i++)
            {
                newFrame.m_BlockArray.add(m_BlockArray.get(i));
            }

        }

        return ret;
    }
}
