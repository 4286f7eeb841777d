/*
 * Mirrors a JSON reply with a status, a message and a data list of AllConceptYoutubeClassModel
 * items. Gson maps each field from the key named in its @SerializedName, and callers read them
 * only through the getters.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllConceptsYoutubeClassREsponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<AllConceptYoutubeClassModel> data;

    public AllConceptsYoutubeClassREsponse(Integer status, String message, List<AllConceptYoutubeClassModel> data) {
        super();
        this.status = status;
        this.message = message;
        this.data = data;
    }

    /**
     * Returns the status key's value under the name getError. It is a boxed Integer, so it is null
     * if the key was missing.
     */
    public Integer getError() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<AllConceptYoutubeClassModel> getData() {
        return data;
    }

}
