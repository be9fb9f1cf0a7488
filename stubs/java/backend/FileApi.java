/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonObject;

/**
 * What the app (or a browser) loads by URL without the sign-in token: kept files (/files/ID: seed
 * images, uploads, reports), recording entries (/recordings/ID; the stand-in keeps no video media,
 * only the recording's details) and shared vehicle links (/share/CODE, the vehicle's newest
 * position while the link lasts).
 */
final class FileApi {

    private final Store store;

    FileApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.files("/files/", request -> store.file(request.tail));
        router.open("GET", "/recordings/", this::recording);
        router.open("GET", "/share/", this::sharedVehicle);
    }

    private JsonObject recording(Request request) {
        JsonObject recording = Json.find(store.list("recordings"), "recording_id", request.tail);
        if (recording == null)
            throw new ApiError("No recording " + request.tail);
        JsonObject reply = Json.ok("Recording");
        reply.addProperty("business_device_id", Json.str(recording, "business_device_id"));
        reply.addProperty("channel", Json.integer(recording, "channel", 0));
        reply.addProperty("start_time", Times.app(Json.str(recording, "start")));
        reply.addProperty("end_time", Times.app(Json.str(recording, "end")));
        return reply;
    }

    private JsonObject sharedVehicle(Request request) {
        JsonObject share = Json.find(store.list("shares"), "code", request.tail);
        if (share == null)
            throw new ApiError("No such link");
        long now = System.currentTimeMillis();
        if (now < Times.parse(Json.str(share, "start")) || now > Times.parse(Json.str(share, "end")))
            throw new ApiError("This link is not valid now");
        JsonObject vehicle = Json.find(store.list("vehicles"), "business_device_id", Json.str(share, "business_device_id"));
        JsonObject latest = vehicle == null ? null : Track.latest(vehicle);
        if (latest == null)
            throw new ApiError("No position to show");
        JsonObject reply = Json.ok("Shared vehicle");
        reply.addProperty("device_alias", Vehicles.alias(vehicle));
        reply.addProperty("gps_time", Times.app(Track.time(latest)));
        reply.addProperty("gps_location", Json.str(latest, "gps_location"));
        reply.addProperty("address", Json.str(latest, "address"));
        reply.addProperty("speed", Json.str(latest, "speed"));
        reply.addProperty("valid_till", Times.app(Json.str(share, "end")));
        return reply;
    }
}
