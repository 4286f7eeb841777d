package com.tornevo.core.model;

/**
 * The payment gateway chosen for a purchase.
 */
public enum PaymentType {
    RAZORPAY,
    PAYTM
}
