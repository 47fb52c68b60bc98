/*
 * Stand-in for the Tingyun APM agent's web view hook (com.networkbench), which no registry serves:
 * it sets the client on the web view unchanged.
 */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NBSWebLoadInstrument {

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
