package com.selrivex.api;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the parts of multipart/form-data requests.
 */
public class MultipartUtil {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * A text field. A null value is sent as an empty field, because Retrofit refuses null parts
     * in a part map.
     */
    public static RequestBody createPartFromString(String value) {
        return RequestBody.create(TEXT, value == null ? "" : value);
    }

    public static MultipartBody.Part prepareFilePart(String partName, String filePath) {
        return prepareFilePart(partName, new File(filePath));
    }

    /**
     * A file part named partName, with the file name as filename. The content type is guessed
     * from the name; the file is read only when the request is written.
     */
    public static MultipartBody.Part prepareFilePart(String partName, File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody requestFile = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }
}
