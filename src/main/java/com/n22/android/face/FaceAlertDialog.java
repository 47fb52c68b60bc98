/*
 * Shows the outcome of a face entry as a centered dialog that a touch outside does not close.
 * Builder collects the context, click callback, reason text and success flag; the views are bound
 * in onCreate, so the success or failure look is applied when the dialog is first shown. The
 * single button runs the callback, if one is set, and then dismisses the dialog.
 */
package com.n22.android.face;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.life.sfss.R;

public class FaceAlertDialog extends Dialog {
    private Context context;
    private RelativeLayout dialogbgm;
    private Button button;
    private TextView message;
    private CallBackOnCickListener cickListener;
    private String failmessage;
    private boolean isSuccess;

    /**
     * Private so instances come only from Builder.bulide(); the window style comes from
     * R.style.MyDialog.
     */
    private FaceAlertDialog(Builder builder) {
        super(builder.context, R.style.MyDialog);
        this.context = builder.context;
        this.cickListener = builder.cickListener;
        this.failmessage = builder.message;
        this.isSuccess = builder.flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.face_dialog_layout);
        setCanceledOnTouchOutside(false);
        initView();
    }
    /**
     * Replaces the builder's callback; the click handler reads the field at click time, so this
     * takes effect before or after showing.
     */
    public void setOnClickListener(CallBackOnCickListener listener){
        this.cickListener = listener;
    }

    private void initView(){
        message = (TextView) findViewById(R.id.face_dialog_textview);
        button = (Button) findViewById(R.id.face_dialog_bt);
        dialogbgm = (RelativeLayout) findViewById(R.id.face_dialog_bg);
        // Success shows the success background, no text and a confirm label; failure shows the
        // reason after a fixed prefix and a retry label, with the error button background.
        if (isSuccess){
            dialogbgm.setBackground(context.getResources().getDrawable(R.drawable.entry_success));
            message.setText(null);
            button.setText("确认");
            button.setBackground(context.getResources().getDrawable(R.drawable.face_dialog_radius));
        }else {
            dialogbgm.setBackground(context.getResources().getDrawable(R.drawable.entry_fail));
            message.setText("原因："+failmessage);
            button.setText("重新录入");
            button.setBackground(context.getResources().getDrawable(R.drawable.face_dialog_radius_error));
        }
        initlistener();
    }
    private void initlistener(){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cickListener != null){
                    cickListener.onClickListener();
                }
                // The dialog closes whether or not a callback is set.
                dismiss();
            }
        });
    }

    public static final class Builder{
        private Context context;
        private CallBackOnCickListener cickListener;
        private String message;
        private boolean flag;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnClickListener(CallBackOnCickListener listener){
            this.cickListener = listener;
            return this;
        }
        public Builder setMessage(String mes){
            this.message = mes;
            return this;
        }
        /**
         * Left uncalled, the flag stays false and the failure layout is used.
         */
        public Builder isSuccess(boolean isSuccess){
            this.flag = isSuccess;
            return this;
        }
        public FaceAlertDialog bulide(){
            return new FaceAlertDialog(this);
        }
    }

    public interface CallBackOnCickListener{
        void onClickListener();
    }
}
