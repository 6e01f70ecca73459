/*
 * Tests the compass at three levels: OrientationTracker turning accelerometer and magnetometer
 * readings into a heading with optional declination, CompassDirections naming 45° sectors, and
 * SmartCompassActivity showing a heading that declination pushes past 360 and following the
 * true-north preference. face gives both sensors the readings of a flat device pointing at a
 * chosen azimuth. The activity test advances the main looper by two update periods so the periodic
 * refresh runs.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.compass.CompassDirections;
import com.norvino.app.compass.OrientationTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CompassRulesTest {
    /**
     * These sensors only label the events; the tracker is called directly, not through the sensor
     * manager.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @Test
    public void theHeadingComesFromGravityAndTheFieldAndTheDeclinationIsAddedOnlyWhenAsked() {
        OrientationTracker tracker = new OrientationTracker(RuntimeEnvironment.getApplication());
        // With no readings yet, the heading is 0.
        assertEquals(0f, tracker.getAzimuth(false), 0f);
        // The second value is the signed form of the heading: 270 reads as -90.
        float[][] headings = {{0, 0}, {90, 90}, {180, 180}, {270, -90}};
        for (float[] heading : headings) {
            face(tracker, heading[0]);
            assertEquals(heading[0], tracker.getNormalizedAzimuth(false), 0.5f);
            assertEquals(heading[1], tracker.getAzimuth(false), 0.5f);
        }
        tracker.setDeclination(12.5f);
        face(tracker, 90);
        // 90 + 12.5 = 102.5 when declination is asked for; the plain heading is unchanged.
        assertEquals(102.5f, tracker.getNormalizedAzimuth(true), 0.5f);
        assertEquals(90f, tracker.getNormalizedAzimuth(false), 0.5f);
        tracker.resetDeclination();
        // no location yet, so no field model: nothing to add
        assertEquals(90f, tracker.getNormalizedAzimuth(true), 0.5f);
    }

    @Test
    public void directionNamesChangeAtTheSectorBoundaries() {
        Robolectric.buildActivity(SmartCompassActivity.class).setup();
        // Each name covers a 45° sector centred on its direction, from 22.5° before it up to just
        // under 22.5° after, so 337.5 starts N again and 359.99 stays N.
        assertEquals("N", CompassDirections.getDirection(0f));
        assertEquals("N", CompassDirections.getDirection(22.49f));
        assertEquals("NE", CompassDirections.getDirection(22.5f));
        assertEquals("E", CompassDirections.getDirection(67.5f));
        assertEquals("S", CompassDirections.getDirection(202.49f));
        assertEquals("SW", CompassDirections.getDirection(202.5f));
        assertEquals("NW", CompassDirections.getDirection(337.49f));
        assertEquals("N", CompassDirections.getDirection(337.5f));
        assertEquals("N", CompassDirections.getDirection(359.99f));
    }

    @Test
    public void theScreenWrapsAHeadingThatTheDeclinationPushesPast360() {
        SmartCompassActivity activity = Robolectric.buildActivity(SmartCompassActivity.class).setup().get();
        activity.orientationTracker.setDeclination(5f);
        face(activity.orientationTracker, 358);
        // Two update periods ensure that at least one periodic refresh has run.
        ShadowLooper.idleMainLooper(SmartCompassActivity.UPDATE_PERIOD_MS * 2, TimeUnit.MILLISECONDS);
        // 358 + 5 = 363 wraps to 3°, which falls in the N sector.
        assertEquals("3\u00B0", text(activity, R.id.compass_degree));
        assertEquals("N", text(activity, R.id.compass_direction));

        // With true north off, pause and resume make the activity read the preference again, so
        // the heading is shown without declination.
        new PreferenceStore(activity).putBoolean(PreferenceKeys.compassTrueNorthKey, false);
        activity.onPause();
        activity.onResume();
        face(activity.orientationTracker, 358);
        ShadowLooper.idleMainLooper(SmartCompassActivity.UPDATE_PERIOD_MS * 2, TimeUnit.MILLISECONDS);
        assertEquals("358\u00B0", text(activity, R.id.compass_degree));
        assertEquals("Magnetic north", text(activity, R.id.compass_north));
    }

    /** The device flat, its top azimuth degrees clockwise from north. */
    private void face(OrientationTracker tracker, double azimuth) {
        // A flat device feels gravity on +z; the field has a horizontal part of 30 turned by the
        // azimuth and -40 vertical. At 0° the field points along +y, the device's top; at 90° it
        // is (-30, 0), to the left, as when facing east with north on the left.
        double a = Math.toRadians(azimuth);
        tracker.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, 9.81f}).build());
        tracker.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                .setValues(new float[]{(float) (-30 * Math.sin(a)), (float) (30 * Math.cos(a)), -40}).build());
    }

    private static String text(SmartCompassActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
