/*
 * Drives the compass screen with simulated sensor events, location fixes, permission answers and
 * camera info, then checks the texts, the dial rotation and the views it shows. The accelerometer
 * and magnetometer are added to the shadow sensor manager before each test, so the activity finds
 * them when it registers; heading and sense feed readings and then run the main looper long enough
 * for the activity's periodic update to show them. Location tests grant the permissions first,
 * then supply fixes, an address through a shadow geocoder and weather from a local test server.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.compass.HelpActivity;
import com.norvino.app.mirror.CameraPreview;
import com.norvino.app.weather.WeatherClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmartCompassActivityTest {
    /**
     * Taken from the current test's application; Robolectric builds a new one for each test, so
     * these services start empty every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private Sensor accelerometer;
    private Sensor magnetometer;

    @Before
    public void addSensors() {
        // The sensors must exist before the activity is set up, or it finds nothing to listen to.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
    }

    @Test
    public void theDialFollowsTheHeadingWithMagneticNorthAndShowsInterference() {
        // Magnetic north is stored explicitly, so the shown degree is the raw heading with no
        // declination added.
        new PreferenceStore(app).putBoolean(PreferenceKeys.compassTrueNorthKey, false);
        SmartCompassActivity activity = Robolectric.buildActivity(SmartCompassActivity.class).setup().get();
        assertEquals("Magnetic north", text(activity, R.id.compass_north));

        // heading(90) sends the field (-30, 0, -40) µT, 50 µT in all, which is within the Earth's
        // range, so no warning shows; the dial turns the opposite way, to -90°.
        heading(90);
        assertEquals("90\u00B0", text(activity, R.id.compass_degree));
        assertEquals("E", text(activity, R.id.compass_direction));
        assertEquals(-90f, activity.findViewById(R.id.compass_dial).getRotation(), 0.5f);
        assertEquals(View.GONE, activity.findViewById(R.id.compass_interference).getVisibility());

        // a field far stronger than the Earth's
        sense(magnetometer, 300, 300, 300);
        // 300 µT on each axis is about 520 µT in all, so the warning shows; the next heading sends
        // 50 µT again and hides it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compass_interference).getVisibility());
        heading(225);
        assertEquals("SW", text(activity, R.id.compass_direction));
        assertEquals(View.GONE, activity.findViewById(R.id.compass_interference).getVisibility());
        // as strong, with the downward part that the Earth's field has in the north
        sense(magnetometer, 300, 300, -300);
        // Turning the vertical part around keeps the same 520 µT total, and the warning still
        // shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compass_interference).getVisibility());
    }

    @Test
    public void trueNorthAddsTheDeclinationOfTheDevicesLocation() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SmartCompassActivity activity = Robolectric.buildActivity(SmartCompassActivity.class).setup().get();
        // No preference is stored in this test, so the label shows the default, true north.
        assertEquals("True north", text(activity, R.id.compass_north));
        Location seattle = location(LocationManager.NETWORK_PROVIDER, 47.6, -122.3);
        // simulateLocation hands the network fix to the listeners the activity registered during
        // setup.
        shadowOf(locations).simulateLocation(seattle);

        heading(0);
        // The expected shift comes from the platform's own field model for that place and moment,
        // so the test follows the model rather than a fixed number; requiring more than 5° makes
        // sure the shift can be seen.
        float declination = new GeomagneticField(47.6f, -122.3f, 0f, System.currentTimeMillis()).getDeclination();
        assertTrue(declination > 5);
        // A magnetic heading of 0 plus the declination, rounded, is the degree shown, and it still
        // lies in the N sector.
        assertEquals(Math.round(declination) + "\u00B0", text(activity, R.id.compass_degree));
        assertEquals("N", text(activity, R.id.compass_direction));
        // 59 µT is more than Seattle's field (about 53 µT) gives
        sense(magnetometer, 0, 0, -59);
        // The limit depends on the field expected at the device's location, so the same 59 µT that
        // a generic limit might accept shows the warning here.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compass_interference).getVisibility());
    }

    /** Robolectric's geocoder answers per instance, and the task makes its own: this one answers for all. */
    @Implements(Geocoder.class)
    public static class ShadowAddressGeocoder {
        /**
         * Answers every query with one fixed address, whatever the coordinates and maxResults.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Trang Tien, Hanoi");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = ShadowAddressGeocoder.class)
    public void withTheLocationPermissionTheAddressPositionAndWeatherShow() throws Exception {
        // The shadow gives this test a sandbox of its own, so it starts a stand-in of its own.
        WeatherClient.HOST = StubServer.start(0).substring("http://".length());
        // Both location permissions are granted before setup, so the activity can read the last
        // known GPS fix without a request.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location hanoi = location(LocationManager.GPS_PROVIDER, 21.03, 105.85);
        hanoi.setAltitude(12);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, hanoi);

        SmartCompassActivity activity = Robolectric.buildActivity(SmartCompassActivity.class).setup().get();
        // The address and the weather arrive from background work, so the test idles the main
        // looper and sleeps in 20 ms steps until the address shows, giving up after 10 s of real
        // time; the assertions then report whatever is still missing.
        long end = System.currentTimeMillis() + 10000;
        while (text(activity, R.id.compass_address).isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("1 Trang Tien, Hanoi", text(activity, R.id.compass_address));
        // Coordinates are shown with five decimals, so 21.03 becomes 21.03000; the altitude of 12
        // is shown as whole metres.
        assertEquals("21.03000", text(activity, R.id.compass_latitude));
        assertEquals("105.85000", text(activity, R.id.compass_longitude));
        assertEquals("12 m", text(activity, R.id.compass_altitude));
        // These weather texts are built from the test server's answer: temperature with low and
        // high, humidity, pressure, and sunrise and sunset.
        assertEquals("29 \u00B0C  (24/32)", text(activity, R.id.compass_temperature));
        assertEquals("74 %", text(activity, R.id.compass_humidity));
        assertEquals("1009.5", text(activity, R.id.compass_pressure));
        assertEquals("05:24 / 18:32", text(activity, R.id.compass_sun));
    }

    @Test
    public void oneGpsListenerAfterAGrantAndNoneAfterTheScreenCloses() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<SmartCompassActivity> controller = Robolectric.buildActivity(SmartCompassActivity.class).setup();
        // Even after a granted result arrives later, exactly one GPS listener is registered;
        // destroying the screen must remove it.
        controller.get().onRequestPermissionsResult(1111, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void aRefusedLocationShowsPermissionDenied() {
        SmartCompassActivity activity = Robolectric.buildActivity(SmartCompassActivity.class).setup().get();
        // Without a grant the activity asks at setup, with request code 1111.
        assertEquals(1111, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // One denied entry is enough: a granted fine location next to a denied coarse one still
        // shows the denied toast.
        activity.onRequestPermissionsResult(1111, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Location permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCameraSettingPutsTheBackCameraBehindTheDial() {
        grant(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 faces front and camera 1 back, so opening id 1 proves the back camera was
        // chosen rather than simply the first.
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);
        ActivityController<SmartCompassActivity> controller = Robolectric.buildActivity(SmartCompassActivity.class).setup();
        ViewGroup background = controller.get().findViewById(R.id.compass_camera);
        // The preview is the first child of the camera frame behind the dial.
        assertTrue(background.getChildAt(0) instanceof CameraPreview);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Pausing takes the preview out of the frame.
        controller.pause();
        assertEquals(0, background.getChildCount());

        // With the camera setting off, resuming adds no preview again.
        new PreferenceStore(app).putBoolean(PreferenceKeys.compassCamKey, false);
        controller.resume();
        assertEquals(0, background.getChildCount());
    }

    @Test
    public void theHelpButtonOpensTheHelp() {
        SmartCompassActivity activity = Robolectric.buildActivity(SmartCompassActivity.class).setup().get();
        activity.findViewById(R.id.compass_help).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // Setting up HelpActivity from the started intent shows that it can open with it.
        assertNotNull(Robolectric.buildActivity(HelpActivity.class, help).setup().get()
                .findViewById(android.R.id.content));
    }

    /** Lays the device flat, turned so that its top points azimuth degrees clockwise from north. */
    private void heading(double azimuth) {
        // Gravity lies along +z, so the device is flat. The horizontal field (-30 sin a, 30 cos a)
        // points to north in device axes, with a -40 µT vertical part, 50 µT in all: a = 0 gives
        // (0, 30), north straight ahead of the top edge; a = 90 gives (-30, 0), north to the left.
        double a = Math.toRadians(azimuth);
        sense(accelerometer, 0, 0, 9.81f);
        sense(magnetometer, (float) (-30 * Math.sin(a)), (float) (30 * Math.cos(a)), -40);
    }

    private void sense(Sensor sensor, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z}).build());
        // Idles two update periods, so an update the activity runs every UPDATE_PERIOD_MS has time
        // to pick up the reading.
        ShadowLooper.idleMainLooper(SmartCompassActivity.UPDATE_PERIOD_MS * 2, TimeUnit.MILLISECONDS);
    }

    private void grant(String... permissions) {
        // Granted on the application shadow, which is what the activity's permission checks
        // consult.
        shadowOf(app).grantPermissions(permissions);
    }

    private static Location location(String provider, double lat, double lon) {
        // The fix carries only a position and the current wall time: no accuracy, altitude or
        // speed.
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static String text(SmartCompassActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
