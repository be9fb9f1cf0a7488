/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Fleet management: the FMS vehicle list, repair types, service centre names, general expenses,
 * services (with repair items and bill images) and vehicle notes. FMS records point at a vehicle by
 * its vehicle_id. Uploaded images are kept as files and sent as absolute URLs.
 */
final class FmsApi {

    /** Expenses and services hold at most this many images. */
    static final int MAX_IMAGES = 3;

    private final Store store;

    FmsApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("POST", "/vehicleservicemaster/getFMSVehicleList", this::vehicleList);
        router.add("GET", "/repairtype/getRepairType", this::repairTypes);
        router.add("GET", "/vehicleservicemaster/getServiceCenterNameByBusinessId", this::serviceCentreNames);
        router.add("POST", "/generalexpense/getMyVehicleExpence", this::expenses);
        router.add("POST", "/generalexpense/addGeneralExpense", this::addExpense);
        router.add("POST", "/generalexpense/updateGeneralExpense", this::updateExpense);
        router.add("GET", "/generalexpense/removeimage", this::removeExpenseImage);
        router.add("DELETE", "/generalexpense/deleteGeneralExpense", this::deleteExpense);
        router.add("POST", "/vehicleservicemaster/getServiceByVehicle", this::services);
        router.add("GET", "/vehicleservicemaster/getVehicleServiceById/", this::serviceById);
        router.add("POST", "/vehicleservicemaster/addVehicleServiceForMobile", this::addService);
        router.add("POST", "/vehicleservicemaster/updateVehicleServiceForMobile", this::updateService);
        router.add("GET", "/vehicleservicemaster/removeimage", this::removeServiceImage);
        router.add("POST", "/vehiclenote/getMyVehicleNote", this::notes);
        router.add("POST", "/vehiclenote/addVehicleNote", this::addNote);
        router.add("POST", "/vehiclenote/updateVehicleNote", this::updateNote);
        router.add("DELETE", "/vehiclenote/deleteVehicleNote", this::deleteNote);
    }

    // ---- shared

    /** The records of a collection whose vehicle is one of the listed business_device_ids. */
    private List<JsonObject> ofListedVehicles(Request request, String collection) {
        List<JsonObject> records = new ArrayList<>();
        List<JsonObject> vehicles = Vehicles.listed(store, request, request.str("business_device_list"));
        for (JsonElement element : store.list(collection)) {
            JsonObject record = element.getAsJsonObject();
            for (JsonObject vehicle : vehicles) {
                if (Json.sameId(Json.str(record, "vehicle_id"), Json.str(vehicle, "vehicle_id")))
                    records.add(record);
            }
        }
        return records;
    }

    /** The record with the id, if its vehicle is the user's; an error reply otherwise. */
    private JsonObject owned(Request request, String collection, String idKey, String id) {
        JsonObject record = Json.find(store.list(collection), idKey, id);
        if (record == null)
            throw new ApiError("No record with " + idKey + " " + id);
        Vehicles.byVehicleId(store, request, Json.str(record, "vehicle_id"));
        return record;
    }

    private static JsonArray listOf(JsonObject record, String key) {
        if (!record.has(key))
            record.add(key, new JsonArray());
        return record.getAsJsonArray(key);
    }

    /** Keeps the uploaded files and adds their ids to the record's image list (at most three). */
    private void addImages(JsonObject record, String key, List<StoredFile> uploads) {
        JsonArray images = listOf(record, key);
        if (images.size() + uploads.size() > MAX_IMAGES)
            throw new ApiError("At most " + MAX_IMAGES + " images");
        for (StoredFile upload : uploads)
            images.add(store.saveFile(upload));
    }

    /** Drops the image named by its file name (or URL) from the list; false when it is not there. */
    private static boolean removeImage(JsonArray images, String imagePath) {
        String id = Store.fileId(imagePath);
        for (Iterator<JsonElement> it = images.iterator(); it.hasNext(); ) {
            if (it.next().getAsString().equals(id)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private String imageUrl(JsonArray images, int index) {
        return index < images.size() ? store.fileUrl(images.get(index).getAsString()) : "";
    }

    /**
     * The repair type for an id; for "0" or no id a new type named newName is made (or the
     * existing type of that name is taken).
     */
    private JsonObject repairType(String repairId, String newName) {
        JsonArray types = store.list("repair_types");
        if (!repairId.isEmpty() && !Json.sameId(repairId, "0")) {
            JsonObject type = Json.find(types, "repair_id", repairId);
            if (type == null)
                throw new ApiError("No repair type with repair_id " + repairId);
            return type;
        }
        if (newName.trim().isEmpty())
            throw new ApiError("A name is needed for a new repair type");
        for (JsonElement element : types) {
            if (Json.str(element.getAsJsonObject(), "service_name").equalsIgnoreCase(newName.trim()))
                return element.getAsJsonObject();
        }
        JsonObject type = new JsonObject();
        type.addProperty("repair_id", Json.nextId(types, "repair_id"));
        type.addProperty("service_name", newName.trim());
        types.add(type);
        return type;
    }

    private static double amount(Request request, String key) {
        try {
            return Double.parseDouble(request.need(key));
        } catch (NumberFormatException e) {
            throw new ApiError(key + " must be a number");
        }
    }

    private static String now() {
        return Times.store(System.currentTimeMillis());
    }

    // ---- vehicles and types

    /** {business_device_list}: the listed vehicles by their FMS vehicle_id. */
    private JsonObject vehicleList(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject vehicle : Vehicles.listed(store, request, request.need("business_device_list"))) {
            JsonObject item = new JsonObject();
            item.addProperty("vehicle_id", Json.str(vehicle, "vehicle_id"));
            item.addProperty("vehicle_name", Vehicles.alias(vehicle));
            item.addProperty("business_device_id", Json.str(vehicle, "business_device_id"));
            list.add(item);
        }
        JsonObject reply = Json.ok(list.size() + " vehicles");
        reply.add("vehicle_list", list);
        return reply;
    }

    private JsonObject repairTypes(Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement element : store.list("repair_types")) {
            JsonObject item = new JsonObject();
            item.addProperty("repair_id", Json.str(element.getAsJsonObject(), "repair_id"));
            item.addProperty("service_name", Json.str(element.getAsJsonObject(), "service_name"));
            list.add(item);
        }
        JsonObject reply = Json.ok(list.size() + " repair types");
        reply.add("repair_type_list", list);
        return reply;
    }

    /** The service centres named in the business's services, sorted. */
    private JsonObject serviceCentreNames(Request request) {
        TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (JsonObject vehicle : Vehicles.ofUser(store, request)) {
            for (JsonElement element : store.list("services")) {
                JsonObject service = element.getAsJsonObject();
                if (Json.sameId(Json.str(service, "vehicle_id"), Json.str(vehicle, "vehicle_id")))
                    names.add(Json.str(service, "service_center_name"));
            }
        }
        JsonObject reply = Json.ok(names.size() + " service centres");
        reply.add("service_center_name_list", Json.strings(new ArrayList<>(names)));
        return reply;
    }

    // ---- general expenses

    private JsonObject expenseEntry(JsonObject expense) {
        JsonObject vehicle = Json.find(store.list("vehicles"), "vehicle_id", Json.str(expense, "vehicle_id"));
        JsonArray images = listOf(expense, "images");
        JsonObject item = new JsonObject();
        item.addProperty("general_expense_id", Json.integer(expense, "general_expense_id", 0));
        item.addProperty("vehicle_id", Json.integer(expense, "vehicle_id", 0));
        item.addProperty("vehicle_name", vehicle == null ? "" : Vehicles.alias(vehicle));
        item.addProperty("repair_id", Json.integer(expense, "repair_id", 0));
        item.addProperty("service_name", Json.str(expense, "service_name"));
        item.addProperty("quantity", Json.integer(expense, "quantity", 0));
        item.addProperty("amount", Json.number(expense, "amount", 0));
        item.addProperty("description", Json.str(expense, "description"));
        item.addProperty("created_by", Json.integer(expense, "created_by", 0));
        item.addProperty("created_time", Times.app(Json.str(expense, "created_time")));
        item.addProperty("is_deleted", false);
        for (int i = 0; i < MAX_IMAGES; i++)
            item.addProperty("expense_image_" + (i + 1), imageUrl(images, i));
        return item;
    }

    /** {business_device_list}: the expenses of the listed vehicles. */
    private JsonObject expenses(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject expense : ofListedVehicles(request, "expenses"))
            list.add(expenseEntry(expense));
        JsonObject reply = Json.ok(list.size() + " expenses");
        reply.add("general_expense_list", list);
        return reply;
    }

    /** Copies the expense form (vehicle_id, repair_id, new_service_name, quantity, description, amount). */
    private void fillExpense(Request request, JsonObject expense) {
        JsonObject vehicle = Vehicles.byVehicleId(store, request, request.need("vehicle_id"));
        JsonObject type = repairType(request.str("repair_id"), request.str("new_service_name"));
        expense.addProperty("vehicle_id", Json.integer(vehicle, "vehicle_id", 0));
        expense.addProperty("repair_id", Json.integer(type, "repair_id", 0));
        expense.addProperty("service_name", Json.str(type, "service_name"));
        expense.addProperty("quantity", request.has("quantity") ? request.integer("quantity") : 1);
        expense.addProperty("amount", amount(request, "amount"));
        expense.addProperty("description", request.str("description"));
    }

    /** Multipart: the expense form plus up to three files named expense_image. */
    private JsonObject addExpense(Request request) {
        JsonArray expenses = store.list("expenses");
        JsonObject expense = new JsonObject();
        fillExpense(request, expense);
        addImages(expense, "images", request.files("expense_image"));
        expense.addProperty("general_expense_id", Json.nextId(expenses, "general_expense_id"));
        expense.addProperty("created_by", Json.integer(request.user, "user_id", 0));
        expense.addProperty("created_time", now());
        expenses.add(expense);
        return Json.ok("Expense added");
    }

    /** Multipart: general_expense_id, the expense form and new images (added to those kept). */
    private JsonObject updateExpense(Request request) {
        JsonObject expense = owned(request, "expenses", "general_expense_id", request.need("general_expense_id"));
        JsonObject changed = expense.deepCopy();
        fillExpense(request, changed);
        addImages(changed, "images", request.files("expense_image"));
        for (String key : changed.keySet())
            expense.add(key, changed.get(key));
        return Json.ok("Expense updated");
    }

    /** ?general_expense_id&image_path (the image's file name). */
    private JsonObject removeExpenseImage(Request request) {
        JsonObject expense = owned(request, "expenses", "general_expense_id", request.need("general_expense_id"));
        if (!removeImage(listOf(expense, "images"), request.need("image_path")))
            throw new ApiError("The expense has no image " + request.str("image_path"));
        return Json.ok("Image removed");
    }

    /** {general_expense_id}. */
    private JsonObject deleteExpense(Request request) {
        JsonObject expense = owned(request, "expenses", "general_expense_id", request.need("general_expense_id"));
        store.list("expenses").remove(expense);
        return Json.ok("Expense deleted");
    }

    // ---- services

    private JsonObject serviceEntry(JsonObject service) {
        JsonObject vehicle = Json.find(store.list("vehicles"), "vehicle_id", Json.str(service, "vehicle_id"));
        JsonObject item = new JsonObject();
        item.addProperty("vehicle_service_id", Json.integer(service, "vehicle_service_id", 0));
        item.addProperty("vehicle_id", Json.integer(service, "vehicle_id", 0));
        item.addProperty("vehicle_name", vehicle == null ? "" : Vehicles.alias(vehicle));
        item.addProperty("service_center_name", Json.str(service, "service_center_name"));
        item.addProperty("service_type", Json.integer(service, "service_type", 1));
        item.addProperty("service_date", Json.str(service, "service_date"));
        item.addProperty("next_service_date", Json.str(service, "next_service_date"));
        item.addProperty("next_service_km", Json.integer(service, "next_service_km", 0));
        item.addProperty("total_amount", Json.integer(service, "total_amount", 0));
        item.addProperty("service_description", Json.str(service, "service_description"));
        item.addProperty("created_by", Json.integer(service, "created_by", 0));
        item.addProperty("created_date", Times.app(Json.str(service, "created_date")));
        item.addProperty("is_deleted", false);
        return item;
    }

    /** {business_device_list}: the services of the listed vehicles. */
    private JsonObject services(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject service : ofListedVehicles(request, "services"))
            list.add(serviceEntry(service));
        JsonObject reply = Json.ok(list.size() + " services");
        reply.add("vehicle_service_list", list);
        return reply;
    }

    /** /vehicleservicemaster/getVehicleServiceById/{vehicle_service_id}: flat, with items and bills. */
    private JsonObject serviceById(Request request) {
        JsonObject service = owned(request, "services", "vehicle_service_id", request.tail);
        JsonObject reply = serviceEntry(service);
        reply.addProperty("status", "success");
        reply.addProperty("message", "Service");
        JsonArray bills = listOf(service, "bill_images");
        for (int i = 0; i < MAX_IMAGES; i++)
            reply.addProperty("bill_image_" + (i + 1), imageUrl(bills, i));
        reply.addProperty("repair_image", "");
        JsonArray items = new JsonArray();
        for (JsonElement element : listOf(service, "items")) {
            JsonObject row = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("service_price_id", Json.integer(row, "service_price_id", 0));
            item.addProperty("vehicle_service_id", Json.integer(service, "vehicle_service_id", 0));
            item.addProperty("repair_id", Json.integer(row, "repair_id", 0));
            item.addProperty("service_name", Json.str(row, "service_name"));
            item.addProperty("price", Json.integer(row, "price", 0));
            item.addProperty("info", Json.str(row, "info"));
            item.addProperty("repair_image", store.fileUrl(Json.str(row, "repair_image")));
            item.addProperty("is_image", Json.str(row, "repair_image").isEmpty() ? "no" : "yes");
            items.add(item);
        }
        reply.add("repair_item_list", items);
        return reply;
    }

    /**
     * Copies the service form into the record. repair_list is a JSON array (as text) of rows; a
     * row with service_price_id 0 is new, a row with a repairImageFile (the app's picked file)
     * takes the next repair_charge_image upload, other rows keep the image they had.
     */
    private void fillService(Request request, JsonObject service) {
        JsonObject vehicle = Vehicles.byVehicleId(store, request, request.need("vehicle_id"));
        int serviceType = request.integer("service_type");
        if (serviceType != 1 && serviceType != 2)
            throw new ApiError("service_type must be 1 (regular) or 2 (ad-hoc)");
        service.addProperty("vehicle_id", Json.integer(vehicle, "vehicle_id", 0));
        service.addProperty("service_center_name", request.need("service_center_name"));
        service.addProperty("service_type", serviceType);
        service.addProperty("service_date", request.need("service_date"));
        service.addProperty("next_service_date", request.str("next_service_date"));
        service.addProperty("next_service_km", Json.integer(request.params, "next_service_km", 0));
        service.addProperty("total_amount", (int) amount(request, "total_amount"));
        service.addProperty("service_description", request.str("service_description"));

        JsonArray items = listOf(service, "items");
        List<StoredFile> chargeImages = request.files("repair_charge_image");
        int nextImage = 0;
        int nextPriceId = Json.nextId(items, "service_price_id");
        for (JsonElement element : request.array("repair_list")) {
            JsonObject row = element.getAsJsonObject();
            JsonObject type = repairType(Json.str(row, "repair_id"), Json.str(row, "service_name"));
            JsonObject item = Json.find(items, "service_price_id", Json.str(row, "service_price_id"));
            if (item == null || Json.integer(row, "service_price_id", 0) == 0) {
                item = new JsonObject();
                item.addProperty("service_price_id", nextPriceId++);
                item.addProperty("repair_image", "");
                items.add(item);
            }
            item.addProperty("repair_id", Json.integer(type, "repair_id", 0));
            item.addProperty("service_name", Json.str(type, "service_name"));
            item.addProperty("price", Json.integer(row, "price", 0));
            item.addProperty("info", Json.str(row, "info"));
            JsonElement picked = row.get("repairImageFile");
            if (picked != null && !picked.isJsonNull()) {
                if (nextImage >= chargeImages.size())
                    throw new ApiError("A repair_charge_image is missing for " + Json.str(type, "service_name"));
                item.addProperty("repair_image", store.saveFile(chargeImages.get(nextImage++)));
            }
        }
    }

    /** Multipart: the service form, repair_list, bill_image files and repair_charge_image files. */
    private JsonObject addService(Request request) {
        JsonArray services = store.list("services");
        JsonObject service = new JsonObject();
        fillService(request, service);
        addImages(service, "bill_images", request.files("bill_image"));
        service.addProperty("vehicle_service_id", Json.nextId(services, "vehicle_service_id"));
        service.addProperty("created_by", Json.integer(request.user, "user_id", 0));
        service.addProperty("created_date", now());
        services.add(service);
        return Json.ok("Service added");
    }

    /** As addService, plus vehicle_service_id and service_deleted_list (service_price_ids). */
    private JsonObject updateService(Request request) {
        JsonObject service = owned(request, "services", "vehicle_service_id", request.need("vehicle_service_id"));
        JsonObject changed = service.deepCopy();
        JsonArray items = listOf(changed, "items");
        for (String priceId : Json.ids(request.str("service_deleted_list"))) {
            JsonObject item = Json.find(items, "service_price_id", priceId);
            if (item != null)
                items.remove(item);
        }
        fillService(request, changed);
        addImages(changed, "bill_images", request.files("bill_image"));
        for (String key : changed.keySet())
            service.add(key, changed.get(key));
        return Json.ok("Service updated");
    }

    /** ?vehicle_service_id&image_path: drops a bill image or a repair item's image. */
    private JsonObject removeServiceImage(Request request) {
        JsonObject service = owned(request, "services", "vehicle_service_id", request.need("vehicle_service_id"));
        String imagePath = request.need("image_path");
        boolean removed = removeImage(listOf(service, "bill_images"), imagePath);
        for (JsonElement element : listOf(service, "items")) {
            JsonObject item = element.getAsJsonObject();
            if (!removed && !Json.str(item, "repair_image").isEmpty()
                    && Json.str(item, "repair_image").equals(Store.fileId(imagePath))) {
                item.addProperty("repair_image", "");
                removed = true;
            }
        }
        if (!removed)
            throw new ApiError("The service has no image " + imagePath);
        return Json.ok("Image removed");
    }

    // ---- notes

    /** {business_device_list}: the notes of the listed vehicles. */
    private JsonObject notes(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject note : ofListedVehicles(request, "notes")) {
            JsonObject vehicle = Json.find(store.list("vehicles"), "vehicle_id", Json.str(note, "vehicle_id"));
            JsonObject item = new JsonObject();
            item.addProperty("note_id", Json.integer(note, "note_id", 0));
            item.addProperty("vehicle_id", Json.integer(note, "vehicle_id", 0));
            item.addProperty("vehicle_name", vehicle == null ? "" : Vehicles.alias(vehicle));
            item.addProperty("note", Json.str(note, "note"));
            item.addProperty("created_time", Times.app(Json.str(note, "created_time")));
            list.add(item);
        }
        JsonObject reply = Json.ok(list.size() + " notes");
        reply.add("vehicle_note_list", list);
        return reply;
    }

    /** {vehicle_id, note}. */
    private JsonObject addNote(Request request) {
        JsonObject vehicle = Vehicles.byVehicleId(store, request, request.need("vehicle_id"));
        JsonArray notes = store.list("notes");
        JsonObject note = new JsonObject();
        note.addProperty("note_id", Json.nextId(notes, "note_id"));
        note.addProperty("vehicle_id", Json.integer(vehicle, "vehicle_id", 0));
        note.addProperty("note", request.need("note"));
        note.addProperty("created_by", Json.integer(request.user, "user_id", 0));
        note.addProperty("created_time", now());
        notes.add(note);
        return Json.ok("Note added");
    }

    /** {note_id, vehicle_id, note}. */
    private JsonObject updateNote(Request request) {
        JsonObject note = owned(request, "notes", "note_id", request.need("note_id"));
        JsonObject vehicle = Vehicles.byVehicleId(store, request, request.need("vehicle_id"));
        note.addProperty("vehicle_id", Json.integer(vehicle, "vehicle_id", 0));
        note.addProperty("note", request.need("note"));
        return Json.ok("Note updated");
    }

    /** {note_id}. */
    private JsonObject deleteNote(Request request) {
        JsonObject note = owned(request, "notes", "note_id", request.need("note_id"));
        store.list("notes").remove(note);
        return Json.ok("Note deleted");
    }
}
