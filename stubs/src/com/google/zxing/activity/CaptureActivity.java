/*
 * Stand-in for the QR scanning screen (com.google.zxing.activity.CaptureActivity), which comes with
 * no served package: a plain screen that MAScanCode starts for request 1. It scans nothing yet; the
 * scan itself belongs with the device plugins.
 */
package com.google.zxing.activity;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
