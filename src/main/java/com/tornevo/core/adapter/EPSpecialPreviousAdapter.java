/*
 * Shows exam-special videos as a title and a watch button. The button only reports the bound
 * ExamSpecialModel to an OnWatchClickListener that the host sets after construction. The listener
 * is looked up at tap time, so setting or replacing it also affects rows already on screen.
 */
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

import java.util.List;

/** The exam-special videos: a title and a watch button that reports the video to the listener. */
public class EPSpecialPreviousAdapter extends RecyclerView.Adapter<EPSpecialPreviousAdapter.VideoHolder> {

    /** A video's watch button was tapped. */
    public interface OnWatchClickListener {
        void onWatchClick(ExamSpecialModel model);
    }

    private final Context context;
    /**
     * Package-visible and held by reference, so the caller and this adapter share the same list.
     */
    final List<ExamSpecialModel> videos;
    /**
     * Optional; until setOnWatchClickListener is called, watch taps do nothing.
     */
    private OnWatchClickListener listener;

    public EPSpecialPreviousAdapter(Context context, List<ExamSpecialModel> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setOnWatchClickListener(OnWatchClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's, so rows take that context's
        // theme.
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.exam_special_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        ExamSpecialModel model = videos.get(position);
        holder.title.setText(model.getTitle());
        holder.watch.setOnClickListener(v -> {
            // The null check turns a tap made before any listener is set into a no-op.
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
