/*
 * Maps a JSON reply holding a status, a message, a data list of MyCourseStudyModel items and a
 * total kept as text. Gson fills each field by its @SerializedName key, and the getters return
 * every field except total.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyCourseStudyResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<MyCourseStudyModel> data;
    /**
     * Typed as String, so this value stays as text.
     */
    @SerializedName("total")
    private String total;

    public MyCourseStudyResponse(Integer status, String message, List<MyCourseStudyModel> data, String total) {
        super();
        this.status = status;
        this.message = message;
        this.data = data;
        this.total = total;
    }

    /**
     * Returns the status key's value, which is null if absent.
     */
    public Integer getError() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<MyCourseStudyModel> getData() {
        return data;
    }

}
