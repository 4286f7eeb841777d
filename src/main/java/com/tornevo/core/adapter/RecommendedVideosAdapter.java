package com.tornevo.core.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tornevo.core.R;
import com.tornevo.core.model.ExamSpecialModel;

import java.util.ArrayList;

/**
 * The videos recommended below the player. The one titled as the video playing is marked
 * "Now playing" and cannot be watched again from here; the others report a tap to the listener.
 */
public class RecommendedVideosAdapter extends EPSpecialPreviousAdapter {

    private final String playingTitle;

    public RecommendedVideosAdapter(Context context, ArrayList<ExamSpecialModel> videos, String playingTitle) {
        super(context, videos);
        this.playingTitle = playingTitle;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ExamSpecialModel model = videos.get(position);
        boolean playing = model.getTitle() != null && model.getTitle().equals(playingTitle);
        holder.watch.setText(playing ? R.string.exam_special_now_playing : R.string.exam_special_watch);
        holder.watch.setEnabled(!playing);
    }
}
