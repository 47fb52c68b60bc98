/*
 * Grants fine location, requests the location, and only then simulates a GPS fix. The reply for
 * callback id1 must carry the fix's latitude and longitude as JSON.
 */
package com.n22.android.plug;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MALocationTest extends PlugTestBase {

    @Test
    public void answersWithTheFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        exec("MALocation.getLocation", "");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        // The fix goes to the listeners already registered on the LocationManager, so the reply is
        // read from messages() afterwards.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        String out = messages();
        assertTrue(out, out.contains("id1 {\"lat\":31.25,\"lng\":121.5}"));
    }
}
