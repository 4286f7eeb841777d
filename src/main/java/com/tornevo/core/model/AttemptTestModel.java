package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the test attempt-count check; a non-null body on success means another attempt is allowed.
 */
public class AttemptTestModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;

}
