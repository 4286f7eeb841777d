/*
 * Holds a JSON reply of a status, a message and a data list whose items are
 * AllTopicYoutubeClassModel objects. Gson populates the fields by their @SerializedName keys, and
 * the three getters hand them out.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllTopicYoutubeResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<AllTopicYoutubeClassModel> data;

    public AllTopicYoutubeResponse(Integer status, String message, List<AllTopicYoutubeClassModel> data) {
        super();
        this.status = status;
        this.message = message;
        this.data = data;
    }

    /**
     * Returns the status key's value, which is null when the key is absent.
     */
    public Integer getError() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<AllTopicYoutubeClassModel> getData() {
        return data;
    }

}
