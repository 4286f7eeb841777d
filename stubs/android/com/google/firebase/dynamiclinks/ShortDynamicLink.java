/*
 * Stand-in for the Firebase Dynamic Links client (not served by any registry here): the result of
 * buildShortDynamicLink.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
