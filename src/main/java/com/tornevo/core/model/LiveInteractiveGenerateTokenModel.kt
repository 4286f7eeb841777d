/*
 * Pairs a user name with a room for Gson, writing userName under the JSON key username.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class LiveInteractiveGenerateTokenModel(
    @SerializedName("username")
    val userName: String,
    @SerializedName("room")
    val room: String
)
