package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response wrapper whose "data" array maps to the pop-ups to show.
 */
public class PopUpResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private ArrayList<PopUpModel> data;

    public ArrayList<PopUpModel> getPopUpModelArrayList() {
        return data;
    }

}
