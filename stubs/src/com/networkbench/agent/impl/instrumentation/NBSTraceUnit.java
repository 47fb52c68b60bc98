/*
 * Stand-in for the Tingyun APM agent's trace record (com.networkbench), which no registry serves:
 * it holds nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
