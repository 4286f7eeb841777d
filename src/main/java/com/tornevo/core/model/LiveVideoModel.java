package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One live or scheduled class, an item of TimeTableResponse and LiveMyCourseResponse.
 * recordingSchedule names the class's live room.
 */
public class LiveVideoModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("recording_schedule")
    @Expose
    private String recordingSchedule;
    @SerializedName("start_time")
    @Expose
    private String startTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRecordingSchedule() {
        return recordingSchedule;
    }

    public String getStartTime() {
        return startTime;
    }

}
