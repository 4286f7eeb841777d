package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "data" array maps to the Zoom classes (live, upcoming and recorded).
 */
public class ZoomRecordResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<ZoomRecordModel> data;

    public List<ZoomRecordModel> getData() {
        return data;
    }

}
