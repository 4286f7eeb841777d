package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One test series. Ids and prices are text; price is a whole number. CourseTestSeriesDataModel
 * shares these JSON keys.
 */
public class TestSeriesModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("test_series_slug")
    @Expose
    private String testSeriesSlug;
    @SerializedName("eligibility_name")
    @Expose
    private String eligibilityName;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getTestSeriesSlug() {
        return testSeriesSlug;
    }

    public String getEligibility_name() {
        return eligibilityName;
    }

}
