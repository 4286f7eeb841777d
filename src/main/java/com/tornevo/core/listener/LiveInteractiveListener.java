package com.tornevo.core.listener;

/**
 * Live class address from LiveInteractiveViewModel.generateUrl.
 */
public interface LiveInteractiveListener extends CommonListener {

    void setUrl(String url);
}
