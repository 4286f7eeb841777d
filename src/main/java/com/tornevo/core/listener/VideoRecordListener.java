package com.tornevo.core.listener;

/**
 * View count of a recorded video.
 */
public interface VideoRecordListener extends CommonListener {

    void updateVideoView(String videoId, int flag);
}
