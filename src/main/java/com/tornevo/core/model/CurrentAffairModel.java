/*
 * Gson fills the headline, summary and date of one current-affairs item from their JSON keys, and
 * the getters only read them back.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One current-affairs item: a headline, its summary and its date. */
public class CurrentAffairModel {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("summary")
    @Expose
    private String summary;
    /**
     * The date stays text exactly as sent; nothing here parses it.
     */
    @SerializedName("date")
    @Expose
    private String date;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDate() {
        return date;
    }
}
