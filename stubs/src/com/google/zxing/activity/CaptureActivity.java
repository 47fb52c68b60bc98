/*
 * Stand-in for the QR scanning screen (com.google.zxing.activity.CaptureActivity), which comes with
 * no served package: MAScanCode starts it for request 1. It shows the camera's preview with the
 * hint "TextValue", decodes each preview frame with the real zxing core and, once a code is read,
 * answers RESULT_OK with the text under "qr_scan_result" (Constant.INTENT_EXTRA_KEY_QR_SCAN).
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

public class CaptureActivity extends Activity implements Camera.PreviewCallback {

    private SurfaceView preview;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        preview = new SurfaceView(this);
        layout.addView(preview);
        TextView hint = new TextView(this);
        hint.setText(getIntent().getStringExtra("TextValue"));
        layout.addView(hint);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(preview.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.setPreviewCallback(null);
        camera.release();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", text));
            finish();
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next one
        }
    }
}
