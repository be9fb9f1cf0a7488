/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * WKT positions ("POINT (lng lat)", "POLYGON ((lng lat, ...))") and distances. Points are returned
 * as {lat, lng}.
 */
final class Geo {

    private static final double EARTH_RADIUS_KM = 6371.0;

    private Geo() {
    }

    /** All "lng lat" pairs of a WKT text, as {lat, lng}; empty when there are none. */
    static List<double[]> points(String wkt) {
        List<double[]> points = new ArrayList<>();
        int open = wkt.lastIndexOf('(');
        int close = wkt.indexOf(')');
        if (open < 0 || close < open)
            return points;
        for (String pair : wkt.substring(open + 1, close).split(",")) {
            String[] parts = pair.trim().split("\\s+");
            if (parts.length < 2)
                continue;
            try {
                points.add(new double[]{Double.parseDouble(parts[1]), Double.parseDouble(parts[0])});
            } catch (NumberFormatException e) {
                // not a coordinate pair
            }
        }
        return points;
    }

    /** The first point of a WKT text, or null. */
    static double[] point(String wkt) {
        List<double[]> points = points(wkt);
        return points.isEmpty() ? null : points.get(0);
    }

    static String wkt(double lat, double lng) {
        return "POINT (" + lng + " " + lat + ")";
    }

    /** Great-circle distance in kilometres between two {lat, lng} points. */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Whether a point lies in a geofence: within radiusMetres of a POINT, or inside a POLYGON
     * (ray casting).
     */
    static boolean inside(String geofenceWkt, double radiusMetres, double[] p) {
        List<double[]> shape = points(geofenceWkt);
        if (shape.isEmpty())
            return false;
        if (!geofenceWkt.trim().toUpperCase().startsWith("POLYGON"))
            return km(shape.get(0), p) * 1000.0 <= radiusMetres;
        boolean inside = false;
        for (int i = 0, j = shape.size() - 1; i < shape.size(); j = i++) {
            double[] a = shape.get(i);
            double[] b = shape.get(j);
            if ((a[0] > p[0]) != (b[0] > p[0])
                    && p[1] < (b[1] - a[1]) * (p[0] - a[0]) / (b[0] - a[0]) + a[1])
                inside = !inside;
        }
        return inside;
    }
}
