/*
 * Maps a JSON reply holding a status, a message, a data list of FreeClassModel items and a total
 * kept as text. Gson fills the fields by their @SerializedName keys, and the getters return every
 * field except total.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YoutubeClassResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<FreeClassModel> data;
    /**
     * Typed as String, so this value stays as text.
     */
    @SerializedName("total")
    private String total;

    public YoutubeClassResponse(Integer status, String message, List<FreeClassModel> data, String total) {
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

    public List<FreeClassModel> getData() {
        return data;
    }

}
