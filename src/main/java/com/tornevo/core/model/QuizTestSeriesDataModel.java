package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One quiz test series, an item of QuizTestSeriesResponseModel; kept as JSON under
 * SELECTED_QUIZ_TEST_SERIES.
 */
public class QuizTestSeriesDataModel {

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
