package com.selrivex.async_tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.selrivex.api.AddonTrackApiCall;
import com.selrivex.api.MultipartUtil;
import com.selrivex.listener.OnDataFetchListener;
import com.selrivex.widget.CustomProgressDialog;

import org.json.JSONException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * POSTs a multipart/form-data request to the full url: first one text part per entry of params
 * (may be null), in the map's order, then one file part per entry of files, named by its key.
 * A progress dialog covers the upload. The response text goes to onSuccess on the main thread;
 * a failed call or a status outside 2xx goes to onFail.
 */
public class PostMultipartDataAsync extends AsyncTask<Object, Integer, String> {

    private String url;
    private HashMap<String, File> files;
    private HashMap<String, String> params;
    private OnDataFetchListener onDataFetchListener;
    private CustomProgressDialog dialog;

    public PostMultipartDataAsync(Activity activity, String url, HashMap<String, File> files, HashMap<String, String> params, OnDataFetchListener onDataFetchListener) {
        this.url = url;
        this.files = files;
        this.params = params;
        this.onDataFetchListener = onDataFetchListener;
        dialog = new CustomProgressDialog(activity);
        dialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    protected String doInBackground(Object... objects) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet())
                bodyBuilder.addPart(MultipartBody.Part.createFormData(param.getKey(), null, MultipartUtil.createPartFromString(param.getValue())));
        }
        addFileParts(bodyBuilder);
        return AddonTrackApiCall.postMultipartCall(url, bodyBuilder.build());
    }

    protected void addFileParts(MultipartBody.Builder bodyBuilder) {
        for (Map.Entry<String, File> file : files.entrySet())
            bodyBuilder.addPart(MultipartUtil.prepareFilePart(file.getKey(), file.getValue()));
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (dialog.isShowing())
            dialog.dismiss();
        if (result != null) {
            try {
                onDataFetchListener.onSuccess(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            onDataFetchListener.onFail(null);
        }
    }
}
