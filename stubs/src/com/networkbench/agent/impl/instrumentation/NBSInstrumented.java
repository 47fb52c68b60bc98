/*
 * Stand-in for the Tingyun APM agent's marker annotation (com.networkbench), which no registry
 * serves: it carries nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
