/*
 * Delivers the Zoom class list and offers refresh; other states go through CommonListener.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.ZoomRecordModel;

import java.util.List;

/**
 * Zoom classes from ZoomRecordViewModel.fetchZoomRecord.
 */
public interface ZoomRecordListener extends CommonListener {

    void setView(List<ZoomRecordModel> zoomRecordModels);

    void refresh();
}
