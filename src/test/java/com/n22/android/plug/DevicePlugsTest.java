package com.n22.android.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.android.ocr.ScanCamera;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.kernal.passportreader.sdk.CameraActivity;
import com.evletix.life.sfss.R;
import com.n22.android.MainActivity;
import com.n22.android.face.CameraFace;
import com.n22.android.face.FaceActivity;
import com.n22.android.face.FaceAlertDialog;
import com.n22.android.util.PropertyUtil;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.face.FaceServer;

/** The device plugs as the page reaches them: MAPlugin on the main screen, answers read back from the bridge. */
@RunWith(RobolectricTestRunner.class)
public class DevicePlugsTest {

    private MainActivity activity;
    private CordovaWebView appView;
    private CordovaBridge bridge;
    private int secret;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        appView = ReflectionHelpers.getField(activity, "appView");
        bridge = ReflectionHelpers.getField(appView.getEngine(), "bridge");
        secret = Integer.parseInt(bridge.promptOnJsPrompt("file:///android_asset/www/index.html", "", "gap_init:0"));
    }

    private String exec(String action, String parString, String callbackId) throws Exception {
        appView.getPluginManager().exec("MAPlugin", action, callbackId, new org.json.JSONArray().put(parString).toString());
        return answers();
    }

    private String answers() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return bridge.jsRetrieveJsMessages(secret, false);
    }

    @Test
    public void locationAnswersWithTheFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        exec("MALocation.getLocation", "", "MALocation1");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        String out = answers();
        assertTrue(out, out.contains("MALocation1 {\"lat\":31.25,\"lng\":121.5}"));
    }

    @Test
    public void scanAsksForTheCameraThenReadsTheCodeInThePreview() throws Exception {
        exec("MAScanCode.scanCode", "", "MAScanCode1");
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        exec("MAScanCode.scanCode", "{\"TextValue\":\"scan\"}", "MAScanCode2");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("policy-2024-0042", BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        String out = answers();
        assertTrue(out, out.contains("MAScanCode2 spolicy-2024-0042"));
    }

    @Test
    public void ocrScreensAnswerThroughTheMainScreen() throws Exception {
        exec("MARecognize.idCardRecognize", "{\"cardType\":\"2\",\"typeName\":\"二代身份证正面\"}", "MARecognize1");
        IntentForResult idCard = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), idCard.intent.getComponent().getClassName());
        assertEquals(111, idCard.requestCode);
        assertEquals(2, idCard.intent.getIntExtra("nMainId", 0));
        assertEquals("2", idCard.intent.getStringExtra("type"));
        shadowOf(activity).receiveResult(idCard.intent, Activity.RESULT_OK, new Intent().putExtra("name", "张三"));
        String out = answers();
        assertTrue(out, out.contains("MARecognize1 {\"name\":\"张三\"}"));

        exec("IDBankCardRecognize.startScanBankCard", "", "IDBankCardRecognize1");
        IntentForResult bankCard = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanCamera.class.getName(), bankCard.intent.getComponent().getClassName());
        assertEquals(110, bankCard.requestCode);
        shadowOf(activity).receiveResult(bankCard.intent, Activity.RESULT_CANCELED, null);
        out = answers();
        assertTrue(out, out.contains("F09 IDBankCardRecognize1 scancel"));
    }

    /** Starts the face screen through the plug, feeds it ten camera frames, clicks the verdict's button. */
    private Dialog faceEntry(String data, String callbackId, boolean endsOnClick) throws Exception {
        ShadowDialog.reset();
        exec("MARecognize.faceRecognize", data, callbackId);
        ActivityController<FaceActivity> screen = Robolectric.buildActivity(FaceActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        FaceActivity face = screen.get();
        CameraFace cameraFace = ReflectionHelpers.getField(face, "cameraFace");
        SurfaceHolder holder = ((SurfaceView) face.findViewById(R.id.surfaceView)).getHolder();
        cameraFace.surfaceCreated(holder); // the surface's callbacks in the order added (Robolectric keeps them in a set)
        face.surfaceCreated(holder);
        Camera camera = ReflectionHelpers.getField(cameraFace, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < 10; i++) {
            ReflectionHelpers.setField(cameraFace, "isPick", true); // what the half-second timer does
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        }
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof FaceAlertDialog); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.face_dialog_bt).performClick();
        assertEquals(endsOnClick, face.isFinishing());
        screen.destroy();
        assertTrue(shadowOf(camera).isReleased());
        return dialog;
    }

    @Test
    public void faceIsUploadedJudgedAndReported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        FaceServer server = new FaceServer(new java.net.URL(PropertyUtil.getProperties(activity).getProperty("face_insert_url")).getPort());
        try {
            Dialog passed = faceEntry("{\"userID\":\"A001\",\"userType\":\"1\",\"userName\":\"张三\"}", "MARecognize2", true);
            assertEquals("", ((TextView) passed.findViewById(R.id.face_dialog_textview)).getText().toString());
            Dialog failed = faceEntry("{}", "MARecognize3", false);
            assertEquals("原因：缺少用户信息", ((TextView) failed.findViewById(R.id.face_dialog_textview)).getText().toString());
            assertEquals("[{\"opt\":{\"faceType\":\"1\",\"agentCode\":\"A001\"}}, {\"opt\":{\"faceType\":\"2\",\"agentCode\":\"\"}}]",
                    server.entries.toString());
        } finally {
            server.stop();
        }
    }
}
