package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One test of a test series; id is a numeric string. minimumSection is how many sections must be
 * chosen before starting.
 */
public class TestTitleModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("minimum_section")
    @Expose
    private String minimumSection;

    /** The sections with their questions; left out for a paid series the user does not own. */
    @SerializedName("sections")
    @Expose
    private ArrayList<TestSectionModel> sections;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMinimumSection() {
        return minimumSection;
    }

    public ArrayList<TestSectionModel> getSections() {
        return sections;
    }
}
