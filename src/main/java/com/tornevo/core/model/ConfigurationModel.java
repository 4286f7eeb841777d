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

    /** Whether purchase sheets offer the coupon entry. */
    @SerializedName("discount_enabled")
    @Expose
    private boolean discountEnabled;

    public boolean isUserBlocked() {
        return userBlocked;
    }

    public boolean isDiscountEnabled() {
        return discountEnabled;
    }

    @Override
    public String toString() {
        return "ConfigurationModel{" +
                "userBlocked=" + userBlocked +
                '}';
    }
}
