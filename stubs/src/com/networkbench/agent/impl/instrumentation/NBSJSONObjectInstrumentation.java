/*
 * Stand-in for the Tingyun APM agent's JSON tracing (com.networkbench), which no registry serves:
 * it parses as org.json does and traces nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
