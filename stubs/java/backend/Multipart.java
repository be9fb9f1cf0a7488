/*
 * Stand-in for the app's backend (the tracking server the app signs in to and that commands
 * the vehicles' trackers), for tests and local runs. See BackendServer.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a multipart/form-data body: text parts become fields, parts with a file name become files
 * (several files may share a name). Part names are trimmed, so the app's "puc_image " reaches the
 * same field as "puc_image".
 */
final class Multipart {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"?)([^\";]+)\\1");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    static void parse(byte[] body, String contentType, JsonObject fields, Map<String, List<StoredFile>> files) {
        Matcher boundaryMatch = BOUNDARY.matcher(contentType);
        if (!boundaryMatch.find())
            throw new ApiError("Multipart body without boundary");
        byte[] delimiter = ("--" + boundaryMatch.group(2)).getBytes(StandardCharsets.ISO_8859_1);

        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" after the delimiter closes the body.
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-')
                break;
            partStart = skipLineBreak(body, partStart);
            int next = indexOf(body, delimiter, partStart);
            if (next < 0)
                break;
            int partEnd = next;
            // The line break before the next delimiter belongs to the delimiter.
            if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n')
                partEnd -= 2;
            else if (partEnd >= 1 && body[partEnd - 1] == '\n')
                partEnd -= 1;
            readPart(body, partStart, partEnd, fields, files);
            start = next;
        }
    }

    private static void readPart(byte[] body, int from, int to, JsonObject fields, Map<String, List<StoredFile>> files) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
        int contentStart = headerEnd + 4;
        if (headerEnd < 0 || headerEnd > to) {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), from);
            contentStart = headerEnd + 2;
            if (headerEnd < 0 || headerEnd > to)
                return;
        }
        String headers = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
        String disposition = "";
        String partType = "application/octet-stream";
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:"))
                disposition = line;
            else if (lower.startsWith("content-type:"))
                partType = line.substring(line.indexOf(':') + 1).trim();
        }
        Matcher nameMatch = NAME.matcher(disposition);
        if (!nameMatch.find())
            return;
        String name = nameMatch.group(1).trim();
        byte[] content = new byte[Math.max(0, to - contentStart)];
        System.arraycopy(body, contentStart, content, 0, content.length);

        Matcher fileMatch = FILE_NAME.matcher(disposition);
        if (fileMatch.find()) {
            List<StoredFile> list = files.get(name);
            if (list == null) {
                list = new ArrayList<>();
                files.put(name, list);
            }
            list.add(new StoredFile(fileMatch.group(1), partType, content));
        } else {
            fields.addProperty(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int skipLineBreak(byte[] body, int at) {
        if (at < body.length && body[at] == '\r')
            at++;
        if (at < body.length && body[at] == '\n')
            at++;
        return at;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j])
                    continue outer;
            }
            return i;
        }
        return -1;
    }
}
