/*
 * Builds one Retrofit instance over a client and base URL supplied by the caller. Service
 * interfaces created from it parse bodies with Gson and may return RxJava2 types.
 */
package com.jalnetro.plugins.original.provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit with Gson replies and RxJava2 calls
 */
public class BaseApiRetrofit {
    private final Retrofit retrofit;

    /**
     * Retrofit's builder rejects a base URL that has a path but no trailing slash, so baseUrl must
     * end in /.
     */
    public BaseApiRetrofit(OkHttpClient client, String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
