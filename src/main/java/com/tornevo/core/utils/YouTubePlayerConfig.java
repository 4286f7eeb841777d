package com.tornevo.core.utils;

import com.tornevo.core.Appx;
import com.tornevo.core.R;

/**
 * Settings of the embedded YouTube player.
 */
public class YouTubePlayerConfig {

    /** The player's API key, from the string resource youtube_api_key. */
    public static String getApiKey() {
        return Appx.getContext().getString(R.string.youtube_api_key);
    }
}
