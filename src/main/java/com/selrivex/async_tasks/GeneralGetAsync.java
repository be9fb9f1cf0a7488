package com.selrivex.async_tasks;

import android.content.Context;

import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;

import java.util.LinkedHashMap;

/**
 * GET of SERVER_URL plus path through AddonTrackApi.mergeURL_Params_Get_Call, with params (null
 * for none) as the query in insertion order. Result, failure and loader as in GeneralAsync.
 */
public class GeneralGetAsync extends GeneralAsync {

    private LinkedHashMap<String, String> params;

    public GeneralGetAsync(Context context, AsynctasksEnum task, String path, boolean loader, LinkedHashMap<String, String> params, DataResponseListener dataResponseListener) {
        super(context, task, path, loader, null, dataResponseListener);
        this.params = params;
    }

    @Override
    protected String doInBackground(Object... objects) {
        return AddonTrackApi.mergeURL_Params_Get_Call(path, params);
    }
}
