/*
 * Requests a live interactive session token for the signed-in user and the currently selected live
 * video. It then gives the listener a class URL built from that token. The selected video is read
 * back as JSON from shared preferences. A please-wait dialog stays open around the network call.
 */
package com.tornevo.core.viewmodel

import android.app.Application

import com.tornevo.core.listener.LiveInteractiveListener
import com.tornevo.core.model.LiveInteractiveGenerateTokenModel
import com.tornevo.core.model.LiveInteractiveResponseModel
import com.tornevo.core.model.LiveVideoModel
import com.tornevo.core.utils.AppUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

import java.net.HttpURLConnection

class LiveInteractiveViewModel(application: Application) : CustomViewModel(application) {

    fun generateUrl(listener: LiveInteractiveListener) {
        Timber.e("generateUrl")
        // Connectivity is checked through AppUtil here rather than the inherited isOnline. When
        // offline, no dialog is shown and only code 1001 is reported.
        if (AppUtil.isNetworkAvailable(getApplication<Application>())) {
            val liveInteractiveGenerateTokenModel = LiveInteractiveGenerateTokenModel(
                loginManager.name,
                selectedLiveVideoModel.recordingSchedule
            )
            Timber.e(liveInteractiveGenerateTokenModel.toString())
            // The dialog is shown only after the request model is built, and both callbacks
            // dismiss it first, so every enqueued call closes it.
            listener.showPleaseWaitDialog()
            api.generateLiveInteractiveToken(liveInteractiveGenerateTokenModel)
                .enqueue(object : Callback<LiveInteractiveResponseModel?> {
                    override fun onResponse(
                        call: Call<LiveInteractiveResponseModel?>,
                        response: Response<LiveInteractiveResponseModel?>
                    ) {
                        Timber.e("generateUrl Code :%s", response.code())
                        listener.dismissPleaseWaitDialog()
                        if (response.isSuccessful && response.code() < 300) {
                            val responseModel = response.body()
                            // A 2xx reply with an empty body leaves the listener with neither a
                            // URL nor an error.
                            if (responseModel != null) {
                                Timber.e("generateUrl Response :%s", responseModel)
                                listener.setUrl("https://class.example?token=" + responseModel.data.token + "&accessKey=YOUR_ACCESS_KEY")
                            }
                        } else {
                            handleError(listener, response.code())
                        }
                    }

                    override fun onFailure(call: Call<LiveInteractiveResponseModel?>, t: Throwable) {
                        listener.dismissPleaseWaitDialog()
                        // Transport failures are reported as HTTP 500.
                        handleError(listener, HttpURLConnection.HTTP_INTERNAL_ERROR)
                    }
                })
        } else {
            handleError(listener, 1001)
        }
    }

    /**
     * Parsed anew from the SELECTED_LIVE_VIDEO_MODEL preference on each access, so it returns a
     * fresh object reflecting whatever was stored last. generateUrl depends on that key having
     * been stored beforehand.
     */
    private val selectedLiveVideoModel: LiveVideoModel
        get() {
            val type = object : TypeToken<LiveVideoModel?>() {}.type
            return Gson().fromJson(
                sharedPreferences.getString("SELECTED_LIVE_VIDEO_MODEL", ""),
                type
            )
        }
}
