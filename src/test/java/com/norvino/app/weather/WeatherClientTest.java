/*
 * Tests WeatherClient against StubServer, which is started before every test: place-name and GPS
 * queries, parsing of a server answer, and optional icon download. Answers reach a WeatherListener
 * through the main looper, so Answer.await keeps idling that looper, with short real sleeps, until
 * one comes or ten seconds pass. WeatherClient is one shared instance with a static HOST, so each
 * test puts back what it changes, and setUp turns icon download on again.
 */
package com.norvino.app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherClientTest {
    /**
     * One shared instance, so settings such as icon download carry over between tests unless they
     * are set again.
     */
    private final WeatherClient client = WeatherClient.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Collects the one answer a query gives. */
    static class Answer implements WeatherListener {
        /**
         * Set even when the answer is null, which is how a failed query is told apart from no
         * answer yet.
         */
        boolean answered;
        WeatherInfo weather;

        @Override
        public void onWeatherResult(WeatherInfo weather) {
            answered = true;
            this.weather = weather;
        }

        Answer await() throws InterruptedException {
            // The limit is on the real clock; each pass gives the query time to finish and lets
            // the looper deliver its result.
            long end = System.currentTimeMillis() + 10000;
            while (!answered && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // Fails the test with a named reason when nothing came within ten seconds.
            assertTrue("no answer", answered);
            return this;
        }
    }

    @Before
    public void startStandIn() throws Exception {
        StubServer.start();
        client.setDownloadIcons(true);
    }

    @Test
    public void anUnknownPlaceOrAServerThatIsDownAnswersNull() throws Exception {
        Answer unknown = new Answer();
        client.queryByPlaceName(context, "Atlantis", unknown);
        // The stub server knows no such place, and the client answers null rather than failing.
        assertNull(unknown.await().weather);

        String host = WeatherClient.HOST;
        // Binding port 0 picks a free port; closing the socket at once leaves a port where nothing
        // listens, so the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        WeatherClient.HOST = "127.0.0.1:" + closedPort;
        try {
            Answer down = new Answer();
            client.queryByPlaceName(context, "London", down);
            assertNull(down.await().weather);
        } finally {
            // HOST is static, so it is put back even when the assertion fails.
            WeatherClient.HOST = host;
        }
    }

    @Test
    public void todayIsTheFirstDayAndFewerThanFiveMoreIsNoAnswer() throws Exception {
        // The %s takes the comma-separated list of day objects.
        String answer = "{\"id\":7,\"city\":\"X\",\"condition\":\"Fair\",\"code\":34,\"temp\":20,\"humidity\":50,"
                + "\"pressure\":1010.5,\"sunrise\":\"6:00 am\",\"sunset\":\"6:00 pm\",\"windSpeed\":3,"
                + "\"windDirection\":90,\"days\":[%s]}";
        // Day i gets the name Di, low i, high 10 + i and code 20 + i.
        String day = "{\"day\":\"D%d\",\"low\":%d,\"high\":%d,\"code\":%d}";
        StringBuilder six = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            six.append(i == 0 ? "" : ",").append(String.format(day, i, i, 10 + i, 20 + i));
        }
        // Of six days, the first becomes today and the remaining five become the forecasts.
        WeatherInfo weather = WeatherClient.parse(new JSONObject(String.format(answer, six)));
        assertEquals("D0", weather.getToday().getDay());
        // Day 0 has high 10 + 0.
        assertEquals(10, weather.getToday().getHigh());
        assertEquals(5, weather.getForecasts().size());
        assertEquals("D1", weather.getForecasts().get(0).getDay());
        // The fifth forecast is day 5 with code 25, and its icon address is built from that code;
        // the main image uses the top-level code 34.
        assertEquals("http://l.yimg.com/a/i/us/we/52/25.gif", weather.getForecasts().get(4).getIconUrl());
        assertEquals("http://l.yimg.com/a/i/us/we/52/34.gif", weather.getImageUrl());
        assertEquals(1010.5f, weather.getPressure(), 0.001f);

        // Cuts the text before the last ",{", dropping day 5 and leaving five days.
        String five = six.substring(0, six.lastIndexOf(",{"));
        try {
            WeatherClient.parse(new JSONObject(String.format(answer, five)));
            // Reached only if parse accepted five days.
            throw new AssertionError("five days in all were taken as enough");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void theIconIsDownloadedOnlyWhenAsked() throws Exception {
        client.setDownloadIcons(false);
        Answer plain = new Answer();
        client.queryByPlaceName(context, "Sydney", plain);
        assertEquals("Sydney", plain.await().weather.getCity());
        // With download off, the answer still comes, but without an image.
        assertNull(plain.weather.getWeatherImage());

        client.setDownloadIcons(true);
        Answer withIcon = new Answer();
        // The name is padded with spaces, and the query still succeeds and brings an image.
        client.queryByPlaceName(context, " Sydney ", withIcon);
        assertTrue(withIcon.await().weather.getWeatherImage() != null);
    }

    @Test
    public void withNoKnownLocationItWaitsForAFixOrGivesUp() throws Exception {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Answer fixed = new Answer();
        client.queryByGps(context, fixed);
        // With no fix yet there is nothing to ask the server, so idling brings no answer.
        ShadowLooper.idleMainLooper();
        assertFalse(fixed.answered);
        Location reykjavik = new Location(LocationManager.NETWORK_PROVIDER);
        reykjavik.setLatitude(64.0);
        reykjavik.setLongitude(-22.5);
        // the client asks whichever of the two providers is on
        shadowOf(manager).simulateLocation(LocationManager.NETWORK_PROVIDER, reykjavik);
        shadowOf(manager).simulateLocation(LocationManager.GPS_PROVIDER, reykjavik);
        // The simulated fix is answered by the stub server as Reykjavik.
        assertEquals("Reykjavik", fixed.await().weather.getCity());
        // the fix cancelled the time-out
        ShadowLooper.idleMainLooper(WeatherClient.LOCATION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        assertEquals("Reykjavik", fixed.weather.getCity());

        for (String provider : manager.getAllProviders()) {
            // Clearing every provider's last known location makes the client wait for a fix that
            // never comes.
            shadowOf(manager).setLastKnownLocation(provider, null);
        }
        Answer none = new Answer();
        client.queryByGps(context, none);
        // Idling the whole time-out makes the client give up and answer, with null.
        ShadowLooper.idleMainLooper(WeatherClient.LOCATION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        assertTrue(none.answered);
        assertNull(none.weather);
    }
}
