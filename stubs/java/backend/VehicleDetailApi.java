/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Vehicle details (registration, owner, loan, PUC, permit, insurance, RC book and PUC images), the
 * owner types and the history of earlier PUCs and permits. Details are kept per FMS vehicle_id.
 */
final class VehicleDetailApi {

    /** Detail fields copied from the form as they are named in the record and the replies. */
    private static final String[] PLAIN_FIELDS = {"chassis_no", "rc_book_no", "engine_no", "owner_type",
            "owner_name", "branch_of_bank", "loan_amount", "hypothecation_by_bank", "installments",
            "installments_date", "insurance_company_name", "policy_no", "insurance_amount", "insurance_description"};

    /** Text fields of a detail record, all sent ("" when unset). */
    private static final String[] TEXT_FIELDS = {"chassis_no", "rc_book_no", "engine_no", "owner_type",
            "owner_name", "branch_of_bank", "loan_amount", "hypothecation_by_bank", "installments",
            "installments_date", "puc_no", "puc_registered_date", "puc_end_date", "permit_no", "permit",
            "permit_start_time", "permit_end_time", "insurance_company_name", "policy_no", "insurance_amount",
            "insurance_from_time", "insurance_to_time", "insurance_description"};

    private final Store store;

    VehicleDetailApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("POST", "/vehicledetail/getAllVehicleDetails", this::allDetails);
        router.add("GET", "/vehicledetail/getInfo", this::byDetailId);
        router.add("GET", "/vehicledetail/getInfoByVehicleId", this::byVehicleId);
        router.add("GET", "/general/getParameterTypeByPerticularType", this::parameterTypes);
        router.add("GET", "/vehicledetail/getshowOldPucByVehicleId", this::oldPucs);
        router.add("GET", "/vehicledetail/getshowOldPermitByVehicleId", this::oldPermits);
        router.add("POST", "/vehicledetail/addVehicleDetails", this::save);
        router.add("DELETE", "/vehicledetail/delete", this::delete);
    }

    private JsonObject detailOf(JsonObject vehicle) {
        for (JsonElement element : store.list("vehicle_details")) {
            JsonObject detail = element.getAsJsonObject();
            if (Json.sameId(Json.str(detail, "vehicle_id"), Json.str(vehicle, "vehicle_id")))
                return detail;
        }
        return null;
    }

    /** A detail record as the app reads it; an empty record (id 0) stands for "none yet". */
    private JsonObject entry(JsonObject vehicle, JsonObject detail) {
        JsonObject record = detail == null ? new JsonObject() : detail;
        JsonObject item = new JsonObject();
        item.addProperty("vehicleDetail_id", Json.integer(record, "vehicleDetail_id", 0));
        item.addProperty("vehicle_id", Json.integer(vehicle, "vehicle_id", 0));
        item.addProperty("vehicle_name", Vehicles.alias(vehicle));
        for (String key : TEXT_FIELDS)
            item.addProperty(key, Json.str(record, key));
        item.addProperty("rc_book_photo", store.fileUrl(Json.str(record, "rc_book_photo")));
        item.addProperty("puc_image", store.fileUrl(Json.str(record, "puc_image")));
        item.addProperty("is_deleted", false);
        item.addProperty("show_add_button_puc", String.valueOf(!Json.str(record, "puc_no").isEmpty()));
        item.addProperty("show_add_button_permit", String.valueOf(!Json.str(record, "permit_no").isEmpty()));
        item.addProperty("show_add_button_insurance", String.valueOf(!Json.str(record, "policy_no").isEmpty()
                || !Json.str(record, "insurance_company_name").isEmpty()));
        return item;
    }

    /** {business_device_list}: the details of the listed vehicles that have any. */
    private JsonObject allDetails(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject vehicle : Vehicles.listed(store, request, request.need("business_device_list"))) {
            JsonObject detail = detailOf(vehicle);
            if (detail != null)
                list.add(entry(vehicle, detail));
        }
        JsonObject reply = Json.ok(list.size() + " vehicle details");
        reply.addProperty("puc_no", "");
        reply.add("VehicleDetail_list", list);
        return reply;
    }

    private static JsonObject flat(JsonObject entry) {
        entry.addProperty("status", "success");
        entry.addProperty("message", "Vehicle details");
        return entry;
    }

    /** ?vehicledetail_id. */
    private JsonObject byDetailId(Request request) {
        JsonObject detail = Json.find(store.list("vehicle_details"), "vehicleDetail_id", request.need("vehicledetail_id"));
        if (detail == null)
            throw new ApiError("No vehicle details with id " + request.str("vehicledetail_id"));
        return flat(entry(Vehicles.byVehicleId(store, request, Json.str(detail, "vehicle_id")), detail));
    }

    /** ?vehicle_id: the vehicle's details, or an empty record when it has none yet. */
    private JsonObject byVehicleId(Request request) {
        JsonObject vehicle = Vehicles.byVehicleId(store, request, request.need("vehicle_id"));
        return flat(entry(vehicle, detailOf(vehicle)));
    }

    /** ?parameter_type=owner_type: the choices of a parameter type. */
    private JsonObject parameterTypes(Request request) {
        JsonObject types = store.record("parameter_types");
        JsonArray list = types == null ? null : types.getAsJsonArray(request.need("parameter_type"));
        if (list == null)
            throw new ApiError("No parameter type " + request.str("parameter_type"));
        JsonObject reply = Json.ok(list.size() + " choices");
        reply.add("parameter_type_list", list.deepCopy());
        return reply;
    }

    /** The number as a JSON number when it is one (the app reads puc_no as an Integer there). */
    private static void addNumberOrText(JsonObject item, String key, String value) {
        try {
            item.addProperty(key, Long.parseLong(value));
        } catch (NumberFormatException e) {
            item.addProperty(key, value);
        }
    }

    /** ?vehicle_id: the vehicle's earlier PUCs. */
    private JsonObject oldPucs(Request request) {
        JsonObject vehicle = Vehicles.byVehicleId(store, request, request.need("vehicle_id"));
        JsonArray list = new JsonArray();
        for (JsonElement element : store.list("old_pucs")) {
            JsonObject puc = element.getAsJsonObject();
            if (!Json.sameId(Json.str(puc, "vehicle_id"), Json.str(vehicle, "vehicle_id")))
                continue;
            JsonObject item = new JsonObject();
            item.addProperty("vehicle_id", Json.integer(vehicle, "vehicle_id", 0));
            addNumberOrText(item, "puc_no", Json.str(puc, "puc_no"));
            item.addProperty("puc_registered_date", Json.str(puc, "puc_registered_date"));
            item.addProperty("puc_end_date", Json.str(puc, "puc_end_date"));
            item.addProperty("puc_image", store.fileUrl(Json.str(puc, "puc_image")));
            list.add(item);
        }
        JsonObject reply = Json.ok(list.size() + " earlier PUCs");
        reply.add("old_puc_list", list);
        return reply;
    }

    /** ?vehicle_id: the vehicle's earlier permits. */
    private JsonObject oldPermits(Request request) {
        JsonObject vehicle = Vehicles.byVehicleId(store, request, request.need("vehicle_id"));
        JsonArray list = new JsonArray();
        for (JsonElement element : store.list("old_permits")) {
            JsonObject permit = element.getAsJsonObject();
            if (!Json.sameId(Json.str(permit, "vehicle_id"), Json.str(vehicle, "vehicle_id")))
                continue;
            JsonObject item = new JsonObject();
            item.addProperty("vehicle_id", Json.integer(vehicle, "vehicle_id", 0));
            for (String key : new String[]{"permit_no", "permit", "permit_start_time", "permit_end_time"})
                item.addProperty(key, Json.str(permit, key));
            list.add(item);
        }
        JsonObject reply = Json.ok(list.size() + " earlier permits");
        reply.add("old_permit_list", list);
        return reply;
    }

    /**
     * Multipart: creates or updates the vehicle's details. With add_puc_information or
     * add_permit_information "true" the current PUC or permit moves to the history first.
     * rc_book_photo and puc_image replace the images; is_reomve_rc_book_image and
     * is_reomve_puc_image "true" drop them.
     */
    private JsonObject save(Request request) {
        JsonObject vehicle = Vehicles.byVehicleId(store, request, request.need("vehicle_id"));
        JsonArray details = store.list("vehicle_details");
        JsonObject detail = detailOf(vehicle);
        if (detail == null) {
            detail = new JsonObject();
            detail.addProperty("vehicleDetail_id", Json.nextId(details, "vehicleDetail_id"));
            detail.addProperty("vehicle_id", Json.integer(vehicle, "vehicle_id", 0));
            details.add(detail);
        }
        for (String key : PLAIN_FIELDS)
            detail.addProperty(key, request.str(key));
        detail.addProperty("insurance_from_time", request.str("insurance_from_date"));
        detail.addProperty("insurance_to_time", request.str("insurance_to_date"));

        if (Json.bool(request.params, "add_puc_information") && !Json.str(detail, "puc_no").isEmpty()) {
            JsonObject old = new JsonObject();
            old.addProperty("vehicle_id", Json.integer(vehicle, "vehicle_id", 0));
            for (String key : new String[]{"puc_no", "puc_registered_date", "puc_end_date", "puc_image"})
                old.addProperty(key, Json.str(detail, key));
            store.list("old_pucs").add(old);
            detail.addProperty("puc_image", "");
        }
        detail.addProperty("puc_no", request.str("puc_no"));
        detail.addProperty("puc_registered_date", request.str("puc_registered_date"));
        detail.addProperty("puc_end_date", request.str("puc_end_date"));

        if (Json.bool(request.params, "add_permit_information") && !Json.str(detail, "permit_no").isEmpty()) {
            JsonObject old = new JsonObject();
            old.addProperty("vehicle_id", Json.integer(vehicle, "vehicle_id", 0));
            for (String key : new String[]{"permit_no", "permit", "permit_start_time", "permit_end_time"})
                old.addProperty(key, Json.str(detail, key));
            store.list("old_permits").add(old);
        }
        detail.addProperty("permit_no", request.str("permit_no"));
        detail.addProperty("permit", request.str("permit"));
        detail.addProperty("permit_start_time", request.str("permit_start_date"));
        detail.addProperty("permit_end_time", request.str("permit_end_date"));

        if (request.file("rc_book_photo") != null)
            detail.addProperty("rc_book_photo", store.saveFile(request.file("rc_book_photo")));
        else if (Json.bool(request.params, "is_reomve_rc_book_image"))
            detail.addProperty("rc_book_photo", "");
        if (request.file("puc_image") != null)
            detail.addProperty("puc_image", store.saveFile(request.file("puc_image")));
        else if (Json.bool(request.params, "is_reomve_puc_image"))
            detail.addProperty("puc_image", "");

        JsonObject reply = Json.ok("Vehicle details of " + Vehicles.alias(vehicle) + " saved");
        reply.addProperty("vehicleDetail_id", Json.integer(detail, "vehicleDetail_id", 0));
        return reply;
    }

    /** {vehicleDetail_id}. */
    private JsonObject delete(Request request) {
        JsonObject detail = Json.find(store.list("vehicle_details"), "vehicleDetail_id", request.need("vehicleDetail_id"));
        if (detail == null)
            throw new ApiError("No vehicle details with id " + request.str("vehicleDetail_id"));
        Vehicles.byVehicleId(store, request, Json.str(detail, "vehicle_id"));
        store.list("vehicle_details").remove(detail);
        return Json.ok("Vehicle details deleted");
    }
}
