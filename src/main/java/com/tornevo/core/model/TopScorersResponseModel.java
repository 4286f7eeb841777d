package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "data" array maps to a quiz's top scorers.
 */
public class TopScorersResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<TopScorerModel> data;

    public List<TopScorerModel> getData() {
        return data;
    }

}
