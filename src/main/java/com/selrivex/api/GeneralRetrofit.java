package com.selrivex.api;

import android.util.Log;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs one ApiInterface call in the background and reports the raw response text to the listener
 * on the main thread. A failed call, a status outside 2xx or a missing body all end in
 * onData_FailureResponse.
 */
public class GeneralRetrofit {

    private static final String TAG = "GeneralRetrofit";

    private Call<ResponseBody> call;
    /**
     * The values the call was built from (null when none); only logged.
     */
    private Map<String, ?> requestBody;
    private DataResponseListenernew dataResponseListenernew;

    public GeneralRetrofit(Call<ResponseBody> call, Map<String, ?> requestBody, DataResponseListenernew dataResponseListenernew) {
        this.call = call;
        this.requestBody = requestBody;
        this.dataResponseListenernew = dataResponseListenernew;
    }

    public void call() {
        Log.d(TAG, "Passing Params = " + (requestBody == null ? null : requestBody.keySet()));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String text = null;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        text = response.body().string();
                    } catch (Exception e) {
                        Log.e(TAG, "Reading the response failed", e);
                    }
                }
                if (text != null) {
                    dataResponseListenernew.onData_SuccessfulResponse(text);
                } else {
                    Log.e(TAG, call.request().url() + " answered " + response.code());
                    dataResponseListenernew.onData_FailureResponse();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Call failed", t);
                dataResponseListenernew.onData_FailureResponse();
            }
        });
    }
}
