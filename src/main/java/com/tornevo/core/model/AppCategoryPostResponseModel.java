package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a change of the user's app category; callers only check the HTTP status.
 */
public class AppCategoryPostResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;

}
