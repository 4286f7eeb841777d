package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One Zoom class; status is "1" live, "2" upcoming, "3" recorded.
 */
public class ZoomRecordModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("link")
    @Expose
    private String link;

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    /** The meeting's join link, or the recording's link once it has ended. */
    public String getLink() {
        return link;
    }

}
