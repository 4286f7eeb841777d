package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to the quiz rank call; "data" holds the user's rank and the number of takers it is counted
 * from.
 */
public class RankResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Rank and total as text, e.g. rank "3" of total "120".
     */
    public static class Data {

        @SerializedName("rank")
        @Expose
        private String rank;
        @SerializedName("total")
        @Expose
        private String total;

        public String getRank() {
            return rank;
        }

        public String getTotal() {
            return total;
        }
    }

}
