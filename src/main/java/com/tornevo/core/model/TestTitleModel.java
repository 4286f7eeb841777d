package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMinimumSection() {
        return minimumSection;
    }

}
