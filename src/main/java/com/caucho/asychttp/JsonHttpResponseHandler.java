/*
 * Turns a response body into a JSON array or object and hands it to the matching onSuccess
 * overload, which does nothing unless a subclass overrides it. sendSuccessMessage decodes the raw
 * bytes to a String, and handleSuccessMessage casts the message object back to String before
 * parsing.
 */
package com.caucho.asychttp;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public JsonHttpResponseHandler(IRemoteResponse context) {
        super(context);
    }

    public void onSuccess(IRemoteResponse context, JSONObject response) {
        // Do Nothing by default
    }

    public void onSuccess(IRemoteResponse context, JSONArray response) {
        // Do Nothing by default
    }

    @Override
    protected void sendSuccessMessage(Object responseBody) {
        byte[] buffer = (byte[]) responseBody;
        // new String(byte[]) uses the platform default charset, so non-ASCII text is read
        // correctly only when that charset matches the server's encoding.
        sendMessage(obtainMessage(0,
                new String(buffer)));
    }
    
    @Override
    protected void handleSuccessMessage(Object responseBody) {
        // A JSON array goes to the array onSuccess; a body that is not valid JSON goes to onFailure.
        try {
            String body = (String) responseBody;
            // The trim applies only to this test, so " [1,2]" still counts as an array.
            if (body.trim().startsWith("[")) {
                onSuccess(context, NBSJSONArrayInstrumentation.init(body));
            } else {
                onSuccess(context,NBSJSONObjectInstrumentation.init(body));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(context, e);
        }
    }

}
