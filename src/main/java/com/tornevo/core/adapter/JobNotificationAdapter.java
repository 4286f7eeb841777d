/*
 * Keeps its own growing list of job notifications, fed page by page, and shows each one as a
 * single text row. Callers append a page with addJobs and empty the list with clear. Both calls
 * redraw the whole list.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.model.JobNotificationModel;

import java.util.ArrayList;
import java.util.List;

/** The job notifications loaded so far, one title a row. */
public class JobNotificationAdapter extends RecyclerView.Adapter<JobNotificationAdapter.JobHolder> {

    /**
     * Owned by the adapter; addJobs copies a page's entries in, so adding to or removing from that
     * page list afterwards does not change the rows.
     */
    private final List<JobNotificationModel> jobs = new ArrayList<>();

    public void addJobs(List<JobNotificationModel> page) {
        jobs.addAll(page);
        // A full refresh rather than a range insert, so every visible row rebinds even when only
        // one page was appended.
        notifyDataSetChanged();
    }

    public void clear() {
        jobs.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public JobHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The platform's simple_list_item_1 layout is a single TextView, which is why the inflated
        // root can be cast and used directly as the holder's title.
        return new JobHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JobHolder holder, int position) {
        holder.title.setText(jobs.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    static class JobHolder extends RecyclerView.ViewHolder {
        final TextView title;

        JobHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }
}
