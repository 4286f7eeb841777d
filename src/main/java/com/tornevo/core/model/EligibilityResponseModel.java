package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the eligibility call; "data" holds the courses and the test series whose criteria the
 * answers meet.
 */
public class EligibilityResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("courses")
        private List<CourseModel> courses;
        @SerializedName("test_series")
        private List<TestSeriesModel> testSeries;

        public List<CourseModel> getCourses() {
            return courses;
        }

        public List<TestSeriesModel> getTestSeries() {
            return testSeries;
        }
    }
}
