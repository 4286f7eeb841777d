/*
 * Single callback that hands over the time-table videos; other states use CommonListener methods.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.LiveVideoModel;

import java.util.List;

/**
 * Time table from TimeTableViewModel.fetchTimeTable.
 */
public interface TimeTableVideoListener extends CommonListener {

    void setView(List<LiveVideoModel> liveVideoModels);
}
