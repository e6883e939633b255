// Stand-in for the GoToShop backend, written for local runs and tests: not the real server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An in-memory stand-in for the GoToShop REST backend (ServiceApi.java and FavoriteProductsApi.kt),
 * for local runs and tests. It binds 127.0.0.1 only. Point the app's base URL at {@link #baseUrl()};
 * the language prefixes of the real site ("ru/", "uk/") are accepted and ignored.
 * <p>
 * Run alone: {@code java -cp <classes>:stubs/server/resources:<gson-2.8.6.jar> stubserver.StubServer [port]} (default 8080).
 * Data: {@code stubserver/seed.json} on the classpath, or the file named by the system property
 * {@code gotoshop.server.seed}. The system property {@code gotoshop.server.broken} names a path (as "api/settings")
 * that answers 500, or, ending in "!", that closes the connection unanswered. Sample accounts of the seed: anna@example.com / secret1 (also fb id "fb-1001"),
 * boris@example.com / secret2 (also gm id "gm-2002"). Every server instance has its own copy of the data.
 */
public final class StubServer {

    interface Handler {
        JsonElement handle(Req r);
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        new CatalogueApi(store).register(this);
        new AccountApi(store).register(this);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the seed data. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": the app's Retrofit paths (api/..., apiv2/..., apiv3/...) go right after it. */
    public String baseUrl() {
        return store.baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("GoToShop stub server listening on " + s.baseUrl());
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out.toArray(new String[0]);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String[] parts = split(ex.getRequestURI().getPath());
            int from = parts.length > 0 && ("ru".equals(parts[0]) || "uk".equals(parts[0])) ? 1 : 0;
            StringBuilder sb = new StringBuilder();
            for (int i = from; i < parts.length; i++) sb.append(i > from ? "/" : "").append(parts[i]);
            String path = sb.toString();
            String broken = System.getProperty("gotoshop.server.broken");
            if (broken != null && broken.replace("!", "").equals(path)) {
                if (broken.endsWith("!")) return; // closed unanswered: the app sees a network failure
                throw new ApiError(500, "server_error", "/" + path + " is down");
            }
            if (path.startsWith("images/") && "GET".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] img;
                synchronized (store) {
                    img = store.image(path);
                }
                if (img == null) send(ex, 404, ApiError.notFound("Image").body());
                else send(ex, 200, img, path.endsWith(".png") ? "image/png" : "image/jpeg");
                return;
            }
            Req req = new Req(ex, path);
            String[] segs = split(path);
            boolean pathKnown = false;
            for (Route rt : routes) {
                if (!matches(rt.parts, segs, req)) continue;
                pathKnown = true;
                if (!rt.method.equals(req.method)) {
                    req.pathParams.clear();
                    continue;
                }
                JsonElement out;
                synchronized (store) {
                    out = rt.handler.handle(req);
                }
                send(ex, 200, out);
                return;
            }
            if (pathKnown) send(ex, 405, new ApiError(405, "invalid_request", "Method " + req.method + " is not allowed here").body());
            else send(ex, 404, ApiError.notFound("Endpoint /" + path).body());
        } catch (ApiError e) {
            send(ex, e.status, e.body());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new ApiError(500, "server_error", String.valueOf(e)).body());
        } finally {
            ex.close();
        }
    }

    private static boolean matches(String[] pattern, String[] segs, Req req) {
        if (pattern.length != segs.length) return false;
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) req.pathParams.put(p.substring(1, p.length() - 1), segs[i]);
            else if (!p.equals(segs[i])) {
                req.pathParams.clear();
                return false;
            }
        }
        return true;
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }
}
