package com.tornevo.core.listener;

/**
 * Offline exam registration form sent.
 */
public interface OfflineTestFormListener extends CommonListener {

    void postedSuccessfully();
}
