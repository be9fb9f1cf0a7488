/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * Sign-in, user info, sign-out, push tokens, profile picture and the version check.
 */
final class UserApi {

    private final Store store;

    UserApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.open("POST", "/user/signIn", this::signIn);
        router.add("GET", "/user/getInfo", this::getInfo);
        router.open("PUT", "/token/logOut", this::logOut);
        router.add("POST", "/user/updateProfilePic", this::updateProfilePic);
        router.add("POST", "/device_token/addNew", this::addDeviceToken);
        router.open("GET", "/application/checkForVersion", this::checkForVersion);
    }

    /** {username, password, device_name, offset, secret_key, version} → token and user info. */
    private JsonObject signIn(Request request) {
        JsonObject user = Json.find(store.list("users"), "user_name", request.need("username"));
        if (user == null || !Json.str(user, "password").equals(request.str("password")))
            throw new ApiError("Invalid user name or password");
        JsonObject reply = userInfo(user);
        reply.addProperty("message", "Signed in");
        reply.addProperty("token", store.newToken(Json.str(user, "user_name")));
        return reply;
    }

    private JsonObject getInfo(Request request) {
        return userInfo(request.user);
    }

    /**
     * The user's profile, vendor details and payment state. Every account is reported with a
     * payment due until BackendServer.markPaid is called for it.
     */
    private JsonObject userInfo(JsonObject user) {
        JsonObject vendor = store.record("vendor");
        boolean paid = store.isPaid(Json.str(user, "user_name"));

        JsonObject info = Json.ok("User info");
        for (String key : new String[]{"user_id", "user_name", "full_name", "language", "business_branch_id",
                "gps_location", "business_id", "role_id", "role_name", "email", "mobile"})
            info.addProperty(key, Json.str(user, key));
        info.addProperty("branch_id", Json.str(user, "business_branch_id"));
        info.addProperty("profile_image", store.fileUrl(Json.str(user, "profile_image")));
        info.addProperty("vendorlogo", store.fileUrl(Json.str(vendor, "logo")));
        info.addProperty("vendorbusinessname", Json.str(vendor, "name"));
        info.addProperty("vendorsupportphone", Json.str(vendor, "phone"));
        info.addProperty("payment_active", !paid);
        info.addProperty("payment_reminder", paid ? "" : "Your payment is due. Please call "
                + Json.str(vendor, "name") + " on " + Json.str(vendor, "phone") + " to keep your service running.");
        return info;
    }

    /** {token, imei}: ends the session of the token and drops the push token of that phone. */
    private JsonObject logOut(Request request) {
        String token = request.has("token") ? request.str("token") : request.token;
        JsonObject user = store.userForToken(token);
        if (user == null || !store.dropToken(token))
            throw new ApiError("Not signed in");
        JsonArray tokens = store.list("device_tokens");
        for (int i = tokens.size() - 1; i >= 0; i--) {
            JsonObject record = tokens.get(i).getAsJsonObject();
            if (Json.sameId(Json.str(record, "user_id"), Json.str(user, "user_id"))
                    && Json.str(record, "imei").equals(request.str("imei")))
                tokens.remove(i);
        }
        return Json.ok("Signed out");
    }

    /** Multipart with the picture in part "file"; answers it as "data:<type>;base64,<data>". */
    private JsonObject updateProfilePic(Request request) {
        StoredFile picture = request.file("file");
        if (picture == null)
            throw new ApiError("file is required");
        request.user.addProperty("profile_image", store.saveFile(picture));
        JsonObject reply = Json.ok("Profile picture updated");
        reply.addProperty("profile_image", "data:" + picture.contentType + ";base64,"
                + Base64.getEncoder().encodeToString(picture.bytes));
        return reply;
    }

    /**
     * {device_token, imei, device_name}. A token already registered for this user and phone is
     * answered with error "already_registered"; a new token for the same phone replaces the old.
     */
    private JsonObject addDeviceToken(Request request) {
        String deviceToken = request.need("device_token");
        String imei = request.str("imei");
        String userId = Json.str(request.user, "user_id");
        for (JsonElement element : store.list("device_tokens")) {
            JsonObject record = element.getAsJsonObject();
            if (Json.sameId(Json.str(record, "user_id"), userId) && Json.str(record, "imei").equals(imei)) {
                if (Json.str(record, "device_token").equals(deviceToken)) {
                    JsonObject reply = Json.error("error", "This phone is already registered");
                    reply.addProperty("error", "already_registered");
                    return reply;
                }
                record.addProperty("device_token", deviceToken);
                record.addProperty("device_name", request.str("device_name"));
                return Json.ok("Push token updated");
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("user_id", userId);
        record.addProperty("imei", imei);
        record.addProperty("device_token", deviceToken);
        record.addProperty("device_name", request.str("device_name"));
        store.list("device_tokens").add(record);
        return Json.ok("Push token registered");
    }

    /** ?app_version&application_id, compared with the seed's app_version record. */
    private JsonObject checkForVersion(Request request) {
        JsonObject version = store.record("app_version");
        int asked = request.integer("app_version");
        JsonObject reply = Json.ok("Version checked");
        reply.addProperty("latest_version", Json.integer(version, "latest_version", asked));
        reply.addProperty("is_update_available", asked < Json.integer(version, "latest_version", asked));
        reply.addProperty("is_force_update", asked < Json.integer(version, "minimum_version", 0));
        return reply;
    }
}
