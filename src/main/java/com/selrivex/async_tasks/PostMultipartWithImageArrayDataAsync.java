package com.selrivex.async_tasks;

import android.app.Activity;

import com.selrivex.api.MultipartUtil;
import com.selrivex.listener.OnDataFetchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Same as PostMultipartDataAsync, but each key of files holds a list: every file of the list
 * becomes one part under that key, and an empty list sends no part of that name.
 */
public class PostMultipartWithImageArrayDataAsync extends PostMultipartDataAsync {

    private HashMap<String, ArrayList<File>> fileLists;

    public PostMultipartWithImageArrayDataAsync(Activity activity, String url, HashMap<String, ArrayList<File>> files, HashMap<String, String> params, OnDataFetchListener onDataFetchListener) {
        super(activity, url, null, params, onDataFetchListener);
        this.fileLists = files;
    }

    @Override
    protected void addFileParts(MultipartBody.Builder bodyBuilder) {
        for (Map.Entry<String, ArrayList<File>> fileList : fileLists.entrySet()) {
            for (File file : fileList.getValue())
                bodyBuilder.addPart(MultipartUtil.prepareFilePart(fileList.getKey(), file));
        }
    }
}
