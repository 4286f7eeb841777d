/*
 * Read-only Gson mapping of the profile's id, name, email and phone; a key absent from the reply
 * leaves its getter returning null.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's profile, the data of GeneralResponse.
 */
public class UserProfileModel {

    /**
     * id is a string here, though Api.getUserDetails takes the user id as an int.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

}
