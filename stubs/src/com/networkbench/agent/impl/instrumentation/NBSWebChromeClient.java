/*
 * Stand-in for the Tingyun APM agent's web page monitor (com.networkbench), which no registry
 * serves: it injects no script into the page.
 */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;

public class NBSWebChromeClient {

    public static void initJSMonitor(WebView view, int newProgress) {
    }
}
