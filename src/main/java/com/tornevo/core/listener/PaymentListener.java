package com.tornevo.core.listener;

/**
 * Payment steps of a purchase screen: the sheets, the recorded purchase id and the failed dialog.
 */
public interface PaymentListener extends CommonListener {

    void hideDialog();

    void setPurchaseId(int purchaseId);

    void showTransactionFailedDialog();
}
