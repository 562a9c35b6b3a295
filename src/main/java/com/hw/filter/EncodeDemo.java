/*
 * Wraps an Android MediaCodec H.264 encoder that takes its frames from an input Surface and dumps
 * everything it produces into an avc.264 file in external storage. The settings are fixed at
 * 1280x720, 2,000,000 bit/s, 30 fps and a 2-second key-frame interval. A caller runs init, draws
 * into the Surface from getInputSurface, then calls encode repeatedly to drain output without
 * blocking, and finishes with set_eof and release. When the output format arrives, the two
 * codec-specific buffers are joined and written first, so the file starts with the stream headers
 * and then holds each encoded frame in order.
 */
package com.hw.filter;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import com.interf.video_cap_interf;
import com.ralrito.utils.LogDebug;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class EncodeDemo extends BaseEncoder {
    private static final String TAG = "EncodeProc";

    private Surface mInputSurface;

    private MediaCodec mEncoder;
    private MediaCodec.BufferInfo mBufferInfo;
    private MediaFormat mEncodedFormat;

    private int m_nWidth = 1280;
    private int m_nHeight = 720;
    private int m_nBitRate = 2000000;
    private int m_nFrameRate = 30;
    private int m_nKeyInterval = 2;

    /**
     * Static, so every instance of this class appends to the same stream; it is opened lazily by
     * the first output that needs it.
     */
    private static FileOutputStream m_outputStream = null;
    private static String m_strFile = Environment.getExternalStorageDirectory()+ "/avc.264";

    /**
     * Frame counter and the time of the previous frame, used only to build the per-frame log line.
     */
    private int m_cnt = 0;
    private long m_last_avaiableTime = 0;
    private int mItemIdx = 0;

    public EncodeDemo(int idx) {
        mItemIdx = idx;
    }

    /**
     * Copies the full backing arrays of both buffers into outbuf, then moves outbuf back to
     * position 0 so the caller can read it from the start. The inputs must be array-backed, and
     * outbuf needs room for both: for example, a 20-byte csd-0 and an 8-byte csd-1 fill a 28-byte
     * outbuf exactly. Anything smaller throws BufferOverflowException.
     */
    private int combine_extradata(ByteBuffer sps_otpic_pps_info_buf,
            ByteBuffer pps_buf, ByteBuffer outbuf) {
        outbuf.put(sps_otpic_pps_info_buf.array());
        outbuf.put(pps_buf.array());
        outbuf.position(0);
        return 0;
    }

    @Override
    public int tras_enc_param(int nWidth, int nHeight, int nBitsRate,
                              int nFrameRate, int nKeyVal) {
        // Returns 0 and leaves the fields unchanged, so init always uses the defaults declared
        // above.
        return 0;
    }

    @Override
    public int init() {
        // Every early exit returns this -1, and only the path that reaches start returns 0.
        int ret = -1;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                m_nWidth, m_nHeight);
        if (format == null) {
            return ret;
        }
        // The surface colour format is required because the frames come through createInputSurface
        // rather than through queued byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, m_nBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, m_nFrameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, m_nKeyInterval);
        LogDebug.d(TAG, "format: " + format);

        try {
            mBufferInfo = new MediaCodec.BufferInfo();
            if (mBufferInfo == null) {
                return ret;
            }

            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            if (mEncoder == null) {
                return ret;
            }

            // MediaCodec requires this order: configure, then createInputSurface, then start.
            // createInputSurface is only valid between configure and start.
            mEncoder.configure(format, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mEncoder.createInputSurface();
            if (mInputSurface == null){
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

    @Override
    public int get_width()
    {
        return m_nWidth;
    }

    @Override
    public int get_height()
    {
        return m_nHeight;
    }

    @Override
    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * start_record does nothing here, and adjust_bitrate below returns 0 without touching the
     * codec.
     */
    @Override
    public void start_record() {
    }

    @Override
    public int adjust_bitrate(int newbitrate) {
        return 0;
    }

    @Override
    public int set_eof() {
        if (mEncoder != null) {
            // After this, the codec finishes the pending frames and marks the last output with
            // END_OF_STREAM, which makes a later encode call return 1.
            mEncoder.signalEndOfInputStream();
        }
        return 0;
    }

    /**
     * Drains all pending data from the encoder and writes it to the debug file.
     *
     * @return 3 when no output is available yet, 1 at end of stream, -1 on failure
     */
    @Override
    public int encode() {
        long startTime = System.currentTimeMillis();
        // The array is indexed by the non-negative status that dequeueOutputBuffer returns, and it
        // is refreshed if the codec reports that its buffers changed.
        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();

        while (true) {
            // A timeout of 0 makes the call non-blocking. Each encode call therefore drains every
            // output that is ready and returns 3 as soon as none is left.
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                return 3;
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // This status arrives before the first frame, and the new format carries the
                // headers as csd-0 and csd-1.
                mEncodedFormat = mEncoder.getOutputFormat();

                // If the file cannot be opened, the error is only printed and the header is
                // skipped. The frame branch below tries to open the file again.
                if (m_outputStream == null) {
                    try {
                        m_outputStream = new FileOutputStream(m_strFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }
                if (m_outputStream != null) {
                    ByteBuffer sps_otpic_pps_info_buf = mEncodedFormat
                            .getByteBuffer("csd-0");
                    ByteBuffer pps_buf = mEncodedFormat.getByteBuffer("csd-1");

                    if (sps_otpic_pps_info_buf != null && pps_buf != null) {
                        // The buffer is sized to the sum of both capacities so that
                        // combine_extradata can fit both arrays.
                        ByteBuffer outbuf = ByteBuffer
                                .allocateDirect(sps_otpic_pps_info_buf
                                        .capacity() + pps_buf.capacity());
                        if (outbuf == null) {
                            return -1;
                        }
                        if (combine_extradata(sps_otpic_pps_info_buf, pps_buf,
                                outbuf) < 0) {
                            return -1;
                        }

                        if (outbuf != null) {
                            // Because combine_extradata left the position at 0, this reads the
                            // whole joined header.
                            byte[] data = new byte[outbuf.capacity()];
                            outbuf.get(data);

                            try {
                                m_outputStream.write(data);
                            } catch (IOException e) {
                                LogDebug.w(TAG, "failed writing debug data to file");
                                // A failed write is rethrown as an unchecked exception, which
                                // escapes encode to its caller.
                                throw new RuntimeException(e);
                            }
                        }

                    }

                }

                Log.d(TAG, "encoder output format changed: " + mEncodedFormat);
            } else if (encoderStatus < 0) {
                // Any other negative status is only logged, and the loop dequeues again.
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: "
                        + encoderStatus);
                // let's ignore it

            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                // Config buffers repeat the header that was already written from the output
                // format. Setting the size to 0 skips the write, but the buffer is still released
                // below.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was already written when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    LogDebug.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {
                    // Restricts the buffer to the valid slice. For example, offset 0 with size
                    // 5000 exposes bytes 0 to 4999, which is exactly what the get below copies.
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                        LogDebug.i(TAG, "20160512test key frame");
                    }

                    try {
                        if (m_outputStream == null) {
                            m_outputStream = new FileOutputStream(m_strFile);
                        }
                        if (m_outputStream != null) {
                            byte[] data = new byte[mBufferInfo.size];
                            encodedData.get(data);
                            try {
                                m_outputStream.write(data);
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    } catch (IOException e1) {
                        throw new RuntimeException(e1);
                    }

                    long curtime = System.currentTimeMillis();
                    // Logs the time since the previous frame and since this encode call began.
                    LogDebug.i(TAG, "20160512test enc CurTime "+curtime + " size " + mBufferInfo.size + " bytes to muxer, ts= " +
                            mBufferInfo.presentationTimeUs +
                            " from last diff " + (curtime - m_last_avaiableTime) +
                            " enctime " + (curtime - startTime) + " cnt " + m_cnt);

                    m_cnt++;
                    m_last_avaiableTime = curtime;
                }

                // Every dequeued buffer is handed back, including empty ones. Without this, the
                // codec would run out of output buffers and stop producing frames.
                mEncoder.releaseOutputBuffer(encoderStatus, false);

                // The end-of-stream flag ends the loop, so encode returns 1 only after set_eof has
                // taken effect.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    LogDebug.w(TAG, "reached end of stream unexpectedly");
                    break;      // out of while
                }
            }
        }

        return 1;
    }

    @Override
    public int release() {
        LogDebug.i(TAG, "20150716 CodecEngineDetroy ENTER");
        // Stop and release are guarded separately, so a failing stop still lets release run. The
        // Surface is released after the codec. The shared file stream is left open.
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
                mInputSurface.release();
                mInputSurface = null;
            }
        }
        LogDebug.i(TAG, "20150716 CodecEngineDetroy end");
        return 0;
    }

    @Override
    public ByteBuffer get_vid_extra()
    {
        // Returns no extradata, and set_listen below ignores the listener.
        return null;
    }

    @Override
    public void set_listen(video_cap_interf listen) {
    }
}
