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

    public String getId() {
        return id;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setTestSectionModelArrayList(ArrayList<TestSectionModel> testSectionModelArrayList) {
        this.testSectionModelArrayList = testSectionModelArrayList;
    }

}
