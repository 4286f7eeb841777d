/*
 * Stand-in for the ChatKit chat UI library (not served by any registry here): loads a message's
 * image into a view; the app supplies it.
 */
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
