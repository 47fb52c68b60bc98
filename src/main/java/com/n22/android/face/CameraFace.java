/*
 * Runs a face-entry capture: once the preview surface exists and camera permission is held, it
 * opens and configures a camera, and after start() a timer flag lets about one preview frame per
 * 500 ms through. Each picked frame is turned upright, re-encoded as JPEG and uploaded on its own
 * thread with the user id, type and name, and only the tenth upload's reply is used. That reply
 * goes through the handler to a second request that records success or failure, and then to a
 * result dialog. SUM_COUNT, isPick and the handler are shared by the preview callback, the timer
 * thread and the worker threads.
 */
package com.n22.android.face;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;

import com.evletix.life.sfss.R;
import com.kernal.passport.sdk.utils.CameraParametersUtils;
import com.n22.android.po.FaceInfo;
import com.n22.android.util.HttpUrl;
import com.n22.android.util.JsonUtil;
import com.n22.android.util.PropertyUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 人脸识别
 */
public class CameraFace implements SurfaceHolder.Callback {

    private Camera mCamera;
    private Activity mContext;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Degrees computed in setCameraParamters from screen size and display rotation; used both for
     * the display orientation and to choose how far frames are turned before upload.
     */
    private int rotation = 0;//旋转角度
    private List<Camera.Size> list;
    private String userID;
    private String userType;
    private String userName;
    /**
     * Default endpoints; the constructor replaces them with the face_insert_url and
     * face_result_url properties when those are present.
     */
    private String mUrl = "http://recognition.insurer.example/face/insert";
    private String restul_url = "https://tp.insurer.example/personRestful/individual/saveFaceEntry.do";
    private FaceAlertDialog faceDialog;
    private CameraParametersUtils cameraParametersUtils;
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // A still capture stops the preview, so it is restarted first; the decoded picture
            // then takes the same counted upload path as preview frames.
            camera.startPreview();
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
            rotateBitmapByDegree(bitmap, rotation * 3);
        }
    };
    /**
     * Calls to rotateBitmapByDegree since start(): calls 1 to 10 each send an upload, and the
     * eleventh detaches the preview callback.
     */
    private int SUM_COUNT = 0;
    /**
     * Daemon timer, so it does not keep the process alive; stopTimer cancels and nulls it, and
     * startTimer builds a new one because a cancelled Timer cannot be scheduled again.
     */
    private Timer mTimer = new Timer(true);
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the timer thread every 500 ms and only raises the flag; the next preview
            // frame clears it.
            isPick = true;
        }
    };
    /**
     * 捕获的帧
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The frame is NV21 preview data; it is compressed to JPEG at quality 80 over the full
            // w by h rectangle and decoded back to a Bitmap so it can be rotated.
            Camera.Size size = camera.getParameters().getPreviewSize(); // 获取预览大小
            final int w = size.width; // 宽度
            final int h = size.height;
            final YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
            ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);
            image.compressToJpeg(new Rect(0, 0, w, h), 80, os);
            byte[] jpeg = os.toByteArray();
            Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeByteArray(jpeg, 0, jpeg.length);
            // Frames are turned 270 degrees for a camera rotation of 0 or 90 and 90 degrees for
            // 180 or 270, e.g. rotation 90 gives 270; any other rotation value uploads nothing for
            // that tick.
            if (isPick) {
                if (rotation == 90) {
                    rotateBitmapByDegree(bmp, 270);
                } else if (rotation == 0) {
                    rotateBitmapByDegree(bmp, 270);
                } else if (rotation == 180) {
                    rotateBitmapByDegree(bmp, 90);
                } else if (rotation == 270) {
                    rotateBitmapByDegree(bmp, 90);
                }
            }
            // Cleared after every frame, so at most one frame is taken per timer tick.
            isPick = false;
        }
    };
    private boolean isPick = false;
    /**
     * Bound to the looper of the thread that constructs this object; worker threads post what 2
     * (upload reply, to be recorded) and what 3 (recorded reply, to be shown), which keeps dialog
     * and view work on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                FaceInfo obj = (FaceInfo) msg.obj;
                restul_toServer(obj);
            }
            if (msg.what == 3) {
                FaceInfo obj = (FaceInfo) msg.obj;
                alert(obj);
            }
        }
    };
    /**
     * Loading view, shown when the tenth upload starts and hidden when the result dialog is built.
     */
    private LinearLayout lin_Load;

    public CameraFace(Activity activity, SurfaceHolder holder, LinearLayout lin_Load) {
        this.mContext = activity;
        this.mSurfaceHolder = holder;
        mSurfaceHolder.addCallback(this);
        this.lin_Load = lin_Load;
        cameraParametersUtils = new CameraParametersUtils(activity);
        mUrl = PropertyUtil.getProperties(activity).getProperty("face_insert_url", mUrl);
        restul_url = PropertyUtil.getProperties(activity).getProperty("face_result_url", restul_url);
        // The timer starts here, but frames are only picked once start() attaches the preview
        // callback.
        startTimer();
    }

    public void initCamera() {
        try {
            // Opens camera id 1 and binds it to the holder; setCameraParamters then starts the
            // preview, so this needs the surface to exist.
            mCamera = Camera.open(1);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            setCameraParamters();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setCameraParamters() {
        // Screen size and the current display rotation go into CameraParametersUtils.setRotation,
        // whose result is stored in rotation.
        int display = mContext.getWindowManager().getDefaultDisplay().getRotation();
        cameraParametersUtils.setScreenSize(mContext);
        int srcWidth = cameraParametersUtils.srcWidth;
        int srcHeight = cameraParametersUtils.srcHeight;
        //设置照片旋转角度
        rotation = CameraParametersUtils.setRotation(srcWidth, srcHeight, display, rotation);
        Camera.Parameters params = mCamera.getParameters();
        //获取预览支持,最佳
        list = params.getSupportedPreviewSizes();
        // The helper picks a preview size from the supported list for this rotation and exposes it
        // as preWidth and preHeight.
        cameraParametersUtils.getCameraPreParameters(mCamera, rotation, list);
        int WIDTH = cameraParametersUtils.preWidth;
        int HEITH = cameraParametersUtils.preHeight;
        //开启自动聚焦
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        params.setPictureFormat(ImageFormat.JPEG);
        params.setExposureCompensation(0);
        //设置预览尺寸
        params.setPreviewSize(WIDTH, HEITH);
        // A rejected parameter set is only logged, so the preview still starts with the camera's
        // earlier settings.
        try {
            mCamera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置相机界面与手机一致
        mCamera.setDisplayOrientation(rotation);
        mCamera.startPreview();
        mCamera.cancelAutoFocus();
    }

    public void start() {
        if (mCamera != null) {
            // Frames reach previewCallback only from here on; resetting SUM_COUNT allows a fresh
            // run of ten uploads. Nothing happens while the camera is not open.
            mCamera.setPreviewCallback(previewCallback);
            SUM_COUNT = 0;
        }
    }

    public void stop() {
        if (mCamera != null) {
            // Detaches the frame callback without stopping the preview; rotateBitmapByDegree calls
            // this once the limit is passed.
            mCamera.setPreviewCallback(null);
        }
    }

    /**
     * 判断设备是否有相机
     */
    private boolean checkCameraHardware() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private void startTimer(){
        // Both objects are rebuilt when stopTimer has nulled them, since neither can be scheduled
        // again after cancel.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    isPick = true;
                }
            };
        }
        if (mTimer != null && mTimerTask != null )
            mTimer.schedule(mTimerTask, 0, 500);
    }

    private void stopTimer(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * resCode "0000" means success: the dialog shows no reason and its button finishes the
     * activity. Anything else, a null result included, is a failure whose button only dismisses
     * the dialog, with resMsg or a default text as the reason.
     */
    private void alert(FaceInfo faceInfo) {
        String failmessage = "";
        boolean flag = true;
        if (faceInfo != null && "0000".equals(faceInfo.getResCode())) {
        } else {
            // 上传或保存失败、应答无法解析时 faceInfo 为 null
            failmessage = faceInfo == null || faceInfo.getResMsg() == null ? "未收到识别结果，请稍后重试" : faceInfo.getResMsg();
            flag = false;
        }
        final boolean finalFlag = flag;

        faceDialog = new FaceAlertDialog.Builder(mContext)
                .isSuccess(flag)
                .setMessage(failmessage)
                .setOnClickListener(new FaceAlertDialog.CallBackOnCickListener() {
                    @Override
                    public void onClickListener() {
                        if (finalFlag) {
                            mContext.finish();
                        }
                    }
                })
                .bulide();
        lin_Load.setVisibility(View.GONE);
        // Avoids showing a second dialog or showing one over an activity that is closing.
        if (!faceDialog.isShowing() && !mContext.isFinishing()) {
            faceDialog.show();
        }
    }

    /**
     * Every call counts toward SUM_COUNT, frames past the limit included; call n uploads the
     * rotated JPEG as upload n, e.g. the tenth call sends count 10, the one whose reply is used.
     */
    private void rotateBitmapByDegree(Bitmap bm, int rotate) {
        SUM_COUNT++;
        if (SUM_COUNT > 10) {
            stop();
        } else {
            Log.d("SUM_COUNT", "rotateBitmapByDegree: " + SUM_COUNT);
            Bitmap returnBm = null;
            // 根据旋转角度，生成旋转矩阵
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            try {
                // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
                returnBm = Bitmap.createBitmap(bm, 0, 0, bm
                        .getWidth(), bm.getHeight(), matrix, true);

                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                returnBm.compress(Bitmap.CompressFormat.JPEG, 80, arrayOutputStream);
                byte[] img = arrayOutputStream.toByteArray();

                // img is its own byte array, so recycling the bitmaps in finally does not touch
                // the data the upload thread sends.
                upLoadServer(img, SUM_COUNT);
                arrayOutputStream.flush();
                arrayOutputStream.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (returnBm != null) {
                    returnBm.recycle();
                }
                // createBitmap can return the source bitmap itself; this check keeps it from being
                // recycled twice.
                if (bm != returnBm) {
                    bm.recycle();
                }
            }
        }
    }

    /**
     * The preview callback is removed before stopping and releasing the camera so no frame arrives
     * on a released camera; pending handler messages are dropped so no result dialog appears
     * afterwards, and the timer is stopped and nulled so surfaceCreated restarts it.
     */
    public void repleseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (faceDialog != null && faceDialog.isShowing()) {
            faceDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        stopTimer();
    }

    private void upLoadServer(final byte[] img, final int count) {
        // Only the tenth upload shows the loading view and forwards its reply; uploads 1 to 9 are
        // sent but their replies are dropped.
        if (count == 10) {
            lin_Load.setVisibility(View.VISIBLE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", getUserID());
                    map.put("utype", getUserType());
                    map.put("uname", getUserName());

                    String json = HttpUrl.uploadImage(mUrl, map, img);
                    final FaceInfo faceInfo = JsonUtil.jsonToObject(json, FaceInfo.class);
                    if (count == 10) {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = faceInfo;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (count == 10) {//上传失败也给出结果（识别失败），否则一直显示加载
                        handler.sendMessage(handler.obtainMessage(2));
                    }
                }
            }
        }).start();
    }

    /**
     * Records the outcome as faceType 1 when resCode is 0000 and 2 otherwise, a null faceInfo
     * counting as failure, with agentCode set to the user id, then hands the same faceInfo to
     * alert. If this request throws, what 3 goes out with a null obj, so the dialog reports
     * failure.
     */
    private void restul_toServer(final FaceInfo faceInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    HashMap<String, Object> map = new HashMap<>();
                    if (faceInfo != null && "0000".equals(faceInfo.getResCode())) {
                        object.put("faceType", "1");//人脸识别成功
                    } else {
                        object.put("faceType", "2");//人脸识别失败
                    }
                    object.put("agentCode", getUserID());
                    map.put("opt", object);
                    HttpUrl.doPost(restul_url, map);
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    message.obj = faceInfo;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(3));//结果未能保存：提示失败
                }
            }
        }).start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (mTimer == null) {//surfaceDestroyed 时已停止计时，回到前台时重新开始
            startTimer();
        }
        if (checkCameraHardware()) {
            // Without CAMERA permission it only requests it, with request code 1, after a
            // rationale dialog when the system asks for one; the camera is opened here only when
            // permission is already held.
            if (!checkPermissionAllGranted(new String[]{Manifest.permission.CAMERA})) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.CAMERA)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setIcon(R.mipmap.icon);
                    builder.setTitle("提示");
                    builder.setMessage("请先赋予应用相机权限，可在设置里查看");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(mContext,
                                    new String[]{Manifest.permission.CAMERA},
                                    1);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    ActivityCompat.requestPermissions(mContext,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                }
            } else {
                initCamera();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (surfaceHolder.getSurface() == null) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Releasing here pairs with surfaceCreated, which reopens the camera and restarts the
        // timer when the surface comes back.
        repleseCamera();
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String useID) {
        this.userID = useID;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 判断权限是否赋予
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Returns false at the first permission not granted; an empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }
}
