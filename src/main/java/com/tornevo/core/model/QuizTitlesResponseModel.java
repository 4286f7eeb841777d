package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "data" array maps to a page of quiz titles.
 */
public class QuizTitlesResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<QuizTitleModel> data;

    public List<QuizTitleModel> getData() {
        return data;
    }

}
