package com.tornevo.core.listener;

import android.graphics.Bitmap;

/**
 * Share actions of a list item: with a generated link or with the title only.
 */
public interface DynamicLinkListener {

    void generateDynamicLink(String id, String name, String type, Bitmap thumbnail);

    void shareWithoutLink(String title);
}
