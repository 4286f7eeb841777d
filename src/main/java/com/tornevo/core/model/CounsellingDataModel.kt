/*
 * Holds one counselling entry that Gson reads from JSON using c_-prefixed keys; the price stays a
 * string.
 */
package com.tornevo.core.model

import com.google.gson.annotations.SerializedName

data class CounsellingDataModel(
    @SerializedName("c_id")
    val cId: String,

    @SerializedName("c_link")
    val cLink: String,

    @SerializedName("c_price")
    val cPrice: String,

    @SerializedName("c_title")
    val cTitle: String
)
