package com.tornevo.core.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for images and display times.
 */
public class Tools {

    private static final String EVENT_TIME = "dd MMM yyyy, hh:mm a";

    /** Loads the image at url into the view at its own size. */
    public static void displayImageOriginal(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void displayImageOriginal(View view, ImageView imageView, String url) {
        Glide.with(view).load(url).into(imageView);
    }

    /** A time in millis as shown beside chat messages, e.g. "05 Mar 2024, 04:30 PM". */
    public static String getFormattedTimeEvent(long timeInMillis) {
        return new SimpleDateFormat(EVENT_TIME, Locale.ENGLISH).format(new Date(timeInMillis));
    }

    /**
     * The display time of a posted-at value: millis are formatted as getFormattedTimeEvent does;
     * an older entry's text is shown as it is.
     */
    public static String migrationTimeCheck(String postedAt) {
        if (postedAt == null) return "";
        try {
            return getFormattedTimeEvent(Long.parseLong(postedAt));
        } catch (NumberFormatException e) {
            return postedAt;
        }
    }

    /**
     * The thumbnail address of a YouTube video, from a watch, short or embed link or a bare video
     * id. Throws on a null link.
     */
    public static String GetYoutubeThumbnail(String link) {
        String videoId = link.trim();
        Uri uri = Uri.parse(videoId);
        if (uri.getQueryParameter("v") != null) {
            videoId = uri.getQueryParameter("v");
        } else if (uri.getHost() != null && uri.getLastPathSegment() != null) {
            videoId = uri.getLastPathSegment();
        }
        return "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
    }
}
