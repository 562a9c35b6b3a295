/*
 * Wraps a response source and, after every read, reports the running byte count, the owner body's
 * length and whether the end was reached to the owner's listener.
 */
package com.bralefen.sdk.hjbase.network.Request;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class ResponseProgressSource extends ForwardingSource {
    long totalRead = 0L;
    final ProgressBodyHolder owner;

    ResponseProgressSource(ProgressBodyHolder owner, Source delegate) {
        super(delegate);
        this.owner = owner;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // The -1 end marker is not added, so the final report repeats the last total with done
        // true.
        totalRead += (bytesRead != -1 ? bytesRead : 0);
        owner.listener.onResponseProgress(totalRead, owner.body.contentLength(),
                bytesRead == -1);
        return bytesRead;
    }
}
