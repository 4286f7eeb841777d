package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper of the configuration call; "data" holds the ConfigurationModel.
 */
public class ConfigurationResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private ConfigurationModel data;

    public ConfigurationModel getConfigurationModel() {
        return data;
    }

}
