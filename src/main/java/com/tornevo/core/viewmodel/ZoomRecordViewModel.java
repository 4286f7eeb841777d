/*
 * Fetches the signed-in user's class records and hands them to a listener, reporting every other
 * outcome to handleError as a code. Offline, it reports 1001 and sends nothing. Otherwise the
 * request, keyed by the stored user id, runs asynchronously, and its reply leads to one listener
 * call: the data, the HTTP status of an unsuccessful reply, 404 for a successful reply without
 * body or data, or 500 when the call itself fails.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tornevo.core.listener.ZoomRecordListener;
import com.tornevo.core.model.ZoomRecordResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the user's Zoom classes (live, upcoming and recorded together) for ZoomRecordActivity.
 */
public class ZoomRecordViewModel extends CustomViewModel {

    public ZoomRecordViewModel(@NonNull Application application) {
        super(application);
    }

    public void fetchZoomRecord(ZoomRecordListener listener) {
        if (!isOnline()) {
            handleError(listener, 1001);
            return;
        }
        getApi().getZoomRecords(getLoginManager().getUserId()).enqueue(new Callback<ZoomRecordResponse>() {
            @Override
            public void onResponse(Call<ZoomRecordResponse> call, Response<ZoomRecordResponse> response) {
                if (!response.isSuccessful())
                    handleError(listener, response.code());
                else if (response.body() != null && response.body().getData() != null)
                    listener.setView(response.body().getData());
                else
                    handleError(listener, 404);
            }

            @Override
            public void onFailure(Call<ZoomRecordResponse> call, Throwable t) {
                handleError(listener, 500);
            }
        });
    }
}
