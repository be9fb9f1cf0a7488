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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Same as PostMultipartDataAsync, but each key of files holds a list: every file of the list
 * becomes one part under that key, and an empty list sends no part of that name.
 */
public class PostMultipartWithImageArrayDataAsync extends AsyncTask<Object, Integer, String> {

    private static final String TAG = "PostMultipartWithImage";
    private static final OkHttpClient client = new OkHttpClient();

    private String url;
    private HashMap<String, ArrayList<File>> files;
    private HashMap<String, String> params;
    private OnDataFetchListener onDataFetchListener;
    private CustomProgressDialog dialog;
    private String errorMessage = null;

    public PostMultipartWithImageArrayDataAsync(Activity activity, String url, HashMap<String, ArrayList<File>> files, HashMap<String, String> params, OnDataFetchListener onDataFetchListener) {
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
            for (Map.Entry<String, ArrayList<File>> fileList : files.entrySet()) {
                for (File file : fileList.getValue())
                    bodyBuilder.addPart(MultipartUtil.prepareFilePart(fileList.getKey(), file));
            }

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
