package com.tornevo.core.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.listener.VideoRecordListener;
import com.tornevo.core.model.AllRecordModel;

import java.util.List;

/**
 * Recorded classes of a paid course found by search. The context is a VideoRecordListener: a tap
 * counts a view of the class and names it in the screen's dialog.
 */
public class PaidCourseRecordAdapter extends RecyclerView.Adapter<VideoItemHolder> {

    private final Context context;
    private final List<AllRecordModel> records;
    private final Dialog dialog;

    public PaidCourseRecordAdapter(Context context, List<AllRecordModel> records, Dialog dialog) {
        this.context = context;
        this.records = records;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public VideoItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VideoItemHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoItemHolder holder, int position) {
        AllRecordModel record = records.get(position);
        holder.bind(record.getTitle(), null);
        holder.itemView.setOnClickListener(v -> {
            ((VideoRecordListener) context).updateVideoView(record.getId(), 1);
            dialog.setTitle(record.getTitle());
            dialog.show();
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
