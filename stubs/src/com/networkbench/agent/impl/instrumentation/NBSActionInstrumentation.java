/*
 * Stand-in for the Tingyun APM agent's click markers (com.networkbench), which no registry serves:
 * the agent would time each click between them; here they do nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }
}
