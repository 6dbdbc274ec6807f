/*
 * Builds the Retrofit services the app uses for its HTTP API, all backed by one lazily created
 * OkHttpClient. Two cached Retrofit instances share the fixed base URL. One decodes bodies through
 * the app's Gson converter and the other returns raw strings through the scalars converter. The
 * overloads that take a base URL build a fresh Retrofit on every call. Every instance gets its
 * client from initOkHttp, so the header interceptor, the offline cache rule and the timeouts apply
 * to all of them.
 */
package com.lornelio.hdcast.http;

import com.lornelio.core.util.NetUtil;
import com.lornelio.hdcast.http.myconverterfactory.MyGsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitHelper {
    /**
     * Built on the first createServiceByGson() call and reused afterwards; retrofitString is
     * handled the same way for the string variant.
     */
    private static Retrofit retrofitGson;
    private static Retrofit retrofitString;
    /**
     * Shared by every Retrofit built here, including the per-URL ones, so a change to initOkHttp
     * affects all requests.
     */
    private static OkHttpClient okHttpClient;

    private static final String BASE_URL = "http://media-host.example/";

    private static void buildRetrofitByGson() {
        // Uses the app's MyGsonConverterFactory, unlike createServiceByGson(String), which uses
        // the stock GsonConverterFactory.
        retrofitGson = new Retrofit.Builder().baseUrl(BASE_URL)
                .client(initOkHttp())
                .addConverterFactory(MyGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static void buildRetrofitByString() {
        retrofitString = new Retrofit.Builder().baseUrl(BASE_URL)
                .client(initOkHttp())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static ServiceInterface createServiceByGson() {
        if (retrofitGson == null) {
            buildRetrofitByGson();
        }
        return retrofitGson.create(ServiceInterface.class);
    }

    public static ServiceInterface createServiceByString() {
        if (retrofitString == null) {
            buildRetrofitByString();
        }
        return retrofitString.create(ServiceInterface.class);
    }

    /**
     * Not cached: each call builds a new Retrofit for the given URL but still reuses the shared
     * client. Retrofit's builder throws IllegalArgumentException for a malformed base URL or one
     * whose path lacks a trailing slash.
     */
    public static ServiceInterface createServiceByString(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .client(initOkHttp())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ServiceInterface.class);
    }

    public static ServiceInterface createServiceByGson(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .client(initOkHttp())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ServiceInterface.class);
    }

    public static OkHttpClient initOkHttp() {
        if (okHttpClient == null) {

            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            // When NetUtil reports no connection, rebuilds the request with FORCE_CACHE so OkHttp
            // answers from its cache; otherwise the request passes through unchanged.
            Interceptor offlineCacheInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    if (!NetUtil.isNetworkConnected()) {
                        request = request.newBuilder()
                                .cacheControl(CacheControl.FORCE_CACHE)
                                .build();
                    }
                    return chain.proceed(request);
                }
            };
            //添加拦截器
            httpClientBuilder.addInterceptor(
                    new Interceptor() {
                        // Runs for every request and appends a form-encoded Content-Type and a
                        // keep-alive Connection header; addHeader appends rather than replaces
                        // existing values.
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request().newBuilder()
                                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                                    .addHeader("Connection", "Keep-Alive")
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    //添加缓存拦截器
                    .addNetworkInterceptor(offlineCacheInterceptor)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);
            okHttpClient = httpClientBuilder.build();

        }
        return okHttpClient;
    }
}
