package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The titles of one test series: "data" holds the tests, "test_pdf" the PDF papers and
 * "test_subjective" the subjective papers. The whole reply is cached as JSON.
 */
public class TestTitleResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<TestTitleModel> data;
    @SerializedName("test_pdf")
    private List<TestPdfModel> testPdfModelList;
    @SerializedName("test_subjective")
    private List<TestSubjectiveModel> testSubjectiveList;

    public List<TestTitleModel> getTestTitleModelList() {
        return data;
    }

    public List<TestPdfModel> getTestPdfModelList() {
        return testPdfModelList;
    }

    public List<TestSubjectiveModel> getTestSubjectiveList() {
        return testSubjectiveList;
    }

}
