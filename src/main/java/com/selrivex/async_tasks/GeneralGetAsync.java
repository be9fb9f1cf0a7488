package com.selrivex.async_tasks;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.widget.CustomProgressDialog;

import java.util.LinkedHashMap;

/**
 * GET of SERVER_URL plus path through AddonTrackApi.mergeURL_Params_Get_Call, with params (null
 * for none) as the query in insertion order. Result, failure and loader as in GeneralAsync.
 */
public class GeneralGetAsync extends AsyncTask<Object, Integer, String> {

    private AsynctasksEnum task;
    private String path;
    private LinkedHashMap<String, String> params;
    private DataResponseListener dataResponseListener;
    private CustomProgressDialog dialog = null;

    public GeneralGetAsync(Context context, AsynctasksEnum task, String path, boolean loader, LinkedHashMap<String, String> params, DataResponseListener dataResponseListener) {
        this.task = task;
        this.path = path;
        this.params = params;
        this.dataResponseListener = dataResponseListener;
        if (loader) {
            dialog = new CustomProgressDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (dialog != null)
            dialog.show();
    }

    @Override
    protected String doInBackground(Object... objects) {
        return AddonTrackApi.mergeURL_Params_Get_Call(path, params);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (result != null)
            dataResponseListener.onData_SuccessfulResponse(task, result);
        else
            dataResponseListener.onData_FailureResponse(task);
    }
}
