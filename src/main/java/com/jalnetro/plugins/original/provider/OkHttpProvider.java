/*
 * Creates a new OkHttpClient on each call, with 30-second connect, read and write timeouts and a
 * disk response cache in the http folder of the app cache directory.
 */
package com.jalnetro.plugins.original.provider;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * 网络请求的OkHttpClient
 */
public class OkHttpProvider {
    private static final long TIMEOUT_SECONDS = 30;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes, the most the http cache may hold before older entries
     * are evicted.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    public static OkHttpClient providerOkHttpClient(Context context) {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE))
                .build();
    }
}
