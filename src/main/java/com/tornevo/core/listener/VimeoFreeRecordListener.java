/*
 * Two-step link fetch: fetchVimeoUrls takes a recorded class, and setVideoLinks hands back a class
 * with its Progressive links.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.AllRecordYoutubeClassModel;
import com.tornevo.core.model.Progressive;

import java.util.List;

/**
 * Recorded free class: fetching its playable links.
 */
public interface VimeoFreeRecordListener extends CommonListener {

    void fetchVimeoUrls(AllRecordYoutubeClassModel model);

    void setVideoLinks(AllRecordYoutubeClassModel model, List<Progressive> progressiveList);
}
