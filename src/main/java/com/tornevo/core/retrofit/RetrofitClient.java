package com.tornevo.core.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.tornevo.core.Appx;
import com.tornevo.core.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client for the REST backend. Its base URL is the string resource
 * api_base_url.
 */
public class RetrofitClient {

    private static RetrofitClient instance;
    private final Api api;

    private RetrofitClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Appx.getContext().getString(R.string.api_base_url))
                .client(new OkHttpClient())
                // Replies reach the callbacks on the main thread, as Retrofit does on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
