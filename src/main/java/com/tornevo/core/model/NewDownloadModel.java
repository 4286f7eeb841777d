/*
 * Holds one download-list entry that Gson writes to JSON and reads back, using the @SerializedName
 * keys. The constructor sets all nine fields at once. After that, only downloadStatus and
 * encryption have setters, so they are the only fields this class lets callers change. Every field
 * is a String, including the status and flag values.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One downloaded or queued file (video or PDF), kept as JSON in the download lists. filePath is
 * the local file and identifies the entry; encryption is "1" while the file is encrypted,
 * otherwise "0"; saveFlag is the PDF's save permission.
 */
public class NewDownloadModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("youtube_link")
    @Expose
    private String youtubeLink;
    @SerializedName("download_link")
    @Expose
    private String downloadLink;
    @SerializedName("file_path")
    @Expose
    private String filePath;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("download_status")
    @Expose
    private String downloadStatus;
    @SerializedName("save_flag")
    @Expose
    private String saveFlag;
    @SerializedName("encryption")
    @Expose
    private String encryption;

    /**
     * The arguments follow the field order, and all nine are Strings, so swapping two of them
     * still compiles; check every caller when adding or reordering a field.
     */
    public NewDownloadModel(String id, String title, String youtubeLink, String downloadLink, String filePath, String type, String downloadStatus, String saveFlag, String encryption) {
        this.id = id;
        this.title = title;
        this.youtubeLink = youtubeLink;
        this.downloadLink = downloadLink;
        this.filePath = filePath;
        this.type = type;
        this.downloadStatus = downloadStatus;
        this.saveFlag = saveFlag;
        this.encryption = encryption;
    }

    public String getTitle() {
        return title;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getEncryption() {
        return encryption;
    }

    /**
     * Setting "0" marks the file as no longer encrypted; the saved JSON list changes only when the
     * caller writes the entry back.
     */
    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

}
