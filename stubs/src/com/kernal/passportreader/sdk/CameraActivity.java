/*
 * Stand-in for the OCR SDK's ID card scanning screen (no served package; its recognition engine is
 * not rebuilt): a plain screen started for request 111. Closing it answers RESULT_CANCELED.
 */
package com.kernal.passportreader.sdk;

import android.app.Activity;

public class CameraActivity extends Activity {
}
