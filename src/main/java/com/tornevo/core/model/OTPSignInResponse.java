package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the OTP checks (phone sign-in and password reset). status is the result code, 200 on
 * success and 404 when nothing matched. A phone sign-in carries the session in "data".
 */
public class OTPSignInResponse {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private SignInResponse.Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public SignInResponse.Data getData() {
        return data;
    }

}
