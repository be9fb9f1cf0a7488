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
 * Booking: tours (calendar, add, update, active or not, by id), the business's branches, the
 * vehicles booked on a tour (with drivers and conductors), drivers and conductors, and branch
 * customers. Tours use the FMS vehicle_id. Request times are "yyyy-MM-dd HH:mm:ss"; replies send
 * "dd-MM-yyyy HH:mm:ss".
 */
final class TourApi {

    static final String ADMIN_ROLE = "Business Admin";

    private final Store store;

    TourApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("POST", "/tour/getTourCalendar", this::calendar);
        router.add("POST", "/tour/inactive", request -> setActive(request, false));
        router.add("POST", "/tour/active", request -> setActive(request, true));
        router.add("GET", "/tour/getTourByTourId", this::tourById);
        router.add("POST", "/tour/addNew", this::addTour);
        router.add("POST", "/tour/update", this::updateTour);
        router.add("GET", "/branch/getAllBusinessBranchForDropdown", this::branches);
        router.add("GET", "/tourvehicle/getAllTourVehicleByTourId", this::tourVehiclesByTour);
        router.add("POST", "/tourvehicle/getAllVehicleForDropDown", this::vehicleDropDown);
        router.add("POST", "/tourvehicle/getAllVehicleForDropDownDateWise", this::vehicleDropDown);
        router.add("POST", "/tourvehicle/addTourVehicleForMaster", this::addTourVehicles);
        router.add("POST", "/tourvehicle/UpdateTourVehicleForMaster", this::updateTourVehicles);
        router.add("POST", "/tourvehicle/getTourVehicleDetails", this::tourVehicleDetails);
        router.add("DELETE", "/tourvehicle/delete", this::deleteTourVehicle);
        router.add("GET", "/branchdc/getDropDownDriver", this::driverDropDown);
        router.add("POST", "/branchdc/getBranchDCDetails", this::branchDCs);
        router.add("POST", "/branchdc/getBranchDCDetailsDateWise", this::branchDCs);
        router.add("POST", "/branchdc/addBranchDC", this::addBranchDC);
        router.add("POST", "/branchdc/addDriver", this::addCoDriver);
        router.add("POST", "/branchcustomer/getBranchCustomerDetails", this::customers);
        router.add("POST", "/branchcustomer/addBranchCustomerForMaster", this::addCustomerForTour);
        router.add("POST", "/branchcustomer/addBranchCustomer", request -> saveCustomer(request, false));
        router.add("POST", "/branchcustomer/updateBranchCustomer", request -> saveCustomer(request, true));
    }

    // ---- shared

    private static boolean isAdmin(JsonObject user) {
        return Json.str(user, "role_name").equals(ADMIN_ROLE);
    }

    private static long time(JsonObject record, String key) {
        return Times.parse(Json.str(record, key));
    }

    /** The user's branches: all of the business for an admin, else the user's own. */
    private List<JsonObject> branchesOf(JsonObject user) {
        List<JsonObject> branches = new ArrayList<>();
        for (JsonElement element : store.record("business").getAsJsonArray("branches")) {
            JsonObject branch = element.getAsJsonObject();
            if (isAdmin(user) || Json.sameId(Json.str(branch, "business_branch_id"), Json.str(user, "business_branch_id")))
                branches.add(branch);
        }
        return branches;
    }

    /** The branch id asked for (the user's own when none), if it is one of the user's branches. */
    private String branchId(Request request, String key) {
        String id = request.has(key) ? request.str(key) : Json.str(request.user, "business_branch_id");
        for (JsonObject branch : branchesOf(request.user)) {
            if (Json.sameId(Json.str(branch, "business_branch_id"), id))
                return Json.str(branch, "business_branch_id");
        }
        throw new ApiError("No branch with id " + id);
    }

    /** The user's tour with this id. */
    private JsonObject tour(Request request, String tourId) {
        JsonObject tour = Json.find(store.list("tours"), "tour_id", tourId);
        if (tour == null || !visible(request.user, tour))
            throw new ApiError("No tour with tour_id " + tourId);
        return tour;
    }

    private boolean visible(JsonObject user, JsonObject tour) {
        for (JsonObject branch : branchesOf(user)) {
            if (Json.sameId(Json.str(branch, "business_branch_id"), Json.str(tour, "business_branch_id")))
                return true;
        }
        return false;
    }

    private JsonObject customerOf(JsonObject tour) {
        return Json.find(store.list("customers"), "tour_id", Json.str(tour, "tour_id"));
    }

    private List<JsonObject> tourVehiclesOf(JsonObject tour) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : store.list("tour_vehicles")) {
            if (Json.sameId(Json.str(element.getAsJsonObject(), "tour_id"), Json.str(tour, "tour_id")))
                list.add(element.getAsJsonObject());
        }
        return list;
    }

    private JsonObject driver(String branchDcId) {
        return Json.find(store.list("drivers"), "branch_dc_id", branchDcId);
    }

    private String driverNames(String driverIds) {
        List<String> names = new ArrayList<>();
        for (String id : Json.ids(driverIds)) {
            JsonObject driver = driver(id);
            if (driver != null)
                names.add(Json.str(driver, "branch_dc_name"));
        }
        return String.join(", ", names);
    }

    /** Whether a booking of the vehicle (other than exceptId) overlaps from..to. */
    private JsonObject vehicleBooking(String vehicleId, long from, long to, String exceptId) {
        for (JsonElement element : store.list("tour_vehicles")) {
            JsonObject booking = element.getAsJsonObject();
            if (Json.sameId(Json.str(booking, "vehicle_id"), vehicleId)
                    && !Json.sameId(Json.str(booking, "tour_vehicle_id"), exceptId)
                    && time(booking, "start_time") < to && time(booking, "expected_end_time") > from)
                return booking;
        }
        return null;
    }

    /** Whether the driver or conductor is on a booking that overlaps from..to. */
    private boolean driverBusy(String branchDcId, long from, long to) {
        for (JsonElement element : store.list("tour_vehicles")) {
            JsonObject booking = element.getAsJsonObject();
            if (Json.ids(Json.str(booking, "driver_ids")).contains(branchDcId)
                    && time(booking, "start_time") < to && time(booking, "expected_end_time") > from)
                return true;
        }
        return false;
    }

    // ---- tours

    /** {start_date, end_date}: the user's tours that start in the range. */
    private JsonObject calendar(Request request) {
        long from = request.time("start_date");
        long to = request.time("end_date");
        JsonArray list = new JsonArray();
        for (JsonElement element : store.list("tours")) {
            JsonObject tour = element.getAsJsonObject();
            long start = time(tour, "start_time");
            if (!visible(request.user, tour) || start < from || start >= to)
                continue;
            JsonObject customer = customerOf(tour);
            JsonObject item = new JsonObject();
            item.addProperty("tour_id", Json.str(tour, "tour_id"));
            item.addProperty("tour_name", Json.str(tour, "tour_name"));
            item.addProperty("trip_type", Json.integer(tour, "trip_type", 1));
            item.addProperty("start_time", Times.app(start));
            item.addProperty("end_time", Times.app(time(tour, "expected_end_time")));
            item.addProperty("start_location", Json.str(tour, "start_address"));
            item.addProperty("end_location", Json.str(tour, "end_address"));
            item.addProperty("total_passenger", Json.str(tour, "total_passenger"));
            item.addProperty("branch_customer_name", customer == null ? "" : Json.str(customer, "customer_name"));
            item.addProperty("branch_customer_phone_no", customer == null ? "" : Json.str(customer, "mobile_no"));
            item.addProperty("is_active", Json.bool(tour, "is_active"));
            item.addProperty("color_code", Json.bool(tour, "is_active") ? "#43A047" : "#9E9E9E");
            JsonArray vehicles = new JsonArray();
            for (JsonObject booking : tourVehiclesOf(tour)) {
                JsonObject vehicle = Json.find(store.list("vehicles"), "vehicle_id", Json.str(booking, "vehicle_id"));
                JsonObject entry = new JsonObject();
                entry.addProperty("vehicle_number", vehicle == null ? "" : Json.str(vehicle, "vehicle_number"));
                entry.addProperty("vehicle_name", vehicle == null ? "" : Vehicles.alias(vehicle));
                JsonArray crew = new JsonArray();
                for (String id : Json.ids(Json.str(booking, "driver_ids"))) {
                    JsonObject driver = driver(id);
                    if (driver == null)
                        continue;
                    JsonObject member = new JsonObject();
                    member.addProperty("branch_dc_id", Json.integer(driver, "branch_dc_id", 0));
                    member.addProperty("branch_dc_name", Json.str(driver, "branch_dc_name"));
                    crew.add(member);
                }
                entry.add("branchDC_list", crew);
                vehicles.add(entry);
            }
            item.add("vehicle_list", vehicles);
            list.add(item);
        }
        JsonObject reply = Json.ok(list.size() + " tours");
        reply.add("tour_list", list);
        return reply;
    }

    private JsonObject setActive(Request request, boolean active) {
        JsonObject tour = tour(request, request.need("tour_id"));
        tour.addProperty("is_active", active);
        return Json.ok(Json.str(tour, "tour_name") + (active ? " is active" : " is inactive"));
    }

    /** ?tour_id: the tour, flat, with its customer and stops. */
    private JsonObject tourById(Request request) {
        JsonObject tour = tour(request, request.need("tour_id"));
        JsonObject customer = customerOf(tour);
        JsonObject reply = Json.ok("Tour");
        reply.addProperty("tour_id", Json.str(tour, "tour_id"));
        reply.addProperty("trip_type", Json.str(tour, "trip_type"));
        reply.addProperty("tour_name", Json.str(tour, "tour_name"));
        reply.addProperty("start_time", Times.app(time(tour, "start_time")));
        reply.addProperty("expected_end_time", Times.app(time(tour, "expected_end_time")));
        reply.addProperty("branch_id", Json.str(tour, "business_branch_id"));
        reply.addProperty("business_branch_id", Json.str(tour, "business_branch_id"));
        reply.addProperty("business_id", Json.str(request.user, "business_id"));
        reply.addProperty("city", Json.str(tour, "city"));
        reply.addProperty("locality", Json.str(tour, "locality"));
        reply.addProperty("start_location", Json.str(tour, "start_address"));
        reply.addProperty("start_location_point", Json.str(tour, "start_location"));
        reply.addProperty("end_city", Json.str(tour, "end_city"));
        reply.addProperty("end_locality", Json.str(tour, "end_locality"));
        reply.addProperty("end_location", Json.str(tour, "end_address"));
        reply.addProperty("end_location_point", Json.str(tour, "end_location"));
        reply.addProperty("rate_per_hour", Json.str(tour, "rate_per_hour"));
        reply.addProperty("total_pasenger", Json.str(tour, "total_passenger"));
        reply.addProperty("advance_to_driver", Json.str(tour, "advance_to_driver"));
        reply.addProperty("customer_name", customer == null ? "" : Json.str(customer, "customer_name"));
        reply.addProperty("branch_customer_id", customer == null ? "" : Json.str(customer, "branch_customer_id"));
        reply.addProperty("mobile_no", customer == null ? "" : Json.str(customer, "mobile_no"));
        reply.addProperty("advance_from_customer", customer == null ? "" : Json.str(customer, "advance_from_customer"));
        JsonArray stops = new JsonArray();
        for (JsonElement element : tour.getAsJsonArray("stoppages")) {
            JsonObject stop = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("tour_stoppage_id", Json.integer(stop, "tour_stoppage_id", 0));
            item.addProperty("arrival_time", Times.app(time(stop, "arrival_time")));
            item.addProperty("departure_time", Times.app(time(stop, "departure_time")));
            item.addProperty("info", Json.str(stop, "info"));
            item.addProperty("stoppage_location", Json.str(stop, "stoppage_location"));
            item.addProperty("stoppage_location_point", Json.str(stop, "stoppage_location_point"));
            stops.add(item);
        }
        reply.add("tour_stoppage_list", stops);
        return reply;
    }

    /**
     * Copies the tour form: business_branch_id, trip_type, tour_name, start_time,
     * expected_end_time, rate_per_hour, total_pasenger, start_location/end_location (WKT), city,
     * locality, start_address, end_city, end_locality, end_address; then the stops of
     * stoppage_list (tour_stoppage_id 0 or unknown = new).
     */
    private void fillTour(Request request, JsonObject tour) {
        long start = request.time("start_time");
        long end = request.time("expected_end_time");
        if (end <= start)
            throw new ApiError("The tour must end after it starts");
        int tripType = request.integer("trip_type");
        if (tripType != 1 && tripType != 2)
            throw new ApiError("trip_type must be 1 or 2");
        tour.addProperty("business_branch_id", branchId(request, "business_branch_id"));
        tour.addProperty("trip_type", String.valueOf(tripType));
        tour.addProperty("tour_name", request.need("tour_name"));
        tour.addProperty("start_time", Times.store(start));
        tour.addProperty("expected_end_time", Times.store(end));
        tour.addProperty("rate_per_hour", request.str("rate_per_hour"));
        tour.addProperty("total_passenger", request.str("total_pasenger"));
        tour.addProperty("start_location", request.str("start_location"));
        tour.addProperty("end_location", request.str("end_location"));
        for (String key : new String[]{"city", "locality", "start_address", "end_city", "end_locality", "end_address"})
            tour.addProperty(key, request.str(key));
        if (!tour.has("stoppages"))
            tour.add("stoppages", new JsonArray());
        JsonArray stops = tour.getAsJsonArray("stoppages");
        for (JsonElement element : request.array("stoppage_list")) {
            JsonObject row = element.getAsJsonObject();
            JsonObject stop = Json.integer(row, "tour_stoppage_id", 0) == 0 ? null
                    : Json.find(stops, "tour_stoppage_id", Json.str(row, "tour_stoppage_id"));
            if (stop == null) {
                stop = new JsonObject();
                stop.addProperty("tour_stoppage_id", Json.nextId(stops, "tour_stoppage_id"));
                stops.add(stop);
            }
            stop.addProperty("arrival_time", Times.store(Times.parse(Json.str(row, "arrival_time"))));
            stop.addProperty("departure_time", Times.store(Times.parse(Json.str(row, "departure_time"))));
            stop.addProperty("info", Json.str(row, "stopage_description"));
            stop.addProperty("stoppage_location", Json.str(row, "stoppage_location"));
            stop.addProperty("stoppage_location_point", Json.str(row, "stoppage_location_point"));
        }
    }

    /** The tour form plus advance_to_driver; replies with the new tour_id. */
    private JsonObject addTour(Request request) {
        JsonArray tours = store.list("tours");
        JsonObject tour = new JsonObject();
        fillTour(request, tour);
        String id = String.valueOf(Json.nextId(tours, "tour_id"));
        tour.addProperty("tour_id", id);
        tour.addProperty("advance_to_driver", request.str("advance_to_driver"));
        tour.addProperty("is_active", true);
        tours.add(tour);
        JsonObject reply = Json.ok("Tour " + Json.str(tour, "tour_name") + " added");
        reply.addProperty("tour_id", id);
        return reply;
    }

    /** The tour form plus tour_id and remove_stoppage_list ("12,15"). */
    private JsonObject updateTour(Request request) {
        JsonObject tour = tour(request, request.need("tour_id"));
        JsonObject changed = tour.deepCopy();
        JsonArray stops = changed.getAsJsonArray("stoppages");
        for (String id : Json.ids(request.str("remove_stoppage_list"))) {
            JsonObject stop = Json.find(stops, "tour_stoppage_id", id);
            if (stop != null)
                stops.remove(stop);
        }
        fillTour(request, changed);
        for (String key : changed.keySet())
            tour.add(key, changed.get(key));
        return Json.ok("Tour " + Json.str(tour, "tour_name") + " updated");
    }

    private JsonObject branches(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject branch : branchesOf(request.user)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Json.integer(branch, "business_branch_id", 0));
            item.addProperty("label", Json.str(branch, "branch_name"));
            list.add(item);
        }
        JsonObject reply = Json.ok(list.size() + " branches");
        reply.add("branch_list", list);
        return reply;
    }

    // ---- vehicles of tours

    private JsonObject bookingEntry(JsonObject booking) {
        JsonObject vehicle = Json.find(store.list("vehicles"), "vehicle_id", Json.str(booking, "vehicle_id"));
        JsonObject item = new JsonObject();
        item.addProperty("tour_vehicle_id", Json.str(booking, "tour_vehicle_id"));
        item.addProperty("tour_id", Json.str(booking, "tour_id"));
        item.addProperty("vehicle_id", Json.str(booking, "vehicle_id"));
        item.addProperty("vehicle_name", vehicle == null ? "" : Vehicles.alias(vehicle));
        item.addProperty("start_time", Times.app(time(booking, "start_time")));
        item.addProperty("expected_end_time", Times.app(time(booking, "expected_end_time")));
        item.addProperty("start_address", Json.str(booking, "start_address"));
        item.addProperty("end_address", Json.str(booking, "end_address"));
        item.addProperty("rate_per_hour", Json.str(booking, "rate_per_hour"));
        item.addProperty("no_of_pasenger", Json.str(booking, "no_of_passenger"));
        item.addProperty("trip_type", Json.str(booking, "trip_type"));
        item.addProperty("driver_ids", Json.str(booking, "driver_ids"));
        item.addProperty("driver_name", driverNames(Json.str(booking, "driver_ids")));
        return item;
    }

    /** ?tour_id. */
    private JsonObject tourVehiclesByTour(Request request) {
        JsonObject tour = tour(request, request.need("tour_id"));
        JsonArray list = new JsonArray();
        for (JsonObject booking : tourVehiclesOf(tour))
            list.add(bookingEntry(booking));
        JsonObject reply = Json.ok(list.size() + " vehicles");
        reply.add("tour_vehicle_list", list);
        return reply;
    }

    /**
     * {business_device_list[, start_date, end_date]}: the listed vehicles by vehicle_id; with a
     * range, those not booked in it.
     */
    private JsonObject vehicleDropDown(Request request) {
        boolean dated = request.has("start_date") && request.path.endsWith("DateWise");
        JsonArray list = new JsonArray();
        for (JsonObject vehicle : Vehicles.listed(store, request, request.need("business_device_list"))) {
            if (dated && vehicleBooking(Json.str(vehicle, "vehicle_id"), request.time("start_date"), request.time("end_date"), "") != null)
                continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", Json.str(vehicle, "vehicle_id"));
            item.addProperty("label", Vehicles.alias(vehicle));
            list.add(item);
        }
        JsonObject reply = Json.ok(list.size() + " vehicles");
        reply.add("vehicle_list", list);
        return reply;
    }

    /**
     * Checks and copies one row of tour_vehicle_list: tour_id, vehicle_id, dc_ids, start_date,
     * expected_end_date, start_address, end_address, rate_par_hour, no_of_passenger, trip_type.
     * A vehicle already booked at that time is refused.
     */
    private void fillBooking(Request request, JsonObject row, JsonObject booking) {
        JsonObject tour = tour(request, Json.str(row, "tour_id"));
        JsonObject vehicle = Vehicles.byVehicleId(store, request, Json.str(row, "vehicle_id"));
        long start = Times.parse(Json.str(row, "start_date"));
        long end = Times.parse(Json.str(row, "expected_end_date"));
        if (end <= start)
            throw new ApiError("The booking of " + Vehicles.alias(vehicle) + " must end after it starts");
        JsonObject clash = vehicleBooking(Json.str(vehicle, "vehicle_id"), start, end, Json.str(booking, "tour_vehicle_id"));
        if (clash != null)
            throw new ApiError(Vehicles.alias(vehicle) + " is already booked from "
                    + Times.app(time(clash, "start_time")) + " to " + Times.app(time(clash, "expected_end_time")));
        for (String id : Json.ids(Json.str(row, "dc_ids"))) {
            if (driver(id) == null)
                throw new ApiError("No driver or conductor with id " + id);
        }
        booking.addProperty("tour_id", Json.str(tour, "tour_id"));
        booking.addProperty("vehicle_id", Json.str(vehicle, "vehicle_id"));
        booking.addProperty("driver_ids", String.join(",", Json.ids(Json.str(row, "dc_ids"))));
        booking.addProperty("start_time", Times.store(start));
        booking.addProperty("expected_end_time", Times.store(end));
        booking.addProperty("start_address", Json.str(row, "start_address"));
        booking.addProperty("end_address", Json.str(row, "end_address"));
        booking.addProperty("rate_per_hour", Json.str(row, "rate_par_hour"));
        booking.addProperty("no_of_passenger", Json.str(row, "no_of_passenger"));
        booking.addProperty("trip_type", Json.str(row, "trip_type"));
    }

    /** {tour_vehicle_list: [...]}; the app sends {} when there is nothing to add. */
    private JsonObject addTourVehicles(Request request) {
        JsonArray bookings = store.list("tour_vehicles");
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement element : request.array("tour_vehicle_list")) {
            JsonObject booking = new JsonObject();
            booking.addProperty("tour_vehicle_id", String.valueOf(Json.nextId(bookings, "tour_vehicle_id")));
            fillBooking(request, element.getAsJsonObject(), booking);
            bookings.add(booking);
            added.add(booking);
        }
        return Json.ok(added.size() + " vehicles added to the tour");
    }

    /**
     * {tour_vehicle_list (rows with tour_vehicle_id, 0 = new), Tour_vehicle_deleted_list ("12,15"
     * or "0")}: deletes, then updates or adds the rows.
     */
    private JsonObject updateTourVehicles(Request request) {
        JsonArray bookings = store.list("tour_vehicles");
        for (String id : Json.ids(request.str("Tour_vehicle_deleted_list"))) {
            JsonObject booking = Json.find(bookings, "tour_vehicle_id", id);
            if (booking != null) {
                tour(request, Json.str(booking, "tour_id"));
                bookings.remove(booking);
            }
        }
        int saved = 0;
        for (JsonElement element : request.array("tour_vehicle_list")) {
            JsonObject row = element.getAsJsonObject();
            JsonObject booking = Json.integer(row, "tour_vehicle_id", 0) == 0 ? null
                    : Json.find(bookings, "tour_vehicle_id", Json.str(row, "tour_vehicle_id"));
            if (booking == null) {
                booking = new JsonObject();
                booking.addProperty("tour_vehicle_id", String.valueOf(Json.nextId(bookings, "tour_vehicle_id")));
                fillBooking(request, row, booking);
                bookings.add(booking);
            } else {
                JsonObject changed = booking.deepCopy();
                fillBooking(request, row, changed);
                for (String key : changed.keySet())
                    booking.add(key, changed.get(key));
            }
            saved++;
        }
        return Json.ok(saved + " tour vehicles saved");
    }

    /** {business_device_list}: the bookings of the listed vehicles, with their tours. */
    private JsonObject tourVehicleDetails(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject vehicle : Vehicles.listed(store, request, request.need("business_device_list"))) {
            for (JsonElement element : store.list("tour_vehicles")) {
                JsonObject booking = element.getAsJsonObject();
                if (!Json.sameId(Json.str(booking, "vehicle_id"), Json.str(vehicle, "vehicle_id")))
                    continue;
                JsonObject tour = Json.find(store.list("tours"), "tour_id", Json.str(booking, "tour_id"));
                if (tour == null || !visible(request.user, tour))
                    continue;
                JsonObject item = new JsonObject();
                item.addProperty("tour_vehicle_id", Json.str(booking, "tour_vehicle_id"));
                item.addProperty("tour_id", Json.str(tour, "tour_id"));
                item.addProperty("tour_name", Json.str(tour, "tour_name"));
                item.addProperty("vehicle_id", Json.str(vehicle, "vehicle_id"));
                item.addProperty("vehicle_name", Vehicles.alias(vehicle));
                item.addProperty("trip_type_key", Json.str(booking, "trip_type"));
                item.addProperty("trip_type", Json.str(booking, "trip_type").equals("2") ? "Round trip" : "One way");
                item.addProperty("no_of_pasenger", Json.str(booking, "no_of_passenger"));
                item.addProperty("start_time", Times.app(time(booking, "start_time")));
                item.addProperty("expected_end_time", Times.app(time(booking, "expected_end_time")));
                item.addProperty("start_location", Json.str(booking, "start_address"));
                item.addProperty("end_location", Json.str(booking, "end_address"));
                item.addProperty("rate_per_hour", Json.str(booking, "rate_per_hour"));
                item.addProperty("DC_ids", Json.str(booking, "driver_ids"));
                list.add(item);
            }
        }
        JsonObject reply = Json.ok(list.size() + " bookings");
        reply.add("tour_vehicle_list", list);
        return reply;
    }

    /** {tour_vehicle_id}. */
    private JsonObject deleteTourVehicle(Request request) {
        JsonObject booking = Json.find(store.list("tour_vehicles"), "tour_vehicle_id", request.need("tour_vehicle_id"));
        if (booking == null)
            throw new ApiError("No tour vehicle with id " + request.str("tour_vehicle_id"));
        tour(request, Json.str(booking, "tour_id"));
        store.list("tour_vehicles").remove(booking);
        return Json.ok("Tour vehicle deleted");
    }

    // ---- drivers and conductors

    /**
     * The business's drivers and conductors of the branch, or of any of the user's branches when
     * branchId is "".
     */
    private List<JsonObject> driversOf(Request request, String branchId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : store.list("drivers")) {
            JsonObject driver = element.getAsJsonObject();
            if (!Json.sameId(Json.str(driver, "business_id"), Json.str(request.user, "business_id")))
                continue;
            for (String id : Json.ids(Json.str(driver, "branch_ids"))) {
                boolean wanted = branchId.isEmpty() ? branchIdIn(request.user, id) : Json.sameId(id, branchId);
                if (wanted) {
                    list.add(driver);
                    break;
                }
            }
        }
        return list;
    }

    private boolean branchIdIn(JsonObject user, String branchId) {
        for (JsonObject branch : branchesOf(user)) {
            if (Json.sameId(Json.str(branch, "business_branch_id"), branchId))
                return true;
        }
        return false;
    }

    /** No parameters: the drivers and conductors of the user's branches as {id, label}. */
    private JsonObject driverDropDown(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject driver : driversOf(request, "")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Json.integer(driver, "branch_dc_id", 0));
            item.addProperty("label", Json.str(driver, "branch_dc_name"));
            list.add(item);
        }
        JsonObject reply = Json.ok(list.size() + " drivers and conductors");
        reply.add("DC_list", list);
        return reply;
    }

    /**
     * {branch_id, business_id[, start_date, end_date]}: the branch's drivers and conductors;
     * with a range, those not booked in it.
     */
    private JsonObject branchDCs(Request request) {
        if (!Json.sameId(request.need("business_id"), Json.str(request.user, "business_id")))
            throw new ApiError("No business with business_id " + request.str("business_id"));
        String branchId = branchId(request, "branch_id");
        boolean dated = request.path.endsWith("DateWise");
        JsonArray list = new JsonArray();
        for (JsonObject driver : driversOf(request, branchId)) {
            if (dated && driverBusy(Json.str(driver, "branch_dc_id"), request.time("start_date"), request.time("end_date")))
                continue;
            JsonObject item = new JsonObject();
            item.addProperty("branch_dc_id", Json.integer(driver, "branch_dc_id", 0));
            item.addProperty("branch_dc_name", Json.str(driver, "branch_dc_name"));
            item.addProperty("DC_type", Json.str(driver, "dc_type"));
            item.addProperty("mobile_no", Json.str(driver, "mobile_no"));
            item.addProperty("email_address", Json.str(driver, "email_address"));
            item.addProperty("license_no", Json.str(driver, "license_no"));
            list.add(item);
        }
        JsonObject reply = Json.ok(list.size() + " drivers and conductors");
        reply.add("branchDCs_list", list);
        return reply;
    }

    /** Adds a driver or conductor; the same mobile number twice is refused. */
    private JsonObject addDriver(Request request, JsonObject driver) {
        if (Json.str(driver, "branch_dc_name").isEmpty())
            throw new ApiError("A name is required");
        if (Json.str(driver, "mobile_no").isEmpty())
            throw new ApiError("A mobile number is required");
        JsonArray drivers = store.list("drivers");
        for (JsonElement element : drivers) {
            if (Json.str(element.getAsJsonObject(), "mobile_no").equals(Json.str(driver, "mobile_no")))
                throw new ApiError("Driver/Conductor already exists.");
        }
        for (String id : Json.ids(Json.str(driver, "branch_ids"))) {
            if (!branchIdIn(request.user, id))
                throw new ApiError("No branch with id " + id);
        }
        driver.addProperty("branch_dc_id", Json.nextId(drivers, "branch_dc_id"));
        driver.addProperty("business_id", Json.str(request.user, "business_id"));
        StoredFile identity = request.file("identity_proof_image");
        StoredFile license = request.file("license_image");
        driver.addProperty("identity_proof_image", identity == null ? "" : store.saveFile(identity));
        driver.addProperty("license_image", license == null ? "" : store.saveFile(license));
        drivers.add(driver);
        return Json.ok(Json.str(driver, "branch_dc_name") + " added");
    }

    /**
     * Multipart: branch_dc_details (JSON text: branch_DC_name, email_address, mobile_no,
     * branch_dc_address, branch_DC_information, DC_type, license_no, brnach_ids) and the optional
     * files identity_proof_image and license_image.
     */
    private JsonObject addBranchDC(Request request) {
        JsonObject details = request.object("branch_dc_details");
        JsonObject driver = new JsonObject();
        driver.addProperty("branch_dc_name", Json.str(details, "branch_DC_name"));
        driver.addProperty("dc_type", Json.str(details, "DC_type"));
        driver.addProperty("email_address", Json.str(details, "email_address"));
        driver.addProperty("mobile_no", Json.str(details, "mobile_no"));
        driver.addProperty("address", Json.str(details, "branch_dc_address"));
        driver.addProperty("information", Json.str(details, "branch_DC_information"));
        driver.addProperty("license_no", Json.str(details, "license_no"));
        driver.addProperty("branch_ids", Json.str(details, "brnach_ids").isEmpty()
                ? Json.str(request.user, "business_branch_id") : Json.str(details, "brnach_ids"));
        return addDriver(request, driver);
    }

    /**
     * Multipart: co_driver_details (JSON text: business_branch_id, co_driver_name, email_address,
     * mobile_no, password, interval, co_driver_address, license_no, sex, location) and the
     * optional files identity_proof_image and license_image. Added as a driver.
     */
    private JsonObject addCoDriver(Request request) {
        JsonObject details = request.object("co_driver_details");
        JsonObject driver = new JsonObject();
        driver.addProperty("branch_dc_name", Json.str(details, "co_driver_name"));
        driver.addProperty("dc_type", "1");
        driver.addProperty("email_address", Json.str(details, "email_address"));
        driver.addProperty("mobile_no", Json.str(details, "mobile_no"));
        driver.addProperty("address", Json.str(details, "co_driver_address"));
        driver.addProperty("license_no", Json.str(details, "license_no"));
        driver.addProperty("password", Json.str(details, "password"));
        driver.addProperty("interval", Json.str(details, "interval"));
        driver.addProperty("sex", Json.str(details, "sex"));
        driver.addProperty("location", Json.str(details, "location"));
        driver.addProperty("branch_ids", Json.str(details, "business_branch_id").isEmpty()
                ? Json.str(request.user, "business_branch_id") : Json.str(details, "business_branch_id"));
        return addDriver(request, driver);
    }

    // ---- customers

    private static JsonObject customerEntry(JsonObject customer) {
        JsonObject item = new JsonObject();
        item.addProperty("branch_customer_id", Json.integer(customer, "branch_customer_id", 0));
        item.addProperty("tour_id", Json.str(customer, "tour_id"));
        item.addProperty("business_branch_id", Json.str(customer, "business_branch_id"));
        item.addProperty("branch_customer_name", Json.str(customer, "customer_name"));
        item.addProperty("mobile_no", Json.str(customer, "mobile_no"));
        item.addProperty("email_address", Json.str(customer, "email_address"));
        item.addProperty("branch_customer_address", Json.str(customer, "address"));
        item.addProperty("branch_customer_information", Json.str(customer, "information"));
        item.addProperty("advance_from_customer", Json.str(customer, "advance_from_customer"));
        item.addProperty("total_passenger", Json.str(customer, "total_passenger"));
        return item;
    }

    /** {branch_id, business_id}: the branch's customers. */
    private JsonObject customers(Request request) {
        if (!Json.sameId(request.need("business_id"), Json.str(request.user, "business_id")))
            throw new ApiError("No business with business_id " + request.str("business_id"));
        String branchId = branchId(request, "branch_id");
        JsonArray list = new JsonArray();
        for (JsonElement element : store.list("customers")) {
            if (Json.sameId(Json.str(element.getAsJsonObject(), "business_branch_id"), branchId))
                list.add(customerEntry(element.getAsJsonObject()));
        }
        JsonObject reply = Json.ok(list.size() + " customers");
        reply.add("branch_customer_list", list);
        return reply;
    }

    /** Copies customer fields (as the app names them) into the record. */
    private void fillCustomer(Request request, JsonObject source, JsonObject customer) {
        JsonObject tour = tour(request, Json.str(source, "tour_id"));
        customer.addProperty("tour_id", Json.str(tour, "tour_id"));
        customer.addProperty("business_branch_id", Json.str(tour, "business_branch_id"));
        if (source.has("customer_name") || source.has("branch_customer_name"))
            customer.addProperty("customer_name", source.has("customer_name")
                    ? Json.str(source, "customer_name") : Json.str(source, "branch_customer_name"));
        customer.addProperty("email_address", Json.str(source, "email_address"));
        customer.addProperty("mobile_no", Json.str(source, "mobile_no"));
        customer.addProperty("address", Json.str(source, "branch_customer_address"));
        customer.addProperty("information", Json.str(source, "branch_customer_information"));
        customer.addProperty("advance_from_customer", Json.str(source, "advance_from_customer"));
        customer.addProperty("total_passenger", Json.str(source, "total_passenger"));
    }

    /**
     * {business_branch_id, tour_id, email_address, mobile_no, branch_customer_address,
     * branch_customer_information, advance_from_customer, total_passenger}: the tour's customer.
     */
    private JsonObject addCustomerForTour(Request request) {
        JsonArray customers = store.list("customers");
        // A tour has one customer: a tour that has one already gets it changed.
        JsonObject customer = Json.find(customers, "tour_id", request.str("tour_id"));
        boolean added = customer == null;
        if (added)
            customer = new JsonObject();
        fillCustomer(request, request.params, customer);
        if (added) {
            customer.addProperty("branch_customer_id", Json.nextId(customers, "branch_customer_id"));
            customers.add(customer);
        }
        JsonObject reply = Json.ok(added ? "Customer added" : "Customer updated");
        reply.addProperty("branch_customer_id", Json.integer(customer, "branch_customer_id", 0));
        return reply;
    }

    /**
     * Multipart: branch_customer_details (JSON text; for an update with branch_customer_id) and
     * the optional file identity_proof_image.
     */
    private JsonObject saveCustomer(Request request, boolean update) {
        JsonObject details = request.object("branch_customer_details");
        JsonArray customers = store.list("customers");
        JsonObject customer;
        if (update) {
            customer = Json.find(customers, "branch_customer_id", Json.str(details, "branch_customer_id"));
            if (customer == null)
                throw new ApiError("No customer with branch_customer_id " + Json.str(details, "branch_customer_id"));
            tour(request, Json.str(customer, "tour_id"));
        } else {
            customer = new JsonObject();
            customer.addProperty("branch_customer_id", Json.nextId(customers, "branch_customer_id"));
        }
        JsonObject changed = customer.deepCopy();
        fillCustomer(request, details, changed);
        StoredFile identity = request.file("identity_proof_image");
        if (identity != null)
            changed.addProperty("identity_proof_image", store.saveFile(identity));
        for (String key : changed.keySet())
            customer.add(key, changed.get(key));
        if (!update)
            customers.add(customer);
        JsonObject reply = Json.ok(update ? "Customer updated" : "Customer added");
        reply.addProperty("branch_customer_id", Json.integer(customer, "branch_customer_id", 0));
        return reply;
    }
}
