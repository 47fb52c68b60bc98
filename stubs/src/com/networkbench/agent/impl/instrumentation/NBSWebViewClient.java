/*
 * Stand-in for the Tingyun APM agent's web view client (com.networkbench), which no registry
 * serves: a plain WebViewClient that measures nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
