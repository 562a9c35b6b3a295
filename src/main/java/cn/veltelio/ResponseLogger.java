/*
 * Prints a successful JSON reply through DebugLog.json and does nothing on failure.
 */
package cn.veltelio;

import cn.veltelio.common.http.ResponseListener;
import cn.veltelio.common.log.DebugLog;
import cn.veltelio.common.util.JSONUtils;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

class ResponseLogger implements ResponseListener{

    final MLinkProcessor processor;

    ResponseLogger(MLinkProcessor processor) {
        this.processor = processor;
    }
    @Override
    public void onSuccess(Object response) {
        // The request must deliver a JSONObject, or the cast throws ClassCastException.
        logJson((JSONObject)response);
    }

    @Override
    public void onFail(Exception e) {

    }

    /**
     * json 不为空 就打印
     * @param jsonObject 要打印的 json
     */
    public void logJson(JSONObject jsonObject){
        // Blank objects are skipped, so only replies with content reach the log.
        if (JSONUtils.isNotBlank(jsonObject)){
            DebugLog.json(JSONObjectInstrumentation.toString(jsonObject));
        }
    }
}
