package com.tornevo.core.listener;

/**
 * Outcome of redeeming a scanned code.
 */
public interface QRListener extends CommonListener {

    void redirectToMyCourses();

    void showFailedMessage(String message);
}
