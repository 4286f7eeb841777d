package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One attempted test paper, kept in the local list of attempts; id is the test title's id.
 */
public class TestPaperModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("completed")
    @Expose
    private boolean completed;
    @SerializedName("sections")
    @Expose
    private ArrayList<TestSectionModel> testSectionModelArrayList;

    /** Correct answers of the attempt, out of total questions. */
    @SerializedName("score")
    @Expose
    private int score;
    @SerializedName("total")
    @Expose
    private int total;

    public String getId() {
        return id;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setTestSectionModelArrayList(ArrayList<TestSectionModel> testSectionModelArrayList) {
        this.testSectionModelArrayList = testSectionModelArrayList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
