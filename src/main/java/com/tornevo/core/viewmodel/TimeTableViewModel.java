/*
 * Requests the logged-in user's time table with type "1" and hands the returned data to the
 * listener's setView. Every other outcome goes through handleError with a code: the HTTP status
 * for an unsuccessful response, 404 for a successful one with no body, 500 for a transport failure
 * and 1001 when no network is available.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import com.tornevo.core.listener.TimeTableVideoListener;
import com.tornevo.core.model.TimeTableResponse;
import com.tornevo.core.utils.AppUtil;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TimeTableViewModel extends CustomViewModel {

    public TimeTableViewModel(Application application) {
        super(application);
    }

    public void fetchTimeTable(TimeTableVideoListener listener) {
        Timber.e("fetchTimeTable");
        if (AppUtil.isNetworkAvailable(getApplication())) {
            Map<String,String> map = new HashMap<>();
            map.put("userid",getLoginManager().getUserId());
            map.put("type", "1");
            getApi().getTimeTable(map).enqueue(new Callback<TimeTableResponse>() {
                @Override
                public void onResponse(@NotNull Call<TimeTableResponse> call, @NotNull Response<TimeTableResponse>
                        response) {
                    Timber.e("fetchTimeTable Code :%s",response.code());
                    if (response.isSuccessful() && response.code() < 300) {
                        // A successful response without a body is reported as 404, so setView is
                        // never called with a null body.
                        if (response.body() != null) {
                            Timber.e("fetchTimeTable Response :%s",response.body());
                            listener.setView(response.body().getData());
                        } else
                            handleError(listener, 404);
                    } else
                        handleError(listener, response.code());
                }

                @Override
                public void onFailure(@NotNull Call<TimeTableResponse> call, @NotNull Throwable t) {
                    // Any transport failure is reported as 500, whatever the throwable was.
                    handleError(listener, 500);
                }
            });
        } else {
            // 1001 is passed when the network check fails, and no request is made.
            handleError(listener, 1001);
        }
    }
}
