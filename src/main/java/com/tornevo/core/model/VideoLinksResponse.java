package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "data" array maps to a recorded class's playable files.
 */
public class VideoLinksResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<Progressive> data;

    public List<Progressive> getData() {
        return data;
    }

}
