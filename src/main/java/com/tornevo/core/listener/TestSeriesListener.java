package com.tornevo.core.listener;

/**
 * Test series and study material purchase screens: navigation and payment start.
 */
public interface TestSeriesListener extends CommonListener {

    void moveToTestSeriesFragment();

    void moveToTestTitleFragment();

    void startPayment(int itemId, int itemType, String description, String amount);

    void startTransaction(int itemId, int itemType, String description, String amount, int transactionType);

    void startPayTMTransaction(int itemId, String amount);
}
