package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the test-series-by-id call; "data" holds the one series.
 */
public class TestSeriesByIdResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private TestSeriesModel data;

    public TestSeriesModel getTestSeriesModel() {
        return data;
    }

}
