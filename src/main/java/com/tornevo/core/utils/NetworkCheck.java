package com.tornevo.core.utils;

import android.content.Context;

/**
 * Network state check used before online requests.
 */
public class NetworkCheck {

    public static boolean isConnect(Context context) {
        return AppUtil.isNetworkAvailable(context);
    }
}
