package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "data" array maps to a list of ComboModel entries; "total" is the combo
 * count as text.
 */
public class ComboResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<ComboModel> comboModelArrayList;
    @SerializedName("total")
    private String total;

    public List<ComboModel> getComboModelArrayList() {
        return comboModelArrayList;
    }

    public String getTotal() {
        return total;
    }

}
