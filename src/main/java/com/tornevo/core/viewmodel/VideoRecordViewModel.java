package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tornevo.core.listener.VideoRecordListener;
import com.tornevo.core.model.ConfigurationModel;
import com.tornevo.core.model.GenericModel;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The video screens' checks on the signed-in user. */
public class VideoRecordViewModel extends CustomViewModel {

    public VideoRecordViewModel(@NonNull Application application) {
        super(application);
    }

    /** Whether the stored server configuration (CONFIGURATION_MODEL) blocks the user; not without one. */
    public boolean isUserBlocked() {
        ConfigurationModel configurationModel = new Gson().fromJson(getSharedPreferences().getString("CONFIGURATION_MODEL", null), ConfigurationModel.class);
        return configurationModel != null && configurationModel.isUserBlocked();
    }

    /** Counts a view (flag 1) of the recorded class for the signed-in user; failures are only reported as usual. */
    public void updateVideoViews(VideoRecordListener listener, String videoId, int flag) {
        getApi().updateVideoViews(videoId, flag, getLoginManager().getUserId()).enqueue(new Callback<GenericModel>() {
            @Override
            public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                if (!response.isSuccessful()) handleErrorAuth(listener, response.code());
            }

            @Override
            public void onFailure(Call<GenericModel> call, Throwable t) {
                handleErrorAuth(listener, 1001);
            }
        });
    }
}
