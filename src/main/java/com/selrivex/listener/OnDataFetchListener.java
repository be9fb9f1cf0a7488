package com.selrivex.listener;

import org.json.JSONException;

/**
 * Result of a multipart upload task, delivered on the main thread.
 */
public interface OnDataFetchListener {

    /**
     * response is the raw response text. A JSONException thrown while parsing it is caught by the
     * task.
     */
    void onSuccess(String response) throws JSONException;

    void onFail(String message);
}
