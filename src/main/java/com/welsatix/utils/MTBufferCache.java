/*
 * Pools byte arrays so callers can reuse them instead of allocating each time. alloc hands out the
 * first item marked UNUSED, replacing its array when it is too small, or appends a new item; free
 * marks the item owning that exact array as UNUSED again; release drops the whole list. A new item
 * starts as USEING and then moves between USEING and UNUSED, passing through IVALID only inside a
 * regrow. alloc and free lock on the cache instance.
 */
package com.welsatix.utils;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MTBufferCache {
    private static final String TAG = MTBufferCache.class.getSimpleName();

    /**
     * Nothing in this class changes the limit, so the size check in alloc always allows a new
     * item.
     */
    private int mCacheMaxSize = Integer.MAX_VALUE;

    private List<bufferItem> bufferList = null;

    private enum BufferStatus{
        IVALID,//未分配状态
        USEING,//已分配
        UNUSED,//已用过、有缓存数据
    }

    /**
     * One pooled array with its length, status and 1-based position in the list.
     */
    private class bufferItem{
        public byte[] data = null;
        public int dataLenth = 0;
        public BufferStatus status = BufferStatus.IVALID;
        public int index = 0;

        public bufferItem(int defsize) {
            data = new byte[defsize];
            dataLenth = defsize;
            status = BufferStatus.USEING;
        }

        public int alloc(int size) throws IOException {
            data = new byte[size];
            dataLenth = size;
            status = BufferStatus.USEING;
            return dataLenth;
        }

        public void free() {
            data = null;
            dataLenth = 0;
            status = BufferStatus.IVALID;
        }

        public byte[] data() {
            return data;
        }

        public int lenth() {
            return dataLenth;
        }

        public BufferStatus status() {
            return status;
        }
    }


    public MTBufferCache() {
        bufferList = new ArrayList<bufferItem>();
    }

    public byte[] alloc(int size) throws IOException {
        synchronized (this) {
            if ( null == bufferList ) {
                return null;
            }
            bufferItem ret = null;
            /** 查询是否有未使用的缓存，如果有就将其分配出去 */
            for ( int i = 0 ; i < bufferList.size(); i++ ) {
                ret = bufferList.get(i);
                if ( ret != null && BufferStatus.UNUSED == ret.status ) {
                    // A big enough array is returned as is, so its length can exceed the request:
                    // a freed 1024-byte array serves alloc(512) at length 1024, while alloc(2048)
                    // swaps in a new 2048-byte array.
                    if ( ret.lenth() < size ) {
                        ret.free();
                        ret.alloc(size);
                        Log.i(TAG, "alloc: reallc length:" + size);
                    }
                    ret.status = BufferStatus.USEING;
                    Log.i(TAG, "alloc: USE : size:" + bufferList.size() + " index," + ret.index);
                    break;
                }
                ret = null;
            }

            /** 没有空闲缓存时，重新分配内存，大小为指定size */
            if ( ret == null && bufferList.size() <= mCacheMaxSize ) {
                ret = new bufferItem(size);
                bufferList.add(ret);
                // index is set after add, so the first item gets 1 and the third gets 3.
                ret.index = bufferList.size();
                Log.i(TAG, "alloc new: index=size:" + ret.index );
            }

            if ( ret != null ) {
                return ret.data;
            } else {
                return null;
            }
        }
    }

    public int free(byte[] buf) {
        synchronized (this) {
            if ( null == bufferList ) {
                return 0;
            }
            for ( int i = 0 ; i < bufferList.size(); i++ ) {
                bufferItem temp = bufferList.get(i);
                // Matching is by reference, so only an array that alloc returned is found; any
                // other array changes nothing and 0 is still returned.
                if ( buf == temp.data ) {
                    temp.status = BufferStatus.UNUSED;
                    break;
                }
            }
            return 0;
        }
    }

    /**
     * After this the list is null, so later alloc calls return null and free returns 0.
     */
    public void release() {
        for ( int i = 0 ; i < bufferList.size(); i++ ) {
            bufferItem temp = bufferList.get(i);
            temp.data = null;
        }
        bufferList.clear();
        bufferList = null;
    }

    /**
     * Returns the configured limit, not how many items the pool holds.
     */
    public int getCacheSize() {
        return mCacheMaxSize;
    }
}
