/* Stand-in for the Tingyun (networkbench) monitoring agent's JSON hook: it hands on to org.json. */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
  public static JSONObject init(String json) throws JSONException {
    return new JSONObject(json);
  }
}
