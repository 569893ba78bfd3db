/*
 * Sets up the HTTP stack for RxHttp: a client with a file-backed cookie store, ten-second connect,
 * read and write timeouts, debug logging, and a response cache in the external cache directory.
 * init must run before RxHttp requests so that they use this client. simpleClient is a separate
 * default client without that cookie store or those timeouts.
 */
package com.rennomex.stoli.hui.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

public class RxHttpManager {
    public static OkHttpClient simpleClient = new OkHttpClient.Builder()
            .build();

    public static void init(Application application) {
        //设置全局Cookie
        File file = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(file))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        RxHttp.init(okHttpClient);
        RxHttp.setDebug(true, true);

        //设置缓存的缓存目录和缓存大小;指定缓存Key
        RxHttpPlugins.setCache(new File(application.getExternalCacheDir(), "RxHttpCache"), 100000, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // The cache is tried only when the network request fails. Because "time" is left out of
        // cache keys, requests that differ only in that parameter share one cache entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }

}
