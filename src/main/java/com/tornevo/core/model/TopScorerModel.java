/*
 * Read-only Gson mapping of one scorer's id, name and marks.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One top scorer of a quiz, an item of TopScorersResponseModel.
 */
public class TopScorerModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * marks is text, so sorting must parse it first: compared as strings, "9" sorts after "10".
     */
    @SerializedName("marks")
    @Expose
    private String marks;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMarks() {
        return marks;
    }
}
