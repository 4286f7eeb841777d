/*
 * Holds a JSON reply made of a status, a message and a data list of YoutubeClassStudyModel items.
 * Gson fills each field from the key named in its annotation, and the three getters give them
 * back.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YoutubeClassStudyResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<YoutubeClassStudyModel> data;

    public YoutubeClassStudyResponse(Integer status, String message, List<YoutubeClassStudyModel> data) {
        super();
        this.status = status;
        this.message = message;
        this.data = data;
    }

    /**
     * Returns the status key's value. It is a boxed Integer and is null when the key is absent.
     */
    public Integer getError() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<YoutubeClassStudyModel> getData() {
        return data;
    }

}
