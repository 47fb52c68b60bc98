/*
 * A centered dialog with a text field, a confirm button and a close button, created only through
 * Builder. onCreate sets the layout, sizes the window to four fifths of the screen width and then
 * wires the buttons. Confirm hands the field and its text to the callback; close just dismisses.
 */
package com.n22.android.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.evletix.life.sfss.R;

public class EmailDialog extends Dialog {
    private Context context;
    /**
     * 接口回调
     */
    private CallBackOnCickListener cickListener;

    //y确定，关闭，编辑框
    private Button yes, imageButton;
    private EditText editText;

    /**
     * Private, so instances come only from Builder.bulide; setOnClickListener can swap the
     * listener afterwards.
     */
    private EmailDialog(Builder builder) {
        super(builder.context, R.style.MyDialog);
        this.context = builder.context;
        this.cickListener = builder.cickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //设置dialog布局
        setContentView(R.layout.ed_email);
        /*点击边界不能取消dialog*/
        setCanceledOnTouchOutside(false);
        /*设置宽度是屏幕的4/5*/
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864; multiplying first keeps the
        // integer result exact for that width.
        lp.width = ResourceUtil.getWindowWidth(context) * 4 / 5;
        window.setAttributes(lp);
        initView();
    }

    /**
     * 回调接口
     */
    public interface CallBackOnCickListener {
        /**
         * Gets both the field itself and its text at the moment of the click.
         */
        void onYesClickListener(EditText editText, String toString);
    }

    public static final class Builder {
        private Context context;
        /**
         * 接口回调
         */
        private CallBackOnCickListener cickListener;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnClickListener(CallBackOnCickListener CallBackOnCickListener) {
            this.cickListener = CallBackOnCickListener;
            return this;
        }

        public EmailDialog bulide() {
            return new EmailDialog(this);
        }
    }

    public void setOnClickListener(CallBackOnCickListener CallBackOnCickListener) {
        this.cickListener = CallBackOnCickListener;
    }

    /**
     * Views exist only after setContentView in onCreate, so this must run after it.
     */
    private void initView() {
        yes = (Button) findViewById(R.id.mail_ok);
        editText = (EditText) findViewById(R.id.mail_ed);
        imageButton = (Button) findViewById(R.id.mail_close);
        initlistener();
    }

    private void initlistener() {
        /**
         *确定修改
         */
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before confirm is tapped, since it is called without a
                // null check.
                cickListener.onYesClickListener(editText, editText.getText().toString());
            }
        });
        /**
         * 关闭按钮
         */
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dismisses without invoking the callback.
                dismiss();
            }
        });
    }


}
