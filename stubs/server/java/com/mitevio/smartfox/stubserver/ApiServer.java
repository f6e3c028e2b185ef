/*
 * Stand-in for the app's backend server, which cannot be had.
 * The tests start it on a free port; the README starts it alone with main().
 * Everything it answers is computed from the in-memory Store, which is seeded
 * from stubs/server/seed.json (relative to the working directory, the project root).
 */
package com.mitevio.smartfox.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiServer {

    /** Answers one request; the returned object is sent as JSON with status 200. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    public static final String SEED_FILE = "stubs/server/seed.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Store store;
    // path -> (HTTP method -> handler); one HttpServer context per path
    private final Map<String, Map<String, Handler>> routes = new HashMap<>();

    private ApiServer(int port, Store store) throws IOException {
        this.store = store;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);

        // One line per module.
        LoginApi.register(this);
        DevicesApi.register(this);
        DashboardApi.register(this);
        LiveApi.register(this);
        WeatherApi.register(this);
        UserApi.register(this);
        EnergyApi.register(this);
    }

    /** Binds 127.0.0.1 (port 0 = a free port), seeds the state, starts. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port, Store.load(Paths.get(SEED_FILE)));
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Store store() {
        return store;
    }

    public void get(String path, Handler h) {
        route("GET", path, h);
    }

    public void post(String path, Handler h) {
        route("POST", path, h);
    }

    /** GET of an uploaded file under this path prefix: its bytes, 404 for none. */
    public void files(String prefix) {
        server.createContext(prefix, ex -> {
            try {
                byte[] bytes = store.file(ex.getRequestURI().getPath());
                if (bytes == null || !ex.getRequestMethod().equals("GET")) {
                    send(ex, 404, Replies.error("NOT_FOUND", "No such file: " + ex.getRequestURI().getPath()));
                    return;
                }
                write(ex, 200, bytes);
            } finally {
                ex.close();
            }
        });
    }

    private synchronized void route(String method, String path, Handler h) {
        Map<String, Handler> byMethod = routes.get(path);
        if (byMethod == null) {
            byMethod = new LinkedHashMap<>();
            routes.put(path, byMethod);
            final Map<String, Handler> methods = byMethod;
            server.createContext(path, ex -> dispatch(ex, path, methods));
        }
        byMethod.put(method, h);
    }

    private void dispatch(HttpExchange ex, String path, Map<String, Handler> methods) throws IOException {
        try {
            // A context also matches longer paths; only the exact path is ours.
            if (!ex.getRequestURI().getPath().equals(path)) {
                send(ex, 404, Replies.error("NOT_FOUND", "No such path: " + ex.getRequestURI().getPath()));
                return;
            }
            Handler h = methods.get(ex.getRequestMethod());
            if (h == null) {
                ex.getResponseHeaders().set("Allow", String.join(", ", methods.keySet()));
                send(ex, 405, Replies.error("METHOD_NOT_ALLOWED",
                        ex.getRequestMethod() + " not allowed on " + path));
                return;
            }
            Object reply;
            try {
                reply = h.handle(new Request(ex));
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, Replies.error("SERVER_ERROR", String.valueOf(e)));
                return;
            }
            send(ex, 200, reply);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, Object reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(ex, status, bytes);
    }

    private static void write(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Port from args[0], default 8080; runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = start(port);
        System.out.println("Stand-in API server at " + s.url());
        Thread.currentThread().join();
    }
}
