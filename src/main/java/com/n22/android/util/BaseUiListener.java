/*
 * Logs Tencent UI callback results at debug level: the completion result via toString and the
 * error message; cancellation is ignored.
 */
package com.n22.android.util;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 功能描述：分享时第三方平台回调接口<br>
 */
public class BaseUiListener implements IUiListener {
    private static final String TAG = "BaseUiListener";

    @Override
    public void onComplete(Object o) {
        // o must not be null, since toString is called on it.
        Log.d(TAG, "onComplete: " + o.toString());
    }

    @Override
    public void onError(UiError uiError) {
        Log.d(TAG, "onComplete: " + uiError.errorMessage);
    }

    @Override
    public void onCancel() {
    }
}
