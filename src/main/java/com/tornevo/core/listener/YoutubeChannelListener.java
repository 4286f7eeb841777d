package com.tornevo.core.listener;

import com.tornevo.core.model.YoutubeDataApiModel;

/**
 * A page of channel videos, or null when the request failed.
 */
public interface YoutubeChannelListener extends CommonListener {

    void setData(YoutubeDataApiModel data);
}
