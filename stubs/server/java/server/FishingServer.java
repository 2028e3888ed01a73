// Stands in for the app's back end and the other remote services it calls (the weather service,
// the OSS object store, the VOD upload service, the SMS gateway). It is not a test.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * One HttpServer on 127.0.0.1 answering every path the app calls from an in-memory {@link Store}:
 * the app's API (*.htm, in the {"success","errorMsg","data"} envelope), the weather service
 * (/v3/...), the share pages and OSS objects (PUT/GET, path style).
 */
public class FishingServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static FishingServer running;

    private final Store store;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    // lastCode, add and stop, shared through the system properties with a copy of this class loaded
    // by another class loader of the JVM (each Robolectric sandbox loads its own)
    private final Function<String, String> codes;
    private final Consumer<String> records;
    private final Runnable stopper;

    /** One API path: answers the envelope's data, or throws Fail. */
    interface Route {
        Object answer(Call call);
    }

    /** Ends a call with success false and this errorMsg. */
    static class Fail extends RuntimeException {
        Fail(String errorMsg) {
            super(errorMsg, null, false, false);
        }
    }

    /** Binds 127.0.0.1:port, or returns the server already running in this JVM. */
    public static synchronized FishingServer start(int port) {
        if (running == null) {
            Object[] shared = (Object[]) System.getProperties().get(key(port));
            running = shared != null ? new FishingServer(shared) : new FishingServer(port);
        }
        return running;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18931;
        start(port);
        System.out.println("Server stand-in on http://127.0.0.1:" + port + "/");
    }

    private static String key(int port) {
        return "fishing.server." + port;
    }

    @SuppressWarnings("unchecked")
    private FishingServer(Object[] shared) {
        store = null;
        http = null;
        codes = (Function<String, String>) shared[0];
        records = (Consumer<String>) shared[1];
        stopper = (Runnable) shared[2];
    }

    private FishingServer(int port) {
        store = new Store("http://127.0.0.1:" + port + "/");
        UserRoutes.add(routes, store);
        PlaceRoutes.add(routes, store);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "fishing-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        codes = store.codes::get;
        records = json -> {
            synchronized (store) {
                store.load(json);
            }
        };
        stopper = () -> {
            http.stop(0);
            System.getProperties().remove(key(port));
            synchronized (FishingServer.class) {
                if (running == this) {
                    running = null;
                }
            }
        };
        System.getProperties().put(key(port), new Object[]{codes, records, stopper});
    }

    /** The SMS code last sent to this number, or null. */
    public String lastCode(String mobileNo) {
        return codes.apply(mobileNo);
    }

    /** Adds records (JSON as seed.json's) to the store: those only tests may make, as paid orders. */
    public void add(String json) {
        records.accept(json);
    }

    public void stop() {
        stopper.run();
        synchronized (FishingServer.class) {
            running = null;
        }
    }

    /** A request's parameters (query and form body), its raw body, and the caller. */
    static class Call {
        final Map<String, String> params = new HashMap<>();
        final byte[] body;
        final String base;
        private final Store store;

        Call(Store store, String base, byte[] body) {
            this.store = store;
            this.base = base;
            this.body = body;
        }

        /** The parameter, or null when absent. */
        String s(String key) {
            return params.get(key);
        }

        String need(String key) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                throw new Fail("缺少参数 " + key);
            }
            return value;
        }

        int i(String key, int empty) {
            String value = params.get(key);
            try {
                return value == null || value.isEmpty() ? empty : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Fail("参数错误 " + key);
            }
        }

        /** The parameter as a number, NaN when absent. */
        double d(String key) {
            String value = params.get(key);
            try {
                return value == null || value.isEmpty() ? Double.NaN : Double.parseDouble(value);
            } catch (NumberFormatException e) {
                throw new Fail("参数错误 " + key);
            }
        }

        int page() {
            return i("pageNum", 0);
        }

        /** The user whose accessToken came with the call, or null. */
        JsonObject user() {
            String id = store.tokens.get(s("accessToken"));
            return id == null ? null : store.find("users", id);
        }

        JsonObject me() {
            JsonObject user = user();
            if (user == null) {
                throw new Fail("请登录");
            }
            return user;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] target = exchange.getRequestURI().toString().split("\\?", 2);
            String path = URLDecoder.decode(target[0].replace("+", "%2B"), "UTF-8");
            byte[] body = Store.read(exchange.getRequestBody());
            String host = exchange.getRequestHeaders().getFirst("Host");
            Call call = new Call(store, host == null ? store.base : "http://" + host + "/", body);
            parse(target.length > 1 ? target[1] : null, call.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), call.params);
            }
            JsonObject page = store.seed.getAsJsonObject("pages").getAsJsonObject(path.replaceAll("^/share/(.*)\\.htm$", "$1"));
            if (path.startsWith("/v3/")) {
                JsonObject answer = PlaceRoutes.weather(store, path.substring(3), call);
                send(exchange, answer.has("status_code") ? 404 : 200, "application/json;charset=UTF-8", GSON.toJson(answer));
            } else if (page != null) {
                send(exchange, 200, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + Store.s(page, "title") + "</title></head><body><h3>" + Store.s(page, "title") + "</h3><p>"
                        + Store.s(page, "text") + "</p></body></html>");
            } else if (path.endsWith(".htm")) {
                api(exchange, routes.get(path.substring(1)), call);
            } else {
                object(exchange, path, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private void api(HttpExchange exchange, Route route, Call call) throws IOException {
        JsonObject envelope = new JsonObject();
        JsonElement data = null;
        String errorMsg = "";
        try {
            if (route == null) {
                throw new Fail("接口不存在");
            }
            synchronized (store) {
                data = GSON.toJsonTree(route.answer(call));
            }
        } catch (Fail fail) {
            errorMsg = fail.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            errorMsg = "参数错误";
        }
        envelope.addProperty("success", errorMsg.isEmpty());
        envelope.addProperty("errorMsg", errorMsg);
        envelope.add("data", data);
        send(exchange, route == null ? 404 : 200, "application/json;charset=UTF-8", GSON.toJson(envelope));
    }

    /** OSS objects, path style: /oss/fishing/key, /fishing/key (an IP endpoint drops the path) or /key. */
    private void object(HttpExchange exchange, String path, byte[] body) throws IOException {
        String key = path.replaceFirst("^/oss/", "/").replaceFirst("^/" + Store.BUCKET + "/", "/").substring(1);
        // Any PUT is stored here without a signature check. The real OSS checks the request's
        // Authorization header unless the bucket allows anonymous writes.
        if ("PUT".equals(exchange.getRequestMethod()) && !key.isEmpty()) {
            store.objects.put(key, body);
            exchange.getResponseHeaders().set("ETag", "\"" + Store.digest("MD5", body) + "\"");
            exchange.getResponseHeaders().set("x-oss-request-id", Store.uuid());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        byte[] bytes = store.objects.get(key);
        // A missing key gets a plain-text body here. The real OSS answers with an XML error
        // document whose Code is NoSuchKey.
        if (bytes == null) {
            send(exchange, 404, "text/plain", "NoSuchKey");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
