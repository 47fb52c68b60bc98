/*
 * Decodes a Hessian reply body into an object of the class given at construction and passes it to
 * onSuccess, or passes the error to onFailure. sendSuccessMessage wraps the raw bytes in a
 * ByteArrayInputStream. handleSuccessMessage casts its argument back to that stream and reads the
 * first byte to choose a decoder: 'H' selects the Hessian 2 reader, 'r' the Hessian 1 reader.
 */
package com.caucho.asychttp;

import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.HessianProtocolException;

import java.io.ByteArrayInputStream;

public class HessianHttpResponseHandler extends AsyncHttpResponseHandler {
    Class<?> returnClass;

    public HessianHttpResponseHandler(IRemoteResponse context,
            Class<?> returnType) {
        super(context);
        returnClass = returnType;
    }

    /**
     * Does nothing here; subclasses override it to receive the decoded value.
     */
    public void onSuccess(IRemoteResponse context, Object response) {
    }

    @Override
    protected void sendSuccessMessage(Object responseBody) {
        byte[] buffer = (byte[]) responseBody;
        sendMessage(obtainMessage(0,
                new ByteArrayInputStream(buffer)));
    }

    @Override
    protected void handleSuccessMessage(Object responseBody) {
        try {
            HessianProxyFactory factory = new HessianProxyFactory();
            ByteArrayInputStream is = (ByteArrayInputStream) responseBody;
            int code = is.read();

            if (code == 'H') {
                // The two bytes after the code are the protocol version; they are read only to
                // move the stream to the start of the reply.
                int major = is.read();
                int minor = is.read();

                AbstractHessianInput in = factory.getHessian2Input(is);

                Object value = in.readReply(returnClass);
                onSuccess(context, value);
            } else if (code == 'r') {
                int major = is.read();
                int minor = is.read();
                AbstractHessianInput in = factory.getHessianInput(is);

                in.startReplyBody();

                Object value = in.readObject(returnClass);
                onSuccess(context, value);
            } else {
                // An empty body reads -1 and ends up here, as does any first byte other than 'H'
                // or 'r'.
                HessianProtocolException e = new HessianProtocolException("'"
                        + (char) code + "' is an unknown code");
                onFailure(context, e);
            }
        } catch (Exception e) {
            // Any exception or error thrown while decoding is printed and passed to onFailure, so
            // onSuccess is never reached with a partial value.
            e.printStackTrace();
            onFailure(context, e);
        } catch (Throwable e) {
            e.printStackTrace();
            onFailure(context, e);
        }
    }
}
