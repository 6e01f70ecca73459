// Stand-in for the servers the app was written for (promo API, exchange and config files, weather),
// none of which can be had here. One small HTTP server on this machine: each route answers from the
// data files under stubs/server/data, and any other GET path is served as the file of that name there.
// The icons that the data files name are this server's: their URLs are given with the host asked for.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StubServer {
    /** The data folder, relative to the project's root (the working directory of tests and the start). */
    public static final File DATA_DIR = new File("stubs/server/data");

    private static HttpServer server;

    private StubServer() {
    }

    /**
     * Starts the server on 127.0.0.1:port once per JVM; later calls return the same base URL. A
     * Robolectric sandbox loads its own copy of this class, so the JVM-wide system properties
     * remember which ports a copy already serves.
     */
    public static synchronized String start(int port) throws IOException {
        String started = "stub.server.started." + port;
        if (server == null && port != 0 && System.getProperty(started) != null) {
            return "http://127.0.0.1:" + port;
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new FileRoute());
            server.createContext("/api/", new PromoApi());
            server.createContext("/weather", new WeatherApi());
            server.start();
            System.setProperty("stub.server.started." + server.getAddress().getPort(), "true");
        }
        return baseUrl();
    }

    /** Starts it on the port of the system property stub.port (18080 by default). */
    public static String start() throws IOException {
        return start(Integer.getInteger("stub.port", 18080));
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Where this server serves the exchange icons (data/exchangeAds/ico/), as the request reached it. */
    static String iconBase(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/exchangeAds/ico/";
    }

    static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".xml")) return "text/xml";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        return "text/plain";
    }

    /** Any other path: the file of that name under DATA_DIR, or 404. */
    static final class FileRoute implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            File file = new File(DATA_DIR, path);
            boolean inside = file.getCanonicalPath().startsWith(DATA_DIR.getCanonicalPath());
            if (!inside || !file.isFile()) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".xml")) {
                // The icon lists name the icons at the storage host that the code names by default.
                body = new String(body, StandardCharsets.UTF_8)
                        .replace("http://apps.example/exchangeAds/ico/", iconBase(exchange)).getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, contentType(file.getName()), body);
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Stand-in server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 18080));
        Thread.currentThread().join();
    }
}
