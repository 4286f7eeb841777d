package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The chosen video quality label, e.g. "720p", kept as JSON under CURRENT_QUALITY.
 */
public class QualityModel {

    @SerializedName("quality")
    @Expose
    private String quality;

    public String getQuality() {
        return quality;
    }

}
