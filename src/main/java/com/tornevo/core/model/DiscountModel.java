package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An applied coupon, kept as JSON under the DISCOUNT_MODEL preference. The code travels with the
 * payment; the message is shown to the user.
 */
public class DiscountModel {

    @SerializedName("coupon_code")
    @Expose
    private String couponCode;
    @SerializedName("coupon_message")
    @Expose
    private String couponMessage;

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponMessage() {
        return couponMessage;
    }

    @Override
    public String toString() {
        return "DiscountModel{" +
                "couponCode='" + couponCode + '\'' +
                ", couponMessage='" + couponMessage + '\'' +
                '}';
    }
}
