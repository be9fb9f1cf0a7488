/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The device list, service availability, parking mode, engine and locate commands, alias/odometer
 * updates, fuel level and share links.
 */
final class DeviceApi {

    private final Store store;

    DeviceApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("GET", "/businessdevice/getDeviceByBusinessMobile", this::getDeviceByBusiness);
        router.add("POST", "/vehicleservicemaster/getServiceAvailability", this::getServiceAvailability);
        router.add("POST", "/liveob/setParkingMode", this::setParkingMode);
        router.add("POST", "/cmd/huabaoCommand", this::engineCommand);
        router.add("GET", "/cmd/locateNow", this::locateNow);
        router.add("POST", "/businessdevice/updateBusinessDevice", this::updateBusinessDevice);
        router.add("GET", "/businessdevice/getFuelByBusinessDeviceForMobile", this::getFuel);
        router.add("POST", "/sharedevice/createUrl", this::createShareUrl);
    }

    /**
     * ?business_id&track_id (also as a JSON or form body, for the Retrofit call): the business's
     * vehicles, all or those of one tracking type.
     */
    private JsonObject getDeviceByBusiness(Request request) {
        if (!Json.sameId(request.need("business_id"), Json.str(request.user, "business_id")))
            throw new ApiError("No business with business_id " + request.str("business_id"));
        String trackingType = request.str("track_id");
        JsonArray devices = new JsonArray();
        for (JsonObject vehicle : Vehicles.ofUser(store, request)) {
            if (trackingType.isEmpty() || trackingType.equals(Json.str(vehicle, "tracking_type")))
                devices.add(Vehicles.deviceEntry(store, vehicle));
        }
        JsonObject reply = Json.ok(devices.size() + " vehicles");
        reply.addProperty("count", devices.size());
        reply.add("device_list", devices);
        return reply;
    }

    /**
     * {business_device_list}: the FMS and booking services are available when the business has
     * them and at least one listed vehicle's package is still running.
     */
    private JsonObject getServiceAvailability(Request request) {
        boolean anyActive = false;
        for (JsonObject vehicle : Vehicles.listed(store, request, request.str("business_device_list")))
            anyActive |= !Vehicles.packageRunOut(vehicle);
        JsonObject business = store.record("business");
        JsonObject reply = Json.ok("Service availability");
        reply.addProperty("is_fms_service", anyActive && Json.bool(business, "fms_service"));
        reply.addProperty("is_tour_service", anyActive && Json.bool(business, "tour_service"));
        return reply;
    }

    /** {business_device_id, p_mode}: 1 switches parking mode on, 2 off; 0 on the vehicle is locked. */
    private JsonObject setParkingMode(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
        int mode = request.integer("p_mode");
        if (mode != 1 && mode != 2)
            throw new ApiError("p_mode must be 1 (on) or 2 (off)");
        if (Json.integer(vehicle, "p_mode", 0) == 0)
            throw new ApiError("Parking mode is locked for " + Vehicles.alias(vehicle));
        vehicle.addProperty("p_mode", mode);
        return Json.ok("Parking mode " + (mode == 1 ? "on" : "off") + " for " + Vehicles.alias(vehicle));
    }

    /** {business_device_id, command "engine_on"|"engine_off"}; trackers of type 1 and 5 have no relay. */
    private JsonObject engineCommand(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
        String command = request.need("command");
        if (!command.equals("engine_on") && !command.equals("engine_off"))
            throw new ApiError("Unknown command " + command);
        String type = Json.str(vehicle, "tracking_type");
        if (type.equals("1") || type.equals("5"))
            throw new ApiError(Vehicles.alias(vehicle) + " has no immobilizer");
        vehicle.addProperty("immobilizer", command.equals("engine_on") ? "on" : "off");
        return Json.ok((command.equals("engine_on") ? "Engine start" : "Engine stop")
                + " command sent to " + Vehicles.alias(vehicle));
    }

    /** ?business_device_id: asks a personal tracker (type 1) for its position. */
    private JsonObject locateNow(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
        if (!Json.str(vehicle, "tracking_type").equals("1"))
            throw new ApiError("Locate now is only for personal trackers");
        return Json.ok("Locate request sent to " + Vehicles.alias(vehicle));
    }

    /** {device_alias, odometer, business_device_id}. */
    private JsonObject updateBusinessDevice(Request request) {
        JsonObject vehicle = Vehicles.byDevice(store, request, request.need("business_device_id"));
        if (request.has("device_alias"))
            vehicle.addProperty("device_alias", request.str("device_alias"));
        // odometer is the reading the app shows (odometer - todometer + vodometer): the tracker's
        // own count stays, and the correction goes into the offset.
        vehicle.addProperty("vodometer", request.integer("odometer") - Json.number(vehicle, "odometer", 0)
                + Json.number(vehicle, "todometer", 0));
        return Json.ok(Vehicles.alias(vehicle) + " updated");
    }

    /** ?business_device_id: the fuel level of the newest observation. */
    private JsonObject getFuel(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
        JsonObject latest = Track.latest(vehicle);
        if (latest == null || !latest.has("fuel"))
            throw new ApiError("No fuel reading for " + Vehicles.alias(vehicle));
        JsonObject reply = Json.ok("Fuel level");
        reply.addProperty("fuel", Json.str(latest, "fuel"));
        return reply;
    }

    /**
     * {business_device_id, start_date, end_date, shared_to}: a link that shows the vehicle while
     * the time range lasts. The reply's url is a path ("/share/CODE"); errors have status "false",
     * which is what the app tests.
     */
    private JsonObject createShareUrl(Request request) {
        try {
            JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
            long start = request.time("start_date");
            long end = request.time("end_date");
            if (end <= start)
                throw new ApiError("end_date must be after start_date");
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            JsonObject share = new JsonObject();
            share.addProperty("code", code);
            share.addProperty("business_device_id", Json.str(vehicle, "business_device_id"));
            share.addProperty("start", Times.store(start));
            share.addProperty("end", Times.store(end));
            share.add("shared_to", request.array("shared_to"));
            share.addProperty("created_by", Json.str(request.user, "user_id"));
            store.list("shares").add(share);
            JsonObject reply = Json.ok("Share link created for " + Vehicles.alias(vehicle));
            reply.addProperty("url", "/share/" + code);
            return reply;
        } catch (ApiError e) {
            throw new ApiError("false", e.getMessage());
        }
    }
}
