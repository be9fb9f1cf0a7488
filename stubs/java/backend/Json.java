/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers for reading and building the JSON records the stand-in keeps and sends.
 */
final class Json {

    private Json() {
    }

    /** A reply with status "success" and the given message. */
    static JsonObject ok(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("message", message);
        return reply;
    }

    /**
     * An error reply. The text goes under "message" and also under "Message", which the history
     * and speed report screens read on failure.
     */
    static JsonObject error(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        reply.addProperty("Message", message);
        return reply;
    }

    /** The value as text; "" when the key is missing or JSON null. */
    static String str(JsonObject record, String key) {
        JsonElement value = record.get(key);
        if (value == null || value.isJsonNull())
            return "";
        if (value.isJsonPrimitive())
            return value.getAsString();
        return value.toString();
    }

    static int integer(JsonObject record, String key, int fallback) {
        String text = str(record, key).trim();
        if (text.isEmpty())
            return fallback;
        try {
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static double number(JsonObject record, String key, double fallback) {
        String text = str(record, key).trim();
        if (text.isEmpty())
            return fallback;
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** true for JSON true, "true" and "1". */
    static boolean bool(JsonObject record, String key) {
        String text = str(record, key).trim();
        return text.equalsIgnoreCase("true") || text.equals("1");
    }

    /** A JSON array, or a string that holds one; null otherwise. */
    static JsonArray array(JsonElement value) {
        if (value == null || value.isJsonNull())
            return null;
        if (value.isJsonArray())
            return value.getAsJsonArray();
        if (value.isJsonPrimitive()) {
            String text = value.getAsString().trim();
            if (text.startsWith("[")) {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonArray())
                    return parsed.getAsJsonArray();
            }
        }
        return null;
    }

    /** A JSON object, or a string that holds one; null otherwise. */
    static JsonObject object(JsonElement value) {
        if (value == null || value.isJsonNull())
            return null;
        if (value.isJsonObject())
            return value.getAsJsonObject();
        if (value.isJsonPrimitive()) {
            String text = value.getAsString().trim();
            if (text.startsWith("{")) {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject())
                    return parsed.getAsJsonObject();
            }
        }
        return null;
    }

    /** Splits "12,40" or "3, 7, 9" into its non-empty items. */
    static List<String> ids(String commaText) {
        List<String> ids = new ArrayList<>();
        for (String part : commaText.split(",")) {
            String id = part.trim();
            if (!id.isEmpty())
                ids.add(id);
        }
        return ids;
    }

    /** The first record in the list whose key holds the given value (compared as text). */
    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement element : list) {
            JsonObject record = element.getAsJsonObject();
            if (sameId(str(record, key), value))
                return record;
        }
        return null;
    }

    /** Compares two ids as text, so that 7, "7" and 7.0 are the same id. */
    static boolean sameId(String a, String b) {
        return normalId(a).equals(normalId(b));
    }

    private static String normalId(String id) {
        String text = id.trim();
        if (text.endsWith(".0"))
            text = text.substring(0, text.length() - 2);
        return text;
    }

    /** One more than the largest numeric value of the key in the list. */
    static int nextId(JsonArray list, String key) {
        int max = 0;
        for (JsonElement element : list)
            max = Math.max(max, integer(element.getAsJsonObject(), key, 0));
        return max + 1;
    }

    static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values)
            array.add(value);
        return array;
    }

    /** Rounds to two decimals, as distances and speeds are shown. */
    static double round2(double value) {
        return Math.round(value * 100.0) / 100.0;
    }
}
