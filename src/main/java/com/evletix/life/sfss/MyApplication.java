/*
 * Sets up the application's third-party services at process start: a performance agent bracketed
 * around onCreate and attachBaseContext, a storage root under the internal files directory, an
 * analytics client with shared properties and automatic event tracking, and a speech SDK keyed by
 * a string resource. Analytics setup runs after the storage root is set and before the speech SDK
 * starts. Any exception inside analytics setup is printed and swallowed, so startup continues.
 */
package com.evletix.life.sfss;

import android.app.Application;
import android.content.Context;

import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.n22.android.util.ApkUtil;
import com.n22.android.util.Path;
import com.n22.android.util.PropertyUtil;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class MyApplication extends Application {

	//	神策服务器地址
	final static String SA_SERVER_URL_DEBUG = "https://analytics.example:8106/sa";
	/**
	 * Chosen over the debug address whenever the build is not in debug mode; the query parameter
	 * selects the analytics project.
	 */
	final static String SA_SERVER_URL_RELEASE = "https://analytics.example:8106/sa?project=production";

	/**
	 * Set only inside the analytics setup; it stays false if ApkUtil.isDebugMode throws.
	 */
	private boolean isDebugMode;

	@Override
	public void onCreate() {
		// The begin and end markers let the performance agent time everything between them, so
		// they must stay the first and last calls.
		NBSAppInstrumentation.applicationCreateBeginIns();
		super.onCreate();
		//   听云Agent初始化
		NBSAppAgent.setLicenseKey(PropertyUtil.getProperties(getApplicationContext()).getProperty("tingyun_AppKey"))
				.withLocationServiceEnabled(true) //获取定位信息（可选）
				.start(this.getApplicationContext());

		//	存储根目录初始化
		String dir = getApplicationContext().getFilesDir().getAbsolutePath()
				+ File.separator + "sfss" + File.separator;
		Path.setRootPath(this, dir);
		initSensorsDataSDK(this);//初始化SDK

		// 应用启动时，将APPID跟应用的上下文传到application
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
		// 设置成false时关闭语音云SDK日志打印
		Setting.setShowLog(false);
		NBSAppInstrumentation.applicationCreateEndIns();
	}


	@Override
	protected void attachBaseContext(Context base) {
		NBSAppInstrumentation.attachBaseContextBeginIns(base);
		super.attachBaseContext(base);
		NBSAppInstrumentation.attachBaseContextEndIns();
	}


	private void initSensorsDataSDK(Context context) {
		try {

			isDebugMode = ApkUtil.isDebugMode(context);

			SensorsDataAPI.sharedInstance(
					context,
					isDebugMode ? SA_SERVER_URL_DEBUG : SA_SERVER_URL_RELEASE,
					isDebugMode ? SensorsDataAPI.DebugMode.DEBUG_OFF : SensorsDataAPI.DebugMode.DEBUG_OFF);

			// 注册公共属性
			JSONObject properties = new JSONObject();
			properties.put("app_name", ApkUtil.getAppName(context));

			SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
			//设置自动采集事件
			List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
			// Together these four types cover app start, app end, screen views and clicks.
			eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
			eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
			eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
			eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
			SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);
			//全埋点  设置Fragment界面浏览信息采集
			SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
