/*
 * Holds its own list of a course's test series, refreshed with clearData followed by addData, and
 * binds each item into test_series_item_layout. Taps are split by view. The row goes to
 * adapterOnClick. The action button, labelled Share on each bind, asks the DynamicLinkListener for
 * a link built from the item's id and title with type test-series.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.model.CourseTestSeriesDataModel;

import java.util.ArrayList;
import java.util.List;

/** A course's test series: a tap opens the series, "Share" shares its link. */
public class CourseTestSeriesAdapter extends RecyclerView.Adapter<CourseTestSeriesAdapter.SeriesHolder> {

    public interface CourseTestSeriesAdapterListener {
        /**
         * Receives the whole item the tapped row was bound with.
         */
        void adapterOnClick(CourseTestSeriesDataModel singleItem);
    }

    private final CourseTestSeriesAdapterListener listener;
    private final DynamicLinkListener dynamicLinkListener;
    /**
     * Owned by the adapter; addData copies the given items in, so later changes to the caller's
     * list are not seen.
     */
    private final List<CourseTestSeriesDataModel> list = new ArrayList<>();

    public CourseTestSeriesAdapter(CourseTestSeriesAdapterListener listener, DynamicLinkListener dynamicLinkListener) {
        this.listener = listener;
        this.dynamicLinkListener = dynamicLinkListener;
    }

    public void clearData() {
        list.clear();
        // Must come before addData on a refresh; otherwise old and new items show together.
        notifyDataSetChanged();
    }

    public void addData(List<CourseTestSeriesDataModel> data) {
        list.addAll(data);
        // Appends, then redraws every row.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SeriesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.test_series_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SeriesHolder holder, int position) {
        CourseTestSeriesDataModel model = list.get(position);
        holder.title.setText(model.getTitle());
        // The shared item layout's action view serves as the share button here.
        holder.action.setText(R.string.share);
        holder.itemView.setOnClickListener(v -> listener.adapterOnClick(model));
        // The link is requested with the item's id and title and the type test-series; the fourth
        // argument is passed as null.
        holder.action.setOnClickListener(v -> dynamicLinkListener.generateDynamicLink(model.getId(), model.getTitle(), "test-series", null));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class SeriesHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView action;

        SeriesHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_title);
            action = view.findViewById(R.id.item_action);
        }
    }
}
