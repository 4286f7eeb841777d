/*
 * Lists Zoom classes as video rows of title and start time, and opens a class's link through an
 * implicit ACTION_VIEW intent on tap. Its fields are package-visible so ZoomUpcomingAdapter can
 * reuse them while overriding binding.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.model.ZoomRecordModel;

import java.util.ArrayList;

/** Live or recorded Zoom classes (ZoomRecordActivity); a tap opens the class's link. */
public class ZoomRecordAdapter extends RecyclerView.Adapter<VideoItemHolder> {

    /**
     * Package-private rather than private so the upcoming-class subclass can read the context and
     * list.
     */
    final Context context;
    final ArrayList<ZoomRecordModel> classes;

    public ZoomRecordAdapter(Context context, ArrayList<ZoomRecordModel> classes) {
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
        // The start time goes in as the subtitle, so a null or empty time hides the second line
        // instead of showing a blank one.
        holder.bind(model.getTitle(), model.getStartTime());
        // The link is parsed only when the row is tapped, not at bind time.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLink()))));
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }
}
