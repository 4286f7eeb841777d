/*
 * Maps a JSON reply with a status, a message, a data list of AllRecordYoutubeClassModel items and
 * a textual total. Gson fills each field by its @SerializedName key, and the getters give back all
 * of them except total.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllRecordYoutubeClassResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<AllRecordYoutubeClassModel> data;
    /**
     * Held as a String, so the value stays as text rather than becoming a number.
     */
    @SerializedName("total")
    private String total;

    public AllRecordYoutubeClassResponse(Integer status, String message, List<AllRecordYoutubeClassModel> data, String total) {
        super();
        this.status = status;
        this.message = message;
        this.data = data;
        this.total = total;
    }

    /**
     * Returns the status key's value. It is null when the key is absent.
     */
    public Integer getError() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<AllRecordYoutubeClassModel> getData() {
        return data;
    }

}
