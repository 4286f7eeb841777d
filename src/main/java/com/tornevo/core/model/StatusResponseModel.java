package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain status reply (OTP request, profile update, QR code, reattempt); status 404 means nothing
 * matched.
 */
public class StatusResponseModel {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

}
