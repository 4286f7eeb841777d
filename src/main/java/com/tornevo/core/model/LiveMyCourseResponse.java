/*
 * Maps a JSON reply with a status, a message, a data list of LiveVideoModel items and a textual
 * total. The getters return every field except total. TimeTableResponse carries the same item type
 * without the total.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveMyCourseResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<LiveVideoModel> data;
    /**
     * Held as a String, so the value is stored as text.
     */
    @SerializedName("total")
    private String total;

    public LiveMyCourseResponse(Integer status, String message, List<LiveVideoModel> data, String total) {
        super();
        this.status = status;
        this.message = message;
        this.data = data;
        this.total = total;
    }

    /**
     * Returns the status key's value, which is null if the key is missing.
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
