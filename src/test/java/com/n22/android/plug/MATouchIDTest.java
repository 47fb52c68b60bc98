/*
 * Checks the fingerprint plug against the shadow fingerprint and keyguard managers. Support is
 * answered from hardware detection. Starting authentication answers a negative code for each
 * requirement not met; otherwise it waits, and the result arrives as a later message read through
 * messages().
 */
package com.n22.android.plug;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

public class MATouchIDTest extends PlugTestBase {

    /**
     * The shadow of the activity's fingerprint service, through which the test sets hardware and
     * enrollment and triggers results.
     */
    private ShadowFingerprintManager fingerprint() {
        return Shadow.extract(activity.getSystemService(Context.FINGERPRINT_SERVICE));
    }

    @Test
    public void tellsWhetherTheDeviceHasFingerprintHardware() throws Exception {
        fingerprint().setIsHardwareDetected(false);
        assertTrue(exec("MATouchID.isDeviceSupportIDTouch", "").endsWith(" {\"isSupport\":\"N\"}"));
        fingerprint().setIsHardwareDetected(true);
        assertTrue(exec("MATouchID.isDeviceSupportIDTouch", "").endsWith(" {\"isSupport\":\"Y\"}"));
    }

    @Test
    public void authenticatesOnlyOnASecuredDeviceWithFingerprints() throws Exception {
        // Cancelling before any authentication has started answers flag false.
        assertTrue(exec("MATouchID.cancelAuthenticate", "").endsWith(" {\"flag\":\"false\"}"));
        fingerprint().setIsHardwareDetected(false);
        // No hardware answers -6. Hardware with no enrolled finger answers -7. Both present with
        // an unsecured keyguard answers -5.
        assertTrue(exec("MATouchID.startFingerprintTouch", "").endsWith(" {\"executeCode\":\"-6\"}"));
        fingerprint().setIsHardwareDetected(true);
        fingerprint().setHasEnrolledFingerprints(false);
        assertTrue(exec("MATouchID.startFingerprintTouch", "").endsWith(" {\"executeCode\":\"-7\"}"));
        fingerprint().setHasEnrolledFingerprints(true);
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsKeyguardSecure(false);
        assertTrue(exec("MATouchID.startFingerprintTouch", "").endsWith(" {\"executeCode\":\"-5\"}"));

        shadowOf(keyguard).setIsKeyguardSecure(true);
        // Once every check passes, the call answers nothing yet; the code comes only when the
        // shadow reports a result.
        assertTrue(exec("MATouchID.startFingerprintTouch", "").isEmpty());
        fingerprint().authenticationSucceeds();
        assertTrue(messages().endsWith(" {\"executeCode\":\"1\"}"));
        exec("MATouchID.startFingerprintTouch", "");
        fingerprint().authenticationFails();
        assertTrue(messages().endsWith(" {\"executeCode\":\"-1\"}"));
        // A failure answers -1 but leaves the same authentication listening, so a following
        // success still answers 1 without a new start.
        fingerprint().authenticationSucceeds(); // the next finger is the right one
        assertTrue(messages().endsWith(" {\"executeCode\":\"1\"}"));
        exec("MATouchID.startFingerprintTouch", "");
        // The pending callback is read from the shadow's static field and given a timeout error,
        // which answers -8.
        ReflectionHelpers.<FingerprintManager.AuthenticationCallback>getStaticField(ShadowFingerprintManager.class, "pendingCallback")
                .onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_TIMEOUT, "timeout");
        assertTrue(messages().endsWith(" {\"executeCode\":\"-8\"}"));
        assertTrue(exec("MATouchID.cancelAuthenticate", "").endsWith(" {\"flag\":\"ok\"}"));
    }
}
