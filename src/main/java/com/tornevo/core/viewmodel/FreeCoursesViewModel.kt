/*
 * Loads free YouTube class listings for exams and passes them to a FreeCoursesListener. Each fetch
 * checks connectivity, fills the shared params map when it needs query values, and enqueues a
 * request. A body with non-null data goes to the matching setter, and an HTTP error status goes to
 * handleErrorAuth. An empty body, a transport failure or being offline ends in noData. Only the
 * exam list is cached, in the YOUTUBE_FREE_COURSES preference, and getCachedFreeCourses reads that
 * cache back.
 */
package com.tornevo.core.viewmodel

import android.app.Application
import com.tornevo.core.listener.FreeCoursesListener
import com.tornevo.core.model.YoutubeClassExamListModel
import com.tornevo.core.model.YoutubeClassExamListResponse
import com.tornevo.core.model.YoutubeClassResponse
import com.tornevo.core.model.YoutubeClassStudyResponse
import com.tornevo.core.model.YoutubeLiveAndUpcomingResponseModel
import com.tornevo.core.utils.AppUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.ArrayList

class FreeCoursesViewModel(application: Application) : CustomViewModel(application) {

    fun getFreeCourses(listener: FreeCoursesListener) {
        if (isOnline) {
            api.examList.enqueue(object : Callback<YoutubeClassExamListResponse?> {
                override fun onResponse(
                    call: Call<YoutubeClassExamListResponse?>,
                    response: Response<YoutubeClassExamListResponse?>
                ) {
                    if (response.isSuccessful) {
                        if (response.body() != null && response.body()!!.data != null) {
                            val data = response.body()!!.data
                            // The cache is replaced only when non-null data arrived, so an empty
                            // or failed reply leaves the previous list for getCachedFreeCourses.
                            // apply updates the in-memory preferences at once and the file later,
                            // before setFreeCourses is called.
                            sharedPreferences.edit()
                                .putString("YOUTUBE_FREE_COURSES", Gson().toJson(data)).apply()
                            listener.setFreeCourses(data)
                        } else listener.noData()
                    } else {
                        handleErrorAuth(listener, response.code())
                    }
                }

                // A transport failure is logged and ends in noData, the same callback as an empty
                // reply, so the listener cannot tell the two apart from this call alone.
                override fun onFailure(call: Call<YoutubeClassExamListResponse?>, t: Throwable) {
                    Timber.e(t)
                    listener.noData()
                }
            })
        } else listener.noData()
    }

    /**
     * Requests study videos for one exam. Unlike the exam list, this result is passed on but not
     * stored.
     */
    fun getYoutubeClassStudy(examID: String, listener: FreeCoursesListener) {
        if (isOnline) {
            // params is a field shared by these methods, so clearing it first keeps keys from an
            // earlier request out of this one, such as the type set by getLive.
            clearParams()
            params.put("examid", examID)
            api.getYoutubeClassStudy(params)
                .enqueue(object : Callback<YoutubeClassStudyResponse?> {
                    override fun onResponse(
                        call: Call<YoutubeClassStudyResponse?>,
                        response: Response<YoutubeClassStudyResponse?>
                    ) {
                        if (response.isSuccessful) {
                            if (response.body() != null && response.body()!!.data != null) {
                                listener.setStudyData(response.body()!!.data)
                            } else listener.noData()
                        } else {
                            handleErrorAuth(listener, response.code())
                        }
                    }

                    override fun onFailure(call: Call<YoutubeClassStudyResponse?>, t: Throwable) {
                        Timber.e(t)
                        listener.noData()
                    }
                })
        } else listener.noData()
    }

    fun getLiveAndUpcomingVideos(examID: String, listener: FreeCoursesListener) {
        if (isOnline) {
            clearParams()
            params.put("start", "-1")
            params.put("examid", examID)
            api.getYoutubeClassLiveAndUpcomingVideos(params)
                .enqueue(object : Callback<YoutubeLiveAndUpcomingResponseModel?> {
                    override fun onResponse(
                        call: Call<YoutubeLiveAndUpcomingResponseModel?>,
                        response: Response<YoutubeLiveAndUpcomingResponseModel?>
                    ) {
                        if (response.isSuccessful) {
                            if (response.body() != null && response.body()!!.data != null) listener.setLiveAndUpcomingData(
                                response.body()!!.data
                            ) else listener.noData()
                        } else handleErrorAuth(listener, response.code())
                    }

                    override fun onFailure(
                        call: Call<YoutubeLiveAndUpcomingResponseModel?>,
                        t: Throwable
                    ) {
                        Timber.e(t)
                        listener.noData()
                    }
                })
        } else listener.noData()
    }

    /**
     * Differs from getLiveAndUpcomingVideos only in the endpoint, the response type and the extra
     * type parameter. Its data still goes to setLiveAndUpcomingData.
     */
    fun getLive(examID: String, type: String, listener: FreeCoursesListener) {
        if (isOnline) {
            clearParams()
            params.put("start", "-1")
            params.put("type", type)
            params.put("examid", examID)
            api.getYoutubeClass(params).enqueue(object : Callback<YoutubeClassResponse?> {
                override fun onResponse(
                    call: Call<YoutubeClassResponse?>,
                    response: Response<YoutubeClassResponse?>
                ) {
                    if (response.isSuccessful) {
                        if (response.body() != null && response.body()!!.data != null) listener.setLiveAndUpcomingData(
                            response.body()!!.data
                        ) else listener.noData()
                    } else handleErrorAuth(listener, response.code())
                }

                override fun onFailure(call: Call<YoutubeClassResponse?>, t: Throwable) {
                    Timber.e(t)
                    listener.noData()
                }
            })
        } else listener.noData()
    }

    /**
     * Returns the exam list last saved by getFreeCourses. With nothing cached, Gson yields null.
     * When AppUtil.isNullOrEmpty accepts the parsed result, a new empty list replaces it, so
     * callers get an empty list rather than null.
     */
    fun getCachedFreeCourses(): List<YoutubeClassExamListModel> {
        val type = object : TypeToken<List<YoutubeClassExamListModel?>?>() {
        }.type
        var list: List<YoutubeClassExamListModel>? =
            Gson().fromJson(sharedPreferences.getString("YOUTUBE_FREE_COURSES", ""), type)
        if (AppUtil.isNullOrEmpty(list)) {
            list = ArrayList()
        }
        return list!!
    }
}
