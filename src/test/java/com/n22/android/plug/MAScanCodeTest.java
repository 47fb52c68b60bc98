/*
 * Runs the scan plug from the permission request to the decoded text. The test grants the camera
 * and opens the capture screen the plug starts. It then feeds that screen a frame holding a QR
 * code and hands the screen's result back to the main screen.
 */
package com.n22.android.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

public class MAScanCodeTest extends PlugTestBase {

    @Test
    public void asksForTheCameraThenReadsTheCodeInThePreview() throws Exception {
        // Without the camera granted, this call asks for the permission; its answer is not
        // checked.
        exec("MAScanCode.scanCode", "");
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        exec("MAScanCode.scanCode", "{\"TextValue\":\"scan\"}");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn at the preview size, so matrix cell (x, y) is frame pixel (x, y).
        BitMatrix code = new QRCodeWriter().encode("policy-2024-0042", BarcodeFormat.QR_CODE, size.width, size.height);
        // The buffer is sized for a 4:2:0 frame: a luminance plane followed by half as many chroma
        // bytes. A 640 by 480 preview would need 460800 bytes. Only the luminance plane is filled;
        // dark cells become 0 and light cells 255.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        // The capture screen's result is passed back by hand, and only then does the plug answer
        // call id2 with the decoded text as a string payload.
        shadowOf(activity).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        String out = messages();
        assertTrue(out, out.contains("id2 spolicy-2024-0042"));
    }
}
