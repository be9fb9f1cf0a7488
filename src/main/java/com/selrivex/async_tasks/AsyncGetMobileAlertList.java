package com.selrivex.async_tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.GetMobileAlertListResponseListerner;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.GetMobileAlertListResponse;

import org.json.JSONObject;

/**
 * Loads one page of a vehicle's alerts: POST SERVER_URL + "/notification/getMobileAlertList" with
 * {business_device_id (the execute() argument), offset, limit}. The reply is parsed into
 * GetMobileAlertListResponse and handed to the listener on the main thread; a failed call or a
 * reply that is not that JSON ends in the failure callback.
 */
public class AsyncGetMobileAlertList extends AsyncTask<String, Integer, GetMobileAlertListResponse> {

    private static final String TAG = "AsyncGetMobileAlertList";

    private GetMobileAlertListResponseListerner listener;
    private AsynctasksEnum task;
    private int offset;
    private int limit;

    public AsyncGetMobileAlertList(GetMobileAlertListResponseListerner listener, AsynctasksEnum task, int offset, int limit) {
        this.listener = listener;
        this.task = task;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    protected GetMobileAlertListResponse doInBackground(String... params) {
        try {
            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id", params[0]);
            parObj.put("offset", offset);
            parObj.put("limit", limit);
            String resp = AddonTrackApi.mergeURL_Params_Post_Call("/notification/getMobileAlertList", parObj, task);
            // Gson gives null for a null text, so a failed call ends in the failure callback.
            return new Gson().fromJson(resp, GetMobileAlertListResponse.class);
        } catch (Exception e) {
            Log.e(TAG, "Alert list failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(GetMobileAlertListResponse result) {
        super.onPostExecute(result);
        if (result != null)
            listener.onGetMobileAlertList_SuccessfulResponse(task, result);
        else
            listener.onGetMobileAlertList_FailureResponse(task);
    }
}
