/*
 * Sets up the generic text-row list for channel videos. Each row's text is the video's snippet
 * title. A tap starts YoutubePlayerActivity with the title and video id as extras.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.content.Intent;

import com.tornevo.core.activity.YoutubePlayerActivity;
import com.tornevo.core.model.YoutubeChannelVideoItemModel;

import java.util.List;

/** The channel's videos, one title per row; a tap plays the video in YoutubePlayerActivity. */
public class YoutubeChannelAdapter extends TextRowAdapter<YoutubeChannelVideoItemModel> {

    public YoutubeChannelAdapter(Context context, List<YoutubeChannelVideoItemModel> items) {
        // NEW_TASK lets startActivity succeed even when the given context is not an activity. The
        // snippet is read on every bind and the id on every tap, so both must be non-null on each
        // item.
        super(items, item -> item.getSnippet().getTitle(), item -> context.startActivity(
                new Intent(context, YoutubePlayerActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("title", item.getSnippet().getTitle())
                        .putExtra("videoId", item.getId().getVideoId())));
    }
}
