package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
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
    private Data data;

    public Integer getError() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * The new account's session token and profile; userid is a numeric string.
     */
    public static class Data {

        @SerializedName("token")
        @Expose
        private String token;
        @SerializedName("userid")
        @Expose
        private String userid;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("phone")
        @Expose
        private String phone;
        @SerializedName("username")
        @Expose
        private String username;
        @SerializedName("state")
        @Expose
        private String state;

        public String getToken() {
            return token;
        }

        public String getUserid() {
            return userid;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getUsername() {
            return username;
        }

        public String getState() {
            return state;
        }
    }

}
