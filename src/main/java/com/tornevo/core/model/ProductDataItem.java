package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One store product; passed between screens as a Serializable extra.
 */
public class ProductDataItem implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "ProductDataItem{" +
                "title='" + title + '\'' +
                '}';
    }

}
