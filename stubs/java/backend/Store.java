/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The data, kept in memory and seeded from stubs/backend-data.json: collections of JSON records
 * ("users", "vehicles", ...), the files (seed images, uploads, reports), the sign-in tokens and the
 * accounts marked paid.
 */
final class Store {

    /** Where the seed data is looked for when the system property is not set. */
    static final String DATA_FILE = "stubs/backend-data.json";
    static final String DATA_PROPERTY = "selrivex.backend.data";

    private final String seedText;
    private final SecureRandom random = new SecureRandom();
    private JsonObject data;
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> paidUsers = new HashSet<>();
    private int fileCounter;
    /** "http://127.0.0.1:PORT", for the absolute URLs the app loads images and reports from. */
    String baseUrl = "";

    Store() throws IOException {
        this.seedText = readSeed();
        reset();
    }

    private static String readSeed() throws IOException {
        String property = System.getProperty(DATA_PROPERTY);
        Path path = Paths.get(property != null ? property : DATA_FILE);
        if (Files.exists(path))
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        InputStream in = Store.class.getClassLoader().getResourceAsStream("backend-data.json");
        if (in == null)
            throw new IOException("Seed data not found: " + path.toAbsolutePath());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Reloads the seed data (relative times such as "now-2h" are fixed against the current
     * minute), forgets uploads, tokens and paid marks.
     */
    void reset() {
        long now = System.currentTimeMillis() / Times.MINUTE * Times.MINUTE;
        data = resolveTimes(JsonParser.parseString(seedText), now).getAsJsonObject();
        files.clear();
        tokens.clear();
        paidUsers.clear();
        fileCounter = 0;
        JsonObject seedFiles = data.getAsJsonObject("files");
        if (seedFiles != null) {
            for (Map.Entry<String, JsonElement> entry : seedFiles.entrySet()) {
                JsonObject file = entry.getValue().getAsJsonObject();
                files.put(entry.getKey(), new StoredFile(entry.getKey(), Json.str(file, "content_type"),
                        Base64.getDecoder().decode(Json.str(file, "base64"))));
            }
        }
    }

    private static JsonElement resolveTimes(JsonElement element, long now) {
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet())
                entry.setValue(resolveTimes(entry.getValue(), now));
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++)
                array.set(i, resolveTimes(array.get(i), now));
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(Times.resolve(element.getAsString(), now));
        }
        return element;
    }

    /** A collection of records; an empty one is created when the seed has none. */
    JsonArray list(String name) {
        JsonArray list = data.getAsJsonArray(name);
        if (list == null) {
            list = new JsonArray();
            data.add(name, list);
        }
        return list;
    }

    /** A single record of the seed, such as "business" or "vendor". */
    JsonObject record(String name) {
        return data.getAsJsonObject(name);
    }

    // ---- files

    /** Keeps a file and returns its id; the id ends in the file's own name. */
    String saveFile(StoredFile file) {
        String name = file.name.replaceAll("[^A-Za-z0-9._-]", "_");
        String id = "f" + (++fileCounter) + "_" + (name.isEmpty() ? "file" : name);
        files.put(id, file);
        return id;
    }

    StoredFile file(String id) {
        return files.get(id);
    }

    /** The absolute URL of a kept file; "" for "". */
    String fileUrl(String id) {
        return id.isEmpty() ? "" : baseUrl + "/files/" + id;
    }

    /** The file id at the end of a URL or path such as ".../files/f3_bill.jpg" or "f3_bill.jpg". */
    static String fileId(String urlOrName) {
        return urlOrName.substring(urlOrName.lastIndexOf('/') + 1);
    }

    // ---- sign-in

    String newToken(String userName) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, userName);
        return token;
    }

    /** The user a token was handed to, or null. */
    JsonObject userForToken(String token) {
        String userName = tokens.get(token);
        return userName == null ? null : Json.find(list("users"), "user_name", userName);
    }

    boolean dropToken(String token) {
        return tokens.remove(token) != null;
    }

    // ---- payment

    void markPaid(String userName) {
        paidUsers.add(userName);
    }

    boolean isPaid(String userName) {
        return paidUsers.contains(userName);
    }
}
