/*
 * Maps a JSON reply carrying a status, a message, a data list of AllRecordModel items and a total
 * kept as text. The getters expose the first three values.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllRecordResponse {
    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<AllRecordModel> data;
    /**
     * Typed as String, so Gson keeps this value as text and does not parse it into a number.
     */
    @SerializedName("total")
    private String total;

    public AllRecordResponse(Integer status, String message, List<AllRecordModel> data, String total) {
        super();
        this.status = status;
        this.message = message;
        this.data = data;
        this.total = total;
    }

    /**
     * Returns the status key's value. It is null if the reply carried no status.
     */
    public Integer getError() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<AllRecordModel> getData() {
        return data;
    }

}
