/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's backend: a small HTTP server on the loopback interface that answers the
 * paths the app calls, from data kept in memory and seeded from stubs/backend-data.json.
 *
 * <p>Sign-in (POST /user/signIn) checks the user name and password and hands out a random token;
 * every other call (except the version check, files, recordings and shared links) must carry that
 * token in the Authorization header, and is served for that token's user. A call without a valid
 * token gets HTTP 200 with status "error". Application errors are HTTP 200 with a status other than
 * "success"; unknown paths are HTTP 404 and wrong verbs HTTP 405, both with a JSON status "error".
 *
 * <p>Every account is answered as unpaid (payment_active true with a reminder) until {@link
 * #markPaid(String)} is called for it.
 */
public final class BackendServer {

    private final Store store;
    private final Router router = new Router();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String url;

    private BackendServer(int port) throws IOException {
        store = new Store();
        new UserApi(store).register(router);
        new DeviceApi(store).register(router);
        new LiveApi(store).register(router);
        new ReportApi(store).register(router);
        new AlertApi(store).register(router);
        new GeofenceApi(store).register(router);
        new FmsApi(store).register(router);
        new VehicleDetailApi(store).register(router);
        new TourApi(store).register(router);
        new FileApi(store).register(router);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        store.baseUrl = url;
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    /** "http://127.0.0.1:PORT", the value for AddonTrackApi.SERVER_URL / selrivex.server. */
    public String url() {
        return url;
    }

    /** Reloads the seed data and forgets uploads, tokens and paid marks. */
    public void reset() {
        synchronized (store) {
            store.reset();
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Marks the account paid, so its user info no longer reports a payment due. This is the only
     * way to do so; reset() makes every account unpaid again.
     */
    public void markPaid(String userName) {
        synchronized (store) {
            if (Json.find(store.list("users"), "user_name", userName) == null)
                throw new IllegalArgumentException("No such user: " + userName);
            store.markPaid(userName);
        }
    }

    /** The push token last registered (POST /device_token/addNew) for the user's phone, or null. */
    public String deviceToken(String userName) {
        synchronized (store) {
            JsonObject user = Json.find(store.list("users"), "user_name", userName);
            String token = null;
            for (com.google.gson.JsonElement element : store.list("device_tokens")) {
                if (Json.sameId(Json.str(element.getAsJsonObject(), "user_id"), Json.str(user, "user_id")))
                    token = Json.str(element.getAsJsonObject(), "device_token");
            }
            return token;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            int code = 200;
            JsonObject reply;
            String path = Router.normalise(exchange.getRequestURI().getPath());
            try {
                Request request = new Request(exchange, path);
                Router.Route route = router.find(request);
                if (route == null) {
                    send(exchange, 404, Json.error("error", "No such path: " + path));
                    return;
                }
                if (!route.methods.contains(request.method)) {
                    send(exchange, 405, Json.error("error", request.method + " is not served on " + path));
                    return;
                }
                synchronized (store) {
                    if (route.needsUser) {
                        request.user = store.userForToken(request.token);
                        if (request.user == null)
                            throw new ApiError(request.token.isEmpty() ? "Please sign in" : "Your session has ended, please sign in again");
                    }
                    if (route.fileHandler != null) {
                        StoredFile file = route.fileHandler.serve(request);
                        if (file == null) {
                            send(exchange, 404, Json.error("error", "No such file: " + path));
                            return;
                        }
                        sendBytes(exchange, 200, file.contentType, file.bytes);
                        return;
                    }
                    reply = route.handler.handle(request);
                }
            } catch (ApiError e) {
                reply = Json.error(e.status, e.getMessage());
            } catch (RuntimeException e) {
                code = 500;
                reply = Json.error("error", "Stand-in failure: " + e);
            }
            send(exchange, code, reply);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, JsonObject reply) throws IOException {
        sendBytes(exchange, code, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    /**
     * Starts the stand-in and prints its URL. The port is the first argument, else the port of
     * the selrivex.server system property, else a free one.
     */
    public static void main(String[] args) throws IOException {
        int port = 0;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else if (System.getProperty("selrivex.server") != null) {
            port = Math.max(0, URI.create(System.getProperty("selrivex.server")).getPort());
        }
        BackendServer backend = start(port);
        System.out.println(backend.url());
    }
}
