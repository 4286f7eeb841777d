package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server configuration for the signed-in user, cached as JSON under the CONFIGURATION_MODEL
 * preference. A blocked user's chat messages are hidden.
 */
public class ConfigurationModel {

    @SerializedName("user_blocked")
    @Expose
    private boolean userBlocked;

    public boolean isUserBlocked() {
        return userBlocked;
    }

    @Override
    public String toString() {
        return "ConfigurationModel{" +
                "userBlocked=" + userBlocked +
                '}';
    }
}
