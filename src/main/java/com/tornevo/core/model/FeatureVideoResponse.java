package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Maps a JSON reply with a status, a message, a data list of FeatureVideoModel items and a total
 * held as text. Gson fills the fields from the named keys, and the getters expose every field
 * except total.
 */
public class FeatureVideoResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<FeatureVideoModel> data;
    /**
     * Typed as String, so this value is kept as text.
     */
    @SerializedName("total")
    private String total;

    public FeatureVideoResponse(Integer status, String message, List<FeatureVideoModel> data, String total) {
        super();
        this.status = status;
        this.message = message;
        this.data = data;
        this.total = total;
    }

    /**
     * Returns the status key's value. It is null if the reply lacked it.
     */
    public Integer getError() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<FeatureVideoModel> getData() {
        return data;
    }

}
