/*
 * Holds one media data block as either a heap byte array or a ByteBuffer, with its valid length,
 * an index, a type code and a row stride. MTVideoFrame builds these blocks for video planes and
 * extra data, and copy() points another block at the same storage without duplicating any bytes.
 */
package com.welsatix.media;

import java.nio.ByteBuffer;

public class MTBlockBuffer implements Cloneable {
    private static final String TAG = "MTBlockBuffer";
    private static final int MediaData_ExtraData_H264 = 16;
    private static final int MediaData_ExtraData_AAC = 16;

    private static final int MediaData_NONE = 0;
    private static final int MediaData_EsData = 1;
    private static final int MediaData_PixelData = 2;

    public int mIndex ;
    public int mStride;
    public int mType;


    private ByteBuffer mByteBuffer;
    private int mSize;
    private byte[] mData ;

    public MTBlockBuffer(){

    }

    /**
     * Wraps a ByteBuffer and leaves mData null, so getValidData falls through to the buffer's
     * backing array.
     */
    public MTBlockBuffer(ByteBuffer buffer, int len, int index){
        mIndex=index;
        mType= MediaData_NONE;
        mData=null;
        mByteBuffer=buffer;
        mSize=len;
    }

    public MTBlockBuffer(byte[] buffer, int len, int index){
        mIndex=index;
        mType= MediaData_NONE;
        mData=buffer;
        mByteBuffer=null;
        mSize=len;
    }

    public int getIndex(){
        return mIndex;
    }

    public void setType(int type){ mType=type; }

    public int getType(){ return mType;}

    public ByteBuffer getByteBuffer(){
        return mByteBuffer;
    }

    public byte[] getData(){
        return mData;
    }
    /**
     * Prefers the byte array, else the ByteBuffer's whole backing array; ByteBuffer.array() throws
     * for direct or read-only buffers, and that array may be longer than mSize, which gives the
     * valid length.
     */
    public byte[] getValidData(){
        if(mData!=null){
            return mData;
        }
        if(mByteBuffer!=null){
            return mByteBuffer.array();
        }
        return null;
    }

    public int getSize(){
        return mSize;
    }

    public int getStride(){
        return mStride;
    }

    public int setStride(int  stride){
        mStride=stride;
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    /**
     * Copies fields by reference into buffer, which must be an MTBlockBuffer or the cast throws
     * ClassCastException; mType is not copied, and null yields -19.
     */
    public int copy(Object buffer){

        int ret = 0;

        if(buffer == null){
            ret = -19;
        }else{
            MTBlockBuffer block = (MTBlockBuffer)buffer;
            block.mIndex = mIndex;
            block.mData = mData;
            block.mByteBuffer = mByteBuffer;
            block.mSize = mSize;
            block.mStride = mStride;
        }

        return ret;
    }
}
