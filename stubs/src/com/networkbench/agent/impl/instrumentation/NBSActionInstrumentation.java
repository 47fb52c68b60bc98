/*
 * Stand-in for the Tingyun APM agent's click tracing (no served package): records nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSActionInstrumentation {

    public static void onClickEventEnter(Object view, Object listener) {
    }

    public static void onClickEventExit() {
    }
}
