/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request, with all its parameters merged into one JSON object whatever way they came: query
 * string, JSON body, form body or multipart fields (uploaded files are kept apart). Retrofit calls
 * may use any of these encodings.
 */
final class Request {

    final String method;
    final String path;
    /** The part of the path after a prefix route, e.g. "12" for "/liveob/getById/12". */
    String tail = "";
    final JsonObject params = new JsonObject();
    final Map<String, List<StoredFile>> files = new LinkedHashMap<>();
    final String token;
    /** The signed-in user; set for every route that needs one. */
    JsonObject user;

    Request(HttpExchange exchange, String path) throws IOException {
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = path;
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String bearer = auth == null ? "" : auth.trim();
        if (bearer.regionMatches(true, 0, "Bearer ", 0, 7))
            bearer = bearer.substring(7).trim();
        this.token = bearer;

        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            readForm(query);

        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0)
            return;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String lowerType = type == null ? "" : type.toLowerCase();
        if (lowerType.startsWith("multipart/")) {
            Multipart.parse(body, type, params, files);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        // A form body is read as a form unless it is plainly JSON sent with a form content type.
        if (lowerType.startsWith("application/x-www-form-urlencoded") && !text.startsWith("{")) {
            readForm(text);
        } else if (!text.isEmpty()) {
            JsonElement json;
            try {
                json = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw new ApiError("The request body is not JSON");
            }
            if (!json.isJsonObject())
                throw new ApiError("The request body is not a JSON object");
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet())
                params.add(entry.getKey(), entry.getValue());
        }
    }

    private void readForm(String form) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.addProperty(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0)
            out.write(buffer, 0, read);
        return out.toByteArray();
    }

    boolean has(String key) {
        return !str(key).isEmpty();
    }

    /** The parameter as text; "" when absent. */
    String str(String key) {
        return Json.str(params, key).trim();
    }

    /** The parameter as text; an error reply when it is absent or empty. */
    String need(String key) {
        String value = str(key);
        if (value.isEmpty())
            throw new ApiError(key + " is required");
        return value;
    }

    /** The parameter as a whole number; an error reply when it is absent or not a number. */
    int integer(String key) {
        String value = need(key);
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ApiError(key + " must be a number");
        }
    }

    /** A JSON array parameter, sent as an array or as a string holding one; never null. */
    JsonArray array(String key) {
        JsonArray array = Json.array(params.get(key));
        return array == null ? new JsonArray() : array;
    }

    /** A JSON object parameter, sent as an object or as a string holding one. */
    JsonObject object(String key) {
        JsonObject object = Json.object(params.get(key));
        if (object == null)
            throw new ApiError(key + " must be a JSON object");
        return object;
    }

    /** A time parameter, read by Times.parse; an error reply when it is absent or not a time. */
    long time(String key) {
        return Times.parse(need(key));
    }

    List<StoredFile> files(String name) {
        List<StoredFile> list = files.get(name);
        return list == null ? Collections.<StoredFile>emptyList() : list;
    }

    StoredFile file(String name) {
        List<StoredFile> list = files(name);
        return list.isEmpty() ? null : list.get(0);
    }
}
