/*
 * Checks the phone plug through exec. Without CALL_PHONE, both actions give a reply ending in "
 * n-1" and start no activity. Once the permission is granted, callPhone starts ACTION_CALL and
 * jumpCallPhone starts ACTION_DIAL, each with a tel: URI built from the phoneNum field.
 */
package com.n22.android.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;

public class MACallPhoneTest extends PlugTestBase {

    @Test
    public void withoutCallPermissionBothAnswerMinusOne() throws Exception {
        assertTrue(exec("MACallPhone.callPhone", "{\"phoneNum\":\"95589\"}").endsWith(" n-1"));
        assertTrue(exec("MACallPhone.jumpCallPhone", "{\"phoneNum\":\"95589\"}").endsWith(" n-1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void callsOrOpensTheDialerWithTheNumber() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        exec("MACallPhone.callPhone", "{\"phoneNum\":\"95589\"}");
        // Started intents are taken from the queue in order, so the call is read before the dial.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:95589", call.getDataString());
        exec("MACallPhone.jumpCallPhone", "{\"phoneNum\":\"95589\"}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95589", dial.getDataString());
    }
}
