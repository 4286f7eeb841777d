/*
 * Gson target for a counselling list response, holding the entries, an integer status, and
 * separate message and msg keys.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class CounsellingResponseModel(

    @SerializedName("data")
    val data: List<CounsellingDataModel>,

    @SerializedName("message")
    val message: String,

    @SerializedName("msg")
    val msg: String,

    @SerializedName("status")
    val status: Int
)
