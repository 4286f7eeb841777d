package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * App status check: whether the app is under maintenance, whether this device is the account's
 * device and whether this version is still accepted.
 */
public class AppDetail {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * maintenance is "1" during maintenance; devicematch is 0 when another device holds the
     * account; versionmatch is "0" when an update is required.
     */
    public static class Data {

        @SerializedName("maintenance")
        @Expose
        private String maintenance;
        @SerializedName("devicematch")
        @Expose
        private int devicematch;
        @SerializedName("versionmatch")
        @Expose
        private String versionmatch;

        public String getMaintenance() {
            return maintenance;
        }

        public int getDevicematch() {
            return devicematch;
        }

        public String getVersionmatch() {
            return versionmatch;
        }
    }
}
