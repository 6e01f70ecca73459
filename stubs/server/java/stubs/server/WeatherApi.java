// Stand-in for the weather server that the app's WeatherClient asks (the service the code was
// written for can't be had). GET /weather?q=NAME answers the place of that name, and
// GET /weather?lat=..&lon=.. the nearest place, from the table in data/weather/places.json: its
// current conditions, then today and the next days ("days"), each labelled with its weekday.
// GET /weather/icon/CODE serves the placeholder icon of that condition code from data/weather/icons.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class WeatherApi implements HttpHandler {
    static final File PLACES = new File(StubServer.DATA_DIR, "weather/places.json");
    static final File ICONS = new File(StubServer.DATA_DIR, "weather/icons");
    private static final String ICON_PATH = "/weather/icon/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(ICON_PATH)) {
            File icon = new File(ICONS, path.substring(ICON_PATH.length()) + ".png");
            if (icon.getParentFile().equals(ICONS) && icon.isFile()) {
                StubServer.send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
            } else {
                StubServer.send(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonArray places = new JsonParser().parse(new String(Files.readAllBytes(PLACES.toPath()), "UTF-8")).getAsJsonArray();
        JsonObject place;
        try {
            if (query.containsKey("q")) {
                place = byName(places, query.get("q").trim());
            } else {
                place = nearest(places, Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
            }
        } catch (RuntimeException e) {
            json(exchange, 400, "{\"error\":\"q, or lat and lon, expected\"}");
            return;
        }
        if (place == null) {
            json(exchange, 404, "{\"error\":\"unknown place\"}");
            return;
        }
        Calendar day = Calendar.getInstance();
        SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.US);
        for (JsonElement forecast : place.getAsJsonArray("days")) {
            forecast.getAsJsonObject().addProperty("day", weekday.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        json(exchange, 200, place.toString());
    }

    private static JsonObject byName(JsonArray places, String name) {
        for (JsonElement place : places) {
            if (place.getAsJsonObject().get("city").getAsString().equalsIgnoreCase(name)) {
                return place.getAsJsonObject();
            }
        }
        return null;
    }

    /** The place closest to lat/lon (distance on the sphere, good enough at this scale). */
    private static JsonObject nearest(JsonArray places, double lat, double lon) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            double placeLat = place.get("lat").getAsDouble();
            double dLon = Math.abs(place.get("lon").getAsDouble() - lon) % 360;
            dLon = Math.min(dLon, 360 - dLon) * Math.cos(Math.toRadians((placeLat + lat) / 2));
            double distance = Math.hypot(placeLat - lat, dLon);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        StubServer.send(exchange, status, "application/json", body.getBytes("UTF-8"));
    }
}
