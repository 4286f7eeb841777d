package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One test series of a course, an item of CourseTestSeriesResponseModel. It is stored under the
 * same preference as a TestSeriesModel and read back as one, so its JSON keys match that model's.
 */
public class CourseTestSeriesDataModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("price")
    @Expose
    private String price;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

}
