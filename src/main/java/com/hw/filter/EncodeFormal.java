/*
 * Runs an H.264 MediaCodec encoder fed through an input Surface, and hands each encoded frame
 * either to a registered video_cap_interf listener or to the native SetTrasInputInfo. Settings
 * come from tras_enc_param before init. After that, encode drains output without blocking,
 * returning 3 when nothing is ready and 1 at end of stream. On the output-format change, the
 * codec-specific data is joined into m_byteExtra, which is sent once as extradata and, on the
 * listener path, also copied in front of each key frame. Nothing is delivered until start_record
 * is called, and a debug copy goes to a shared file only when m_bIsTest is set.
 */
package com.hw.filter;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;

import com.interf.video_cap_interf;
import com.ralrito.utils.LogDebug;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 编码，实现连续编码的功能，不用把整个数据保存到文件，再通过解码器读取，可以直接通过解码过来的纹理编码
 * input surface 通过 getInputSurface 提出来，用于连接input surface
 */
@SuppressLint("NewApi")
public class EncodeFormal extends BaseEncoder {
    private static final String TAG = "EncodeProc";
    /**
     * While this is false, both test_debug_write methods return at once and the file is never
     * opened.
     */
    private static boolean m_bIsTest = false;

    private Surface mInputSurface;

    private MediaCodec mEncoder;
    private MediaCodec.BufferInfo mBufferInfo;
    private MediaFormat mEncodedFormat;

    /**
     * Defaults used only if tras_enc_param is not called before init.
     */
    private int nEncWidth = 360;
    private int nEncHeight = 640;
    private int nEncBitsRate = 1000000;
    private int nEncFrameRate = 30;
    private int nEncKeyVal = 2;

    /**
     * When set, frames and extradata go to this listener instead of the native method.
     */
    private video_cap_interf m_listen = null;

    private static FileOutputStream m_outputStream = null;
    private static String m_strFile = Environment.getExternalStorageDirectory() + "/avc.264";

    private int m_cnt = 0;
    private long m_last_avaiableTime = 0;
    /**
     * Joined csd-0 and csd-1 built by write_header. m_bIsReadyExtra gates get_vid_extra, and
     * m_bIsWriteExtra ensures the extradata is sent only once.
     */
    private ByteBuffer m_byteExtra = null;
    private boolean m_bIsReadyExtra = false;
    private int mItemIdx = 0;
    private boolean m_bIsStartRecord = false;
    private boolean m_bIsWriteExtra = false;

    public EncodeFormal(int idx) {
        mItemIdx = idx;
    }

    /**
     * 获取编码宽
     *
     * @return 返回编码的宽
     */
    @Override
    public int get_width() {
        return nEncWidth;
    }

    /**
     * 获取编码高
     *
     * @return 返回编码的高
     */
    @Override
    public int get_height() {
        return nEncHeight;
    }

    /**
     * 设置回调侦听
     */
    @Override
    public void set_listen(video_cap_interf listen) {
        m_listen = listen;
    }

    /**
     * 获取视频扩展数据
     *
     * @return 返回视频扩展数据
     */
    @Override
    public ByteBuffer get_vid_extra() {
        if (mEncoder == null) {
            return null;
        }

        if (!m_bIsReadyExtra) {
            return null;
        }

        // Returns the same buffer object that key_copy_extra reads and rewinds, so moving its
        // position from outside changes what later key-frame copies read.
        return m_byteExtra;
    }

    /**
     * 设置视频码率
     *
     * @param newbitrate 码率值
     * @return 返回调整码率结果，0: 成功，-1:失败
     */
    @Override
    public int adjust_bitrate(int newbitrate) {
        // MediaCodec.setParameters needs API 19.
        if (Build.VERSION.SDK_INT < 19) {    // KITKAT:4.4 (API 19)
            LogDebug.e(TAG, "api not support adjust bitrate sdk " + Build.VERSION.SDK_INT);
            return -1;
        }

        if (mEncoder == null) {
            LogDebug.e(TAG, "adjust bitrate fail encoder null");
            return -1;
        }

        LogDebug.i(TAG, "adjust bitrate encoder targetBitrate " + newbitrate);

        Bundle params = new Bundle();
        // Applied to the running codec. The method returns 0 once the request is passed on,
        // without checking the bitrate the codec actually uses.
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, newbitrate);

        mEncoder.setParameters(params);

        return 0;

    }

    /**
     * 开启编码，在调用解码器的渲染后，在调用此接口通知编码器开始编码
     */
    @Override
    public void start_record() {
        // Until this flag is set, pri_write drops every frame and the extradata call, so output
        // produced before it is discarded.
        m_bIsStartRecord = true;
        LogDebug.i(TAG, "test2016 start_record=====");
    }

    /**
     * 转换编码参数
     *
     * @param nWidth     宽
     * @param nHeight    高
     * @param nBitsRate  码率
     * @param nFrameRate 帧率
     * @param nKeyVal    关键帧间隔
     * @return 0
     */
    @Override
    public int tras_enc_param(int nWidth, int nHeight, int nBitsRate,
                              int nFrameRate, int nKeyVal) {
        // Stored without checks. init rejects any non-positive value, and the values only take
        // effect if this is called before init.
        nEncWidth = nWidth;
        nEncHeight = nHeight;
        nEncBitsRate = nBitsRate;
        nEncFrameRate = nFrameRate;
        nEncKeyVal = nKeyVal;

        return 0;
    }

    /**
     * 初始化编码器
     *
     * @return 0：成功，-1：失败
     */
    @Override
    public int init() {
        int ret = -1;

        // Encoding from an input Surface needs createInputSurface, which requires API 18.
        if (Build.VERSION.SDK_INT < 18) {    // JELLY_BEAN_MR2:4.3 (API 18)
            LogDebug.e(TAG, "api not support mediacodec encode sdk " + Build.VERSION.SDK_INT);
            return ret;
        }

        if (nEncWidth <= 0 || nEncHeight <= 0 || nEncBitsRate <= 0 || nEncFrameRate <= 0 || nEncKeyVal <= 0) {
            LogDebug.i(TAG, "encode init param err");
            return ret;
        }

        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, nEncWidth, nEncHeight);
            if (format == null) {
                return ret;
            }

            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

            // 设置码率
            format.setInteger(MediaFormat.KEY_BIT_RATE, nEncBitsRate);

            // 设置帧率
            format.setInteger(MediaFormat.KEY_FRAME_RATE, nEncFrameRate);

            // 设置关键帧间隔
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, nEncKeyVal);

            LogDebug.d(TAG, "format: " + format);

            mBufferInfo = new MediaCodec.BufferInfo();
            if (mBufferInfo == null) {
                return ret;
            }

            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            if (mEncoder == null) {
                return ret;
            }

            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            // createInputSurface must come after configure and before start.
            mInputSurface = mEncoder.createInputSurface();
            if (mInputSurface == null) {
                return ret;
            }

            mEncoder.start();

            return 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取编码 surface
     *
     * @return 返回编码 surface
     */
    @Override
    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * 设置结束标志
     *
     * @return 是否设置成功
     */
    @Override
    public int set_eof() {
        int ret = 0;

        try {
            if (mEncoder != null) {
                mEncoder.signalEndOfInputStream();
            }
        } catch (IllegalStateException e) {
            ret = -1;
            e.printStackTrace();
        }

        return ret;
    }

    private int combine_extradata(ByteBuffer sps_otpic_pps_info_buf, ByteBuffer pps_buf, ByteBuffer outbuf) {
        // Copies both backing arrays back to back and rewinds outbuf, so readers start at the
        // csd-0 bytes. For example, 20 and 8 bytes fill a 28-byte buffer.
        outbuf.put(sps_otpic_pps_info_buf.array());
        outbuf.put(pps_buf.array());
        outbuf.rewind();
        return 0;
    }

    /**
     * 生成视频头，extra信息
     *
     * @return 0：成功，-1：失败
     */
    private int write_header() {
        ByteBuffer sps_otpic_pps_info_buf = mEncodedFormat.getByteBuffer("csd-0");
        // Both codec-specific buffers are required. If either is missing, the method returns -1,
        // and proc passes that on so encode fails.
        if (sps_otpic_pps_info_buf == null) {
            return -1;
        }

        ByteBuffer pps_buf = mEncodedFormat.getByteBuffer("csd-1");
        if (pps_buf == null) {
            return -1;
        }

        if (m_byteExtra != null) {
            m_byteExtra = null;
        }
        // Replaces any earlier header with a direct buffer sized to the sum of both capacities.
        m_byteExtra = ByteBuffer.allocateDirect(sps_otpic_pps_info_buf.capacity() + pps_buf.capacity());
        if (m_byteExtra == null) {
            return -1;
        }

        int ret = combine_extradata(sps_otpic_pps_info_buf, pps_buf, m_byteExtra);
        if (ret < 0) {
            return -1;
        }

        LogDebug.i(TAG, "write extra");
        // From here on, get_vid_extra can return the header, as long as the encoder exists.
        m_bIsReadyExtra = true;

        return ret;
    }

    /**
     * 调试生成头，主要用于测试
     */
    private void test_debug_write_header() {
        if (!m_bIsTest) {
            return;
        }


        if (m_outputStream == null) {
            try {
                // Opens the shared static stream only once. A failure just leaves it null and
                // skips the dump.
                m_outputStream = new FileOutputStream(m_strFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (m_outputStream == null) {
            return;
        }

        ByteBuffer sps_otpic_pps_info_buf = mEncodedFormat.getByteBuffer("csd-0");
        ByteBuffer pps_buf = mEncodedFormat.getByteBuffer("csd-1");


        if (sps_otpic_pps_info_buf == null || pps_buf == null) {
            return;
        }

        // Writes csd-0 and then csd-1 raw, so the debug file begins with both headers.
        byte[] data = new byte[sps_otpic_pps_info_buf.capacity()];
        sps_otpic_pps_info_buf.get(data);

        try {
            m_outputStream.write(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


        data = new byte[pps_buf.capacity()];
        pps_buf.get(data);

        try {
            m_outputStream.write(data);
        } catch (IOException e) {
        }
    }

    /**
     * 调试生成码流，主要用于测试
     *
     * @param data 码流数据
     */
    private void test_debug_write_mdat(ByteBuffer data) {
        if (!m_bIsTest) {
            return;
        }

        try {
            if (m_outputStream == null) {
                m_outputStream = new FileOutputStream(m_strFile);
            }

            if (m_outputStream == null) {
                return;
            }

            // Copies mBufferInfo.size bytes from data's current position, so the result depends on
            // where pri_write left that position.
            byte[] data_tmp = new byte[mBufferInfo.size];
            data.get(data_tmp);

            try {
                m_outputStream.write(data_tmp);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        } catch (IOException e1) {
            throw new RuntimeException(e1);
        }
    }

    /**
     * Becomes true at the first call that passes wait_key_frame and is never reset afterwards.
     */
    private boolean m_bIsWaitKey = false;

    /**
     * 关键帧未出来，需要等待
     *
     * @param flags 帧标志
     * @return 0正常，3帧类型不是关键帧，继续等待关键帧出来
     */
    private int wait_key_frame(int flags) {
        int ret = 0;
        // Trace of the first calls: flags 8 (a plain frame) returns 3 and is dropped, while flags
        // 24 passes and opens the gate. The extradata call from proc uses flags 0, which also
        // passes because bit 0x08 is clear. So if recording started before the format change, the
        // gate opens at the header.
        if (m_bIsWaitKey) {
            return ret;
        }
        //编码器启动时的帧,直接丢弃
        LogDebug.i(TAG, "test2016 wait_key_frame flags " + flags);
        // 0x08: 视频帧, 0x10: 关键帧
        if ((flags & 0x08) != 0 && (flags & 0x10) == 0) {
            LogDebug.i(TAG, "test2016 wait this is not key frame wait ===");
            return 3;
        }
        m_bIsWaitKey = true;
        LogDebug.i(TAG, "test2016 wait the key frame enter!!! begin extradata and mdat");

        return ret;
    }

    /**
     * 先写入extradata，sps,pps,vps,nalu flag
     *
     * @return 0：成功，-1：失败
     */
    private int pri_write_extradata() {
        int ret = 0;
        // Returns -1 until write_header has built the header. Once the header has been sent, later
        // calls return 0 without resending.
        if (m_byteExtra == null) {
            return -1;
        }

        if (m_bIsWriteExtra) {
            return ret;
        }

        LogDebug.i(TAG, "test2016 write extradata size " + m_byteExtra.capacity());
        if (m_listen != null) {
            // Extradata is sent with type 1 and timestamps 0. If the native call fails,
            // m_bIsWriteExtra stays false, so the next pri_write tries again.
            m_listen.onCapEs(m_byteExtra, m_byteExtra.capacity(), 0, 0, 1);
        } else {
            ret = SetTrasInputInfo(1, m_byteExtra, m_byteExtra.capacity(), 0, 0);
            if (ret < 0) {
                return ret;
            }
        }
        m_bIsWriteExtra = true;

        return ret;
    }

    //缓存buf信息，用于关键帧拷贝
    class BUF_INFO {
        ByteBuffer buf;
        byte[] tmp;
        int nMaxSize;
    }

    private BUF_INFO m_buf_info = null;

    /**
     * The buffer and length the listener receives for the current frame: the original data for
     * plain frames, or buf for key frames.
     */
    private ByteBuffer m_buf_data = null;
    private int m_buf_size = 0;

    /**
     * 在关键帧前面加上extradata(通俗就是在一个分段的的前面加上一个extradata)，
     * 其它帧不用做任何操作
     *
     * @param data  帧数据
     * @param size  帧长度
     * @param flags 帧标志
     * @return 0
     */
    private int key_copy_extra(ByteBuffer data, int size, int flags) {
        if (m_buf_info == null) {
            // Created lazily with 1024 bytes for both the direct buffer and the staging array.
            m_buf_info = new BUF_INFO();
            m_buf_info.nMaxSize = 1024;
            m_buf_info.buf = ByteBuffer.allocateDirect(m_buf_info.nMaxSize);

            m_buf_info.tmp = new byte[m_buf_info.nMaxSize];
            LogDebug.i(TAG, "malloc buf info " + m_buf_info.nMaxSize);
        }

        // Frames without the 0x10 key bit are passed through unchanged.
        if ((flags & 0x10) == 0) {
            m_buf_data = data;
            m_buf_size = size;
            LogDebug.i(TAG, "not key frame, not copy");
            return 0;
        }

        int extra_size = m_byteExtra.capacity();
        int new_size = size + extra_size;
        // Grows to exactly the needed size and never shrinks. For example, a 30-byte header plus a
        // 2000-byte key frame gives 2030, which exceeds 1024, so both buffers are reallocated at
        // 2030.
        if (new_size > m_buf_info.nMaxSize) {
            m_buf_info.buf = null;
            m_buf_info.tmp = null;
            LogDebug.i(TAG, "realloc buf info old size " + m_buf_info.nMaxSize
                    + " new size " + new_size);
            m_buf_info.nMaxSize = new_size;
            m_buf_info.buf = ByteBuffer.allocateDirect(m_buf_info.nMaxSize);

            m_buf_info.tmp = new byte[m_buf_info.nMaxSize];
        }

        // Places the header at tmp[0..extra_size) and the frame right after it, then copies the
        // whole combined span into the direct buffer.
        m_byteExtra.get(m_buf_info.tmp, 0, extra_size);
        data.get(m_buf_info.tmp, extra_size, size);
        m_buf_info.buf.put(m_buf_info.tmp, 0, new_size);

        // Rewinding lets the next key frame read the header from its start and lets the consumer
        // read buf from 0. buf may be larger than new_size, so readers must use m_buf_size.
        m_byteExtra.rewind();
        data.rewind();
        m_buf_info.buf.rewind();
        m_buf_data = m_buf_info.buf;
        m_buf_size = new_size;

        return 0;
    }

    /**
     * 写视频帧数据，连同extradata
     *
     * @param data  帧数据
     * @param pts   时间戳
     * @param dts   dts
     * @param flags 帧标志
     * @return 0：成功，3：等待关键帧，负数：失败
     */
    private int pri_write(ByteBuffer data, long pts, long dts, int flags) {
        //判断是否已经开始录制
        if (!m_bIsStartRecord) {
            // Returns 0 rather than an error, so proc keeps draining and releasing buffers while
            // the frames are discarded.
            LogDebug.i(TAG, "test2016 wait startRecord drop!");
            return 0;
        }

        //有可能编码器启动时的帧,直接丢弃
        int ret = wait_key_frame(flags);
        // A 3 is not negative, so proc carries on and releases the buffer, which drops non-key
        // frames until the first key frame.
        if (ret == 3) {
            return ret;
        }

        //写extradata
        ret = pri_write_extradata();
        if (ret < 0) {
            return ret;
        }

        //判断是否是码流数据，如果仅仅是config，则直接退出，下次进来
        if ((flags & 0x08) == 0) {
            LogDebug.i(TAG, "test2016 only h.264 extradata, next enter");
            return 0;
        }

        //写码流
        LogDebug.i(TAG, "test2016 write mdat pts " + pts + " size " + mBufferInfo.size);

        // On key frames, this fills m_buf_data with the header followed by the frame.
        key_copy_extra(data, mBufferInfo.size, flags);

        if (m_listen != null) {
            // The listener gets the header-prefixed copy. The native path below gets the original
            // frame and size with the same flags, and pts is used as both timestamps.
            m_listen.onCapEs(m_buf_data, m_buf_size, pts, pts, flags);
        } else {
            ret = SetTrasInputInfo(flags, data, mBufferInfo.size, pts, pts);
        }
        return ret;
    }

    /**
     * mEncoder 取出编码过来的数据
     *
     * @return 负数, 编码失败
     * 1, 编码结束
     * 3, 暂无编码输出
     */
    private int proc() {
        long startTime = System.currentTimeMillis();

        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        while (true) {
            // A zero timeout keeps encode non-blocking: 3 means nothing is ready now.
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);

            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {//没有数据输出
                return 3;
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) { //这里应该只是在一开始编码时会进，用于生成extradata
                //this should only happen once in the very beginning
                mEncodedFormat = mEncoder.getOutputFormat();

                LogDebug.i(TAG, "test2016 output format changed: " + mEncodedFormat);

                // Builds the header and immediately tries to send it, so that extradata precedes
                // any frame.
                int ret = write_header();
                if (ret < 0) {
                    return ret;
                }

                ret = pri_write(null, 0, 0, 0);
                if (ret < 0) {
                    return ret;
                }

                test_debug_write_header();
            } else if (encoderStatus < 0) {
                // Any other negative status ends encode with -1.
                return -1;
            } else { // encoderStatus >= 0  //一般是编码过来的数据
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    return -1;
                }

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    LogDebug.e(TAG, "test2016 ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // Config buffers duplicate what write_header took from the output format. A
                    // zero size skips delivery, but the buffer is still released.
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                    // 0x08: 视频帧, 0x18: 视频关键帧
                    int flags = 8;
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                        flags = 24;
                    }

                    // Converts microseconds to milliseconds by integer division. For example,
                    // 33,366 µs becomes 33.
                    int ret = pri_write(encodedData, mBufferInfo.presentationTimeUs / 1000, mBufferInfo.presentationTimeUs / 1000, flags);
                    if (ret < 0) {
                        return ret;
                    }

                    test_debug_write_mdat(encodedData);
                }

                // Returning every dequeued buffer keeps the codec supplied with free output
                // buffers.
                mEncoder.releaseOutputBuffer(encoderStatus, false);

                // After set_eof, the buffer carrying this flag makes encode return 1.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    LogDebug.w(TAG, "test2016 encode end of stream");
                    return 1;
                }
            }
        }
    }

    /**
     * 开始编码
     *
     * @return 1:结束, 3暂无编码输出，负数: 失败
     */
    @Override
    public int encode() {
        try {
            // MediaCodec IllegalStateExceptions raised while draining are turned into -1.
            return proc();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 释放编码资源
     *
     * @return 0
     */
    @Override
    public int release() {
        LogDebug.i(TAG, "20150716 CodecEngineDetroy ENTER");
        // Stop and release are guarded separately, and the Surface and header are dropped after
        // the codec. The record, key-wait and extradata-sent flags are not reset. So if this
        // instance is initialised again, pri_write_extradata returns 0 without resending the
        // rebuilt header.
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            LogDebug.i(TAG, "20150716 CodecEngineDetroy stop end");
            try {
                mEncoder.release();
                mEncoder = null;
                LogDebug.i(TAG, "20150716 release end");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            if (mInputSurface != null) {
                LogDebug.i(TAG, "mInputSurface hash " + mInputSurface.hashCode());
                mInputSurface.release();
                mInputSurface = null;
            }
            if (m_byteExtra != null) {
                m_byteExtra = null;
            }

        }
        // Cleared even when no encoder was created.
        mBufferInfo = null;
        LogDebug.i(TAG, "20150716 CodecEngineDetroy end");
        return 0;
    }

    /**
     * 通知管道
     *
     * @param es_type  帧类型
     * @param data     帧数据
     * @param len      帧长度
     * @param pts_time 时间戳
     * @param dts_time dts
     * @return 0：正常，-1: 失败
     */
    private native int SetTrasInputInfo(int es_type, ByteBuffer data, int len, long pts_time, long dts_time);
}
