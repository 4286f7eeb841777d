package com.tornevo.core.listener;

/**
 * Outcome of an EMI request.
 */
public interface EmiListener extends CommonListener {

    void showEMISuccessDialog();

    void showEMIFailureDialog();
}
