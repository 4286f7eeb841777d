/*
 * Gson maps one combo's id, title and price from their JSON keys. The getters only read them, and
 * an absent key leaves null.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One course combo, an item of ComboResponseModel.
 */
public class ComboModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Kept as the text that was sent, so any arithmetic on it needs parsing first.
     */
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
