/*
 * Shows job notifications one page at a time for the category chosen in a spinner. start counts
 * the items already received and is sent with the category on each load. setJobNotifications
 * appends a page, advances start by the page's size and hides "Load more" once a page comes back
 * empty. Choosing another category resets start, clears the adapter and loads again from zero.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.JobNotificationAdapter;
import com.tornevo.core.listener.JobNotificationListener;
import com.tornevo.core.model.JobNotificationModel;
import com.tornevo.core.viewmodel.JobNotificationViewModel;

import java.util.List;

/**
 * Job notifications of the chosen category (JobNotificationViewModel), a page at a time from start;
 * "Load more" asks for the next page while the last one brought any.
 */
public class JobNotificationActivity extends CustomAppCompatActivity implements JobNotificationListener {

    private JobNotificationViewModel jobNotificationViewModel;
    private JobNotificationAdapter adapter;
    private TextView noData;
    private Button loadMore;
    /** Category id: the position in job_categories + 1. */
    private int category = 1;
    /**
     * Offset of the next page, equal to the number of notifications received in this category.
     */
    private int start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_notification);
        noData = findViewById(R.id.no_data);
        loadMore = findViewById(R.id.load_more);
        RecyclerView list = findViewById(R.id.job_list);
        adapter = new JobNotificationAdapter();
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        jobNotificationViewModel = new ViewModelProvider(this).get(JobNotificationViewModel.class);
        loadMore.setOnClickListener(v -> load());
        ((Spinner) findViewById(R.id.job_category)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the current category again, as with the spinner's first report of
                // position 0, causes no second load.
                if (position + 1 == category) return;
                category = position + 1;
                // The offset, list and messages are reset before loading, so the new category
                // starts at its first page.
                start = 0;
                adapter.clear();
                noData.setVisibility(View.GONE);
                loadMore.setVisibility(View.GONE);
                load();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        load();
    }

    private void load() {
        jobNotificationViewModel.getJobNotification(category, start, this);
    }

    /** Null when the request failed; handleError then reports it. */
    @Override
    public void setJobNotifications(List<JobNotificationModel> jobNotifications) {
        // A failed request changes neither the list nor start.
        if (jobNotifications == null) return;
        adapter.addJobs(jobNotifications);
        // For example, a first page of 10 moves start from 0 to 10, so the next load asks from 10.
        start += jobNotifications.size();
        // A full last page leaves the button shown, and one more tap then returns an empty page
        // that hides it.
        loadMore.setVisibility(jobNotifications.isEmpty() ? View.GONE : View.VISIBLE);
        if (adapter.getItemCount() == 0) setLayoutForNoResult(getString(R.string.job_none));
    }

    @Override
    public void setLayoutForNoResult(String message) {
        // The message shows only while nothing is listed, so a failure on a later page keeps the
        // loaded jobs visible.
        if (adapter.getItemCount() > 0) return;
        noData.setText(message);
        noData.setVisibility(View.VISIBLE);
    }
}
