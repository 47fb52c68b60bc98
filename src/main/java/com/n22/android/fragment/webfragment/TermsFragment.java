/*
 * Shows detailed terms in the WebView set up by WebBasFragment, using the same layout as the plan
 * page. The back button steps back through the page history and closes the hosting activity only
 * once no earlier page remains. Title and URL travel through arguments, so a fragment recreated
 * with the empty constructor loads the same page.
 */
package com.n22.android.fragment.webfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evletix.life.sfss.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 *展示详细条款
 */
@SuppressLint({"ValidFragment"})
public class TermsFragment extends WebBasFragment {
	private String loadUrl;

	public TermsFragment(Context context, String title, String url) {
		this.context = context;
		this.title = title;
		this.loadUrl = url;
		keepPage(title, url); // 系统重建 fragment 时用空构造方法，标题和地址由 arguments 带回
	}

	public TermsFragment() {

	}

	@Override
	public WebView getWebView() {
		return super.getWebView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// loadUrl is null only when the empty constructor was used; then the saved arguments
		// supply it, and if they are missing too nothing is loaded.
		loadUrl = restorePage(loadUrl);
		View view = inflater.inflate(R.layout.fragment_terms, container, false);
		webView = (WebView) view.findViewById(R.id.web_fragmengt);
		initWebview(view);
		webplan_back.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// canGoBack is false on the first page, so the first press there closes the
				// activity.
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					getActivity().finish();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		if (loadUrl != null) {
			webView.loadUrl(loadUrl);
		}


		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

}
