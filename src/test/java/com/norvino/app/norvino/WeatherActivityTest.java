/*
 * Checks WeatherActivity's location weather, its GPS button, its place search and its handling of
 * a refused location permission. StubServer is started before each test, and the readings asserted
 * are the ones it returns for these places. Locations are given by setting the location manager's
 * last known GPS fix, and results arrive off the main thread. waitForText therefore polls a view
 * until its text matches, and every other view is read only after that. text() and icon() read a
 * view's text and the drawable resource it was loaded from.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.abox.swiss.knife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Before
    public void startStandIn() throws Exception {
        StubServer.start();
    }

    @Test
    public void opensWithTheWeatherAtTheDeviceLocationAndTheGpsButtonReloadsIt() {
        // Permission and location are set before the activity is built, because it reads the
        // location while opening.
        grantLocation();
        at(21.05, 105.80); // near Hanoi
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitForText(activity, R.id.w_city, "Hanoi");

        assertEquals("29 \u00B0C", text(activity, R.id.w_temp));
        assertEquals("Feels like: 30 \u00B0C", text(activity, R.id.w_feels_like));
        assertEquals("Partly Cloudy", text(activity, R.id.w_cond));
        assertEquals("Humidity: 74 %", text(activity, R.id.w_humi));
        assertEquals("Pressure: 1009.5", text(activity, R.id.w_pressure));
        assertEquals("24/32 \u00B0C", text(activity, R.id.w_low_high));
        assertEquals("Sunrise: 5:24 am", text(activity, R.id.w_sunrise));
        assertEquals("Sunset: 6:32 pm", text(activity, R.id.w_sunset));
        assertEquals("Wind: 6 mph", text(activity, R.id.w_wind));
        // The w_update_date view holds the wind direction.
        assertEquals("Wind direction: 120", text(activity, R.id.w_update_date));
        assertEquals(R.drawable.ic_30, icon(activity, R.id.img_weather));
        // the five days after today: 32, 4, 12, 28, 30
        assertEquals("25/33", text(activity, R.id.w_hilow_1));
        assertEquals(R.drawable.ic_32, icon(activity, R.id.img_icon_1));
        assertEquals(R.drawable.ic_4, icon(activity, R.id.img_icon_2));
        assertEquals("24/32", text(activity, R.id.w_hilow_5));
        assertEquals(R.drawable.ic_30, icon(activity, R.id.img_icon_5));
        // The day name is shown as three characters.
        assertEquals(3, text(activity, R.id.w_day_1).length());

        // Moving the fix and pressing GPS must replace the old reading with the new place's
        // weather.
        at(40.70, -73.90); // near New York
        activity.findViewById(R.id.gps_button).performClick();
        waitForText(activity, R.id.w_city, "New York");
        assertEquals("18 \u00B0C", text(activity, R.id.w_temp));
        assertEquals(R.drawable.ic_32, icon(activity, R.id.img_weather));
    }

    @Test
    public void withoutPermissionItAsksOnceAndARefusalShowsTheToastAndClosesTheSpinner() {
        // Location permission is not granted in this test, so opening the screen asks for it.
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        WeatherActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        // The user refuses: the question closes and the screen comes back.
        controller.pause();
        activity.onRequestPermissionsResult(1001, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        controller.resume();
        assertEquals("Cannot retrieve current location\nwithout permission", ShadowToast.getTextOfLatestToast());
        // The spinner dialog shown while the activity waits for a location is closed after the
        // refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Sending the same request object back means the refusal did not ask again.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        // a one-entry answer is a refusal too, not a crash
        ShadowToast.reset();
        activity.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Cannot retrieve current location\nwithout permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchShowsThatPlaceAndAnEmptyNameShowsTheToast() {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        EditText area = activity.findViewById(R.id.edittext_area);

        // An empty place name shows a toast and starts no search.
        activity.findViewById(R.id.search_button).performClick();
        assertEquals("Please Insert your position", ShadowToast.getTextOfLatestToast());

        area.setText("london");
        activity.findViewById(R.id.search_button).performClick();
        waitForText(activity, R.id.w_city, "London");
        assertEquals("11 \u00B0C", text(activity, R.id.w_temp));
        assertEquals("Showers", text(activity, R.id.w_cond));
        // After the search, the field holds the place name with a capital first letter, as in the
        // result.
        assertEquals("London", area.getText().toString());
        assertEquals(R.drawable.ic_12, icon(activity, R.id.img_weather));
        assertEquals("6/12", text(activity, R.id.w_hilow_1));
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void at(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix is marked as recent so that its age is the current time.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static void waitForText(WeatherActivity activity, int id, String expected) {
        // Gives the background request up to 10 s, draining the looper and sleeping 20 ms between
        // checks so the result can be posted to the views.
        long end = System.currentTimeMillis() + 10000;
        while (!expected.equals(text(activity, id)) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Repeats the comparison after the loop so that a timeout fails with both the expected and
        // the shown text.
        assertEquals(expected, text(activity, id));
    }

    private static String text(WeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(WeatherActivity activity, int id) {
        ImageView view = activity.findViewById(id);
        // Fails if no image was set, before asking which resource the drawable came from.
        assertTrue(view.getDrawable() != null);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
