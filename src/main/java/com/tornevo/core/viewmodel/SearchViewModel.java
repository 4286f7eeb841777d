/*
 * Sends one search request for the signed-in user and fans the reply out to the listener's four
 * list setters. Being offline or a failed call goes to handleError with 1001, and an unsuccessful
 * or data-less reply goes there with its HTTP code. The dialog is shown just before the call and
 * dismissed first in both callbacks.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tornevo.core.R;
import com.tornevo.core.listener.SearchListener;
import com.tornevo.core.model.SearchRequestModel;
import com.tornevo.core.model.SearchResponseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches courses, test series and recorded classes. A first page (start 0) with nothing found
 * shows the no-result message; otherwise each kind in the reply goes to its list.
 */
public class SearchViewModel extends CustomViewModel {

    public SearchViewModel(@NonNull Application application) {
        super(application);
    }

    public void search(SearchListener listener, SearchRequestModel request) {
        // Checked before the dialog is shown, so the offline path never leaves a dialog open.
        if (!isOnline()) {
            handleError(listener, 1001);
            return;
        }
        listener.showDialog();
        getApi().search(getLoginManager().getUserId(), request).enqueue(new Callback<SearchResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<SearchResponseModel> call, @NonNull Response<SearchResponseModel> response) {
                listener.dismissDialog();
                // A successful reply without a body or data is also reported, with its own code,
                // e.g. 200.
                if (!response.isSuccessful() || response.body() == null || response.body().getData() == null) {
                    handleError(listener, response.code());
                    return;
                }
                SearchResponseModel.Results results = response.body().getData();
                // Only the first page shows the message; on a later page (start 5, say) with
                // nothing found, any non-null empty lists still reach the setters below.
                if (request.getStart() == 0 && isEmpty(results.getCourses()) && isEmpty(results.getTestSeries())
                        && isEmpty(results.getPaidRecords()) && isEmpty(results.getFreeRecords())) {
                    listener.setNoResultLayout(getApplication().getString(R.string.search_no_result));
                    return;
                }
                // Each list is handed on only when non-null; an empty non-null list is passed as
                // it is.
                if (results.getCourses() != null) listener.setCourseList(results.getCourses());
                if (results.getTestSeries() != null) listener.setTestSeriesList(results.getTestSeries());
                if (results.getPaidRecords() != null) listener.setPaidRecords(results.getPaidRecords());
                if (results.getFreeRecords() != null) listener.setFreeRecords(results.getFreeRecords());
            }

            @Override
            public void onFailure(@NonNull Call<SearchResponseModel> call, @NonNull Throwable t) {
                listener.dismissDialog();
                // Transport failures get the same 1001 code as the offline check.
                handleError(listener, 1001);
            }
        });
    }

    /**
     * Treats null as empty, so a kind missing from the reply counts as having nothing found.
     */
    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
