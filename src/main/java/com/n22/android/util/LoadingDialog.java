/*
 * A centered loading dialog that shows a text message and cannot be cancelled, created only
 * through its nested Builder. The builder collects the context and message, bulide hands the
 * builder to the private constructor, and onCreate sizes the window from the screen width before
 * filling in the text.
 */
package com.n22.android.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evletix.life.sfss.R;

public class LoadingDialog extends Dialog {
    private Context context;
    private int progress = 0;
    private String msg;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Private, so instances come only from Builder.bulide. The builder's values are copied once,
     * and later builder changes do not affect the dialog.
     */
    private LoadingDialog(Builder builder) {
        super(builder.context, R.style.MyDialog);
        this.context = builder.context;
        this.progress = builder.progress;
        this.msg = builder.msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.drawable.dialog_a_background);
        setContentView(R.layout.loading_layout);
        // The back key and outside touches cannot cancel the dialog, so the caller must dismiss it
        // explicitly.
        setCancelable(false);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Both sides are derived from the screen width. On a 1080-pixel-wide screen the dialog is
        // 432 by 216 pixels.
        lp.width = ResourceUtil.getWindowWidth(context) * 2 / 5;
        lp.height = ResourceUtil.getWindowWidth(context) * 1 / 5;
        window.setAttributes(lp);

        // Must run after setContentView, because findViewById needs the inflated layout.
        initView();
    }

    private void initView() {
        textView = (TextView) findViewById(R.id.loading_text);
        textView.setText(msg);
    }

    public static final class Builder {
        private Context context;
        private int progress = 0;
        private String msg;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setProgress(int progress) {
            // Zero is ignored and leaves the previous value in place.
            if (progress != 0) {
                this.progress = progress;
            }
            return this;
        }

        public Builder setText(String msg) {
            // A null is ignored, so msg stays null when no text was ever set.
            if (msg != null) {
                this.msg = msg;
            }
            return this;
        }

        public LoadingDialog bulide() {
            return new LoadingDialog(this);

        }
    }
}
