package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a YouTube Data API v3 search (a channel's videos), with the API's own JSON keys.
 * nextPageToken is null on the last page; the whole page is also cached as JSON.
 */
public class YoutubeDataApiModel {

    @SerializedName("nextPageToken")
    @Expose
    private String nextPageToken;
    @SerializedName("pageInfo")
    @Expose
    private PageInfo youtubeChannelVideoPageInfoModel;
    @SerializedName("items")
    @Expose
    private List<YoutubeChannelVideoItemModel> youtubeChannelVideoItemModels;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public PageInfo getYoutubeChannelVideoPageInfoModel() {
        return youtubeChannelVideoPageInfoModel;
    }

    public List<YoutubeChannelVideoItemModel> getYoutubeChannelVideoItemModels() {
        return youtubeChannelVideoItemModels;
    }

    /**
     * The API's "pageInfo": totalResults is the number of matches over all pages.
     */
    public static class PageInfo {

        @SerializedName("totalResults")
        @Expose
        private int totalResults;
        @SerializedName("resultsPerPage")
        @Expose
        private int resultsPerPage;

        public int getTotalResults() {
            return totalResults;
        }
    }

}
