package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The saved answers of one quiz attempt, the data of QuizSolutionResponseModel.
 */
public class QuizSolutionModel {

    @SerializedName("id")
    @Expose
    private String id;

    /** The marks the server gave the answers. */
    @SerializedName("marks")
    @Expose
    private String marks;

    public String getId() {
        return id;
    }

    public String getMarks() {
        return marks;
    }
}
