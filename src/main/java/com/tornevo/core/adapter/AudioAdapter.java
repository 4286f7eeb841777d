/*
 * Binds each AudioModel to the shared VideoItemHolder row, title only, and hands playback to
 * whichever installed app handles audio for the item's URL.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.model.AudioModel;

import java.util.List;

/** The audio items (AudioActivity); a tap plays the item in the device's audio player. */
public class AudioAdapter extends RecyclerView.Adapter<VideoItemHolder> {

    private final Context context;
    /**
     * Held by reference; the caller owns the list, and the row count follows its current size.
     */
    private final List<AudioModel> audioModels;

    public AudioAdapter(Context context, List<AudioModel> audioModels) {
        this.context = context;
        this.audioModels = audioModels;
    }

    @NonNull
    @Override
    public VideoItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VideoItemHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoItemHolder holder, int position) {
        AudioModel model = audioModels.get(position);
        // Audio items have no subtitle, so null is passed for the second line.
        holder.bind(model.getTitle(), null);
        holder.itemView.setOnClickListener(v -> context.startActivity(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(model.getUrl()), "audio/*")));
    }

    @Override
    public int getItemCount() {
        return audioModels.size();
    }
}
