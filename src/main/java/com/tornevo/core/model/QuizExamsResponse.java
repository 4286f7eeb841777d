package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "data" array maps to the quiz exams (exam name and category).
 */
public class QuizExamsResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<QuizExam> data;

    public List<QuizExam> getData() {
        return data;
    }

}
