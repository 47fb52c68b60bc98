/*
 * Stand-in for the Tingyun APM agent's trace engine (com.networkbench), which no registry serves:
 * it traces nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracingInFragment(String name) {
    }
}
