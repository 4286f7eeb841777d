/*
 * Issues the quiz screens' server calls: quiz lists, exams, paged questions, answer submission,
 * rank, top scorers and popups. Every method first checks the inherited isOnline flag and enqueues
 * a Retrofit call on the inherited api. It then reports back through the listener it was given
 * once the reply arrives. Most methods send non-2xx codes to handleError, report transport
 * failures as HTTP 500 and report being offline as code 1001. QuizListListener receives lists,
 * QuizMainListener receives questions and saved answers, and QuizSolutionListener receives rank,
 * top scorers and popups.
 */
package com.tornevo.core.viewmodel

import android.app.Application

import com.tornevo.core.listener.QuizListListener
import com.tornevo.core.listener.QuizMainListener
import com.tornevo.core.listener.QuizSolutionListener
import com.tornevo.core.model.PopUpResponseModel
import com.tornevo.core.model.QuizExamsResponse
import com.tornevo.core.model.QuizQuestionsResponse
import com.tornevo.core.model.QuizSolutionResponseModel
import com.tornevo.core.model.QuizTitlesResponseModel
import com.tornevo.core.model.RankResponse
import com.tornevo.core.model.TopScorersResponseModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

import java.net.HttpURLConnection

class QuizMainViewModel(application: Application) : CustomViewModel(application) {

    /**
     * Uses the same endpoint as getQuizTitles with an empty filter, but the result goes to
     * setLatestQuiz instead of setQuizTitles.
     */
    fun getLatestQuiz(start: Int, listener: QuizListListener) {
        if (isOnline) {
            api.getQuizTitles(start, loginManager.userId, "")
                .enqueue(object : Callback<QuizTitlesResponseModel> {
                    override fun onResponse(
                        call: Call<QuizTitlesResponseModel>,
                        response: Response<QuizTitlesResponseModel>
                    ) {
                        if (response.isSuccessful && response.code() < 300) {
                            val quizTitlesResponseModel = response.body()
                            // With ?.data, a 2xx reply without a body delivers null, the same
                            // value onFailure sends.
                            listener.setLatestQuiz(quizTitlesResponseModel?.data)
                        } else {
                            handleError(listener, response.code())
                        }
                    }

                    override fun onFailure(call: Call<QuizTitlesResponseModel>, t: Throwable) {
                        listener.setLatestQuiz(null)
                        handleError(listener, HttpURLConnection.HTTP_INTERNAL_ERROR)
                    }

                })
        } else {
            // When offline, the listener receives only code 1001 through handleError, and
            // setLatestQuiz is not called.
            handleError(listener, 1001)
        }
    }

    /**
     * Pages through the signed-in user's quiz titles from offset start, narrowed by filter. A
     * failure delivers null to setQuizTitles before the error.
     */
    fun getQuizTitles(start: Int, filter: String, listener: QuizListListener) {
        if (isOnline) {
            api.getQuizTitles(start, loginManager.userId, filter)
                .enqueue(object : Callback<QuizTitlesResponseModel> {
                    override fun onResponse(
                        call: Call<QuizTitlesResponseModel>,
                        response: Response<QuizTitlesResponseModel>
                    ) {
                        if (response.isSuccessful && response.code() < 300) {
                            val quizTitlesResponseModel = response.body()
                            listener.setQuizTitles(quizTitlesResponseModel?.data)
                        } else {
                            handleError(listener, response.code())
                        }
                    }

                    override fun onFailure(call: Call<QuizTitlesResponseModel>, t: Throwable) {
                        listener.setQuizTitles(null)
                        handleError(listener, HttpURLConnection.HTTP_INTERNAL_ERROR)
                    }
                })
        } else {
            handleError(listener, 1001)
        }
    }

    /**
     * Unlike the other list calls, this one sends no start offset and no user id.
     */
    fun getQuizExams(listener: QuizListListener) {
        if (isOnline) {
            api.quizExams
                .enqueue(object : Callback<QuizExamsResponse> {
                    override fun onResponse(
                        call: Call<QuizExamsResponse>,
                        response: Response<QuizExamsResponse>
                    ) {
                        if (response.isSuccessful && response.code() < 300) {
                            val quizResponseModel = response.body()
                            // ?.data hands null to setQuizExams when the body is missing.
                            listener.setQuizExams(quizResponseModel?.data)
                        } else {
                            handleError(listener, response.code())
                        }
                    }

                    override fun onFailure(call: Call<QuizExamsResponse>, t: Throwable) {
                        listener.setQuizExams(null)
                        handleError(listener, HttpURLConnection.HTTP_INTERNAL_ERROR)
                    }

                })
        } else {
            handleError(listener, 1001)
        }
    }

    /**
     * Loads the questions of quizId from offset start. The API receives start first, then quizId.
     */
    fun getQuizQuestions(
        start: Int,
        quizId: Int,
        listener: QuizMainListener
    ) {
        if (isOnline) {
            api.getQuizQuestions(start, quizId)
                .enqueue(object : Callback<QuizQuestionsResponse> {
                    override fun onResponse(
                        call: Call<QuizQuestionsResponse>,
                        response: Response<QuizQuestionsResponse>
                    ) {
                        if (response.isSuccessful && response.code() < 300) {
                            val responseModel = response.body()
                            listener.setQuizQuestions(responseModel?.data)
                        } else {
                            handleError(listener, response.code())
                        }
                    }

                    override fun onFailure(call: Call<QuizQuestionsResponse>, t: Throwable) {
                        listener.setQuizQuestions(null)
                        handleError(listener, HttpURLConnection.HTTP_INTERNAL_ERROR)
                    }
                })
        } else {
            handleError(listener, 1001)
        }
    }

    /**
     * Posts the answer string for quizId under the signed-in user's id, sending quizId as text.
     */
    fun saveResponse(quizId: Int, response: String, listener: QuizMainListener) {
        if (isOnline) {
            api.postQuizResponses(
                loginManager.userId,
                quizId.toString(),
                response
            ).enqueue(object : Callback<QuizSolutionResponseModel> {
                // Inside this callback, response names the Retrofit reply, shadowing the
                // answer-string parameter of saveResponse.
                override fun onResponse(
                    call: Call<QuizSolutionResponseModel>,
                    response: Response<QuizSolutionResponseModel>
                ) {
                    if (response.isSuccessful && response.code() < 300) {
                        val responseModel = response.body()
                        listener.responseSaved(responseModel?.data)
                    } else {
                        handleError(listener, response.code())
                    }
                }

                override fun onFailure(call: Call<QuizSolutionResponseModel>, t: Throwable) {
                    listener.responseSaved(null)
                    handleError(listener, HttpURLConnection.HTTP_INTERNAL_ERROR)
                }

            })
        } else {
            handleError(listener, 1001)
        }
    }

    /**
     * Unlike the other methods, this one switches the listener's loading state on. It also takes
     * userId from the caller instead of from loginManager.
     */
    fun getQuizRank(
        quizId: Int,
        userId: String,
        marks: Int,
        totalMarks: Int,
        listener: QuizSolutionListener
    ) {
        if (isOnline) {
            // loading(true) is set only after the online check, so the offline path never enters
            // the loading state.
            listener.loading(true)
            api.getQuizRank(quizId, userId, marks, totalMarks)
                .enqueue(object : Callback<RankResponse> {
                    override fun onResponse(
                        call: Call<RankResponse>,
                        response: Response<RankResponse?>
                    ) {
                        // Success here needs isSuccessful and a non-null body, with no separate
                        // code check. That body test is what the !! below relies on.
                        if (response.isSuccessful && response.body() != null) {
                            Timber.e(response.body().toString())
                            val rankResponse = response.body()!!
                            val rank = rankResponse.data.rank
                            // The rank is sent together with data.total, so the listener gets both
                            // values, for example rank 3 of 120.
                            listener.setRank(rank, rankResponse.data.total)
                            listener.loading(false)
                        } else {
                            // Error replies go to handleErrorAuth rather than handleError.
                            handleErrorAuth(listener, response.code())
                        }
                    }

                    // A transport failure only ends the loading state, and no error code is
                    // reported to the listener.
                    override fun onFailure(call: Call<RankResponse>, t: Throwable) {
                        listener.loading(false)
                    }
                })
        } else {
            handleError(listener, 1001)
        }
    }

    /**
     * Takes the listener before quizId, the reverse of the other methods. It never turns loading
     * on, but turns it off once a body arrives.
     */
    fun fetchQuizTopScorers(listener: QuizSolutionListener, quizId: Int) {
        if (isOnline) {
            api.getQuizTopScorers(quizId)
                .enqueue(object : Callback<TopScorersResponseModel> {
                    override fun onResponse(
                        call: Call<TopScorersResponseModel>,
                        response: Response<TopScorersResponseModel>
                    ) {
                        Timber.e("fetchQuizTopScorers Code :%s", response.code())
                        if (response.isSuccessful && response.code() < 300) {
                            val responseModel = response.body()
                            // A 2xx reply with no body calls nothing on the listener.
                            if (responseModel != null) {
                                Timber.e("fetchQuizTopScorers Response :%s", responseModel)
                                listener.loading(false)
                                // An empty scorer list is reported as HTTP 404 through handleError
                                // instead of being passed on. This means setQuizTopScorers only
                                // ever receives a non-empty list.
                                if (responseModel.data.size == 0)
                                    handleError(listener, HttpURLConnection.HTTP_NOT_FOUND)
                                else
                                    listener.setQuizTopScorers(responseModel.data)
                            }
                        } else
                            handleError(listener, response.code())
                    }

                    // A transport failure reports HTTP 500 without touching the loading state.
                    override fun onFailure(call: Call<TopScorersResponseModel>, t: Throwable) {
                        handleError(listener, HttpURLConnection.HTTP_INTERNAL_ERROR)
                    }
                })
        } else
            handleError(listener, 1001)
    }

    /**
     * Always asks for popups from offset 0 for the signed-in user.
     */
    fun getPopups(listener: QuizSolutionListener) {
        if (isOnline) {
            api.getPopUps(0, loginManager.userId)
                .enqueue(object : Callback<PopUpResponseModel> {
                    override fun onResponse(
                        call: Call<PopUpResponseModel>,
                        response: Response<PopUpResponseModel>
                    ) {
                        if (response.isSuccessful && response.code() < 300) {
                            val popupResponse = response.body()
                            // A 2xx reply without a body becomes setPopups(null). The list is read
                            // from popUpModelArrayList rather than data.
                            if (popupResponse != null) {
                                listener.setPopups(popupResponse.popUpModelArrayList)
                            } else {
                                listener.setPopups(null)
                            }
                        } else {
                            handleError(listener, response.code())
                        }
                    }

                    // Unlike the list methods above, a transport failure does not call
                    // setPopups(null) first; only HTTP 500 is reported.
                    override fun onFailure(call: Call<PopUpResponseModel>, t: Throwable) {
                        handleError(listener, HttpURLConnection.HTTP_INTERNAL_ERROR)
                    }

                })
        } else
            handleError(listener, 1001)
    }

}
