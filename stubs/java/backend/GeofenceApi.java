/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Geofences of the business and their assignment to vehicles. geofence_point is kept as sent (WKT
 * POINT or POLYGON).
 */
final class GeofenceApi {

    private final Store store;

    GeofenceApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("GET", "/geofence/getAllGeofenceByBusiness", this::allByBusiness);
        router.add("POST", "/geofence/addNew", this::addNew);
        router.add("GET", "/device_geofence/getGeofenceByDevice", this::byDevice);
        router.add("GET", "/geofence/getAllGeofenceNotInDevice", this::notInDevice);
        router.add("POST", "/device_geofence/assignGeofenceToDevice", this::assign);
        router.add("DELETE", "/device_geofence/removeGeofenceFromDevice", this::remove);
    }

    private void checkBusiness(Request request) {
        if (!Json.sameId(request.need("business_id"), Json.str(request.user, "business_id")))
            throw new ApiError("No business with business_id " + request.str("business_id"));
    }

    /** The business's geofences that are not deleted. */
    private List<JsonObject> geofences(Request request) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : store.list("geofences")) {
            JsonObject geofence = element.getAsJsonObject();
            if (!Json.bool(geofence, "is_deleted")
                    && Json.sameId(Json.str(geofence, "business_id"), Json.str(request.user, "business_id")))
                list.add(geofence);
        }
        return list;
    }

    private JsonObject geofence(Request request, String geofenceId) {
        for (JsonObject geofence : geofences(request)) {
            if (Json.sameId(Json.str(geofence, "geofence_id"), geofenceId))
                return geofence;
        }
        throw new ApiError("No geofence with geofence_id " + geofenceId);
    }

    /** A geofence as the geofence list reads it. */
    private static JsonObject entry(JsonObject geofence) {
        JsonObject item = new JsonObject();
        item.addProperty("geofence_id", Json.integer(geofence, "geofence_id", 0));
        item.addProperty("geofence_name", Json.str(geofence, "geofence_name"));
        item.addProperty("geofence_point", Json.str(geofence, "geofence_point"));
        item.addProperty("circle_distance", Json.number(geofence, "circle_distance", 0));
        item.addProperty("is_active", Json.bool(geofence, "is_active"));
        item.addProperty("is_deleted", Json.bool(geofence, "is_deleted"));
        item.addProperty("created_by", Json.integer(geofence, "created_by", 0));
        item.addProperty("owner_name", Json.str(geofence, "owner_name"));
        item.addProperty("created_time", Times.app(Json.str(geofence, "created_time")));
        return item;
    }

    /** A geofence with a vehicle, as the assignment lists read it. */
    private static JsonObject deviceEntry(JsonObject geofence, JsonObject vehicle, JsonObject assignment) {
        JsonObject item = entry(geofence);
        item.addProperty("business_device_id", Json.integer(vehicle, "business_device_id", 0));
        item.addProperty("device_alias", Json.str(vehicle, "device_alias"));
        item.addProperty("device_imei", Json.str(vehicle, "device_imei"));
        item.addProperty("business_device_geofence_id",
                assignment == null ? 0 : Json.integer(assignment, "business_device_geofence_id", 0));
        item.addProperty("is_geofence_active", assignment != null && Json.bool(assignment, "is_geofence_active"));
        return item;
    }

    private JsonObject assignment(JsonObject vehicle, String geofenceId) {
        for (JsonElement element : store.list("device_geofences")) {
            JsonObject assignment = element.getAsJsonObject();
            if (Json.sameId(Json.str(assignment, "business_device_id"), Json.str(vehicle, "business_device_id"))
                    && Json.sameId(Json.str(assignment, "geofence_id"), geofenceId))
                return assignment;
        }
        return null;
    }

    private static JsonObject listReply(JsonArray list) {
        JsonObject reply = Json.ok(list.size() + " geofences");
        reply.add("geofence_list", list);
        return reply;
    }

    /** ?business_id. */
    private JsonObject allByBusiness(Request request) {
        checkBusiness(request);
        JsonArray list = new JsonArray();
        for (JsonObject geofence : geofences(request))
            list.add(entry(geofence));
        return listReply(list);
    }

    /** {geofence_name, geofence_point (WKT), circle_distance (metres), is_active}. */
    private JsonObject addNew(Request request) {
        String name = request.need("geofence_name");
        String point = request.need("geofence_point");
        if (Geo.point(point) == null)
            throw new ApiError("geofence_point must be a WKT POINT or POLYGON");
        for (JsonObject geofence : geofences(request)) {
            if (Json.str(geofence, "geofence_name").equalsIgnoreCase(name))
                throw new ApiError("A geofence named " + name + " already exists");
        }
        JsonArray all = store.list("geofences");
        JsonObject geofence = new JsonObject();
        int id = Json.nextId(all, "geofence_id");
        geofence.addProperty("geofence_id", id);
        geofence.addProperty("business_id", Json.str(request.user, "business_id"));
        geofence.addProperty("geofence_name", name);
        geofence.addProperty("geofence_point", point);
        geofence.addProperty("circle_distance", Json.number(request.params, "circle_distance", 0));
        geofence.addProperty("is_active", !request.has("is_active") || Json.bool(request.params, "is_active"));
        geofence.addProperty("is_deleted", false);
        geofence.addProperty("created_by", Json.integer(request.user, "user_id", 0));
        geofence.addProperty("owner_name", Json.str(request.user, "full_name"));
        geofence.addProperty("created_time", Times.store(System.currentTimeMillis()));
        all.add(geofence);
        JsonObject reply = Json.ok("Geofence " + name + " added");
        reply.addProperty("geofence_id", id);
        return reply;
    }

    /** ?business_device_id: the geofences assigned to the vehicle. */
    private JsonObject byDevice(Request request) {
        JsonObject vehicle = Vehicles.byDevice(store, request, request.need("business_device_id"));
        JsonArray list = new JsonArray();
        for (JsonObject geofence : geofences(request)) {
            JsonObject assignment = assignment(vehicle, Json.str(geofence, "geofence_id"));
            if (assignment != null)
                list.add(deviceEntry(geofence, vehicle, assignment));
        }
        return listReply(list);
    }

    /** ?business_id&business_device_id: the business's geofences not assigned to the vehicle. */
    private JsonObject notInDevice(Request request) {
        checkBusiness(request);
        JsonObject vehicle = Vehicles.byDevice(store, request, request.need("business_device_id"));
        JsonArray list = new JsonArray();
        for (JsonObject geofence : geofences(request)) {
            if (assignment(vehicle, Json.str(geofence, "geofence_id")) == null)
                list.add(deviceEntry(geofence, vehicle, null));
        }
        return listReply(list);
    }

    /** {business_device_id, geofence_id: "7,9"}. */
    private JsonObject assign(Request request) {
        JsonObject vehicle = Vehicles.byDevice(store, request, request.need("business_device_id"));
        List<JsonObject> chosen = new ArrayList<>();
        for (String id : Json.ids(request.need("geofence_id")))
            chosen.add(geofence(request, id));
        JsonArray assignments = store.list("device_geofences");
        for (JsonObject geofence : chosen) {
            if (assignment(vehicle, Json.str(geofence, "geofence_id")) != null)
                continue;
            JsonObject assignment = new JsonObject();
            assignment.addProperty("business_device_geofence_id", Json.nextId(assignments, "business_device_geofence_id"));
            assignment.addProperty("business_device_id", Json.str(vehicle, "business_device_id"));
            assignment.addProperty("geofence_id", Json.integer(geofence, "geofence_id", 0));
            assignment.addProperty("is_geofence_active", true);
            assignments.add(assignment);
        }
        return Json.ok(chosen.size() + " geofences assigned to " + Vehicles.alias(vehicle));
    }

    /** {business_device_id, geofence_id: "7,9"}, sent as DELETE with a JSON body. */
    private JsonObject remove(Request request) {
        JsonObject vehicle = Vehicles.byDevice(store, request, request.need("business_device_id"));
        List<String> ids = Json.ids(request.need("geofence_id"));
        List<JsonObject> found = new ArrayList<>();
        for (String id : ids) {
            JsonObject assignment = assignment(vehicle, id);
            if (assignment == null)
                throw new ApiError("Geofence " + id + " is not assigned to " + Vehicles.alias(vehicle));
            found.add(assignment);
        }
        JsonArray assignments = store.list("device_geofences");
        for (JsonObject assignment : found)
            assignments.remove(assignment);
        return Json.ok(found.size() + " geofences removed from " + Vehicles.alias(vehicle));
    }
}
