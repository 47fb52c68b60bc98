/*
 * Shows a full-screen popup anchored at the bottom with camera, album and cancel buttons, and
 * reports the choice to a CallBackListenerAlubm. The constructor inflates the layout and wires the
 * buttons. setOnClickListener must be called before any button is pressed. show dims the host
 * activity, and each button runs its callback, then closes the popup and restores full brightness.
 */
package com.n22.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evletix.life.sfss.R;

/**
 * 拍照或者打开相册的pop
 */
public class PopCarmeraAndAlbum {
    private Activity mActivity;
    private PopupWindow popupWindow;
    private View popupView;
    private Button btCamera, btAlbum, btCancel;
    private CallBackListenerAlubm listenerAlubm;


    public PopCarmeraAndAlbum(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException. The activity's
        // window is what lightoff and lighton change.
        mActivity = (Activity) context;
        popupView = View.inflate(context, R.layout.album, null);
        btCamera = (Button) popupView.findViewById(R.id.album_camera);
        btAlbum = (Button) popupView.findViewById(R.id.album_album);
        btCancel = (Button) popupView.findViewById(R.id.album_cancel);
        // MATCH_PARENT in both directions makes the popup cover the whole screen.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        btCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no listener has been set, this throws NullPointerException. The callback runs
                // before the popup is dismissed.
                listenerAlubm.CarmeraOnClickListener();
                dismiss();
            }
        });

        btAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listenerAlubm.AlumbOnClickListener();
                dismiss();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listenerAlubm.CancelOnClickListener();
                dismiss();
            }
        });
    }

    public void setOnClickListener(CallBackListenerAlubm listenerAlubm) {
        this.listenerAlubm = listenerAlubm;
    }


    public void show(View view) {
        // The guard means a second show call neither dims again nor shows the popup twice.
        if (!popupWindow.isShowing()) {
            lightoff();
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void dismiss() {
        // Only the three buttons call this, so the popup closes only through a button choice.
        if (popupWindow.isShowing()) {
            lighton();
            popupWindow.dismiss();
        }
    }

    private void lightoff() {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Makes the whole activity window half transparent while the popup is showing. lighton
        // sets it back to 1.
        lp.alpha = 0.5f;
        mActivity.getWindow().setAttributes(lp);
    }

    private void lighton() {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 1f;
        mActivity.getWindow().setAttributes(lp);
    }

    public interface CallBackListenerAlubm {
        void CarmeraOnClickListener();

        void AlumbOnClickListener();

        void CancelOnClickListener();
    }
}
