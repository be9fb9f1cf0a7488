package com.selrivex.async_tasks;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.selrivex.api.MultipartUtil;
import com.selrivex.listener.OnDataFetchListener;
import com.selrivex.utils.AppPref;
import com.selrivex.widget.CustomProgressDialog;

import org.json.JSONException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * POSTs a multipart/form-data request to the full url: first one text part per entry of params
 * (may be null), in the map's order, then one file part per entry of files, named by its key.
 * A progress dialog covers the upload. The response text goes to onSuccess on the main thread;
 * a failed call or a status outside 2xx goes to onFail.
 */
public class PostMultipartDataAsync extends AsyncTask<Object, Integer, String> {

    private static final String TAG = "PostMultipartDataAsync";
    private static final OkHttpClient client = new OkHttpClient();

    private String url;
    private HashMap<String, File> files;
    private HashMap<String, String> params;
    private OnDataFetchListener onDataFetchListener;
    private CustomProgressDialog dialog;
    private String errorMessage = null;

    public PostMultipartDataAsync(Activity activity, String url, HashMap<String, File> files, HashMap<String, String> params, OnDataFetchListener onDataFetchListener) {
        this.url = url;
        this.files = files;
        this.params = params;
        this.onDataFetchListener = onDataFetchListener;
        dialog = new CustomProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    protected String doInBackground(Object... objects) {
        try {
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet())
                    bodyBuilder.addPart(MultipartBody.Part.createFormData(param.getKey(), null, MultipartUtil.createPartFromString(param.getValue())));
            }
            for (Map.Entry<String, File> file : files.entrySet())
                bodyBuilder.addPart(MultipartUtil.prepareFilePart(file.getKey(), file.getValue()));

            Request.Builder builder = new Request.Builder().url(url).post(bodyBuilder.build());
            if (AppPref.SETTINGS != null) {
                String token = AppPref.getString(AppPref.PREF_USER_TOKEN);
                if (!TextUtils.isEmpty(token))
                    builder.header("Authorization", token);
            }

            Response response = client.newCall(builder.build()).execute();
            try {
                if (!response.isSuccessful()) {
                    errorMessage = response.code() + " " + response.message();
                    return null;
                }
                return response.body().string();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Log.e(TAG, url + " failed", e);
            errorMessage = String.valueOf(e.getMessage());
            return null;
        }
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
            onDataFetchListener.onFail(errorMessage);
        }
    }
}
