package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "data" array holds the exam-special videos.
 */
public class ExamSpecialResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<ExamSpecialModel> data;

    public List<ExamSpecialModel> getData() {
        return data;
    }
}
