/*
 * Holds a product as Gson fills it, with every value, price included, kept as JSON text;
 * Serializable needs nothing extra because all four fields are Strings.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One store product; passed between screens as a Serializable extra.
 */
public class ProductDataItem implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("price")
    @Expose
    private String price;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Prints only the title, so logs show neither the price nor the description.
     */
    @Override
    public String toString() {
        return "ProductDataItem{" +
                "title='" + title + '\'' +
                '}';
    }

}
