package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the user details call; "data" holds the user's profile.
 */
public class GeneralResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private UserProfileModel data;

    public UserProfileModel getData() {
        return data;
    }

}
