package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One home tile, stored as JSON under the HOME_TILES preference. itemID picks the section the tile
 * opens; name is its label.
 */
public class GridModel {

    @SerializedName("item_id")
    @Expose
    private int itemID;
    @SerializedName("name")
    @Expose
    private String name;

    public int getItemID() {
        return itemID;
    }

    public String getName() {
        return name;
    }

}
