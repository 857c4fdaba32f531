/*
 * Checks that the app keeps only the first location fix after start, shows it in the side menu as
 * whole degrees with a hemisphere, and that the Local screen lists latitudes and sends a picked
 * one to the connected light. Fixes go through the shadow LocationManager, and the main looper is
 * drained before each check.
 */
package com.soldanix.skylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.soldanix.skylight.location.LocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 5: the latitude from the phone's fix at start and from the Local screen. */
public class LocationTest extends AppTestBase {

    /**
     * Delivers a GPS fix to the listeners registered with the shadow LocationManager, then drains
     * the main looper so the app has handled the fix before the caller asserts.
     */
    private void fix(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startStoresTheFirstFixAndLocalScreenSetsTheLatitude() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = Start.launchHome();
        assertNull(userInfo().getLatitude());
        // the Local screen closed before a fix stops asking for one
        LocationManager manager = app.getSystemService(LocationManager.class);
        int asking = shadowOf(manager).getLocationUpdateListeners().size();
        Robolectric.buildActivity(LocationActivity.class).setup().pause().stop().destroy();
        assertEquals(asking, shadowOf(manager).getLocationUpdateListeners().size());

        // The value -33.87 shows as 34º with the south label, the absolute value rounded to a
        // whole degree; the later 10.4 fix leaves the stored -33.87 as it was.
        fix(-33.87);
        assertEquals("34º", text(home, R.id.sliding_menu_latitude));
        assertEquals(home.getString(R.string.south), text(home, R.id.sliding_menu_latitude_text));
        fix(10.4);
        assertEquals(-33.87, userInfo().getLatitude(), 1e-9);

        StandInLight light = new StandInLight("00:11:22:33:44:55", "Light 1");
        Start.connect(home, light);
        home.findViewById(R.id.sliding_menu_local).performClick();
        LocationActivity local = Robolectric.buildActivity(LocationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(15, rows(local, R.id.location_recycler));
        View first = row(local, R.id.location_recycler, 0);
        // The first row, N 10º, matches the latest fix of 10.4 and is drawn in the selected
        // colour.
        assertEquals("N 10º", cell(first, R.id.location_recycler_num));
        assertEquals(local.getResources().getColor(R.color.group_select), ((TextView) first.findViewById(R.id.location_recycler_name)).getCurrentTextColor());
        assertEquals("N 1º", cell(row(local, R.id.location_recycler, 1), R.id.location_recycler_num));
        assertEquals("S 23º", cell(row(local, R.id.location_recycler, 14), R.id.location_recycler_num));

        // Picking S 23º closes the screen and stores -23, south being negative; the light gets it
        // as 123 in byte 22 of a normal frame, which waitFor polls for.
        row(local, R.id.location_recycler, 14).performClick();
        idle();
        assertTrue(local.isFinishing());
        assertEquals("23º", text(home, R.id.sliding_menu_latitude));
        assertEquals(-23, userInfo().getLatitude(), 1e-9);
        Start.waitFor(() -> light.latitude == 123 ? true : null);
    }
}
