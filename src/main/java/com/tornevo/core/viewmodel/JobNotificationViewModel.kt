/*
 * Fetches one page of job notifications for a category and hands the result to a
 * JobNotificationListener. When online, the request is enqueued asynchronously. The listener later
 * receives either the data list or an error code through the inherited handleError.
 */
package com.tornevo.core.viewmodel

import android.app.Application

import com.tornevo.core.listener.JobNotificationListener
import com.tornevo.core.model.JobNotificationResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.net.HttpURLConnection

class JobNotificationViewModel(application: Application) : CustomViewModel(application) {

    fun getJobNotification(
        category: Int,
        start: Int,
        listener: JobNotificationListener
    ) {
        if (isOnline) {
            // The API takes start before category, which is the reverse of this method's parameter
            // order.
            api.getJobNotification(start, category)
                .enqueue(object : Callback<JobNotificationResponse> {
                    override fun onResponse(
                        call: Call<JobNotificationResponse>,
                        response: Response<JobNotificationResponse>
                    ) {
                        if (response.isSuccessful && response.code() < 300) {
                            val jobNotificationResponse = response.body()
                            // A 2xx reply with no body still calls setJobNotifications, passing
                            // null.
                            listener.setJobNotifications(jobNotificationResponse?.data)
                        } else {
                            handleError(listener, response.code())
                        }
                    }

                    override fun onFailure(call: Call<JobNotificationResponse>, t: Throwable) {
                        // A transport failure first clears the list with null, then reports HTTP
                        // 500.
                        listener.setJobNotifications(null)
                        handleError(listener, HttpURLConnection.HTTP_INTERNAL_ERROR)
                    }

                })
        } else {
            // When offline, only the error code 1001 is reported, and setJobNotifications is not
            // called.
            handleError(listener, 1001)
        }
    }
}
