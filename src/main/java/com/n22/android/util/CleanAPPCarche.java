/*
 * Wipes a WebView's history, cache, form data and database files, then all cookies and the app
 * cache directory. A private helper empties the HData preferences.
 */
package com.n22.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

public class CleanAPPCarche {

	public static void cleanWebCarche(Context context, WebView webView) {
		webView.clearHistory();
		webView.clearCache(true);
		webView.clearFormData();
        context.getApplicationContext().deleteDatabase("WebView.db");
        context.getApplicationContext().deleteDatabase("WebViewCache.db");
		// The legacy cookie calls below expect a CookieSyncManager instance on old Android
		// releases.
		CookieSyncManager.createInstance(webView.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		FileUtil.deleteAllFiles(context.getApplicationContext().getCacheDir());
	}

	private static void initSharedPreferences(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("HData",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		// commit writes synchronously and returns whether the write succeeded.
		editor.commit();
	}

}
