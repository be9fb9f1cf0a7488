/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Live position, route history, the last track, camera pictures and video (live stream requests,
 * recordings list and playback).
 */
final class LiveApi {

    /** The last track spans this long before the newest observation. */
    static final long LAST_TRACK = Times.DAY;

    private final Store store;

    LiveApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("GET", "/liveob/getById/", this::liveObservation);
        router.add("GET", "/observation/getById/", this::observationById);
        router.add("GET", "/observation/getByBusinessDeviceId/", this::observationsByDevice);
        router.add("POST", "/observation/getObservationByTime", this::observationsByTime);
        router.add("POST", "/observation/getLastHistoryPlay", this::lastHistoryPlay);
        router.add("POST", "/pob/getPicture", this::pictures);
        router.add("GET", "/cmd/locateNowVideo", this::locateNowVideo);
        router.add("POST", "/cmd/playbackVideo", this::playbackVideo);
        router.add("POST", "/cmd/videoData", this::videoData);
    }

    private JsonObject newest(JsonObject vehicle) {
        JsonObject latest = Track.latest(vehicle);
        if (latest == null)
            throw new ApiError("No data for " + Vehicles.alias(vehicle));
        return latest;
    }

    /** /liveob/getById/{business_device_id}: the newest observation, flat, with unread alerts. */
    private JsonObject liveObservation(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.tail);
        JsonObject latest = newest(vehicle);

        JsonArray alerts = new JsonArray();
        for (JsonObject alert : AlertApi.alertsOf(store, vehicle)) {
            if (!Json.bool(alert, "is_read")) {
                JsonObject item = new JsonObject();
                item.addProperty("alert_name", Json.str(alert, "label"));
                item.addProperty("alert_type", Json.integer(alert, "alert_type", 0));
                alerts.add(item);
            }
        }
        JsonObject lastAlert = alerts.size() == 0 ? null : alerts.get(0).getAsJsonObject();

        JsonObject reply = Json.ok("Live position");
        reply.addProperty("device_id", Json.integer(vehicle, "device_id", 0));
        reply.addProperty("business_device_id", Json.str(vehicle, "business_device_id"));
        reply.addProperty("device_alias", Json.str(vehicle, "device_alias"));
        reply.addProperty("device_imei", Json.str(vehicle, "device_imei"));
        reply.addProperty("tracking_type", Json.str(vehicle, "tracking_type"));
        reply.addProperty("tracking_type_name", Json.str(vehicle, "tracking_type_name"));
        reply.addProperty("package_id", Json.integer(vehicle, "package_id", 0));
        reply.addProperty("package_name", Json.str(vehicle, "package_name"));
        reply.addProperty("business_name", Json.str(store.record("business"), "business_name"));
        reply.addProperty("vehicle_image", Vehicles.imageUrl(store, vehicle));
        reply.addProperty("device_image", Vehicles.imageUrl(store, vehicle));
        reply.addProperty("gps_time", Times.app(Track.time(latest)));
        reply.addProperty("gps_location", Json.str(latest, "gps_location"));
        reply.addProperty("address", Json.str(latest, "address"));
        reply.addProperty("speed", Json.str(latest, "speed"));
        reply.addProperty("angle", Json.number(latest, "angle", 0));
        reply.addProperty("battery", Json.str(latest, "battery"));
        reply.addProperty("ac", latest.has("ac") ? Json.str(latest, "ac") : "0");
        reply.addProperty("fuel", Json.str(latest, "fuel"));
        reply.addProperty("temperature", Json.str(latest, "temperature"));
        reply.addProperty("ignition_status", Track.ignition(latest));
        reply.addProperty("trip_status", Track.speed(latest) > 0);
        reply.addProperty("alert_name", lastAlert == null ? "" : Json.str(lastAlert, "alert_name"));
        reply.addProperty("alert_type", lastAlert == null ? 0 : Json.integer(lastAlert, "alert_type", 0));
        reply.add("alert_list", alerts);
        return reply;
    }

    /** /observation/getById/{business_device_id}?is_full=true: the newest observation, flat. */
    private JsonObject observationById(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.tail);
        JsonObject reply = observation(vehicle, newest(vehicle));
        reply.addProperty("status", "success");
        reply.addProperty("message", "Latest position");
        return reply;
    }

    /** /observation/getByBusinessDeviceId/{business_device_id}/{limit}: the newest observations. */
    private JsonObject observationsByDevice(Request request) {
        String[] parts = request.tail.split("/");
        JsonObject vehicle = Vehicles.active(store, request, parts[0]);
        int limit = Integer.MAX_VALUE;
        if (parts.length > 1) {
            try {
                limit = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                throw new ApiError("The record limit must be a number");
            }
        }
        List<JsonObject> all = Track.all(vehicle);
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && list.size() < limit; i--)
            list.add(observation(vehicle, all.get(i)));
        JsonObject reply = Json.ok(list.size() + " observations");
        reply.add("observation_list", list);
        return reply;
    }

    /** One observation with the vehicle's identity, as the history screens read it. */
    private JsonObject observation(JsonObject vehicle, JsonObject point) {
        JsonObject item = new JsonObject();
        item.addProperty("business_device_id", Json.str(vehicle, "business_device_id"));
        item.addProperty("device_alias", Json.str(vehicle, "device_alias"));
        item.addProperty("tracking_type", Json.str(vehicle, "tracking_type"));
        item.addProperty("vehicle_image", Vehicles.imageUrl(store, vehicle));
        item.addProperty("gps_time", Times.app(Track.time(point)));
        item.addProperty("gps_location", Json.str(point, "gps_location"));
        item.addProperty("address", Json.str(point, "address"));
        item.addProperty("speed", Json.str(point, "speed"));
        item.addProperty("battery", Json.str(point, "battery"));
        item.addProperty("angle", Json.str(point, "angle"));
        item.addProperty("ignition_status", String.valueOf(Track.ignition(point)));
        // JSON null when the tracker has no fuel sensor; the history screen skips a "null" fuel.
        item.add("fuel", point.has("fuel") ? new JsonPrimitive(Json.number(point, "fuel", 0)) : JsonNull.INSTANCE);
        return item;
    }

    /**
     * {business_device_id, start_date, end_date}: the observations of the range, oldest first.
     * The first observation of each stop carries alert_type "stoppage" and how long the stop
     * lasted. vehicle_image is the marker keyword (car, bus, ...) and is sent even on failure.
     */
    private JsonObject observationsByTime(Request request) {
        JsonObject reply;
        String keyword = "";
        try {
            JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
            keyword = Json.str(vehicle, "vehicle_image_name");
            List<JsonObject> points = Track.between(vehicle, request.time("start_date"), request.time("end_date"));
            if (points.isEmpty())
                throw new ApiError("No data found for " + Vehicles.alias(vehicle) + " in this time range");
            JsonArray list = new JsonArray();
            for (Track.Stretch stretch : Track.stretches(points)) {
                for (JsonObject point : stretch.points) {
                    JsonObject item = new JsonObject();
                    item.addProperty("gps_location", Json.str(point, "gps_location"));
                    item.addProperty("address", Json.str(point, "address"));
                    item.addProperty("gps_time", Times.app(Track.time(point)));
                    item.addProperty("angle", Json.str(point, "angle"));
                    item.addProperty("battery", Json.str(point, "battery"));
                    item.addProperty("speed", Json.str(point, "speed"));
                    item.addProperty("ac", point.has("ac") ? Json.str(point, "ac") : "0");
                    item.addProperty("ignition_status", Track.ignition(point) ? "1" : "0");
                    boolean stopStart = stretch.state.equals(Track.STOPPED) && point == stretch.first();
                    item.addProperty("alert_type", stopStart ? "stoppage" : "");
                    item.addProperty("stoppage_time", stopStart ? Times.duration(stretch.millis()) : "");
                    list.add(item);
                }
            }
            reply = Json.ok(list.size() + " observations");
            reply.add("observation_list", list);
        } catch (ApiError e) {
            reply = Json.error(e.status, e.getMessage());
        }
        reply.addProperty("vehicle_image", keyword);
        return reply;
    }

    /**
     * {business_device_id}: the track of the day before the newest observation, with stops
     * (reached, departure and stop time), total km and count.
     */
    private JsonObject lastHistoryPlay(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
        long newestTime = Track.time(newest(vehicle));
        List<JsonObject> points = Track.between(vehicle, newestTime - LAST_TRACK, newestTime);
        JsonArray list = new JsonArray();
        JsonObject previous = null;
        for (Track.Stretch stretch : Track.stretches(points)) {
            for (JsonObject point : stretch.points) {
                boolean stopStart = stretch.state.equals(Track.STOPPED) && point == stretch.first();
                // The last stretch ends on its own last observation: the vehicle has not left yet.
                boolean stillStopped = stretch.end == stretch.last();
                JsonObject item = new JsonObject();
                item.addProperty("gps_time", Times.app(Track.time(point)));
                item.addProperty("gps_location", Json.str(point, "gps_location"));
                item.addProperty("address", Json.str(point, "address"));
                item.addProperty("speed", String.valueOf(Json.integer(point, "speed", 0)));
                item.addProperty("battery", String.valueOf(Json.integer(point, "battery", 0)));
                item.addProperty("ac", String.valueOf(Json.integer(point, "ac", 0)));
                item.addProperty("ignition", Track.ignition(point) ? "1" : "0");
                item.addProperty("angle", Json.integer(point, "angle", 0));
                item.addProperty("distance", previous == null ? "0"
                        : String.valueOf(Json.round2(Track.km(Arrays.asList(previous, point)))));
                item.addProperty("alert_type", stopStart ? "stoppage" : "");
                item.addProperty("reached_time", stopStart ? Times.app(Track.time(point)) : "");
                item.addProperty("departure_time", stopStart && !stillStopped ? Times.app(Track.time(stretch.end)) : "");
                item.addProperty("stopage_time", stopStart ? String.valueOf(stretch.millis() / Times.MINUTE) : "");
                item.addProperty("stoppage_time", stopStart ? Times.duration(stretch.millis()) : "");
                list.add(item);
                previous = point;
            }
        }
        JsonObject reply = Json.ok(list.size() + " observations");
        reply.addProperty("total_mileage", String.valueOf(Json.round2(Track.km(points))));
        reply.addProperty("observation_count", String.valueOf(list.size()));
        reply.addProperty("tracking_type_name", Json.str(vehicle, "tracking_type_name"));
        reply.addProperty("vehicle_image", Json.str(vehicle, "vehicle_image_name"));
        reply.add("observation_list", list);
        return reply;
    }

    /**
     * {business_device_id}: the camera pictures of the vehicle, newest first. Errors carry
     * status "False", which is what the live map tests.
     */
    private JsonObject pictures(Request request) {
        JsonObject vehicle;
        try {
            vehicle = Vehicles.active(store, request, request.need("business_device_id"));
        } catch (ApiError e) {
            throw new ApiError("False", e.getMessage());
        }
        List<JsonObject> pictures = new ArrayList<>();
        for (JsonElement element : store.list("pictures")) {
            if (Json.sameId(Json.str(element.getAsJsonObject(), "business_device_id"), Json.str(vehicle, "business_device_id")))
                pictures.add(element.getAsJsonObject());
        }
        Collections.reverse(pictures);
        JsonArray list = new JsonArray();
        for (JsonObject picture : pictures) {
            JsonObject item = new JsonObject();
            item.addProperty("gps_time", Times.app(Json.str(picture, "gps_time")));
            item.addProperty("photo_path", store.fileUrl(Json.str(picture, "image")));
            list.add(item);
        }
        JsonObject reply = Json.ok(list.size() + " pictures");
        reply.add("picture_list", list);
        return reply;
    }

    /** A video vehicle and a camera number within its channels (logicalValue, 1-based). */
    private JsonObject videoVehicle(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
        int channels = Json.integer(vehicle, "video_channels", 0);
        if (channels == 0)
            throw new ApiError(Vehicles.alias(vehicle) + " has no camera");
        int camera = request.integer("logicalValue");
        if (camera < 1 || camera > channels)
            throw new ApiError("Camera " + camera + " does not exist on " + Vehicles.alias(vehicle));
        return vehicle;
    }

    /** The vehicle's recordings of one camera that overlap the range, oldest first. */
    private List<JsonObject> recordings(JsonObject vehicle, int camera, long from, long to) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("recordings")) {
            JsonObject recording = element.getAsJsonObject();
            if (Json.sameId(Json.str(recording, "business_device_id"), Json.str(vehicle, "business_device_id"))
                    && Json.integer(recording, "channel", 0) == camera
                    && Times.parse(Json.str(recording, "start")) < to
                    && Times.parse(Json.str(recording, "end")) > from)
                found.add(recording);
        }
        return found;
    }

    /** ?business_device_id&logicalValue: asks the camera to start its live stream. */
    private JsonObject locateNowVideo(Request request) {
        JsonObject vehicle = videoVehicle(request);
        return Json.ok("Live video requested from camera " + request.integer("logicalValue") + " of " + Vehicles.alias(vehicle));
    }

    /**
     * {business_device_id, logicalValue, streamType, start_date, end_date}: asks for the
     * recording of the range; url is the first recording that overlaps it.
     */
    private JsonObject playbackVideo(Request request) {
        JsonObject vehicle = videoVehicle(request);
        int camera = request.integer("logicalValue");
        List<JsonObject> found = recordings(vehicle, camera, request.time("start_date"), request.time("end_date"));
        if (found.isEmpty())
            throw new ApiError("No recording of camera " + camera + " in this time range");
        JsonObject reply = Json.ok("Playback requested from camera " + camera + " of " + Vehicles.alias(vehicle));
        reply.addProperty("url", store.baseUrl + "/recordings/" + Json.str(found.get(0), "recording_id"));
        return reply;
    }

    /**
     * {business_device_id, start_date, end_date, logicalValue}: the recordings of the range. The
     * app sends this range five hours behind the one it sends to playbackVideo, so it is read
     * five hours later to cover the same recordings.
     */
    private JsonObject videoData(Request request) {
        JsonObject vehicle = videoVehicle(request);
        JsonArray list = new JsonArray();
        for (JsonObject recording : recordings(vehicle, request.integer("logicalValue"), request.time("start_date") + 5 * Times.HOUR, request.time("end_date") + 5 * Times.HOUR)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Json.integer(recording, "recording_id", 0));
            item.addProperty("label", Times.app(Json.str(recording, "start")) + "--" + Times.app(Json.str(recording, "end")));
            list.add(item);
        }
        JsonObject reply = Json.ok(list.size() + " recordings");
        reply.add("video_list", list);
        return reply;
    }
}
