package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "data" array maps to the YouTube Data API keys the server offers.
 */
public class YoutubeApiModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<String> data;

    public List<String> getData() {
        return data;
    }

}
