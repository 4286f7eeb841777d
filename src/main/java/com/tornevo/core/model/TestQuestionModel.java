package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One question of a test section, an item of TestSectionModel's lists.
 */
public class TestQuestionModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("question")
    @Expose
    private String question;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

}
