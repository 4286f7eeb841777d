/*
 * Reuses the Zoom class list but binds upcoming classes differently: the start time is wrapped in
 * the zoom_starts_at string, and no click listener is set.
 */
package com.tornevo.core.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tornevo.core.R;
import com.tornevo.core.model.ZoomRecordModel;

import java.util.ArrayList;

/** Upcoming Zoom classes (ZoomRecordActivity): title and start time; nothing to join yet. */
public class ZoomUpcomingAdapter extends ZoomRecordAdapter {

    public ZoomUpcomingAdapter(Context context, ArrayList<ZoomRecordModel> classes) {
        super(context, classes);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoItemHolder holder, int position) {
        ZoomRecordModel model = classes.get(position);
        // super is not called, so the parent's link-opening listener is never attached and rows
        // from this adapter do nothing on tap.
        holder.bind(model.getTitle(), context.getString(R.string.zoom_starts_at, model.getStartTime()));
    }
}
