/*
 * Gson fills each field from the JSON key in its SerializedName, so renaming a field keeps the
 * mapping but changing a key breaks it. The class has no setters and no explicit constructor, so
 * its values come from Gson parsing.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One recorded free class, an item of AllRecordYoutubeClassResponse and of the search results.
 * All values are text; recordingSchedule keys the class's live chat.
 */
public class AllRecordYoutubeClassModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("file_link")
    @Expose
    private String fileLink;
    @SerializedName("download_link")
    @Expose
    private String downloadLink;
    @SerializedName("recording_schedule")
    @Expose
    private String recordingSchedule;
    /**
     * Kept as text like every field here, so any numeric check has to parse it.
     */
    @SerializedName("chat_status")
    @Expose
    private String chatStatus;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Named after the JSON key file_link rather than the field; getDownload_link follows the same
     * pattern.
     */
    public String getFile_link() {
        return fileLink;
    }

    public String getDownload_link() {
        return downloadLink;
    }

    public String getRecordingSchedule() {
        return recordingSchedule;
    }

    public String getChatStatus() {
        return chatStatus;
    }

}
