package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the offline test registration form; callers only check the HTTP status.
 */
public class GenericModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;

}
