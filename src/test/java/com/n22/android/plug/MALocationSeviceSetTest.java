/*
 * Steps the location plug through three states: GPS off, GPS on without permission, and GPS on
 * with ACCESS_FINE_LOCATION. The availability answer is N until both conditions hold.
 * openLocationService opens the location source settings while GPS is off, the general settings
 * while only the permission is lacking, and nothing once both hold.
 */
package com.n22.android.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;

public class MALocationSeviceSetTest extends PlugTestBase {

    @Test
    public void answersLocationStateAndOpensTheMatchingSettings() throws Exception {
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertTrue(exec("MALocationSeviceSet.isAvailableLocationService", "").endsWith(" {\"LocationServiceEnable\":\"N\"}"));
        exec("MALocationSeviceSet.openLocationService", "");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // An enabled provider alone is not enough; with the permission still missing, the answer
        // stays N.
        assertTrue(exec("MALocationSeviceSet.isAvailableLocationService", "").endsWith(" {\"LocationServiceEnable\":\"N\"}"));
        exec("MALocationSeviceSet.openLocationService", "");
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(exec("MALocationSeviceSet.isAvailableLocationService", "").endsWith(" {\"LocationServiceEnable\":\"Y\"}"));
        exec("MALocationSeviceSet.openLocationService", "");
        // Once location is available, there is nothing to open.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
