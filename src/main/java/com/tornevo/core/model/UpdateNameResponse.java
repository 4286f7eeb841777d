package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a name change and to the password-reset requests. status is 200 on success; "data" is
 * null when the change was refused.
 */
public class UpdateNameResponse {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private String data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

}
