/*
 * Stand-in for the OCR SDK's CameraParametersUtils (no served package), with the members the face
 * screen uses: the screen size, the preview's rotation for the display's rotation, and the
 * supported preview size closest to the screen's shape (the largest of equally close ones).
 */
package com.kernal.passport.sdk.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

public class CameraParametersUtils {

    public int srcWidth;
    public int srcHeight;
    public int preWidth;
    public int preHeight;

    public CameraParametersUtils(Context context) {
        setScreenSize(context);
    }

    public void setScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        srcWidth = metrics.widthPixels;
        srcHeight = metrics.heightPixels;
    }

    /**
     * Degrees to turn the camera's picture for the screen: the sensor lies along the device's
     * long side, so a device upright in its natural orientation needs 90, less the display's
     * own rotation (Surface.ROTATION_0..270 as 0..3). Any other display value keeps rotation.
     */
    public static int setRotation(int srcWidth, int srcHeight, int display, int rotation) {
        if (display < 0 || display > 3) {
            return rotation;
        }
        boolean naturalPortrait = (srcHeight >= srcWidth) == (display % 2 == 0);
        return ((naturalPortrait ? 90 : 0) - display * 90 + 360) % 360;
    }

    /**
     * The preview size whose width/height is closest to the screen's, seen in the camera's
     * orientation (turned by 90 or 270 degrees, the screen's sides swap).
     */
    public void getCameraPreParameters(Camera camera, int rotation, List<Camera.Size> list) {
        float ratio = rotation % 180 == 0 ? (float) srcWidth / srcHeight : (float) srcHeight / srcWidth;
        Camera.Size best = camera.getParameters().getPreviewSize();
        float bestDiff = Float.MAX_VALUE;
        if (list != null) {
            for (Camera.Size size : list) {
                float diff = Math.abs((float) size.width / size.height - ratio);
                if (diff < bestDiff - 0.01f || (diff <= bestDiff + 0.01f && size.width > best.width)) {
                    best = size;
                    bestDiff = Math.min(diff, bestDiff);
                }
            }
        }
        preWidth = best.width;
        preHeight = best.height;
    }
}
