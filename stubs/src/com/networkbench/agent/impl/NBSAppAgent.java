/*
 * Stand-in for the Tingyun APM agent (com.networkbench), which no registry serves. The real agent
 * reports to Tingyun's servers; this one reports nothing, so the app starts the same with no
 * server in reach.
 */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent();
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    public void start(Context context) {
    }
}
