/*
 * Checks the speed screen against simulated GPS fixes and the static speedKmh, which turns the
 * speed carried by a fix, or else the distance and time between two fixes, into km/h. fix builds
 * fixes whose wall time and elapsed time agree, so either clock gives the same interval.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.abox.swiss.knife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SpeedActivityTest {

    @Test
    public void showsTheSpeedOfEachNewLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SpeedActivity activity = Robolectric.buildActivity(SpeedActivity.class).setup().get();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        TextView speed = activity.findViewById(R.id.textView_speed);

        // A fix that carries a speed is shown from it: 10 m/s times 3.6 is 36.0 km/h, and the next
        // one, 2.5 m/s, is 9.0 km/h even though the position moved.
        shadowOf(manager).simulateLocation(fix(0, 1000, 10f));
        ShadowLooper.idleMainLooper();
        assertEquals("36.0 km/h", speed.getText().toString());
        shadowOf(manager).simulateLocation(fix(0.001, 2000, 2.5f));
        ShadowLooper.idleMainLooper();
        assertEquals("9.0 km/h", speed.getText().toString());
    }

    @Test
    public void asksForTheLocationAndSaysSoWhenRefused() {
        SpeedActivity activity = Robolectric.buildActivity(SpeedActivity.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A refusal replaces the speed text with the denied message.
        activity.onRequestPermissionsResult(SpeedActivity.LOCATION_PERMISSION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.speed_permission_denied),
                ((TextView) activity.findViewById(R.id.textView_speed)).getText().toString());
    }

    @Test
    public void speedWithoutItsOwnComesFromDistanceOverTime() {
        Location first = fix(0, 1000, -1);
        Location second = fix(0.001, 11000, -1);
        // With no earlier fix the speed is 0, and it is 0 too when the pair comes in the wrong
        // order, so that time runs backwards.
        assertEquals(0f, SpeedActivity.speedKmh(null, first), 0f);
        assertEquals(0f, SpeedActivity.speedKmh(second, first), 0f);
        // Neither fix carries a speed, so it comes from the roughly 111 m between latitudes 0 and
        // 0.001 over 10 s: about 11.1 m/s, or 40 km/h.
        assertEquals(first.distanceTo(second) / 10 * 3.6f, SpeedActivity.speedKmh(first, second), 0.01f);
    }

    private static Location fix(double latitude, long time, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(0);
        location.setTime(time);
        // Milliseconds times 1,000,000 gives the same instant in nanoseconds on the elapsed-time
        // clock.
        location.setElapsedRealtimeNanos(time * 1000000);
        // A negative speed leaves the fix without one, so hasSpeed stays false.
        if (speed >= 0) {
            location.setSpeed(speed);
        }
        return location;
    }
}
