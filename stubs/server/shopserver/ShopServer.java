// Stands in for the shop's server, which can't be had: a small working replacement that the app
// reaches on this machine (127.0.0.1 only). HTTP and form handling here; state and answers in Shop.
//
//   mvn -q test-compile exec:java -Dexec.mainClass=shopserver.ShopServer -Dexec.classpathScope=test -Dexec.args=8080
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Builds its state from the JSON seed file named by the shop.seed property, then serves every
 * request on a pool of four daemon threads. Paths under /restaurant/images/ ending in .png get a
 * generated 96-pixel PNG, coloured from the name's hash. Any other path has its query fields and
 * then its body fields merged into one map, so a body field replaces a query field with the same
 * key, and the map goes to Shop.call. A null reply or a path outside /restaurant/ gives 404, and
 * Shop.Refused gives 200 with success 0. Other runtime exceptions give a plain-text 500.
 */
public final class ShopServer {
    private static final String PREFIX = "/restaurant/";
    private static volatile boolean verbose;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Shop shop;

    private ShopServer(int port) throws IOException {
        JsonObject seed;
        String seedPath = System.getProperty("shop.seed", "stubs/server/seed.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0); // loopback only
        shop = new Shop(seed, baseUrl());
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1 at the port (0 = a free one), with state fresh from the seed. */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("shop server could not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app appends service paths to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server stand-in at " + server.baseUrl());
        Thread.currentThread().join(); // runs until killed
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : null;
            if (name != null && name.startsWith("images/") && name.endsWith(".png")) {
                send(exchange, 200, "image/png", image(name));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream in = exchange.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            JsonObject answer = new JsonObject();
            int status = 200;
            try {
                Shop.Reply reply = name == null ? null : shop.call(name, params);
                if (reply == null) {
                    status = 404;
                    answer = envelope(0, "", "No such service: " + path);
                } else {
                    answer = envelope(1, reply.message, "");
                    if (reply.result != null) answer.add("result", reply.result);
                }
            } catch (Shop.Refused refused) {
                answer = envelope(0, "", refused.getMessage());
            }
            if (verbose) {
                System.out.println(exchange.getRequestMethod() + " " + path + " " + params.keySet() + " -> "
                        + status + " success " + answer.get("success") + " " + answer.get("errorMessage"));
            }
            send(exchange, status, "application/json; charset=utf-8",
                    new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject envelope(int success, String successMessage, String errorMessage) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("successMessage", successMessage);
        o.addProperty("errorMessage", errorMessage);
        return o;
    }

    /** Adds application/x-www-form-urlencoded fields (UTF-8) to params. */
    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain square in a colour taken from the image's name, so the app has something to show. */
    private static byte[] image(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
