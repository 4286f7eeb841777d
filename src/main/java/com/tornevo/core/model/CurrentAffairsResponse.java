/*
 * Gson maps a whole current-affairs reply onto this wrapper. Only the data list has a getter;
 * status and message are read in but not exposed.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Response wrapper whose "data" array holds current-affairs items. */
public class CurrentAffairsResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no data key.
     */
    @SerializedName("data")
    private List<CurrentAffairModel> data;

    public List<CurrentAffairModel> getData() {
        return data;
    }
}
