/*
 * Stand-in for the Tingyun APM agent's JSON tracing (com.networkbench), which no registry serves:
 * it parses as org.json does and traces nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {

    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }
}
