package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "data" array maps to a page of JobNotificationModel entries.
 */
public class JobNotificationResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<JobNotificationModel> data;

    public List<JobNotificationModel> getData() {
        return data;
    }

}
