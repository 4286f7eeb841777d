package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One pop-up. typeFlag is a numeric string naming what it opens: 1 a course, 2 a test series, 3 a
 * video, 4 the course list.
 */
public class PopUpModel {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image_link")
    @Expose
    private String imageLink;
    @SerializedName("type_flag")
    @Expose
    private String typeFlag;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("item_id")
    @Expose
    private String itemId;

    public String getTitle() {
        return title;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getTypeFlag() {
        return typeFlag;
    }

    public String getUrl() {
        return url;
    }

    public String getItemId() {
        return itemId;
    }

}
