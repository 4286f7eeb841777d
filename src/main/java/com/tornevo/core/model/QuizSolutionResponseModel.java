package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a submitted set of quiz answers; "data" holds the saved solution.
 */
public class QuizSolutionResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private QuizSolutionModel data;

    public QuizSolutionModel getData() {
        return data;
    }

}
