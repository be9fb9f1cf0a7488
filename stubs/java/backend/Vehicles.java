/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finding the signed-in user's vehicles and what is derived from a vehicle's record: package
 * expiry, device status and the device-list entry.
 *
 * <p>A vehicle has two ids: business_device_id (the tracker, used by tracking, reports, geofences)
 * and vehicle_id (used by the FMS and booking screens).
 */
final class Vehicles {

    /** A vehicle whose newest observation is older than this is "lost". */
    static final long LOST_AFTER = Times.DAY;

    private Vehicles() {
    }

    /** The user's vehicle with this business_device_id; an error reply when there is none. */
    static JsonObject byDevice(Store store, Request request, String businessDeviceId) {
        JsonObject vehicle = Json.find(store.list("vehicles"), "business_device_id", businessDeviceId);
        if (vehicle == null || !ownedBy(vehicle, request.user))
            throw new ApiError("No vehicle with business_device_id " + businessDeviceId);
        return vehicle;
    }

    /** As byDevice, but a vehicle whose package has run out is refused. */
    static JsonObject active(Store store, Request request, String businessDeviceId) {
        JsonObject vehicle = byDevice(store, request, businessDeviceId);
        if (packageRunOut(vehicle))
            throw new ApiError("The package of " + Json.str(vehicle, "device_alias") + " has expired");
        return vehicle;
    }

    /** The user's vehicle with this FMS vehicle_id; an error reply when there is none. */
    static JsonObject byVehicleId(Store store, Request request, String vehicleId) {
        JsonObject vehicle = Json.find(store.list("vehicles"), "vehicle_id", vehicleId);
        if (vehicle == null || !ownedBy(vehicle, request.user))
            throw new ApiError("No vehicle with vehicle_id " + vehicleId);
        return vehicle;
    }

    /** The user's vehicles named in a comma list of business_device_ids; unknown ids are skipped. */
    static List<JsonObject> listed(Store store, Request request, String commaIds) {
        List<JsonObject> vehicles = new ArrayList<>();
        for (String id : Json.ids(commaIds)) {
            JsonObject vehicle = Json.find(store.list("vehicles"), "business_device_id", id);
            if (vehicle != null && ownedBy(vehicle, request.user))
                vehicles.add(vehicle);
        }
        return vehicles;
    }

    /** All vehicles of the user's business. */
    static List<JsonObject> ofUser(Store store, Request request) {
        List<JsonObject> vehicles = new ArrayList<>();
        for (JsonElement element : store.list("vehicles")) {
            if (ownedBy(element.getAsJsonObject(), request.user))
                vehicles.add(element.getAsJsonObject());
        }
        return vehicles;
    }

    static boolean ownedBy(JsonObject vehicle, JsonObject user) {
        return Json.sameId(Json.str(vehicle, "business_id"), Json.str(user, "business_id"));
    }

    /** Whether the vehicle's package end date (its day) lies before today (UTC days). */
    static boolean packageRunOut(JsonObject vehicle) {
        long endDay = Math.floorDiv(Times.parse(Json.str(vehicle, "package_end")), Times.DAY);
        return endDay < Math.floorDiv(System.currentTimeMillis(), Times.DAY);
    }

    /** "on", "off", "no data", "lost" or "package expired!". */
    static String deviceStatus(JsonObject vehicle) {
        if (packageRunOut(vehicle))
            return "package expired!";
        JsonObject latest = Track.latest(vehicle);
        if (latest == null)
            return "no data";
        if (System.currentTimeMillis() - Track.time(latest) > LOST_AFTER)
            return "lost";
        return Track.ignition(latest) ? "on" : "off";
    }

    static String iconColor(String deviceStatus) {
        switch (deviceStatus) {
            case "on":
                return "#2E7D32";
            case "off":
                return "#C62828";
            case "lost":
                return "#6D4C41";
            case "package expired!":
                return "#EF6C00";
            default:
                return "#757575";
        }
    }

    /** The URL of the vehicle's picture (a kept file). */
    static String imageUrl(Store store, JsonObject vehicle) {
        return store.fileUrl(Json.str(vehicle, "image"));
    }

    /**
     * One entry of the device list. Both key spellings the app reads are sent (the String call
     * reads business_device_id/device_alias/device_imei, the Retrofit call
     * businessdevice_id/devicealias/deviceimei).
     */
    static JsonObject deviceEntry(Store store, JsonObject vehicle) {
        JsonObject latest = Track.latest(vehicle);
        JsonObject last = latest == null ? new JsonObject() : latest;
        String status = deviceStatus(vehicle);
        boolean runOut = packageRunOut(vehicle);
        long packageEnd = Times.parse(Json.str(vehicle, "package_end"));

        JsonObject device = new JsonObject();
        device.addProperty("device_id", Json.str(vehicle, "device_id"));
        device.addProperty("business_device_id", Json.str(vehicle, "business_device_id"));
        device.addProperty("businessdevice_id", Json.str(vehicle, "business_device_id"));
        device.addProperty("device_alias", Json.str(vehicle, "device_alias"));
        device.addProperty("devicealias", Json.str(vehicle, "device_alias"));
        device.addProperty("device_imei", Json.str(vehicle, "device_imei"));
        device.addProperty("deviceimei", Json.str(vehicle, "device_imei"));
        device.addProperty("business_name", Json.str(store.record("business"), "business_name"));
        device.addProperty("tracking_type", Json.str(vehicle, "tracking_type"));
        device.addProperty("tracking_type_name", Json.str(vehicle, "tracking_type_name"));
        device.addProperty("package_id", Json.str(vehicle, "package_id"));
        device.addProperty("package_name", Json.str(vehicle, "package_name"));
        device.addProperty("package_status_message", (runOut ? "Expired on " : "Valid till ") + Times.day(packageEnd));
        device.addProperty("package_color", runOut ? "#EF6C00" : "#2E7D32");
        // The app's Dashboard shows the "package expired" row when expired is false (it tests
        // !vehicle.isExpired()), so a vehicle whose package has run out is sent false and every
        // other vehicle true.
        device.addProperty("expired", !runOut);
        device.addProperty("vehicle_image_name", Json.str(vehicle, "vehicle_image_name"));
        device.addProperty("vehicle_image", imageUrl(store, vehicle));
        device.addProperty("ac", last.has("ac") ? Json.str(last, "ac") : "0");
        device.addProperty("total_mil", String.valueOf(Json.round2(Track.km(Track.all(vehicle)))));
        device.addProperty("odometer", Json.str(vehicle, "odometer"));
        device.addProperty("todometer", Json.str(vehicle, "todometer"));
        device.addProperty("vodometer", Json.str(vehicle, "vodometer"));
        device.addProperty("gps_time", latest == null ? "" : Times.app(Track.time(latest)));
        device.addProperty("status_time", latest == null ? "" : Times.app(Track.time(latest)));
        device.addProperty("gps_location", Json.str(last, "gps_location"));
        device.addProperty("ignition_status", Track.ignition(last) ? "1" : "0");
        device.addProperty("ignition_status_display", Track.ignition(last) ? "On" : "Off");
        device.addProperty("battery", Json.str(last, "battery"));
        device.addProperty("speed", latest == null ? "0" : Json.str(last, "speed"));
        device.addProperty("angle", latest == null ? "0" : Json.str(last, "angle"));
        device.addProperty("address", Json.str(last, "address"));
        device.addProperty("fuel", Json.str(last, "fuel"));
        device.addProperty("device_status", status);
        device.addProperty("icon_color", iconColor(status));
        device.addProperty("p_mode", String.valueOf(Json.integer(vehicle, "p_mode", 0)));
        device.addProperty("immobilizer", Json.str(vehicle, "immobilizer"));
        device.addProperty("is_video", Json.integer(vehicle, "video_channels", 0) > 0);
        device.addProperty("videoChannel", String.valueOf(Json.integer(vehicle, "video_channels", 0)));
        device.addProperty("is_temperature", Json.bool(vehicle, "is_temperature"));
        device.addProperty("is_display_fule", Json.bool(vehicle, "is_display_fule"));
        device.addProperty("selected_alert_type", Json.str(vehicle, "selected_alert_type"));
        device.addProperty("supported_alert_type", Json.str(vehicle, "supported_alert_type"));
        return device;
    }

    /** The vehicle's display name. */
    static String alias(JsonObject vehicle) {
        return Json.str(vehicle, "device_alias");
    }
}
