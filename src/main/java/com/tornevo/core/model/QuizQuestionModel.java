/*
 * Gson fills one question's id, text and answer options from JSON using the @SerializedName keys;
 * options keeps the order of the JSON array.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One quiz question, an item of QuizQuestionsResponse.
 */
public class QuizQuestionModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("question")
    @Expose
    private String question;

    /**
     * Stays null when the "options" key is missing from the JSON.
     */
    @SerializedName("options")
    @Expose
    private List<String> options;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getOptions() {
        return options;
    }
}
