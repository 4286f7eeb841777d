/*
 * Fetches the audio list through the shared API and reports one of two outcomes to the listener: a
 * non-empty list through setView, or a status code through handleError. When offline it returns
 * before any request. A transport failure is reported as 500.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tornevo.core.listener.AudioListener;
import com.tornevo.core.model.AudioResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the audio list for AudioActivity; failures reach the screen's no-result layout through
 * handleError.
 */
public class AudioViewModel extends CustomViewModel {

    public AudioViewModel(@NonNull Application application) {
        super(application);
    }

    public void fetchAudioList(AudioListener listener) {
        if (!isOnline()) {
            handleError(listener, 1001);
            return;
        }
        getApi().getAudioList().enqueue(new Callback<AudioResponse>() {
            @Override
            public void onResponse(Call<AudioResponse> call, Response<AudioResponse> response) {
                // An error response passes on the server's own code. A success whose body or list
                // is missing or empty is reported as 404, so an empty list shows the same as not
                // found.
                if (!response.isSuccessful())
                    handleError(listener, response.code());
                else if (response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty())
                    listener.setView(response.body().getData());
                else
                    handleError(listener, 404);
            }

            @Override
            public void onFailure(Call<AudioResponse> call, Throwable t) {
                handleError(listener, 500);
            }
        });
    }
}
