package com.n22.android.fragment.mainfragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
class CheckUpdateFragment$1 implements View.OnClickListener {
    final CheckUpdateFragment fragment ;
    CheckUpdateFragment$1(CheckUpdateFragment querySalesFragment) {
        fragment = querySalesFragment ;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        Thread thread=new Thread(fragment.networkTask);
        thread.start();
        fragment.rest_update.setVisibility(View.GONE);
        fragment.hintCentent.setText(null);
        fragment.loading_gif.setVisibility(View.VISIBLE);
        fragment.ISRELOAD=true ;
        NBSActionInstrumentation.onClickEventExit();
    }
}
