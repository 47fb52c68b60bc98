/*
 * Sets up a WebView for subclasses and links it to the hosting app in both directions. A subclass
 * inflates its layout, assigns webView, then calls initWebview. That call finds the header and
 * bottom views, configures settings, installs a link filter and a progress handler, and registers
 * the script bridges. Java asks the page for data by loading javascript: URLs that read window
 * globals and pass them to a bridge. Most bridges turn the call into a broadcast limited to this
 * app's package, using one number as both action and extra key. Title and URL survive recreation
 * through keepPage and restorePage.
 */
package com.n22.android.fragment.webfragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evletix.life.sfss.R;
import com.n22.android.util.Path;
import com.n22.android.util.PropertyUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;

/**
 * 封装了webview，一般不要直接使用此类
 */
@NBSInstrumented
public class WebBasFragment extends Fragment {
	private static final String TAG = "WebBasFragment";
	public NBSTraceUnit _nbs_trace;
	public String title;
	public Context context;
	public WebView webView;
	public View planShare;//方案分享按钮
	/**
	 * Looked up in the activity layout rather than the fragment view, as is r_group, so it is null
	 * when the activity has no such view.
	 */
	public View bootomSave;//保存按钮
	public View r_group;//底部按钮组
	public ProgressBar progressBar;
	public View webplan_back;
	public TextView webTitle;
	/**
	 * Refreshed on every progress tick, so it stays null until the first one.
	 */
	public String url_stade; //记录当前所在页面的url

	/**
	 * 标题和地址存入 arguments：系统重建 fragment 时用空构造方法，由此带回
	 */
	protected void keepPage(String title, String url) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", url);
		// The keys title and url are the ones restorePage reads back.
		setArguments(args);
	}

	/**
	 * 重建的 fragment（地址为 null）从 arguments 取回标题，返回其地址；否则返回 url
	 */
	protected String restorePage(String url) {
		// A non-null url means the full constructor ran and the arguments are ignored; with no url
		// and no arguments the result is null.
		if (url == null && getArguments() != null) {
			title = getArguments().getString("title");
			return getArguments().getString("url");
		}
		return url;
	}

	public void initWebview(View view) {
		// A fragment recreated through the empty constructor has no context yet, so the activity
		// stands in.
		if(context==null){
			context = getActivity();
		}
		planShare = view.findViewById(R.id.webplan_share);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		webplan_back = view.findViewById(R.id.webplan_back);
		webTitle = (TextView) view.findViewById(R.id.webplan_title);
		bootomSave = getActivity().findViewById(R.id.webplan_bottom);
		r_group = getActivity().findViewById(R.id.r_group);
		// A null title leaves the layout's own header text in place.
		if (title != null) {
			webTitle.setText(title);
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDefaultFontSize(16);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);//自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true); //开启图片资源自动加载
		webSettings.setDisplayZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// This private directory is used below as the application cache path.
		String cacheDirPath = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		//地理位置相关代码
		webSettings.setGeolocationDatabasePath(context.getFilesDir().getPath());
		//启用 DOM Storage
		webSettings.setDomStorageEnabled(true);
		// 开启 Application Caches 功能
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(cacheDirPath);

		try {
			String ua = webSettings.getUserAgentString();
			webSettings.setUserAgentString(ua);
			Log.d(TAG, "initWebview: " + ua);
		} catch (Exception e) {
			e.printStackTrace();
		}
		NBSWebViewClient webViewClient = new NBSWebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading: " + url);
				if (!isOwnPage(view, url)) {//本应用以外的页面不在带接口的 webview 中打开，交给系统浏览器
					if (!"file".equalsIgnoreCase(Uri.parse(url).getScheme())) {
						try {
							// A link that no installed app can open throws
							// ActivityNotFoundException, which is caught so the click is ignored.
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
					return true;
				}
				view.loadUrl(url);
				// Broadcasts are sent after the load has started; a URL containing both
				// coverage.html and config.html sends both "22" and "1".
				if (url.contains("coverage.html")) {
					Intent intent1 = new Intent("22");
					sendAppBroadcast(intent1);
				}
				if (url.contains("config.html")) {
					Intent intent1 = new Intent("1");
					sendAppBroadcast(intent1);
				}
				return true;
			}
		};
		if (!(webView instanceof WebView)) {
			webView.setWebViewClient(webViewClient);
		} else {
			NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);
		}
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each tick asks the page again for window.controlShare, so the share button
				// follows that global while loading. The bar hides only at exactly 100.
				NBSWebChromeClient.initJSMonitor(view, newProgress);
				super.onProgressChanged(view, newProgress);
				doJsShareShow();
				url_stade = view.getUrl();
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		});
		//添加可视化埋点
		SensorsDataAPI.sharedInstance().showUpWebView(webView, false, true);

		// The share button asks the page for window.shareJSONString, which JS2Java relays as
		// broadcast "110".
		planShare.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				NBSActionInstrumentation.onClickEventEnter(v, this);
				doJs();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// Bridges become visible to page scripts from the next page load, which comes after this
		// returns when the subclass calls loadUrl.
		init();
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * 本应用的页面：本地页面（file:///android_asset/ 与根目录下），当前页面或计划书地址（plan_url）同一主机的网页
	 */
	private boolean isOwnPage(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			try {
				// Canonical paths resolve dot segments, so /android_asset/../data/x becomes
				// /data/x and fails the asset test. The root directory is matched with a trailing
				// separator so a sibling folder sharing its prefix does not count.
				String path = uri.getPath() == null ? "" : new File(uri.getPath()).getCanonicalPath();
				return path.startsWith("/android_asset/")
						|| path.startsWith(new File(Path.getRootPath(context)).getCanonicalPath() + File.separator);
			} catch (IOException e) {
				return false;
			}
		}
		// A web URL counts as an own page when it shares host, port and an http or https scheme
		// with either the page now shown or the plan_url property.
		return sameHost(uri, view.getUrl()) || sameHost(uri, PropertyUtil.getProperties(context).getProperty("plan_url"));
	}

	private static boolean sameHost(Uri uri, String page) {
		Uri other = page == null ? null : Uri.parse(page);
		// getPort gives -1 when no port is written, so an explicit :443 and an implied https port
		// (-1) do not match. Host comparison ignores case, and the other page's scheme is not
		// checked.
		return other != null && uri.getHost() != null && uri.getHost().equalsIgnoreCase(other.getHost()) && uri.getPort() == other.getPort()
				&& ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
	}

	private void sendAppBroadcast(Intent intent) {
		// setPackage confines delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
	private void init() {
		// Page scripts call these objects by the given names; for example stub2.jsMethod(...)
		// lands in JS2Java2.
		webView.addJavascriptInterface(new JS2Java(), "stub");//分享
		webView.addJavascriptInterface(new JS2Java2(), "stub2");//方案分享显示
		webView.addJavascriptInterface(new JS2Java3(), "stub3");//pdf保存按钮显示
		webView.addJavascriptInterface(new JS2Java4(), "stub4");//pdf保存
		webView.addJavascriptInterface(new JS2Java5(), "stub5");//pdf保存1
		webView.addJavascriptInterface(new JS2Java6(), "stub6");//pdf保存2
		webView.addJavascriptInterface(new JS2Java7(), "stub7");
		webView.addJavascriptInterface(new JS2Java8(), "stub8");
		webView.addJavascriptInterface(new JS2Java9(), "stub9");//获取收件人信息
		webView.addJavascriptInterface(new Js2AdrShow(), "ANDROID");
		webView.addJavascriptInterface(new ScanOcr(), "OCR");//识别身份证信息
	}


	public class JS2Java {//分享
		@JavascriptInterface
		public void jsMethod(String shareJson) {
			Intent intent = new Intent("110");
			intent.putExtra("110", shareJson);
			sendAppBroadcast(intent);
			// Bridge methods run on a WebView background thread, so view and WebView calls are
			// posted to the UI thread. After relaying the share data, share visibility is queried
			// again.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doJsShareShow();
				}
			});
		}
	}

	public class JS2Java2 {//方案分享显示
		@JavascriptInterface
		public void jsMethod(final String controlShare) {
			Log.d(TAG, "handleMessage:160 " + controlShare);
			Intent intent = new Intent("160");
			intent.putExtra("160", controlShare);
			sendAppBroadcast(intent);
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Only the exact string "1" shows the share button; null, empty or any other
					// value hides it.
					if (controlShare != null && !TextUtils.isEmpty(controlShare) && controlShare.equals("1")) {
						planShare.setVisibility(View.VISIBLE);
					} else {
						planShare.setVisibility(View.GONE);
					}
				}

			});
		}
	}

	public class JS2Java3 {//PDF保存按钮是否显示
		@JavascriptInterface
		public void jsMethod(final String controlAndroidFrame) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {//"0"为隐藏
					// The two views are toggled oppositely: "0" hides save and shows the group,
					// while anything else, null included, shows save and hides the group.
					bootomSave.setVisibility("0".equals(controlAndroidFrame) ? View.GONE : View.VISIBLE);
					r_group.setVisibility("0".equals(controlAndroidFrame) ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	public class JS2Java4 {//PDF保存
		@JavascriptInterface
		public void jsMethod() {

		}
	}

	public class JS2Java5 {//PDF保存1
		@JavascriptInterface
		public void jsMethod(final String bodyData) {
			// A null bodyData sends nothing, whereas JS2Java6 and JS2Java9 broadcast even a null
			// extra.
			if (bodyData != null) {
				Intent intent = new Intent("130");
				intent.putExtra("130", bodyData);
				sendAppBroadcast(intent);
			}
		}
	}

	public class JS2Java6 {//PDF保存2
		@JavascriptInterface
		public void jsMethod(final String templateId) {
			Intent intent = new Intent("140");
			intent.putExtra("140", templateId);
			sendAppBroadcast(intent);
		}
	}

	public class JS2Java7 {
		@JavascriptInterface
		public void jsMethod() {

		}
	}

	public class JS2Java8 {
		@JavascriptInterface
		public void jsMethod() {

		}
	}

	public class JS2Java9 {//获得收件人信息
		@JavascriptInterface
		public void jsMethod(String receiverInfo) {
			Intent intent = new Intent("150");
			intent.putExtra("150", receiverInfo);
			sendAppBroadcast(intent);
		}
	}

	public class Js2AdrShow2 {
		public void pdfstart(String a) {
			Intent intent = new Intent("170");
			intent.putExtra("170", a);
			sendAppBroadcast(intent);
		}
	}

	public class Js2AdrShow {
		@JavascriptInterface
		public void pdfFinish(String a) {
			Intent intent = new Intent("120");
			intent.putExtra("120", a);
			sendAppBroadcast(intent);
		}

		@JavascriptInterface
		public void changeTitle(String title) {
			Intent intent = new Intent("190");
			intent.putExtra("190", title);
			sendAppBroadcast(intent);
		}
	}

	public class ScanOcr {
		@JavascriptInterface
		public void scan() {
			// The broadcast carries no extras; it only signals that the page asked for a scan.
			Intent intent = new Intent("180");
			sendAppBroadcast(intent);
		}
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(), this.isVisible());
		super.onPause();
		if (webView != null) {
			// Pausing the WebView with the fragment halts its page processing while the fragment
			// is not in front; onResume restarts it.
			webView.onPause();
		}

	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}

	}

	/**
	 * Each doJs method loads a javascript: URL into the current page. Those naming a stub read a
	 * window global and hand it to that bridge, and the rest call a page function by name.
	 */
	public void doJs() {
		webView.loadUrl("javascript:{stub.jsMethod(window.shareJSONString);}");
	}

	public void doJsShareShow() {
		webView.loadUrl("javascript:{stub2.jsMethod(window.controlShare);}");
	}

	public void doJsShowSavePdf() {
		webView.loadUrl("javascript:{stub3.jsMethod(window.controlAndroidFrame);}");//0为隐藏
	}

	public void doJsSavePdf() {
		webView.loadUrl("javascript:printEventAndroid()");
	}

	public void doJsSavePdf1() {
		webView.loadUrl("javascript:{stub5.jsMethod(window.bodydata);}");
	}

	public void doJsSavePdf2() {
		webView.loadUrl("javascript:{stub6.jsMethod(window.templateId);}");
	}

	public void doJsSendMail() {
		webView.loadUrl("javascript:sendEmail()");
	}

	public void doJsPdfTitle() {
		webView.loadUrl("javascript:getReceiverInfoAndroid()");
	}

	public void doJsPdfTitle1() {//收件人信息
		webView.loadUrl("javascript:{stub9.jsMethod(window.receiverInfo);}");
	}

	/**
	 * ocr返回信息
	 *
	 * @param json
	 */
	public void sendPersonInfo(String json) {
		// 转义后再拼入 JS 字符串字面量
		String escaped = json == null ? null : json.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		// Backslashes are escaped first so the later escapes are not doubled: it's becomes it\'s
		// and a line break becomes \n inside the single-quoted literal. A null json is
		// concatenated as the text null.
		webView.loadUrl("javascript:setOcrInfo('" + escaped + "')");
	}


	/**
	 * The framework uses this constructor when recreating a fragment, so subclasses rely on
	 * keepPage arguments rather than constructor fields.
	 */
	public WebBasFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(this.getClass().getName());
		super.onCreate(savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
