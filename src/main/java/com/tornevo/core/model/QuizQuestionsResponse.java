package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "data" array maps to one page of a quiz's questions.
 */
public class QuizQuestionsResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<QuizQuestionModel> data;

    public List<QuizQuestionModel> getData() {
        return data;
    }

}
