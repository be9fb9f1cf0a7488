/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A vehicle's alerts (paged list, mark read, alert types), the summary notifications (paged list,
 * read, delete) and the notification lists (system notifications and e-mailed report requests).
 */
final class AlertApi {

    private final Store store;

    AlertApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("POST", "/notification/getMobileAlertList", this::mobileAlerts);
        router.add("GET", "/notification/setReadAlertTrue/", this::setAlertRead);
        router.add("GET", "/alerttype/getNotDeleted", this::alertTypes);
        router.add("POST", "/summary/getSummaryNotifications", this::summaries);
        router.add("POST", "/summary/readNotification", this::readSummary);
        router.add("POST", "/summary/deleteNotifications", this::deleteSummaries);
        router.add("POST", "/notification/getNotifications", this::notifications);
        router.add("POST", "/system_notification/getnotificationByBusinessId", this::notifications);
        router.add("POST", "/notification/getMailReqNotification", this::mailRequestNotifications);
    }

    /** The vehicle's alerts, newest first. */
    static List<JsonObject> alertsOf(Store store, JsonObject vehicle) {
        List<JsonObject> alerts = new ArrayList<>();
        for (JsonElement element : store.list("alerts")) {
            JsonObject alert = element.getAsJsonObject();
            if (Json.sameId(Json.str(alert, "business_device_id"), Json.str(vehicle, "business_device_id")))
                alerts.add(alert);
        }
        newestFirst(alerts, "gps_time");
        return alerts;
    }

    private static void newestFirst(List<JsonObject> records, final String timeKey) {
        Collections.sort(records, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Times.parse(Json.str(b, timeKey)), Times.parse(Json.str(a, timeKey)));
            }
        });
    }

    /**
     * {business_device_id, offset, limit}: a page of the vehicle's alerts, newest first. offset
     * is the 1-based position of the first alert (0 counts as 1), so the app's "loaded count + 1"
     * asks for the next page; an empty page ends the list.
     */
    private JsonObject mobileAlerts(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
        int first = Math.max(request.has("offset") ? request.integer("offset") : 0, 1) - 1;
        int limit = request.has("limit") ? request.integer("limit") : 15;
        List<JsonObject> alerts = alertsOf(store, vehicle);
        JsonArray page = new JsonArray();
        for (int i = first; i < alerts.size() && page.size() < limit; i++) {
            JsonObject alert = alerts.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("notification_id", Json.integer(alert, "notification_id", 0));
            item.addProperty("business_device_id", Json.str(vehicle, "business_device_id"));
            item.addProperty("device_alias", Vehicles.alias(vehicle));
            item.addProperty("alert_type", Json.integer(alert, "alert_type", 0));
            item.addProperty("label", Json.str(alert, "label"));
            item.addProperty("gps_time", Times.app(Json.str(alert, "gps_time")));
            item.addProperty("gps_location", Json.str(alert, "gps_location"));
            item.addProperty("is_read", Json.bool(alert, "is_read"));
            page.add(item);
        }
        JsonObject reply = Json.ok(page.size() + " alerts");
        reply.add("alert_list", page);
        return reply;
    }

    /** /notification/setReadAlertTrue/{notification_id}. */
    private JsonObject setAlertRead(Request request) {
        JsonObject alert = Json.find(store.list("alerts"), "notification_id", request.tail);
        if (alert == null)
            throw new ApiError("No alert with id " + request.tail);
        Vehicles.byDevice(store, request, Json.str(alert, "business_device_id"));
        alert.addProperty("is_read", true);
        return Json.ok("Alert marked read");
    }

    private JsonObject alertTypes(Request request) {
        JsonArray types = new JsonArray();
        for (JsonElement element : store.list("alert_types"))
            types.add(element.getAsJsonObject().deepCopy());
        JsonObject reply = Json.ok(types.size() + " alert types");
        reply.add("alert_type_list", types);
        return reply;
    }

    private void checkBusiness(Request request, String businessId) {
        if (!Json.sameId(businessId, Json.str(request.user, "business_id")))
            throw new ApiError("No business with id " + businessId);
    }

    /** A summary or system notification as the app's notification rows read it. */
    private JsonObject notification(JsonObject record) {
        JsonObject item = new JsonObject();
        item.addProperty("id", Json.integer(record, "id", 0));
        item.addProperty("message", Json.str(record, "message"));
        item.addProperty("date_and_time", Times.app(Json.str(record, "date_and_time")));
        item.addProperty("type", Json.str(record, "type"));
        item.addProperty("notification_image", record.has("image")
                ? store.fileUrl(Json.str(record, "image")) : Json.str(record, "link"));
        item.addProperty("alert_type_value", Json.integer(record, "alert_type_value", 0));
        item.addProperty("is_read", Json.bool(record, "is_read"));
        item.addProperty("is_deleted", Json.bool(record, "is_deleted"));
        return item;
    }

    /** The records of a collection that are not deleted, newest first. */
    private List<JsonObject> current(String collection) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : store.list(collection)) {
            if (!Json.bool(element.getAsJsonObject(), "is_deleted"))
                records.add(element.getAsJsonObject());
        }
        newestFirst(records, "date_and_time");
        return records;
    }

    /** {id (business_id), page (from 0), limit}: a page of summary notifications, newest first. */
    private JsonObject summaries(Request request) {
        checkBusiness(request, request.need("id"));
        int page = request.integer("page");
        int limit = request.has("limit") ? request.integer("limit") : 10;
        List<JsonObject> records = current("summaries");
        JsonArray items = new JsonArray();
        for (int i = page * limit; i >= 0 && i < records.size() && items.size() < limit; i++)
            items.add(notification(records.get(i)));
        JsonObject reply = Json.ok(items.size() + " notifications");
        reply.add("allNotifications", items);
        return reply;
    }

    /** {notification_id}. */
    private JsonObject readSummary(Request request) {
        JsonObject record = Json.find(store.list("summaries"), "id", request.need("notification_id"));
        if (record == null || Json.bool(record, "is_deleted"))
            throw new ApiError("No notification with id " + request.str("notification_id"));
        record.addProperty("is_read", true);
        return Json.ok("Notification read");
    }

    /** {notification_ids: "3, 7, 9"}. */
    private JsonObject deleteSummaries(Request request) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : Json.ids(request.need("notification_ids"))) {
            JsonObject record = Json.find(store.list("summaries"), "id", id);
            if (record == null || Json.bool(record, "is_deleted"))
                throw new ApiError("No notification with id " + id);
            found.add(record);
        }
        for (JsonObject record : found)
            record.addProperty("is_deleted", true);
        return Json.ok(found.size() + " notifications deleted");
    }

    /** {business_id[, DeviceType]}: the system notifications, newest first. */
    private JsonObject notifications(Request request) {
        checkBusiness(request, request.need("business_id"));
        JsonArray items = new JsonArray();
        for (JsonObject record : current("notifications"))
            items.add(notification(record));
        JsonObject reply = Json.ok(items.size() + " notifications");
        reply.add("allNotifications", items);
        return reply;
    }

    /** {id (business_id)}: the user's e-mailed report requests, newest first. */
    private JsonObject mailRequestNotifications(Request request) {
        checkBusiness(request, request.need("id"));
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : store.list("mail_requests")) {
            if (Json.sameId(Json.str(element.getAsJsonObject(), "user_id"), Json.str(request.user, "user_id")))
                records.add(element.getAsJsonObject());
        }
        newestFirst(records, "created_time");
        JsonArray items = new JsonArray();
        for (JsonObject record : records) {
            JsonObject vehicle = Json.find(store.list("vehicles"), "business_device_id", Json.str(record, "business_device_id"));
            JsonObject item = new JsonObject();
            item.addProperty("id", Json.integer(record, "id", 0));
            item.addProperty("message", "Report of " + (vehicle == null ? "" : Vehicles.alias(vehicle))
                    + " from " + Times.app(Json.str(record, "start")) + " to " + Times.app(Json.str(record, "end"))
                    + " requested for " + Json.str(record, "email"));
            item.addProperty("date_and_time", Times.app(Json.str(record, "created_time")));
            item.addProperty("type", "");
            item.addProperty("notification_image", "");
            item.addProperty("is_read", false);
            item.addProperty("is_deleted", false);
            items.add(item);
        }
        JsonObject reply = Json.ok(items.size() + " mail requests");
        reply.add("allNotifications", items);
        return reply;
    }
}
