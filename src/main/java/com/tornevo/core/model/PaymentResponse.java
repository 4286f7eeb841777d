package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a purchase record or a lead. data is the id of the recorded purchase.
 */
public class PaymentResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private int data;

    public int getData() {
        return data;
    }

}
