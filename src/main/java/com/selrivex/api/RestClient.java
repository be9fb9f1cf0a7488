package com.selrivex.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selrivex.utils.AppPref;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Holds the Retrofit client behind ApiInterface. Building it reads no preferences: the sign-in
 * token is added to each request as it goes out. The base URL is AddonTrackApi.SERVER_URL plus
 * "/", read when a call is made, so a change of SERVER_URL reaches the calls made after it even
 * through the interface AddonTrackApi keeps.
 */
public class RestClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static RestClient restClient = null;

    private final OkHttpClient okHttpClient;
    private final ApiInterface apiInterface;
    private String baseUrl = null;
    private ApiInterface service = null;

    private RestClient() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        if (AppPref.SETTINGS != null) {
                            String token = AppPref.getString(AppPref.PREF_USER_TOKEN);
                            if (!TextUtils.isEmpty(token))
                                request = request.newBuilder().header("Authorization", token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();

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
                    .client(okHttpClient)
                    .addConverterFactory(new JsonMapConverterFactory())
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

    /**
     * Sends a Map given as @Body as a JSON object. No converter library is used.
     */
    private static class JsonMapConverterFactory extends Converter.Factory {
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            if (!Map.class.isAssignableFrom(getRawType(type)))
                return null;
            return new Converter<Map<?, ?>, RequestBody>() {
                @Override
                public RequestBody convert(Map<?, ?> value) {
                    return RequestBody.create(JSON, new JSONObject(value).toString());
                }
            };
        }
    }
}
