package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One item of a YouTube Data API v3 search page, with the API's own JSON keys: "id" holds the
 * videoId and "snippet" the title, description, publish time and thumbnails.
 */
public class YoutubeChannelVideoItemModel {

    @SerializedName("id")
    @Expose
    private Id id;
    @SerializedName("snippet")
    @Expose
    private Snippet snippet;

    public Id getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    /**
     * The item's "id" object; videoId is the YouTube video id.
     */
    public static class Id {

        @SerializedName("kind")
        @Expose
        private String kind;
        @SerializedName("videoId")
        @Expose
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }

    /**
     * The item's "snippet"; publishedAt is an ISO 8601 time.
     */
    public static class Snippet {

        @SerializedName("publishedAt")
        @Expose
        private String publishedAt;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("thumbnails")
        @Expose
        private Thumbnails thumbnails;

        public String getPublishedAt() {
            return publishedAt;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    /**
     * The snippet's "thumbnails" in the API's three standard sizes.
     */
    public static class Thumbnails {

        @SerializedName("default")
        @Expose
        private Thumbnail defaultThumbnail;
        @SerializedName("medium")
        @Expose
        private Thumbnail medium;
        @SerializedName("high")
        @Expose
        private Thumbnail high;

        public Thumbnail getDefault() {
            return defaultThumbnail;
        }

        public Thumbnail getMedium() {
            return medium;
        }

        public Thumbnail getHigh() {
            return high;
        }
    }

    public static class Thumbnail {

        @SerializedName("url")
        @Expose
        private String url;

        public String getUrl() {
            return url;
        }
    }

}
