/*
 * Tests the recognition plug. The two OCR actions start their camera screens for a result and
 * answer through messages once the result comes back. The face action starts FaceActivity, which
 * is then driven by hand: openFace grants the camera and builds the screen from the started
 * intent, surface fires the surface callbacks on the camera helper and then on the activity, and
 * faceEntry feeds preview frames, waits for the verdict dialog and clicks its button. A FaceServer
 * on the port of face_insert_url records each upload for comparison.
 */
package com.n22.android.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.android.ocr.ScanCamera;
import com.evletix.life.sfss.R;
import com.kernal.passportreader.sdk.CameraActivity;
import com.n22.android.face.CameraFace;
import com.n22.android.face.FaceActivity;
import com.n22.android.face.FaceAlertDialog;
import com.n22.android.util.PropertyUtil;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.face.FaceServer;

public class MARecognizeTest extends PlugTestBase {

    @Test
    public void ocrScreensAnswerThroughTheMainScreen() throws Exception {
        exec("MARecognize.idCardRecognize", "{\"cardType\":\"2\",\"typeName\":\"二代身份证正面\"}");
        IntentForResult idCard = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), idCard.intent.getComponent().getClassName());
        // The ID card screen is started with request code 111. cardType "2" is passed both as the
        // int nMainId and as the string type.
        assertEquals(111, idCard.requestCode);
        assertEquals(2, idCard.intent.getIntExtra("nMainId", 0));
        assertEquals("2", idCard.intent.getStringExtra("type"));
        // Returning RESULT_OK with a name extra makes the plug answer callback id1 with that extra
        // as JSON.
        shadowOf(activity).receiveResult(idCard.intent, Activity.RESULT_OK, new Intent().putExtra("name", "张三"));
        String out = messages();
        assertTrue(out, out.contains("id1 {\"name\":\"张三\"}"));

        exec("IDBankCardRecognize.startScanBankCard", "");
        IntentForResult bankCard = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanCamera.class.getName(), bankCard.intent.getComponent().getClassName());
        assertEquals(110, bankCard.requestCode);
        // A cancelled scan for the bank-card screen (request code 110) is answered for id2 as "F09
        // id2 scancel".
        shadowOf(activity).receiveResult(bankCard.intent, Activity.RESULT_CANCELED, null);
        out = messages();
        assertTrue(out, out.contains("F09 id2 scancel"));
    }

    /** Starts the face screen through the plug, its surface created. */
    private ActivityController<FaceActivity> openFace(String data) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        exec("MARecognize.faceRecognize", data);
        // The face screen is built from the intent the plug started, so it receives the plug's
        // extras.
        ActivityController<FaceActivity> screen = Robolectric.buildActivity(FaceActivity.class, nextStarted()).setup();
        surface(screen.get(), true);
        return screen;
    }

    private static void surface(FaceActivity face, boolean created) {
        // Reads the private cameraFace field by reflection, so its surface callbacks can be called
        // directly alongside the activity's.
        CameraFace cameraFace = ReflectionHelpers.getField(face, "cameraFace");
        SurfaceHolder holder = ((SurfaceView) face.findViewById(R.id.surfaceView)).getHolder();
        if (created) {
            cameraFace.surfaceCreated(holder); // the surface's callbacks in the order added (Robolectric keeps them in a set)
            face.surfaceCreated(holder);
        } else {
            // Destroyed in the same order as created.
            cameraFace.surfaceDestroyed(holder);
            face.surfaceDestroyed(holder);
        }
    }

    /** Starts the face screen through the plug, feeds it ten camera frames, clicks the verdict's button. */
    private Dialog faceEntry(String data, boolean endsOnClick) throws Exception {
        // Clears earlier dialogs so the wait below can only match this run's verdict.
        ShadowDialog.reset();
        ActivityController<FaceActivity> screen = openFace(data);
        FaceActivity face = screen.get();
        CameraFace cameraFace = ReflectionHelpers.getField(face, "cameraFace");
        Camera camera = ReflectionHelpers.getField(cameraFace, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < 10; i++) {
            ReflectionHelpers.setField(cameraFace, "isPick", true); // what the half-second timer does
            // Each frame is a zero-filled buffer of width*height*3/2 bytes; a 640x480 preview, for
            // example, gives 460800 bytes.
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        }
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FaceAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.face_dialog_bt).performClick();
        // A passing verdict's button finishes the screen; a failing verdict leaves it open.
        assertEquals(endsOnClick, face.isFinishing());
        screen.destroy();
        // Destroying the screen must release the camera.
        assertTrue(shadowOf(camera).isReleased());
        return dialog;
    }

    @Test
    public void faceIsUploadedJudgedAndReported() throws Exception {
        // The server listens on the port from the face_insert_url property, so the plug's uploads
        // reach it.
        FaceServer server = new FaceServer(new URL(PropertyUtil.getProperties(activity).getProperty("face_insert_url")).getPort());
        try {
            Dialog passed = faceEntry("{\"userID\":\"A001\",\"userType\":\"1\",\"userName\":\"张三\"}", true);
            // A pass shows no reason text; the empty input fails with the missing-user reason.
            assertEquals("", ((TextView) passed.findViewById(R.id.face_dialog_textview)).getText().toString());
            Dialog failed = faceEntry("{}", false);
            assertEquals("原因：缺少用户信息", ((TextView) failed.findViewById(R.id.face_dialog_textview)).getText().toString());
            // The server holds one entry per face run: faceType 1 with agentCode from userID, then
            // faceType 2 with an empty agentCode.
            assertEquals("[{\"opt\":{\"faceType\":\"1\",\"agentCode\":\"A001\"}}, {\"opt\":{\"faceType\":\"2\",\"agentCode\":\"\"}}]",
                    server.entries.toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableFaceServerEndsTheWaitWithAFailure() throws Exception {
        // nothing listens at face_insert_url: the tenth upload fails
        Dialog failed = faceEntry("{\"userID\":\"A001\",\"userType\":\"1\",\"userName\":\"张三\"}", false);
        assertEquals("原因：未收到识别结果，请稍后重试", ((TextView) failed.findViewById(R.id.face_dialog_textview)).getText().toString());
    }

    @Test
    public void framesArePickedAgainWhenTheScreenComesBack() throws Exception {
        ActivityController<FaceActivity> screen = openFace("{\"userID\":\"A001\"}");
        CameraFace cameraFace = ReflectionHelpers.getField(screen.get(), "cameraFace");
        surface(screen.get(), false); // the app goes to the background
        // isPick is cleared by hand, so the wait below passes only if the timer sets it again
        // after the surface is created anew.
        ReflectionHelpers.setField(cameraFace, "isPick", false);
        surface(screen.get(), true);
        waitFor(() -> ReflectionHelpers.<Boolean>getField(cameraFace, "isPick")); // the half-second timer runs again
        assertTrue(ReflectionHelpers.<Boolean>getField(cameraFace, "isPick"));
        screen.destroy();
    }
}
