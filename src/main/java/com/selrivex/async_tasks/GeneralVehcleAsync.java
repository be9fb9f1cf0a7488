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

import org.json.JSONObject;

/**
 * Like GeneralAsync, but through AddonTrackApi.Vehical_mergeURL_Params_Post_Call, which always
 * posts, whatever the task. Used for the e-mailed vehicle report.
 */
public class GeneralVehcleAsync extends AsyncTask<Object, Integer, String> {

    private AsynctasksEnum task;
    private String path;
    private JSONObject body;
    private DataResponseListener dataResponseListener;
    private CustomProgressDialog dialog = null;

    public GeneralVehcleAsync(Context context, AsynctasksEnum task, String path, boolean loader, JSONObject body, DataResponseListener dataResponseListener) {
        this.task = task;
        this.path = path;
        this.body = body;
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
    protected String doInBackground(Object... params) {
        return AddonTrackApi.Vehical_mergeURL_Params_Post_Call(path, body, task);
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
