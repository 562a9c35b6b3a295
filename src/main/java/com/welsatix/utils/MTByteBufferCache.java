/*
 * Pools ByteBuffers, heap or direct by CacheType, with an optional cap on the item count. alloc
 * reuses the first UNUSED item, growing it when too small, or appends a new one; free and clear
 * mark items UNUSED; getByteBufferFrom maps a backing array back to its pooled buffer; release
 * ends the pool. cacheType is read each time a buffer is created, so setCacheType only affects
 * buffers made afterwards.
 */
package com.welsatix.utils;

import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class MTByteBufferCache {
    private static final String TAG = MTByteBufferCache.class.getSimpleName();

    /**
     * Defaults to no cap; the constructor replaces it only for a positive size, so 0 or -1 keeps
     * Integer.MAX_VALUE.
     */
    private int mCacheMaxSize = Integer.MAX_VALUE;

    private CacheType cacheType = CacheType.NORMAL;

    private List<byteBufferItem> byteBufferList = null;

    public enum CacheType{
        NORMAL,
        DIRECT,
    }

    private enum BufferStatus{
        IVALID,//未分配状态
        USEING,//已分配
        UNUSED,//已用过、有缓存数据
    }

    private class byteBufferItem{
        public ByteBuffer data = null;
        public int dataLenth = 0;
        public BufferStatus status = BufferStatus.IVALID;
        public int index = 0;

        /**
         * Each new buffer gets native byte order and position 0; calling position through Buffer
         * avoids the ByteBuffer override that newer Java versions add, so the call also links on
         * older runtimes.
         */
        public byteBufferItem(int defsize) {
            if ( CacheType.NORMAL == cacheType) {
                data = ByteBuffer.allocate(defsize);
            } else {
                data =  ByteBuffer.allocateDirect(defsize);
            }
            data.order(ByteOrder.nativeOrder());
            ((Buffer) data).position(0);
            dataLenth = defsize;
            status = BufferStatus.USEING;
        }

        public int alloc(int size) throws IOException {
            if ( CacheType.NORMAL == cacheType) {
                data = ByteBuffer.allocate(size);
            } else {
                data =  ByteBuffer.allocateDirect(size);
            }
            data.order(ByteOrder.nativeOrder());
            ((Buffer) data).position(0);
            dataLenth = size;
            status = BufferStatus.USEING;
            return dataLenth;
        }

        public void free() {
            data = null;
            dataLenth = 0;
            status = BufferStatus.IVALID;
        }

        public ByteBuffer data() {
            return data;
        }

        public int lenth() {
            return dataLenth;
        }

        public BufferStatus status() {
            return status;
        }
    }


    public MTByteBufferCache(CacheType cacheType, int size) {
        setCacheType(cacheType);
        if ( size > 0 ) {
            mCacheMaxSize = size;
        }
        byteBufferList = new ArrayList<byteBufferItem>();
    }

    public ByteBuffer alloc(int size) throws IOException {
        synchronized (this) {
            if ( null == byteBufferList ) {
                return null;
            }
            byteBufferItem ret = null;
            /** 查询是否有未使用的缓存，如果有就将其分配出去 */
            for ( int i = 0 ; i < byteBufferList.size(); i++ ) {
                ret = byteBufferList.get(i);
                if ( ret != null && BufferStatus.UNUSED == ret.status ) {
                    // A big enough buffer is returned as is, with capacity possibly above the
                    // request and position and limit left where the previous holder put them; only
                    // a buffer smaller than size is replaced by a fresh one.
                    if ( ret.lenth() < size ) {
                        ret.free();
                        ret.alloc(size);
                        Log.i(TAG, "alloc: reallc length:" + size);
                    }
                    ret.status = BufferStatus.USEING;
                    Log.i(TAG, "alloc: USE : size:" + byteBufferList.size() + " index," + ret.index);
                    break;
                }
                ret = null;
            }

            /** 没有空闲缓存时，重新分配内存，大小为指定size */
            if ( ret == null && byteBufferList.size() <= mCacheMaxSize ) {
                ret = new byteBufferItem(size);
                byteBufferList.add(ret);
                ret.index = byteBufferList.size();
                Log.i(TAG, "alloc new: index=size:" + ret.index );
            }

            if ( ret != null ) {
                return ret.data;
            } else {
                return null;
            }
        }
    }

    /**
     * Matches items by reference to their backing array from array() and returns null when none
     * matches.
     */
    public ByteBuffer getByteBufferFrom(byte[] buf) {
        synchronized (this) {
            ByteBuffer ret = null;
            /** 查找底层数组为 buf 的缓存 */
            for ( int i = 0 ; i < byteBufferList.size(); i++ ) {
                byteBufferItem temp = byteBufferList.get(i);
                if ( null != temp.data && buf == temp.data.array()) {
                    ret = temp.data;
                    break;
                }
            }
            return ret;
        }
    }

    /**
     * Only the exact ByteBuffer object from alloc is matched; the item stays in the list to be
     * reused, and 0 is returned whether or not it was found.
     */
    public int free(ByteBuffer buf) {
        synchronized (this) {
            for ( int i = 0 ; i < byteBufferList.size(); i++ ) {
                byteBufferItem temp = byteBufferList.get(i);
                if ( buf == temp.data ) {
                    temp.status = BufferStatus.UNUSED;
                    Log.i(TAG, "alloc: UNUSED : size:" + byteBufferList.size() + " index," + temp.index);
                    break;
                }
            }
            return 0;
        }
    }

    /**
     * Every item becomes UNUSED, including buffers callers still hold, so the next alloc may hand
     * one of those out again.
     */
    public void clear() {
        synchronized (this) {
            for ( int i = 0 ; i < byteBufferList.size(); i++ ) {
                byteBufferItem temp = byteBufferList.get(i);
                temp.status = BufferStatus.UNUSED;
            }
            return ;
        }
    }

    /**
     * Nulls each buffer and then the list, so later calls that walk byteBufferList would hit a
     * null list.
     */
    public void release() {
        for ( int i = 0 ; i < byteBufferList.size(); i++ ) {
            byteBufferItem temp = byteBufferList.get(i);
            temp.data = null;
        }
        byteBufferList.clear();
        byteBufferList = null;
    }

    public CacheType getCacheType() {
        return cacheType;
    }

    public void setCacheType(CacheType cacheType) {
        this.cacheType = cacheType;
    }

    /**
     * Returns the cap, not the number of pooled buffers.
     */
    public int getCacheSize() {
        return mCacheMaxSize;
    }
}
