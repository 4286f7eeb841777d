/*
 * Reads the channel's uploads from the YouTube Data API through RetrofitYoutube, 50 items per page
 * ordered by date. getYoutubeVideos caches the first page as JSON under "YOUTUBE_RESPONSE" and
 * stores its next-page token in the static Constants.YOUTUBE_NEXT_PAGE_TOKEN, which
 * getFromSharedPreferences and getNextYoutubeVideos then depend on. Because the token is static,
 * it is shared by every instance and survives this view model. getNextYoutubeVideos reads the
 * token and moves it forward one page per successful call, so pages come in order only if calls do
 * not overlap.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.tornevo.core.constant.Constants;
import com.tornevo.core.listener.YoutubeChannelListener;
import com.tornevo.core.model.YoutubeDataApiModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitYoutube;
import com.tornevo.core.utils.AppUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class YoutubeChannelViewModel extends CustomViewModel {
    /**
     * The API key is read from Constants when the instance is created and sent with every request.
     */
    private String YOUTUBE_API = Constants.YOUTUBE_API_KEY;
    private Api api;
    private String nextPageToken;
    /**
     * Preferences come from AppUtil.getAppPreferences, and one editor is kept for every write this
     * class makes.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Type type;
    public YoutubeChannelViewModel(Application application) {
        super(application);
        api = RetrofitYoutube.getInstance().getApi();
        sharedPreferences = AppUtil.getAppPreferences(application);
        editor = sharedPreferences.edit();
        // Built once, because getFromSharedPreferences always parses the same model type.
        type = new TypeToken<YoutubeDataApiModel>() {}.getType();
    }

    public void getYoutubeVideos() {
        api.getChannelVideos("snippet,id", YOUTUBE_API, "YOUR_YOUTUBE_CHANNEL_ID", "date", 50)
                .enqueue(new Callback<YoutubeDataApiModel>() {
                    @Override
                    public void onResponse(@NotNull Call<YoutubeDataApiModel> call, @NotNull Response<YoutubeDataApiModel> response) {
                        Log.d("URL",response.raw().request().url().toString());
                        if(response.isSuccessful() && response.body()!=null) {
                            // Only a result with totalResults above zero replaces the cache and
                            // the token; an empty result, an HTTP error or a failure leaves both
                            // as they were and is only logged.
                            if (response.body().getYoutubeChannelVideoPageInfoModel().getTotalResults() > 0) {
                                editor.putString("YOUTUBE_RESPONSE",new Gson().toJson(response.body()));
                                editor.commit();
                                // Sets the starting point for getNextYoutubeVideos; on a
                                // single-page result this is null, and getNextYoutubeVideos then
                                // returns setData(null).
                                Constants.YOUTUBE_NEXT_PAGE_TOKEN = response.body().getNextPageToken();
                                Timber.e("onResponse: Stored in preferences");
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<YoutubeDataApiModel> call, @NotNull Throwable t) {
                        Timber.e("getYoutubeVideos Failure : %s", t.toString());
                    }
                });
    }
    
    /**
     * Fetches the page after the stored token and moves the token forward; a null token from the
     * last page sends later calls into the setData(null) branch, as does a failed request.
     */
    public void getNextYoutubeVideos(YoutubeChannelListener listener) {
        if(Constants.YOUTUBE_NEXT_PAGE_TOKEN!=null) {
            api.getChannelVideosNext("snippet,id", YOUTUBE_API, "YOUR_YOUTUBE_CHANNEL_ID", "date", Constants.YOUTUBE_NEXT_PAGE_TOKEN, 50)
                    .enqueue(new Callback<YoutubeDataApiModel>() {
                        @Override
                        public void onResponse(@NotNull Call<YoutubeDataApiModel> call, @NotNull Response<YoutubeDataApiModel> response) {
                            if (response.isSuccessful() && response.body()!=null) {
                                    Constants.YOUTUBE_NEXT_PAGE_TOKEN = response.body().getNextPageToken();
                                    Timber.e("onResponse: "+Constants.YOUTUBE_NEXT_PAGE_TOKEN);
                                    listener.setData(response.body());
                            } else if (response.code() == 403) {
                                Toast.makeText(getApplication(), "Error in response - " + response.code(), Toast.LENGTH_SHORT).show();
                            } else if (response.code() == 400) {
                                Toast.makeText(getApplication(), "Invalid Channel ID" + response.code(), Toast.LENGTH_SHORT).show();
                            } else {
                                handleErrorAuth(listener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<YoutubeDataApiModel> call, @NotNull Throwable t) {
                            listener.setData(null);
                        }
                    });
        } else {
            listener.setData(null);
        }

    }

    /**
     * Returns null when getYoutubeVideos has not yet stored a response, because Gson's fromJson
     * gives null for null input.
     */
    public YoutubeDataApiModel getFromSharedPreferences() {
        return new Gson().fromJson(sharedPreferences.getString("YOUTUBE_RESPONSE",null) , type);
    }
}
