package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a Google or Facebook sign-in. status is 200 on success, with the session in "data".
 */
public class SocialSignInResponse {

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
