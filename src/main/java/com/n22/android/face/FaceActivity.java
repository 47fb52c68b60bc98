/*
 * Runs face recognition on a front-camera preview. onCreate builds a CameraFace over the layout's
 * SurfaceView holder and loading panel, then registers this activity as that holder's callback. It
 * copies userID, userType and userName from the "data" JSON extra into the CameraFace. Capture
 * starts when the surface is created. A granted result for request code 1 initialises the camera
 * and starts it again. onDestroy releases the camera through the same CameraFace before the
 * activity is torn down.
 */
package com.n22.android.face;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.evletix.life.sfss.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别界面：前置相机预览，CameraFace 采集人脸上传识别，界面结束时释放相机。
 * data（MARecognize.faceRecognize 的参数）：{"userID":"","userType":"","userName":""}
 */
public class FaceActivity extends Activity implements SurfaceHolder.Callback {

    private CameraFace cameraFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_activity);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // cameraFace must exist before the callback below is added, because surfaceCreated calls
        // start() on it.
        cameraFace = new CameraFace(this, surfaceView.getHolder(), (LinearLayout) findViewById(R.id.lin_Load));
        // 在 CameraFace 之后注册：相机打开后开始采集
        surfaceView.getHolder().addCallback(this);
        try {
            // optString returns "" for a key that is absent. A malformed string is caught below,
            // and the user fields then stay unset.
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            cameraFace.setUserID(data.optString("userID"));
            cameraFace.setUserType(data.optString("userType"));
            cameraFace.setUserName(data.optString("userName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview surface exists only from here on, so starting capture in onCreate would have
        // nothing to draw on.
        cameraFace.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * CameraFace 申请相机权限（请求码 1），获准后打开相机开始采集
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check covers an empty grantResults array, which Android delivers when the
        // permission request is cancelled.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraFace.initCamera();
            cameraFace.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The camera is released before super.onDestroy, while the activity and its surface are
        // still usable.
        cameraFace.repleseCamera();
        super.onDestroy();
    }
}
