/*
 * Fetches the playable files of one recorded free class by its id and passes them, with the class
 * model, to the listener. Being offline goes to handleError with 1001 before any dialog appears,
 * and the wait dialog is dismissed first in both callbacks.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tornevo.core.listener.VimeoFreeRecordListener;
import com.tornevo.core.model.AllRecordYoutubeClassModel;
import com.tornevo.core.model.VideoLinksResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Resolves a recorded free class to its playable files (progressive renditions) for
 * FreeCourseRecordActivity.
 */
public class VimeoVideoViewModel extends CustomViewModel {

    public VimeoVideoViewModel(@NonNull Application application) {
        super(application);
    }

    /** Calls back setVideoLinks with at least one file, or reports an error code. */
    public void fetchVideoLinks(VimeoFreeRecordListener listener, AllRecordYoutubeClassModel model) {
        // Checked before the dialog is shown, so the offline path leaves no dialog open.
        if (!isOnline()) {
            handleError(listener, 1001);
            return;
        }
        listener.showPleaseWaitDialog();
        getApi().getVideoLinks(model.getId()).enqueue(new Callback<VideoLinksResponse>() {
            @Override
            public void onResponse(Call<VideoLinksResponse> call, Response<VideoLinksResponse> response) {
                listener.dismissPleaseWaitDialog();
                // Unsuccessful replies report their HTTP code; a successful reply with a null
                // body, null data or an empty list reports 404, so setVideoLinks never gets an
                // empty list.
                if (!response.isSuccessful())
                    handleError(listener, response.code());
                else if (response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty())
                    listener.setVideoLinks(model, response.body().getData());
                else
                    handleError(listener, 404);
            }

            @Override
            public void onFailure(Call<VideoLinksResponse> call, Throwable t) {
                listener.dismissPleaseWaitDialog();
                // A transport failure is reported as 500, unlike the 1001 used for the offline
                // check.
                handleError(listener, 500);
            }
        });
    }
}
