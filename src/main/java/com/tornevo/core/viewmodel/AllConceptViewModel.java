/*
 * Fetches the concepts for one course, subject and topic from the API and passes them to the
 * listener's setView. Otherwise it reports a numeric code through the inherited handleError: 1001
 * with no network, 500 when the call fails, the HTTP code for a reply outside 2xx, and 404 when
 * the reply has null or empty data.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tornevo.core.listener.AllConceptListener;
import com.tornevo.core.model.AllConceptsResponse;
import com.tornevo.core.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class AllConceptViewModel extends CustomViewModel {
    public AllConceptViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The three ids are sent in a map under courseid, subjectid and topicid. The call is
     * asynchronous, so the listener is reached later from the Retrofit callback, never before this
     * method returns.
     */
    public void fetchAllConcepts(String courseId, String subjectId,String topicId,  AllConceptListener allConceptListener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            Map<String, String> map = new HashMap<>();
            map.put("courseid", courseId);
            map.put("subjectid", subjectId);
            map.put("topicid", topicId);
            getApi().getAllConcepts(map).enqueue(new Callback<AllConceptsResponse>() {
                @Override
                public void onResponse(Call<AllConceptsResponse> call, Response<AllConceptsResponse> response) {
                    Timber.e("fetchAllConcepts Code :%s", response.code());
                    if (!response.isSuccessful() || response.code() >= 300)
                        handleError(allConceptListener, response.code());
                    else if (response.body().getData() != null && !response.body().getData().isEmpty()) {
                        Timber.e("fetchAllConcepts Code :%s", response.code());
                        allConceptListener.setView(response.body().getData());
                    } else handleError(allConceptListener, 404);
                }

                @Override
                public void onFailure(Call<AllConceptsResponse> call, Throwable t) {
                    handleError(allConceptListener, 500);
                }
            });
        } else {
            handleError(allConceptListener, 1001);
        }
    }
}
