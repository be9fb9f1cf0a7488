/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time handling. The stand-in keeps every time as "yyyy-MM-dd HH:mm:ss" in UTC, reads request times
 * in that zone (the app converts most report ranges to UTC before sending them) and sends times as
 * "dd-MM-yyyy HH:mm:ss".
 */
final class Times {

    static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    static final long MINUTE = 60_000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;

    private static final Pattern RELATIVE = Pattern.compile("now((?:[+-]\\d+[dhm](?:\\d+[dhm])*)*)");
    private static final Pattern STEP = Pattern.compile("([+-]?)(\\d+)([dhm])");
    private static final Pattern YEAR_FIRST = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}.*");
    private static final Pattern DAY_FIRST = Pattern.compile("\\d{1,2}-\\d{1,2}-\\d{4}.*");

    private Times() {
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(UTC);
        format.setLenient(false);
        return format;
    }

    /** The stored form, "yyyy-MM-dd HH:mm:ss". */
    static String store(long millis) {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The form the app reads, "dd-MM-yyyy HH:mm:ss". */
    static String app(long millis) {
        return format("dd-MM-yyyy HH:mm:ss").format(new Date(millis));
    }

    /** A stored time in the app's form; "" for "". */
    static String app(String stored) {
        return stored.isEmpty() ? "" : app(parse(stored));
    }

    static String day(long millis) {
        return format("dd-MM-yyyy").format(new Date(millis));
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" (padded or not, time optional) or "dd-MM-yyyy HH:mm:ss".
     * Throws ApiError for anything else.
     */
    static long parse(String text) {
        String value = text.trim();
        try {
            if (YEAR_FIRST.matcher(value).matches())
                return format(value.contains(":") ? "yyyy-M-d H:m:s" : "yyyy-M-d").parse(value).getTime();
            if (DAY_FIRST.matcher(value).matches())
                return format(value.contains(":") ? "d-M-yyyy H:m:s" : "d-M-yyyy").parse(value).getTime();
        } catch (ParseException e) {
            // reported below
        }
        throw new ApiError("Invalid date: " + text);
    }

    /**
     * Seed data may give times relative to the moment the data is loaded: "now", "now-2h",
     * "now-1d-30m", "now-2h30m" (a step without a sign takes the one before), "now+3d". Such a
     * value becomes a stored time; anything else is returned as is.
     */
    static String resolve(String value, long now) {
        Matcher whole = RELATIVE.matcher(value);
        if (!whole.matches())
            return value;
        long millis = now;
        int sign = 1;
        Matcher step = STEP.matcher(whole.group(1));
        while (step.find()) {
            if (!step.group(1).isEmpty())
                sign = step.group(1).equals("-") ? -1 : 1;
            long amount = Long.parseLong(step.group(2));
            long unit = step.group(3).equals("d") ? DAY : step.group(3).equals("h") ? HOUR : MINUTE;
            millis += sign * amount * unit;
        }
        return store(millis);
    }

    /** A length of time as "HH:mm:ss"; hours may pass 24. */
    static String duration(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
