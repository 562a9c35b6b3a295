/*
 * Request body that streams a file or an InputStream into OkHttp's sink and reports cumulative
 * progress to an optional listener. The length is fixed at construction, either from the file size
 * or from the caller's value. It is what contentLength returns and what the done flag is compared
 * against.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.base.KeepProguard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody implements KeepProguard {

    private long contentLength;
    private MediaType mediaType;
    private File file;
    private ProgressRequestListener listener;
    private int bufferSize = 1024;
    private long bytesWritten;
    private InputStream inputStream;

    /**
     * This constructor sets no listener.
     */
    public ProgressRequestBody(MediaType mediaType, File file) {
        this.mediaType = mediaType;
        this.file = file;
        if (file != null) {
            // Measured once here, so later changes to the file do not change the reported length;
            // with a null file the length stays 0.
            contentLength = file.length();
        }
    }

    public ProgressRequestBody(MediaType mediaType, File file, ProgressRequestListener listener) {
        this.mediaType = mediaType;
        this.file = file;
        if (file != null) {
            contentLength = file.length();
        }
        this.listener = listener;
    }

    public ProgressRequestBody(MediaType mediaType, InputStream inputStream, long contentLength,
            ProgressRequestListener listener) {
        this.mediaType = mediaType;
        this.inputStream = inputStream;
        this.listener = listener;
        this.contentLength = contentLength;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            // Reset on every write, so a repeated writeTo counts from zero again.
            bytesWritten = 0L;
            Source source = null;
            // A stream, when given, takes priority over a file; a null or missing file with no
            // stream leaves source null, and nothing is written.
            if (inputStream == null && file != null && file.exists()) {
                source = Okio.source(file);
            }
            if (inputStream != null) {
                source = Okio.source(inputStream);
            }
            if (source != null) {
                try {
                    long read;
                    Buffer buffer = new Buffer();
                    while ((read = source.read(buffer, bufferSize)) != -1) {
                        sink.write(buffer, read);
                        if (listener != null) {
                            bytesWritten += read;
                            // done is true only when the running total equals the declared length.
                            // For example, a 2500-byte file read in full 1024-byte chunks reports
                            // 1024, 2048, then 2500 with done true.
                            listener.onRequestProgress(bytesWritten, contentLength(),
                                    bytesWritten == contentLength());
                        }
                    }
                } finally {
                    source.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long contentLength() throws IOException {
        return contentLength;
    }

    public interface ProgressRequestListener extends KeepProguard {

        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }
}
