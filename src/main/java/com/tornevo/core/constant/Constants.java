package com.tornevo.core.constant;

/**
 * App-wide values shared between screens and view models.
 */
public class Constants {

    /** Language code of the app's texts, set at start from the saved setting. */
    public static String language = "en";

    /**
     * Key sent with the YouTube Data API calls. The stand-in server accepts any key; this is the
     * same placeholder as the string resource youtube_api_key.
     */
    public static final String YOUTUBE_API_KEY = "local-key";

    /** Page token of the next page of channel videos; null until a page has been read. */
    public static String YOUTUBE_NEXT_PAGE_TOKEN = null;
}
