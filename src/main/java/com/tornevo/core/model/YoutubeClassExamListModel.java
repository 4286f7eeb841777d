/*
 * Read-only Gson mapping of one exam entry; every value is a string, and the getters keep the
 * snake_case of the JSON keys while the fields use camelCase.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One free-class exam; totalvideos is a numeric string and exams are grouped by exam_category.
 */
public class YoutubeClassExamListModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("exam_name")
    @Expose
    private String examName;
    @SerializedName("exam_category")
    @Expose
    private String examCategory;
    /**
     * totalvideos must be parsed before counting, e.g. "12" becomes 12; a missing key gives null.
     */
    @SerializedName("totalvideos")
    @Expose
    private String totalvideos;

    public String getId() {
        return id;
    }

    public String getExam_name() {
        return examName;
    }

    public String getExam_category() {
        return examCategory;
    }

    public String getTotalvideos() {
        return totalvideos;
    }

}
