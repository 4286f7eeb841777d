package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a device token update; callers read nothing from it.
 */
public class DeviceTokenResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;

}
