package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the order call made before a Razorpay checkout; order_id is handed to the checkout.
 */
public class RazorPayOrderModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("order_id")
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

}
