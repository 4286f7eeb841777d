package com.tornevo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.model.ExamSpecialModel;

import java.util.ArrayList;

/**
 * The videos recommended below the player. The one titled as the video playing is marked
 * "Now playing" and cannot be watched again from here; the others report a tap to the listener.
 */
public class RecommendedVideosAdapter extends RecyclerView.Adapter<RecommendedVideosAdapter.VideoHolder> {

    private final Context context;
    private final ArrayList<ExamSpecialModel> videos;
    private final String playingTitle;
    private EPSpecialPreviousAdapter.OnWatchClickListener listener;

    public RecommendedVideosAdapter(Context context, ArrayList<ExamSpecialModel> videos, String playingTitle) {
        this.context = context;
        this.videos = videos;
        this.playingTitle = playingTitle;
    }

    public void setOnWatchClickListener(EPSpecialPreviousAdapter.OnWatchClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.exam_special_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        ExamSpecialModel model = videos.get(position);
        boolean playing = model.getTitle() != null && model.getTitle().equals(playingTitle);
        holder.title.setText(model.getTitle());
        holder.watch.setText(playing ? R.string.exam_special_now_playing : R.string.exam_special_watch);
        holder.watch.setEnabled(!playing);
        holder.watch.setOnClickListener(v -> {
            if (listener != null) listener.onWatchClick(model);
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final Button watch;

        VideoHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.video_title);
            watch = itemView.findViewById(R.id.watch_video);
        }
    }
}
