package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "data" array maps to a list of StudyModel entries (study material, e-books, notes, PDFs).
 */
public class MaterialResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<StudyModel> data;

    public List<StudyModel> getData() {
        return data;
    }

}
