package com.selrivex.async_tasks;

import android.content.Context;

import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;

import org.json.JSONObject;

/**
 * Like GeneralAsync, but through AddonTrackApi.Vehical_mergeURL_Params_Post_Call, which always
 * posts, whatever the task. Used for the e-mailed vehicle report.
 */
public class GeneralVehcleAsync extends GeneralAsync {

    public GeneralVehcleAsync(Context context, AsynctasksEnum task, String path, boolean loader, JSONObject body, DataResponseListener dataResponseListener) {
        super(context, task, path, loader, body, dataResponseListener);
    }

    @Override
    protected String doInBackground(Object... params) {
        return AddonTrackApi.Vehical_mergeURL_Params_Post_Call(path, body, task);
    }
}
