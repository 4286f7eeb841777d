package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the quiz-by-id call; "data" holds the one quiz title.
 */
public class QuizTitleByIdResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private QuizTitleModel data;

    public QuizTitleModel getData() {
        return data;
    }

}
