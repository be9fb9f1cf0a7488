/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads a vehicle's stored observations: picks those of a time range and splits them into running,
 * idle and stopped stretches, from which the history stops and the mileage, trip and idle reports
 * are made.
 *
 * <p>An observation is running when its speed is above 0, idle when it is not moving with the
 * ignition on, and stopped otherwise. A stretch lasts from its first observation to the first
 * observation of the next stretch (its last one when none follows).
 */
final class Track {

    static final String RUNNING = "Running";
    static final String IDLE = "Idle";
    static final String STOPPED = "Stopped";

    /** One stretch of observations in the same state. */
    static final class Stretch {
        final String state;
        final List<JsonObject> points = new ArrayList<>();
        /** The observation where the stretch ends: the next stretch's first, or its own last. */
        JsonObject end;
        /** The previous stretch's last observation, if any. */
        JsonObject before;

        Stretch(String state) {
            this.state = state;
        }

        JsonObject first() {
            return points.get(0);
        }

        JsonObject last() {
            return points.get(points.size() - 1);
        }

        long millis() {
            return time(end) - time(first());
        }

        /**
         * Path length in km. The move between two observations of different states is counted
         * in the running stretch, so a running stretch runs from the observation before it to
         * its end, and any other stretch covers only its own observations.
         */
        double km() {
            List<JsonObject> path = new ArrayList<>();
            boolean running = state.equals(RUNNING);
            if (running && before != null)
                path.add(before);
            path.addAll(points);
            if (running && end != last())
                path.add(end);
            return Track.km(path);
        }

        double maxSpeed() {
            double max = 0;
            for (JsonObject point : points)
                max = Math.max(max, speed(point));
            return max;
        }

        /** The mean of the speeds read in the stretch. */
        double avgSpeed() {
            double sum = 0;
            for (JsonObject point : points)
                sum += speed(point);
            return sum / points.size();
        }
    }

    private Track() {
    }

    static long time(JsonObject observation) {
        return Times.parse(Json.str(observation, "gps_time"));
    }

    static double[] position(JsonObject observation) {
        return Geo.point(Json.str(observation, "gps_location"));
    }

    static double speed(JsonObject observation) {
        return Json.number(observation, "speed", 0);
    }

    static boolean ignition(JsonObject observation) {
        return Json.bool(observation, "ignition");
    }

    static String state(JsonObject observation) {
        if (speed(observation) > 0)
            return RUNNING;
        return ignition(observation) ? IDLE : STOPPED;
    }

    /** All observations of the vehicle, oldest first. */
    static List<JsonObject> all(JsonObject vehicle) {
        List<JsonObject> list = new ArrayList<>();
        if (vehicle.has("observations")) {
            for (JsonElement element : vehicle.getAsJsonArray("observations"))
                list.add(element.getAsJsonObject());
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(time(a), time(b));
            }
        });
        return list;
    }

    /** The observations from..to (both included), oldest first. */
    static List<JsonObject> between(JsonObject vehicle, long from, long to) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject observation : all(vehicle)) {
            long time = time(observation);
            if (time >= from && time <= to)
                list.add(observation);
        }
        return list;
    }

    /** The newest observation, or null. */
    static JsonObject latest(JsonObject vehicle) {
        List<JsonObject> list = all(vehicle);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Length in km of the path through the observations, in order. */
    static double km(List<JsonObject> observations) {
        double km = 0;
        for (int i = 1; i < observations.size(); i++) {
            double[] a = position(observations.get(i - 1));
            double[] b = position(observations.get(i));
            if (a != null && b != null)
                km += Geo.km(a, b);
        }
        return km;
    }

    static List<Stretch> stretches(List<JsonObject> observations) {
        List<Stretch> stretches = new ArrayList<>();
        Stretch current = null;
        for (JsonObject observation : observations) {
            String state = state(observation);
            if (current == null || !current.state.equals(state)) {
                Stretch next = new Stretch(state);
                if (current != null) {
                    current.end = observation;
                    next.before = current.last();
                }
                current = next;
                stretches.add(current);
            }
            current.points.add(observation);
        }
        if (current != null)
            current.end = current.last();
        return stretches;
    }

    /**
     * A report row (trip, mileage and idle reports) for a stretch of the observations: times,
     * addresses, distance, the km from the start of the range to the stretch's end, speeds,
     * duration and state.
     */
    static JsonObject row(Stretch stretch, List<JsonObject> observations) {
        JsonObject row = new JsonObject();
        row.addProperty("start_time", Times.app(time(stretch.first())));
        row.addProperty("end_time", Times.app(time(stretch.end)));
        row.addProperty("start_address", Json.str(stretch.first(), "address"));
        row.addProperty("end_address", Json.str(stretch.end, "address"));
        row.addProperty("distance", Json.round2(stretch.km()));
        row.addProperty("total_km", Json.round2(km(observations.subList(0, observations.indexOf(stretch.end) + 1))));
        row.addProperty("avg_speed", Json.round2(stretch.avgSpeed()));
        row.addProperty("max_speed", Json.round2(stretch.maxSpeed()));
        row.addProperty("time_diff", Times.duration(stretch.millis()));
        row.addProperty("status", stretch.state);
        return row;
    }
}
