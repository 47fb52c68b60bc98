/*
 * Shows a full-width share sheet anchored to the bottom of the screen, with a cancel button and
 * four share targets. A Builder captures the context and a callback before building the dialog. A
 * click on a target calls the matching callback method and then dismisses; cancel only dismisses.
 * Every click handler also reports the click to two analytics libraries, wrapping the action in an
 * enter and exit pair.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evletix.life.sfss.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 分享页面
 *
 */
public class ButtomDialogView extends Dialog {

    private Context context;
    /**
     * Must be set through the Builder before any share target is clicked, since the handlers call
     * it without a null check.
     */
    private CallBackOnCickListener cickListener;

    /**
     * Only the Builder constructs this, applying the MyDialog theme.
     */
    private ButtomDialogView(Builder builder) {
        super(builder.context, R.style.MyDialog);

        context = builder.context;
        cickListener = builder.cickListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.share);

        // Window attributes are set after setContentView: full screen width, height wrapping the
        // content, gravity at the bottom.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Must run after setContentView, because the views it looks up come from the share layout.
        initView();
    }

    /**
     * Collects the context and callback; each bulide call creates a new dialog from them.
     */
    public final static class Builder {

        private Context context;
        private CallBackOnCickListener cickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns the builder so calls can be chained.
         */
        public Builder setOnClickListener(CallBackOnCickListener cickListener){
            this.cickListener = cickListener;
            return this;
        }

        public ButtomDialogView bulide() {
            return new ButtomDialogView(this);
        }

    }

    private void initView() {
        Button linCancel = (Button) this.findViewById(R.id.share_cancel);
        RelativeLayout weichat = (RelativeLayout) this.findViewById(R.id.share_wechat);
        RelativeLayout weichat1 = (RelativeLayout) this.findViewById(R.id.share_wechat1);
        RelativeLayout qq = (RelativeLayout) this.findViewById(R.id.share_qq);
        RelativeLayout sina = (RelativeLayout) this.findViewById(R.id.share_weibo);

        linCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Each handler records the click first, then brackets its action between the enter
                // and exit instrumentation calls.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ButtomDialogView.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        weichat.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The callback runs before dismiss, while the dialog is still showing.
                cickListener.onWeiChatClickListener();
                ButtomDialogView.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        } );
        weichat1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventEnter(view, this);
                cickListener.onWeiChat1ClickListener();
                ButtomDialogView.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventEnter(view, this);
                cickListener.onQQClickListener();
                ButtomDialogView.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventEnter(view, this);
                cickListener.onSinaClickListener();
                ButtomDialogView.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * One method per share target in the layout, each called from its own click handler.
     */
    public interface CallBackOnCickListener{
        void onWeiChatClickListener();
        void onWeiChat1ClickListener();
        void onQQClickListener();
        void onSinaClickListener();
    }

}
