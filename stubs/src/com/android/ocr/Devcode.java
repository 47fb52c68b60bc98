/*
 * Stand-in for the OCR SDK's Devcode (no served package): the carrier code the app hands to the
 * SDK's screens. A placeholder: the real code comes with the vendor's licence.
 */
package com.android.ocr;

public class Devcode {

    public static String devCode = "devcode";
}
