package com.tallalin.promap.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one MapsApi service. The base URL is read from the system property "promap.api.url"
 * and defaults to the Maps web service.
 */
public class ApiClient {

    private static final String DEFAULT_BASE_URL = "https://maps.googleapis.com/maps/";

    private static MapsApi service;

    public static synchronized MapsApi getService() {
        if (service == null) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("promap.api.url", DEFAULT_BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Replies reach their callbacks on the main thread, where they touch views.
                    .callbackExecutor(mainThread::post)
                    .build();
            service = retrofit.create(MapsApi.class);
        }
        return service;
    }
}
