package com.selrivex.api;

import android.text.TextUtils;
import android.util.Log;

import com.selrivex.model.AsynctasksEnum;
import com.selrivex.utils.AppPref;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls behind the String methods of AddonTrackApi. Each call returns the response
 * text, or null when the URL is invalid, the call fails or the server answers with a status
 * outside 2xx. Callers run them off the main thread.
 */
public class AddonTrackApiCall {

    private static final String TAG = "AddonTrackApiCall";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every call style. The sign-in token goes with every call once it is stored;
     * before sign-in, or while the preferences are not initialised, calls go without it.
     */
    static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    if (AppPref.SETTINGS != null) {
                        String token = AppPref.getString(AppPref.PREF_USER_TOKEN);
                        if (!TextUtils.isEmpty(token))
                            request = request.newBuilder().header("Authorization", token).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    /**
     * POST with jsonBody as an application/json body.
     */
    public static String postWebserviceCall(String url, String jsonBody) {
        return execute("POST", url, null, jsonBody);
    }

    /**
     * Same as postWebserviceCall(url, jsonBody); task only names the request in the log.
     */
    public static String postWebserviceCall(String url, String jsonBody, AsynctasksEnum task) {
        Log.d(TAG, task + " POST " + url);
        return execute("POST", url, null, jsonBody);
    }

    /**
     * GET. The entries of params (null for none) are appended to the query in insertion order,
     * after any query the URL already holds.
     */
    public static String getWebserviceCall(String url, LinkedHashMap<String, String> params) {
        return execute("GET", url, params, null);
    }

    public static String putWebserviceCall(String url, String jsonBody) {
        return execute("PUT", url, null, jsonBody);
    }

    /**
     * DELETE carrying jsonBody as an application/json body.
     */
    public static String deleteWebserviceCall(String url, String jsonBody) {
        return execute("DELETE", url, null, jsonBody);
    }

    /**
     * POST of a multipart/form-data body to the full url.
     */
    public static String postMultipartCall(String url, MultipartBody body) {
        try {
            return execute(new Request.Builder().url(url).post(body).build());
        } catch (Exception e) {
            Log.e(TAG, "POST " + url + " failed", e);
            return null;
        }
    }

    private static String execute(String method, String url, LinkedHashMap<String, String> params, String jsonBody) {
        try {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet())
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            return execute(new Request.Builder()
                    .url(urlBuilder.build())
                    .method(method, jsonBody == null ? null : RequestBody.create(JSON, jsonBody))
                    .build());
        } catch (Exception e) {
            Log.e(TAG, method + " " + url + " failed", e);
            return null;
        }
    }

    private static String execute(Request request) throws IOException {
        Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                Log.e(TAG, request.method() + " " + request.url() + " answered " + response.code());
                return null;
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
