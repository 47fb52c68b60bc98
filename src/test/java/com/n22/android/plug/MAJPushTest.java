/*
 * Calls getDeviceId twice and requires a non-empty id, taken as the text after the last " s" of
 * each reply, that is the same both times.
 */
package com.n22.android.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MAJPushTest extends PlugTestBase {

    @Test
    public void answersTheSameRegistrationIdEachTime() throws Exception {
        String first = exec("MAJPush.getDeviceId", "");
        String id = first.substring(first.lastIndexOf(" s") + 2);
        assertTrue(first, id.length() > 0);
        String second = exec("MAJPush.getDeviceId", "");
        assertEquals(id, second.substring(second.lastIndexOf(" s") + 2));
    }
}
