/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The path table. A route is an exact path, or a prefix ending in "/" whose rest of the path is
 * handed to the handler as Request.tail. Paths are compared after doubled slashes are folded and a
 * trailing slash is dropped, so the app's "/vehicledetail//getAllVehicleDetails" and
 * "/vehicledetail/getInfo/" are found.
 */
final class Router {

    /** Answers a request with a JSON reply. */
    interface Handler {
        JsonObject handle(Request request);
    }

    /** Answers a request with a file. */
    interface FileHandler {
        StoredFile serve(Request request);
    }

    static final class Route {
        final List<String> methods;
        final boolean needsUser;
        final Handler handler;
        final FileHandler fileHandler;

        Route(String methods, boolean needsUser, Handler handler, FileHandler fileHandler) {
            this.methods = Arrays.asList(methods.split(","));
            this.needsUser = needsUser;
            this.handler = handler;
            this.fileHandler = fileHandler;
        }
    }

    private final Map<String, Route> exact = new LinkedHashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();

    /** A route for a signed-in user; methods is a comma list such as "GET" or "GET,POST". */
    void add(String methods, String path, Handler handler) {
        put(path, new Route(methods, true, handler, null));
    }

    /** A route that needs no sign-in. */
    void open(String methods, String path, Handler handler) {
        put(path, new Route(methods, false, handler, null));
    }

    /** A file route that needs no sign-in (images load without the token). */
    void files(String prefix, FileHandler handler) {
        put(prefix, new Route("GET", false, null, handler));
    }

    private void put(String path, Route route) {
        if (path.endsWith("/"))
            prefixes.put(path, route);
        else
            exact.put(path, route);
    }

    static String normalise(String rawPath) {
        String path = rawPath.replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        return path;
    }

    /** The route for the path, with request.tail set for prefix routes; null when none. */
    Route find(Request request) {
        Route route = exact.get(request.path);
        if (route != null)
            return route;
        for (Map.Entry<String, Route> entry : prefixes.entrySet()) {
            if (request.path.startsWith(entry.getKey()) && request.path.length() > entry.getKey().length()) {
                request.tail = request.path.substring(entry.getKey().length());
                return entry.getValue();
            }
        }
        return null;
    }
}
