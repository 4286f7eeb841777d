package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a YouTube quota report; callers only check the HTTP status.
 */
public class ApiQuotaModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;

}
