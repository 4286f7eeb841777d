package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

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

    @SerializedName("options")
    @Expose
    private List<String> options;
    /** The index of the correct option, as text. */
    @SerializedName("answer")
    @Expose
    private String answer;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getAnswer() {
        return answer;
    }
}
