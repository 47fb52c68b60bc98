/*
 * Holds the app's custom push-message permission name as a constant string.
 */
package com.evletix.life.sfss;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.evletix.life.sfss.permission.JPUSH_MESSAGE";
    }
}
