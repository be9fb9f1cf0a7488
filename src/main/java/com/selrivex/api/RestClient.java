package com.selrivex.api;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit client behind ApiInterface, on AddonTrackApiCall's HTTP client, which adds
 * the sign-in token. The base URL is AddonTrackApi.SERVER_URL plus "/", read when a call is made,
 * so a change of SERVER_URL reaches the calls made after it even through the interface
 * AddonTrackApi keeps. A HashMap given as @Body goes out as a JSON object.
 */
public class RestClient {

    private static RestClient restClient = null;

    private final ApiInterface apiInterface;
    private String baseUrl = null;
    private ApiInterface service = null;

    private RestClient() {
        apiInterface = (ApiInterface) Proxy.newProxyInstance(ApiInterface.class.getClassLoader(),
                new Class<?>[]{ApiInterface.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return method.invoke(currentService(), args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    public static synchronized RestClient getInstance() {
        if (restClient == null)
            restClient = new RestClient();
        return restClient;
    }

    public ApiInterface getApiInterface() {
        return apiInterface;
    }

    /**
     * The service for the current SERVER_URL, rebuilt when SERVER_URL has changed since the last
     * call.
     */
    private synchronized ApiInterface currentService() {
        String url = AddonTrackApi.SERVER_URL + "/";
        if (service == null || !url.equals(baseUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(AddonTrackApiCall.client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks always come on the main thread, whatever platform Retrofit
                    // detects.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build()
                    .create(ApiInterface.class);
            baseUrl = url;
        }
        return service;
    }
}
