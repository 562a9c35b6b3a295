/*
 * Wraps an OkHttp response body so that reading it reports progress. Type and length pass straight
 * through, and only the source is replaced.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.base.KeepProguard;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

/**
 * Response body wrapper whose source reports the bytes read so far to the listener
 * (ResponseProgressSource).
 */
public class ProgressBodyHolder extends ResponseBody implements KeepProguard {

    final ResponseBody body;
    final ProgressResponseListener listener;
    private BufferedSource bufferedSource;

    public ProgressBodyHolder(ResponseBody body, ProgressResponseListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        // OkHttp returns -1 here when the length is unknown, and this wrapper passes that value on
        // unchanged.
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and kept, so every reader shares one buffer and one progress count; a second
        // wrapper would miss bytes already buffered by the first.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ResponseProgressSource(this, body.source()));
        }
        return bufferedSource;
    }

    public interface ProgressResponseListener extends KeepProguard {

        void onResponseProgress(long bytesRead, long contentLength, boolean done);
    }
}
