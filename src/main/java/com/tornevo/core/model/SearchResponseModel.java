package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to a search: under "data" the matching courses and test series (first page only) and one
 * page of recorded classes, paid ones of a course or free ones; a kind not searched is absent.
 */
public class SearchResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Results data;

    public Results getData() {
        return data;
    }

    public static class Results {
        @SerializedName("courses")
        private List<CourseModel> courses;
        @SerializedName("test_series")
        private List<TestSeriesModel> testSeries;
        @SerializedName("paid_records")
        private List<AllRecordModel> paidRecords;
        @SerializedName("free_records")
        private List<AllRecordYoutubeClassModel> freeRecords;

        public List<CourseModel> getCourses() {
            return courses;
        }

        public List<TestSeriesModel> getTestSeries() {
            return testSeries;
        }

        public List<AllRecordModel> getPaidRecords() {
            return paidRecords;
        }

        public List<AllRecordYoutubeClassModel> getFreeRecords() {
            return freeRecords;
        }
    }
}
