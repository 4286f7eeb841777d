/*
 * Store screen callbacks: product delivery, a loading toggle, checkout validation, two payment
 * starts and kill. Prices travel as text, while the PayTM variant also takes an int discount.
 */
package com.tornevo.core.listener;

import android.app.Activity;

import com.tornevo.core.model.ProductDataItem;

import java.util.List;

/**
 * Store screen: products, checkout and payment start.
 */
public interface StoreListener extends CommonListener {

    void validateAndCheckout();

    void startPayment(int itemId, int itemType, String description, String totalPrice, Activity activity);

    void startPayTMTransaction(int itemId, String totalPrice, int discount);

    void loadingData(boolean isLoading);

    void setProducts(List<ProductDataItem> products);

    void kill();
}
