package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The course a special class belongs to; passed as a Serializable extra. courseID is a string id.
 */
public class SpecialCourseModel implements Serializable {

    @SerializedName("course_id")
    @Expose
    private String courseID;
    @SerializedName("course_name")
    @Expose
    private String courseName;
    @SerializedName("course_logo")
    @Expose
    private String courseLogo;

    public String getCourseID() {
        return courseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseLogo() {
        return courseLogo;
    }

}
