/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports, each made from the stored observations of the asked vehicle inside the asked time range:
 * mileage, trip and idle, speed, daily, fuel, AC, temperature (all points or averaged per
 * interval), geofence visits, the downloadable report file and e-mailed report requests.
 */
final class ReportApi {

    private final Store store;

    ReportApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("POST", "/observation/getMilageReport", this::mileageTripIdle);
        router.add("POST", "/observation/getSpeedReport", this::speed);
        router.add("POST", "/observation/getDailyReportMobileOnly", this::daily);
        router.add("POST", "/vehicle/getFuelReport", this::fuel);
        router.add("POST", "/observation/getAcReport", this::ac);
        router.add("POST", "/observation/getTemperatureReport", this::temperature);
        router.add("POST", "/observation/getHourlyTemperatureReport", this::temperature);
        router.add("POST", "/observation/GetGeofenceVisitReport", this::geofenceVisits);
        router.add("POST", "/observation/reportDownload", this::download);
        router.add("POST", "/mailRequest", this::mailRequest);
    }

    /** The observations of the request's vehicle (business_device_id) and range. */
    private List<JsonObject> points(Request request, JsonObject vehicle) {
        long from = request.time("start_date");
        long to = request.time("end_date");
        if (to < from)
            throw new ApiError("end_date must not be before start_date");
        return Track.between(vehicle, from, to);
    }

    /**
     * {business_device_id, start_date, end_date, type}: "trip" lists the running stretches,
     * "idle" the idle ones and "milage" all of them; total_mileage is the km of the range.
     */
    private JsonObject mileageTripIdle(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
        String type = request.need("type");
        if (!type.equals("trip") && !type.equals("idle") && !type.equals("milage"))
            throw new ApiError("Unknown report type " + type);
        List<JsonObject> points = points(request, vehicle);
        JsonArray rows = new JsonArray();
        for (Track.Stretch stretch : Track.stretches(points)) {
            if (type.equals("milage")
                    || (type.equals("trip") && stretch.state.equals(Track.RUNNING))
                    || (type.equals("idle") && stretch.state.equals(Track.IDLE)))
                rows.add(Track.row(stretch, points));
        }
        JsonObject reply = Json.ok(rows.size() == 0 ? "No data found" : rows.size() + " rows");
        reply.addProperty("total_mileage", Json.round2(Track.km(points)));
        reply.addProperty("mileage_type", 1);
        reply.add("data", rows);
        return reply;
    }

    /**
     * {business_device_id (one or a comma list), start_date, end_date}: one row per vehicle with
     * data, named by "Device Name"; the keys are listed in order_string. Over speed counts the
     * observations above the vehicle's speed_limit.
     */
    private JsonObject speed(Request request) {
        String order = "Max Speed,Average Speed,Over Speed Limit,Over Speed Count,Distance";
        JsonArray rows = new JsonArray();
        for (JsonObject vehicle : Vehicles.listed(store, request, request.need("business_device_id"))) {
            if (Vehicles.packageRunOut(vehicle))
                continue;
            List<JsonObject> points = points(request, vehicle);
            if (points.isEmpty())
                continue;
            double max = 0;
            double sum = 0;
            int moving = 0;
            int over = 0;
            double limit = Json.number(vehicle, "speed_limit", 0);
            for (JsonObject point : points) {
                double speed = Track.speed(point);
                max = Math.max(max, speed);
                if (speed > 0) {
                    sum += speed;
                    moving++;
                }
                if (limit > 0 && speed > limit)
                    over++;
            }
            JsonObject row = new JsonObject();
            row.addProperty("Device Name", Vehicles.alias(vehicle));
            row.addProperty("Max Speed", Json.round2(max) + " km/h");
            row.addProperty("Average Speed", Json.round2(moving == 0 ? 0 : sum / moving) + " km/h");
            row.addProperty("Over Speed Limit", Json.round2(limit) + " km/h");
            row.addProperty("Over Speed Count", String.valueOf(over));
            row.addProperty("Distance", Json.round2(Track.km(points)) + " km");
            rows.add(row);
        }
        JsonObject reply = Json.ok(rows.size() == 0 ? "No data found in this time range" : rows.size() + " vehicles");
        reply.addProperty("show", rows.size() == 0 ? "0" : "1");
        reply.addProperty("order_string", order);
        reply.add("speed_report_mobile", rows);
        return reply;
    }

    /**
     * {business_device_list, date "yyyy-M-d 00:00:00"}: one row per vehicle for that day, with
     * km, running, idle and stopped time, top speed, first start and last stop.
     */
    private JsonObject daily(Request request) {
        long dayStart = Times.parse(request.need("date"));
        long dayEnd = dayStart + Times.DAY - 1000;
        String order = "Distance,Running Time,Idle Time,Stopped Time,Max Speed,First Start,Last Stop";
        JsonArray rows = new JsonArray();
        for (JsonObject vehicle : Vehicles.listed(store, request, request.need("business_device_list"))) {
            if (Vehicles.packageRunOut(vehicle))
                continue;
            List<JsonObject> points = Track.between(vehicle, dayStart, dayEnd);
            long running = 0;
            long idle = 0;
            long stopped = 0;
            double max = 0;
            String firstStart = "-";
            String lastStop = "-";
            for (Track.Stretch stretch : Track.stretches(points)) {
                max = Math.max(max, stretch.maxSpeed());
                if (stretch.state.equals(Track.RUNNING)) {
                    running += stretch.millis();
                    if (firstStart.equals("-"))
                        firstStart = Times.app(Track.time(stretch.first()));
                } else if (stretch.state.equals(Track.IDLE)) {
                    idle += stretch.millis();
                } else {
                    stopped += stretch.millis();
                    lastStop = Times.app(Track.time(stretch.first()));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("device_alias", Vehicles.alias(vehicle));
            row.addProperty("Distance", Json.round2(Track.km(points)) + " km");
            row.addProperty("Running Time", Times.duration(running));
            row.addProperty("Idle Time", Times.duration(idle));
            row.addProperty("Stopped Time", Times.duration(stopped));
            row.addProperty("Max Speed", Json.round2(max) + " km/h");
            row.addProperty("First Start", firstStart);
            row.addProperty("Last Stop", lastStop);
            rows.add(row);
        }
        if (rows.size() == 0)
            throw new ApiError("No vehicle to report");
        JsonObject reply = Json.ok(rows.size() + " vehicles");
        reply.addProperty("order_string", order);
        reply.add("daily_report", rows);
        return reply;
    }

    /**
     * {business_device_id, start_date, end_date}: the fuel readings of the range and a summary:
     * first and last level, litres added (rises) and used (falls), km and time covered.
     */
    private JsonObject fuel(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
        List<JsonObject> points = new ArrayList<>();
        for (JsonObject point : points(request, vehicle)) {
            if (point.has("fuel"))
                points.add(point);
        }
        if (points.isEmpty())
            throw new ApiError("No fuel data for " + Vehicles.alias(vehicle) + " in this time range");
        double added = 0;
        double used = 0;
        JsonArray readings = new JsonArray();
        for (int i = 0; i < points.size(); i++) {
            double level = Json.number(points.get(i), "fuel", 0);
            if (i > 0) {
                double change = level - Json.number(points.get(i - 1), "fuel", 0);
                if (change > 0)
                    added += change;
                else
                    used -= change;
            }
            JsonObject reading = new JsonObject();
            reading.addProperty("gps_time", Times.app(Track.time(points.get(i))));
            reading.addProperty("fuel", level);
            readings.add(reading);
        }
        JsonObject first = points.get(0);
        JsonObject last = points.get(points.size() - 1);
        JsonObject summary = new JsonObject();
        summary.addProperty("fuel_start", String.valueOf(Json.number(first, "fuel", 0)));
        summary.addProperty("fuel_end", String.valueOf(Json.number(last, "fuel", 0)));
        summary.addProperty("fule_added", String.valueOf(Json.round2(added)));
        summary.addProperty("fule_used", String.valueOf(Json.round2(used)));
        summary.addProperty("distance", String.valueOf(Json.round2(Track.km(points))));
        summary.addProperty("total_time", Times.duration(Track.time(last) - Track.time(first)));
        JsonObject reply = Json.ok(readings.size() + " readings");
        reply.add("summary_data", summary);
        reply.add("fuel_report", readings);
        return reply;
    }

    /**
     * {business_device_id, start_date, end_date}: each stretch with the AC on ("ac" "1"), from
     * the first reading with it on to the first with it off ("2"), or the last reading.
     */
    private JsonObject ac(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
        List<JsonObject> points = points(request, vehicle);
        JsonArray rows = new JsonArray();
        int i = 0;
        while (i < points.size()) {
            if (!Json.str(points.get(i), "ac").equals("1")) {
                i++;
                continue;
            }
            int start = i;
            while (i < points.size() - 1 && !Json.str(points.get(i), "ac").equals("2"))
                i++;
            JsonObject on = points.get(start);
            JsonObject off = points.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("ac_on_time", Times.app(Track.time(on)));
            row.addProperty("on_address", Json.str(on, "address"));
            row.addProperty("ac_off_time", Times.app(Track.time(off)));
            row.addProperty("off_address", Json.str(off, "address"));
            row.addProperty("time_diff", Times.duration(Track.time(off) - Track.time(on)));
            row.addProperty("km_distance", Json.round2(Track.km(points.subList(start, i + 1))));
            rows.add(row);
            i++;
        }
        JsonObject reply = Json.ok(rows.size() == 0 ? "No data found" : rows.size() + " rows");
        reply.add("data", rows);
        return reply;
    }

    /**
     * {business_device_id, start_date, end_date[, interval]}: the temperature readings of the
     * range; with interval (minutes, the hourly report) the average of each interval. No readings
     * is an error, since the app cannot show an empty chart.
     */
    private JsonObject temperature(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
        int businessDeviceId = Json.integer(vehicle, "business_device_id", 0);
        long interval = request.has("interval") ? request.integer("interval") * Times.MINUTE : 0;
        JsonArray readings = new JsonArray();
        long bucketStart = -1;
        double sum = 0;
        int count = 0;
        JsonObject lastPoint = null;
        for (JsonObject point : points(request, vehicle)) {
            if (!point.has("temperature"))
                continue;
            long time = Track.time(point);
            if (interval <= 0) {
                readings.add(temperatureReading(businessDeviceId, time, Json.number(point, "temperature", 0), point));
                continue;
            }
            long bucket = time - Math.floorMod(time, interval);
            if (bucket != bucketStart && count > 0) {
                readings.add(temperatureReading(businessDeviceId, bucketStart, sum / count, lastPoint));
                sum = 0;
                count = 0;
            }
            bucketStart = bucket;
            sum += Json.number(point, "temperature", 0);
            count++;
            lastPoint = point;
        }
        if (count > 0)
            readings.add(temperatureReading(businessDeviceId, bucketStart, sum / count, lastPoint));
        if (readings.size() == 0)
            throw new ApiError("No temperature data for " + Vehicles.alias(vehicle) + " in this time range");
        JsonObject reply = Json.ok(readings.size() + " readings");
        reply.add("temperature_data", readings);
        return reply;
    }

    private static JsonObject temperatureReading(int businessDeviceId, long time, double temperature, JsonObject point) {
        JsonObject reading = new JsonObject();
        reading.addProperty("business_device_id", businessDeviceId);
        reading.addProperty("gps_time", Times.app(time));
        reading.addProperty("temperature", Json.round2(temperature));
        reading.addProperty("ignition", Track.ignition(point) ? 1 : 0);
        return reading;
    }

    /**
     * {business_device_id, start_date, end_date, geofence_point, circle_distance}: each visit
     * to the area (a circle of circle_distance metres round a POINT, or a POLYGON), from the
     * first reading inside to the first outside; an unfinished visit has no exit.
     */
    private JsonObject geofenceVisits(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
        String area = request.need("geofence_point");
        double radius = Json.number(request.params, "circle_distance", 0);
        JsonArray rows = new JsonArray();
        JsonObject entry = null;
        for (JsonObject point : points(request, vehicle)) {
            double[] position = Track.position(point);
            boolean inside = position != null && Geo.inside(area, radius, position);
            if (inside && entry == null) {
                entry = point;
            } else if (!inside && entry != null) {
                rows.add(visit(entry, point));
                entry = null;
            }
        }
        if (entry != null)
            rows.add(visit(entry, null));
        JsonObject reply = Json.ok(rows.size() == 0 ? "No visits found" : rows.size() + " visits");
        reply.add("data", rows);
        return reply;
    }

    private static JsonObject visit(JsonObject entry, JsonObject exit) {
        JsonObject row = new JsonObject();
        row.addProperty("entry_time", Times.app(Track.time(entry)));
        row.addProperty("entry_address", Json.str(entry, "address"));
        row.addProperty("exit_time", exit == null ? "" : Times.app(Track.time(exit)));
        row.addProperty("exit_address", exit == null ? "" : Json.str(exit, "address"));
        row.addProperty("diff", exit == null ? "" : Times.duration(Track.time(exit) - Track.time(entry)));
        return row;
    }

    /**
     * {business_device_id, start_date, end_date}: a CSV file of the range's observations, kept
     * by the stand-in; url is its absolute address. Errors have status "false", which is what
     * the app tests.
     */
    private JsonObject download(Request request) {
        try {
            JsonObject vehicle = Vehicles.active(store, request, request.need("business_device_id"));
            List<JsonObject> points = points(request, vehicle);
            if (points.isEmpty())
                throw new ApiError("No data found for " + Vehicles.alias(vehicle) + " in this time range");
            StringBuilder csv = new StringBuilder("vehicle,gps_time,latitude,longitude,speed,ignition,address\n");
            for (JsonObject point : points) {
                double[] position = Track.position(point);
                csv.append(Vehicles.alias(vehicle)).append(',')
                        .append(Times.app(Track.time(point))).append(',')
                        .append(position == null ? "" : String.valueOf(position[0])).append(',')
                        .append(position == null ? "" : String.valueOf(position[1])).append(',')
                        .append(Json.str(point, "speed")).append(',')
                        .append(Track.ignition(point) ? "On" : "Off").append(',')
                        .append('"').append(Json.str(point, "address").replace("\"", "\"\"")).append("\"\n");
            }
            String name = "report_" + Json.str(vehicle, "business_device_id") + ".csv";
            String id = store.saveFile(new StoredFile(name, "text/csv", csv.toString().getBytes(StandardCharsets.UTF_8)));
            JsonObject reply = Json.ok("Report ready");
            reply.addProperty("url", store.fileUrl(id));
            return reply;
        } catch (ApiError e) {
            throw new ApiError("false", e.getMessage());
        }
    }

    /**
     * {device_id (a business_device_id), start_date, end_date, interval, email (1 to 3 addresses,
     * comma-joined)}: records the request; it shows up in the mail request notifications.
     */
    private JsonObject mailRequest(Request request) {
        JsonObject vehicle = Vehicles.active(store, request, request.need("device_id"));
        long start = request.time("start_date");
        long end = request.time("end_date");
        if (end < start)
            throw new ApiError("end_date must not be before start_date");
        List<String> emails = Json.ids(request.need("email"));
        if (emails.size() > 3)
            throw new ApiError("At most 3 e-mail addresses");
        for (String email : emails) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw new ApiError("Invalid e-mail address " + email);
        }
        JsonArray requests = store.list("mail_requests");
        JsonObject record = new JsonObject();
        record.addProperty("id", Json.nextId(requests, "id"));
        record.addProperty("business_device_id", Json.str(vehicle, "business_device_id"));
        record.addProperty("start", Times.store(start));
        record.addProperty("end", Times.store(end));
        record.addProperty("interval", request.has("interval") ? request.integer("interval") : 0);
        record.addProperty("email", String.join(",", emails));
        record.addProperty("user_id", Json.str(request.user, "user_id"));
        record.addProperty("created_time", Times.store(System.currentTimeMillis()));
        requests.add(record);
        return Json.ok("The report of " + Vehicles.alias(vehicle) + " will be mailed to " + String.join(", ", emails));
    }
}
