/*
 * Builds the search request body that Gson serializes using the @SerializedName keys. All six
 * values are fixed at construction, and only start can be read back. toString lists every field
 * for logging.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One search request: the text, the screen it comes from, optional subject, exam and course
 * filters ("" for none) and the paging offset.
 */
public class SearchRequestModel {

    @SerializedName("query")
    @Expose
    private String query;
    @SerializedName("screen_name")
    @Expose
    private String screenName;
    /**
     * The filter ids are strings. An empty string means no filter, and unlike null it still writes
     * the key into the JSON, since Gson by default omits null fields.
     */
    @SerializedName("subject_id")
    @Expose
    private String subjectId;
    @SerializedName("exam_id")
    @Expose
    private String examId;
    @SerializedName("course_id")
    @Expose
    private String courseId;
    /**
     * This is an int, so it is written as a JSON number, unlike the string filters.
     */
    @SerializedName("start")
    @Expose
    private int start;

    public SearchRequestModel(String query, String screenName, String subjectId, String examId, String courseId, int start) {
        this.query = query;
        this.screenName = screenName;
        this.subjectId = subjectId;
        this.examId = examId;
        this.courseId = courseId;
        this.start = start;
    }

    public int getStart() {
        return start;
    }

    @Override
    public String toString() {
        return "SearchRequestModel{" +
                "query='" + query + '\'' +
                ", screenName='" + screenName + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", examId='" + examId + '\'' +
                ", courseId='" + courseId + '\'' +
                ", start=" + start +
                '}';
    }

}
