package com.tornevo.core.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.model.ZoomRecordModel;

import java.util.ArrayList;

/** Upcoming Zoom classes (ZoomRecordActivity): title and start time; nothing to join yet. */
public class ZoomUpcomingAdapter extends RecyclerView.Adapter<VideoItemHolder> {

    private final Context context;
    private final ArrayList<ZoomRecordModel> classes;

    public ZoomUpcomingAdapter(Context context, ArrayList<ZoomRecordModel> classes) {
        this.context = context;
        this.classes = classes;
    }

    @NonNull
    @Override
    public VideoItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VideoItemHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoItemHolder holder, int position) {
        ZoomRecordModel model = classes.get(position);
        holder.bind(model.getTitle(), context.getString(R.string.zoom_starts_at, model.getStartTime()));
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }
}
