package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body asking the server to reset a user's attempt at a test.
 */
public class ReattemptTestModel {

    @SerializedName("test_id")
    @Expose
    private String testId;
    @SerializedName("user_id")
    @Expose
    private String userId;

    public ReattemptTestModel(String testId, String userId) {
        this.testId = testId;
        this.userId = userId;
    }

}
