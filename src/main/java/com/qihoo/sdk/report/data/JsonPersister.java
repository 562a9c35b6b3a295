/*
 * Keeps one JSON object in memory and mirrors it to a per-process file in the report storage
 * directory. The constructor loads the file once. Each put changes the object and rewrites the
 * whole file. Reads use the in-memory copy, except in debug mode, where hasKey reloads the file
 * first. The file holds a single length-prefixed modified UTF-8 string, written with writeUTF and
 * read back with readUTF. Failures go to handleError, which logs them and rethrows only in debug
 * mode.
 */
package com.qihoo.sdk.report.data;

import android.content.Context;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.qihoo.sdk.report.common.PrefStore;
import com.qihoo.sdk.report.common.ReportEnv;
import com.qihoo.sdk.report.common.ReportUtil;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPersister {
    /**
     * When true, every read reloads from disk, an empty file resets the data, and handled errors
     * are rethrown as RuntimeException.
     */
    protected static boolean debugMode = false;
    private static JsonPersister instance = new JsonPersister();
    protected String filePath;
    protected File file;
    protected JSONObject data;

    public static JsonPersister getInstance() {
        return instance;
    }

    private JsonPersister() {
        load();
        if (data == null)
            data = new JSONObject();
    }

    protected String getFilePath() {
        if (filePath != null)
            return filePath;
        Context ctxt = ReportEnv.getContext();
        String p = ReportUtil.getProcessSuffix(ctxt);
        // Returns null while the context or process suffix is unavailable; nothing is cached then,
        // so a later call tries again.
        if (ctxt == null || p == null)
            return filePath;
        filePath = PrefStore.getStorageDir(ctxt) + "QHA_JSON_PERSISTER_" + p;
        return filePath;
    }

    private RandomAccessFile openFile() {
        RandomAccessFile afd = null;
        String fname = getFilePath();
        if (fname != null) {
            try {
                if (file == null)
                    file = new File(fname);
                file.getParentFile().mkdirs();
                // Mode "rws" writes content and metadata to the device on each update. The pointer
                // starts at 0, so a write overwrites from the start, and readUTF ignores any
                // longer tail left by an earlier write.
                afd = new RandomAccessFile(file, "rws");
            } catch (IOException e) {
                handleError(e);
            }
        }
        return afd;
    }

    protected void load() {
        loadFromFile(debugMode);
    }

    protected void loadFromFile(boolean createIfNotExists) {
        RandomAccessFile afd = openFile();
        if (afd != null) {
            String jsonStr = null;
            try {
                // On a new or empty file readUTF throws EOFException; it is swallowed, leaving
                // jsonStr null.
                jsonStr = afd.readUTF();
                afd.close();
            } catch (EOFException eof) {
            } catch (Exception e) {
                handleError(e);
            }
            // With no stored string, data is kept as it was unless createIfNotExists is true, in
            // which case it is replaced by an empty object below.
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    // Unparseable text leaves the previous data in place after handleError.
                    data = JSONObjectInstrumentation.init(jsonStr);
                } catch (JSONException e) {
                    handleError(e);
                }
            } else if (createIfNotExists)
                data = null;

            if (data == null)
                data = new JSONObject();
        }
    }

    protected void save() {
        if (data != null) {
            RandomAccessFile afd = openFile();
            if (afd != null) {
                try {
                    // writeUTF accepts at most 65535 encoded bytes; a larger object raises an
                    // exception that goes to handleError.
                    afd.writeUTF(JSONObjectInstrumentation.toString(data));
                    afd.close();
                } catch (Exception e) {
                    handleError(e);
                }
            }
        }
    }

    protected boolean hasKey(String key) {
        if (debugMode)
            load();
        return (data != null && data.has(key));
    }

    public JsonPersister putString(String key, String value) {
        return put(key, value);
    }

    public String getString(String key) {
        String s = null;
        // Returns null when the key is absent or its value cannot be read as a string.
        if (hasKey(key)) {
            try {
                s = data.getString(key);
            } catch (JSONException e) {
                handleError(e);
            }
        }

        return s;
    }

    public JsonPersister putLong(String key, long value) {
        return put(key, value);
    }

    public Long getLong(String key) {
        Long l = null;
        if (hasKey(key)) {
            try {
                // getLong converts numbers and numeric strings; any other value goes to
                // handleError and gives a null result.
                l = data.getLong(key);
            } catch (JSONException e) {
                handleError(e);
            }
        }

        return l;
    }

    /**
     * Creates the object if missing, then saves the whole object after every successful put, so
     * each write costs a full file rewrite.
     */
    public JsonPersister put(String key, Object value) {
        if (data == null)
            data = new JSONObject();
        try {
            data.put(key, value);
            save();
        } catch (JSONException e) {
            handleError(e);
        }

        return this;
    }

    protected void handleError(Throwable e) {
        e.printStackTrace();
        ReportUtil.logError("QHA_JSON_PERSISTER", e.toString());
        if (debugMode)
            throw new RuntimeException(e);
    }

}
