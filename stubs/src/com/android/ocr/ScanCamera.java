/*
 * Stand-in for the OCR SDK's bank card scanning screen (no served package; its recognition engine
 * is not rebuilt): a plain screen started for request 110. Closing it answers RESULT_CANCELED.
 */
package com.android.ocr;

import android.app.Activity;

public class ScanCamera extends Activity {
}
