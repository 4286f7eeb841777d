package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A coupon check request for one item. Callers pass the user id as "" and the item type and id as
 * text.
 */
public class DiscountRequestModel {

    @SerializedName("coupon_code")
    @Expose
    private String couponCode;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("item_type")
    @Expose
    private String itemType;
    @SerializedName("item_id")
    @Expose
    private String itemId;

    public DiscountRequestModel(String couponCode, String userId, String itemType, String itemId) {
        this.couponCode = couponCode;
        this.userId = userId;
        this.itemType = itemType;
        this.itemId = itemId;
    }

}
