// Stand-in for the promo server's API (com.selnedor.lib.api.APIInterface), answering from
// data/api/promo.json: "apps" (the catalogue: packageName, name, icon, type, des, desVi),
// "exchange" (each exchange page: its packages in order) and "details" (each app's settings).
// Icons are the files under data/exchangeAds/ico/, served by the file route.
// As the app's ApiCallback reads it, an answer with "success": true carries data, and
// "success": false carries an error message.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

final class PromoApi implements HttpHandler {
    static final File DATA_FILE = new File(StubServer.DATA_DIR, "api/promo.json");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject data = new JsonParser().parse(
                new String(Files.readAllBytes(DATA_FILE.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        String iconBase = StubServer.iconBase(exchange);
        JsonObject answer;
        try {
            if (path.equals("/api/apps/latest")) {
                answer = latest(data, iconBase, query.get("type"), Integer.parseInt(query.get("count")));
            } else if (path.equals("/api/exchange")) {
                answer = exchangePage(data, iconBase, query.get("page"), Integer.parseInt(query.get("count")));
            } else if (path.equals("/api/apps/detail")) {
                answer = detail(data, query.get("package"));
            } else {
                StubServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
        } catch (NumberFormatException e) {
            StubServer.send(exchange, 400, "text/plain", "count must be a number".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The catalogue's apps of the given type, in order, at most count. */
    private static JsonObject latest(JsonObject data, String iconBase, String type, int count) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (list.size() < count && app.get("type").getAsString().equals(type)) {
                list.add(card(app, iconBase, false));
            }
        }
        return withData(list);
    }

    /** The page's apps, in the page's order, at most count; an error for an unknown page. */
    private static JsonObject exchangePage(JsonObject data, String iconBase, String page, int count) {
        JsonObject pages = data.getAsJsonObject("exchange");
        if (page == null || !pages.has(page)) {
            return error("No exchange page " + page);
        }
        Map<String, JsonObject> apps = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("apps")) {
            apps.put(e.getAsJsonObject().get("packageName").getAsString(), e.getAsJsonObject());
        }
        JsonArray list = new JsonArray();
        for (JsonElement p : pages.getAsJsonArray(page)) {
            JsonObject app = apps.get(p.getAsString());
            if (app != null && list.size() < count) {
                list.add(card(app, iconBase, true));
            }
        }
        return withData(list);
    }

    /** The app's settings as a one-item list; an error for an unknown package. */
    private static JsonObject detail(JsonObject data, String packageName) {
        JsonObject details = data.getAsJsonObject("details");
        if (packageName == null || !details.has(packageName)) {
            return error("No app detail for " + packageName);
        }
        JsonArray list = new JsonArray();
        list.add(details.get(packageName));
        return withData(list);
    }

    private static JsonObject card(JsonObject app, String iconBase, boolean withDescription) {
        JsonObject card = new JsonObject();
        card.add("packageName", app.get("packageName"));
        card.add("name", app.get("name"));
        card.addProperty("imageUrl", iconBase + app.get("icon").getAsString());
        if (withDescription) {
            card.add("des", app.get("des"));
            card.add("desVi", app.get("desVi"));
        }
        return card;
    }

    private static JsonObject withData(JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", list);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
