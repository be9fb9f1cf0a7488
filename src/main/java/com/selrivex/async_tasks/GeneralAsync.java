package com.selrivex.async_tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.widget.CustomProgressDialog;

import org.json.JSONObject;

/**
 * Sends body as JSON to SERVER_URL plus path through AddonTrackApi.mergeURL_Params_Post_Call:
 * a POST, or a DELETE when task is DELETE_TASK. The response text, or the failure, reaches the
 * listener on the main thread. With loader true a progress dialog covers the call; context must
 * then be an Activity. Values handed to execute() are not used.
 */
public class GeneralAsync extends AsyncTask<Object, Integer, String> {

    protected AsynctasksEnum task;
    protected String path;
    protected JSONObject body;
    private DataResponseListener dataResponseListener;
    private CustomProgressDialog dialog = null;

    public GeneralAsync(Context context, AsynctasksEnum task, String path, boolean loader, JSONObject body, DataResponseListener dataResponseListener) {
        this.task = task;
        this.path = path;
        this.body = body;
        this.dataResponseListener = dataResponseListener;
        if (loader) {
            dialog = new CustomProgressDialog(context);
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
    protected String doInBackground(Object... params) {
        return AddonTrackApi.mergeURL_Params_Post_Call(path, body, task);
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
