/*
 * Maps each CurrentAffairModel onto the shared VideoItemHolder row: the title on top, and below it
 * the date and summary joined into one string. Rows have no click handling, and the list is read
 * by reference.
 */
package com.tornevo.core.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.model.CurrentAffairModel;

import java.util.List;

/** Current-affairs items (CurrentAffairsFragment): the headline over its date and summary. */
public class CurrentAffairsAdapter extends RecyclerView.Adapter<VideoItemHolder> {

    private final List<CurrentAffairModel> items;

    public CurrentAffairsAdapter(List<CurrentAffairModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public VideoItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VideoItemHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoItemHolder holder, int position) {
        CurrentAffairModel item = items.get(position);
        // Joined as date, space, dash, space, summary; a null date or summary would print as the
        // word null.
        holder.bind(item.getTitle(), item.getDate() + " - " + item.getSummary());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
