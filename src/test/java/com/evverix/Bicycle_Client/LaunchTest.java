/*
 * Checks that the manifest's launcher intent resolves to MainActivity under the app's own
 * Application class. It then starts that same intent through Robolectric and waits until the map
 * shows bike markers.
 */
package com.evverix.Bicycle_Client;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app starts as the host starts it: the manifest's launcher, with the real Application. */
public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensTheMapWithNearbyBikes() {
        // The intent comes from the package manager's reading of the manifest, so a wrong launcher
        // entry fails here, before any activity starts.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Being a BicycleApplication shows the real Application class was created.
        assertTrue(context instanceof BicycleApplication);

        // setup() runs create, start, resume and visible, so the map view exists before it is
        // looked up.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        MapView mapView = (MapView) activity.findViewById(R.id.map);
        assertNotNull(mapView);
        final AMap map = mapView.getMap();
        // 29.912 is the device latitude that MapJobsTest also uses, checked to within 1e-6.
        assertEquals(29.912, map.getCameraPosition().target.latitude, 1e-6);
        waitFor(() -> !map.getMapScreenMarkers().isEmpty());
    }
}
