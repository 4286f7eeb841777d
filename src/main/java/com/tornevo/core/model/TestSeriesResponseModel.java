package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "data" array maps to a list of test series.
 */
public class TestSeriesResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<TestSeriesModel> data;

    public List<TestSeriesModel> getData() {
        return data;
    }

}
