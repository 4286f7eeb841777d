package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "data" array maps to a list of InstructorDataItem entries.
 */
public class InstructorResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<InstructorDataItem> data;

    public List<InstructorDataItem> getData() {
        return data;
    }

}
