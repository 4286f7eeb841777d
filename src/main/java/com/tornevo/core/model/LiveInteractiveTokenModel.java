package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * The token payload of LiveInteractiveResponseModel; the token joins the live-class room.
 */
public class LiveInteractiveTokenModel {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }

}
