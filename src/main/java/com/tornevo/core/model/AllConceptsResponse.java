/*
 * Holds a JSON reply that Gson fills by key: an integer status, a text message and a list of
 * AllConceptModel entries under data. Callers read these three values through the getters.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllConceptsResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<AllConceptModel> data;

    public AllConceptsResponse(Integer status, String message, List<AllConceptModel> data) {
        super();
        this.status = status;
        this.message = message;
        this.data = data;
    }

    /**
     * Returns the value of the status key. It is a boxed Integer, so it is null when the reply had
     * no status key.
     */
    public Integer getError() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<AllConceptModel> getData() {
        return data;
    }
}
