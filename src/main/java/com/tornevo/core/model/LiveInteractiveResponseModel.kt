/*
 * Gson target for a live-interactive reply: a token model under data, plus an integer status.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class LiveInteractiveResponseModel(
    @SerializedName("data")
    val data: LiveInteractiveTokenModel,
    @SerializedName("status")
    val status: Int
)
