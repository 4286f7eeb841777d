/*
 * Maps a JSON reply with a status, a message and a data list of LiveVideoModel items. Gson fills
 * the fields by key, and the getters return them.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeTableResponse {
    
    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<LiveVideoModel> data;

    public TimeTableResponse(Integer status, String message, List<LiveVideoModel> data) {
        super();
        this.status = status;
        this.message = message;
        this.data = data;
    }

    /**
     * Returns the status key's value, which is null if the reply lacks one.
     */
    public Integer getError() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<LiveVideoModel> getData() {
        return data;
    }
    
}
