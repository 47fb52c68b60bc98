package com.n22.android;

import android.support.v4.app.FragmentActivity;

/**
 * 计划书页面 (the plan screen); MAWebview and MADevice start it.
 */
public class WebPlanActivity extends FragmentActivity {
}
