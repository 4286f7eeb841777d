package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the OTP checks (phone sign-in and password reset). status is the result code, 200 on
 * success and 404 when nothing matched.
 */
public class OTPSignInResponse {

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
