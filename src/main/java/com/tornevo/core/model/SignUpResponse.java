package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a sign-up. The "status" value is read through getError(): 101, 102 and 103 mean the
 * email, phone or username is taken; any other value carries the new account in "data".
 */
public class SignUpResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private SignInResponse.Data data;

    public Integer getError() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public SignInResponse.Data getData() {
        return data;
    }
}
