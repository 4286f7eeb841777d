/*
 * Read-only Gson mapping of one study entry's id and title, both strings that stay null when the
 * reply lacks them.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One free-class study item, an item of YoutubeClassStudyResponse.
 */
public class YoutubeClassStudyModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

}
