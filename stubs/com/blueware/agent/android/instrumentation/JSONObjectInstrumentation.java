/* Stand-in for the OneAPM (blueware) monitoring agent's JSON hooks: they hand on to org.json. */
package com.blueware.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectInstrumentation {
  public static JSONObject init(String json) throws JSONException {
    return new JSONObject(json);
  }

  public static String toString(JSONObject jsonObject) {
    return jsonObject.toString();
  }
}
