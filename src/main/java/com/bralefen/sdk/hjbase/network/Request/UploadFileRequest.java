/*
 * Uploads one file as a multipart form and reads the JSON reply, posting a JSONObject or a failure
 * to the main thread. The response side mirrors JsonObjectRequest: no listener means no work, a
 * null response is failure type 1, and an unreadable or non-JSON body is failure type 2.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileRequest extends HttpRequest<JSONObject> {

    /**
     * Set only by the file constructor; the three-argument method constructor leaves it null.
     */
    private File file = null;

    public UploadFileRequest(int method, String url, HttpListener listener) {
        super(method, url, listener);
    }

    public UploadFileRequest(String url, File file, HttpListener listener) {
        // File uploads always use method code 1.
        this(1, url, listener);
        this.file = file;
    }

    @Override
    public RequestBody getRequestBody() {
        // The file is sent as octet-stream in a single form part named uploadid with the file name
        // avatar. Its bytes are read when OkHttp writes the body, not here.
        RequestBody formData = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uploadid", "avatar", formData)
                .build();
    }

    @Override
    public void onResponse(Response response) {
        if (mListener != null) {
            if (response == null) {
                onFailure(new HttpError("", 1));
            } else {
                JSONObject object = null;
                Exception ex = null;
                try {
                    object = JSONObjectInstrumentation.init(response.body().string());
                } catch (JSONException | IOException e) {
                    ex = e;
                }
                if (ex != null) {
                    LogUtils.printStackTrace(ex);
                    onFailure(new HttpError("", 2));
                } else {
                    onResponse(object);
                }
            }
        }
    }

    protected void onResponse(JSONObject response) {
        postOnMain(new UploadSuccessTask(this, response));
    }

    @Override
    public void onFailure(HttpError error) {
        if (mListener != null) {
            postOnMain(new UploadFailureTask(this, error));
        }
    }
}
