package com.tornevo.core.listener;

import com.tornevo.core.model.DiscountModel;

/**
 * Coupon check: the wait dialog around the request and its result (null when refused).
 */
public interface PaymentDiscountListener extends CommonListener {

    void showCouponMessage(DiscountModel discountModel);

    void showDialog();

    void dismissDialog();
}
