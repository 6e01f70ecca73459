/*
 * Builds the Retrofit service for APIInterface, with JSON bodies converted by Gson and 60-second
 * connect and read timeouts. Each createService call makes a new HTTP client and Retrofit
 * instance.
 */
package com.selnedor.lib.api;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class ApiClient {
    /**
     * Read once when the class loads; the system property overrides the default.
     */
    private static String BASE_URL = System.getProperty("selnedor.api.url", "https://api.example/");

    private static Retrofit buildRetrofit(){
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setReadTimeout(60, TimeUnit.SECONDS);
        httpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    static APIInterface createService() {
        Retrofit retrofit = buildRetrofit();
        return retrofit.create(APIInterface.class);
    }
}
