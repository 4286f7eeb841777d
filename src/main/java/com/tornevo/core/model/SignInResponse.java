/*
 * Gson maps the sign-in reply onto this class and its nested Data using the @SerializedName keys.
 * The OTP, social and sign-up replies reuse Data for their session payload, so a key change there
 * affects all four replies. status is a primitive int, so a missing status reads as 0 rather than
 * null.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to an email sign-in. status is 200 on success; "data" holds the session that
 * LoginManager.setLoginManager stores.
 */
public class SignInResponse {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * The signed-in user's session token and profile; userid is a numeric string.
     */
    public static class Data {

        /**
         * The token is kept exactly as received; nothing here checks or trims it.
         */
        @SerializedName("token")
        @Expose
        private String token;
        /**
         * The JSON key is "userid" with no underscore, unlike the snake_case keys such as
         * "user_id" in other models.
         */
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
