/*
 * Fetches a quiz title by id for the logged-in user and passes its data to
 * VideoQuizListener.setQuizTitleModel. The listener is told fetchingData(true) before anything
 * else, and every path (success, HTTP error, transport failure, no network) ends with
 * fetchingData(false), so a progress indicator driven by it is always cleared. The Api and
 * LoginManager are built in the constructor and held in fields.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tornevo.core.listener.VideoQuizListener;
import com.tornevo.core.model.QuizTitleByIdResponse;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class VideoQuizViewModel extends CustomViewModel {

    private Api api;
    LoginManager loginManager;

    public VideoQuizViewModel(@NonNull @NotNull Application application) {
        super(application);
        // Uses its own Api from RetrofitClient and its own LoginManager, rather than the getApi
        // and getLoginManager used by the other view models.
        api = RetrofitClient.getInstance().getApi();
        loginManager = new LoginManager(getApplication());
    }

    public void fetchQuizByTitleId(VideoQuizListener videoQuizListener,String quizTitleId) {
        videoQuizListener.fetchingData(true);
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.getQuizTitleById(quizTitleId,loginManager.getUserId())
                    .enqueue(new Callback<QuizTitleByIdResponse>() {
                        @Override
                        public void onResponse(@NotNull Call<QuizTitleByIdResponse> call, @NotNull Response<QuizTitleByIdResponse> response) {
                            // A successful response with a null body is sent to handleError with
                            // its status code, together with the HTTP errors.
                            if(response.isSuccessful() && response.body()!=null) {
                                Timber.e("onResponse: "+response.body().toString());
                                videoQuizListener.setQuizTitleModel(response.body().getData());
                            } else {
                                handleError(videoQuizListener, response.code());
                            }
                            videoQuizListener.fetchingData(false);
                        }

                        @Override
                        public void onFailure(@NotNull Call<QuizTitleByIdResponse> call, @NotNull Throwable t) {
                            Timber.e("onFailure: "+t);
                            // A transport failure shows a fixed toast but does not call
                            // handleError, so the listener gets no data or error callback, only
                            // fetchingData(false).
                            Toast.makeText(getApplication(),"Failed to fetch quiz",Toast.LENGTH_SHORT).show();
                            videoQuizListener.fetchingData(false);
                        }
                    });
        } else {
            // Without a network no request is made; fetchingData(false) still follows the toast so
            // the listener is not left waiting.
            Toast.makeText(getApplication(),"Please check your connection",Toast.LENGTH_SHORT).show();
            videoQuizListener.fetchingData(false);
        }
    }
}
