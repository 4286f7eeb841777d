package com.tornevo.core.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.tornevo.core.Appx;
import com.tornevo.core.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client for the YouTube Data API. It gives the same Api interface, built on the
 * string resource youtube_api_base_url; only the YouTube calls of Api are made through it.
 */
public class RetrofitYoutube {

    private static RetrofitYoutube instance;
    private final Api api;

    private RetrofitYoutube() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Appx.getContext().getString(R.string.youtube_api_base_url))
                .client(new OkHttpClient())
                // Replies reach the callbacks on the main thread, as Retrofit does on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);
    }

    public static synchronized RetrofitYoutube getInstance() {
        if (instance == null) {
            instance = new RetrofitYoutube();
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
