/*
 * Lists Zoom classes in three sections (live, upcoming and recorded) using records fetched through
 * ZoomRecordViewModel. The activity passes itself to the view model as the ZoomRecordListener, so
 * results come back through setView. setView stores the full list and splits it by the status
 * values "1", "2" and "3". Each section's heading and list appear only when that status has
 * entries, and refresh repeats the fetch.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.adapter.ZoomRecordAdapter;
import com.tornevo.core.adapter.ZoomUpcomingAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.ActivityZoomRecordBinding;
import com.tornevo.core.listener.ZoomRecordListener;
import com.tornevo.core.model.ZoomRecordModel;
import com.tornevo.core.viewmodel.ZoomRecordViewModel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Implements ZoomRecordListener so the view model can deliver results to setView and trigger a
 * refetch through refresh.
 */
public class ZoomRecordActivity extends CustomAppCompatActivity implements ZoomRecordListener {

    private ActivityZoomRecordBinding binding;
    private ZoomRecordViewModel zoomRecordViewModel;
    private List<ZoomRecordModel> zoomRecordModelList;
    private ZoomRecordAdapter zoomLiveAdapter;
    private ZoomUpcomingAdapter zoomUpcomingAdapter;
    private ZoomRecordAdapter zoomRecordAdapter;
    /**
     * Reference to this activity that is handed to the view model as the listener. It must be set
     * before refresh runs.
     */
    private ZoomRecordActivity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityZoomRecordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        zoomRecordViewModel = new ViewModelProvider(this).get(ZoomRecordViewModel.class);
        activity = this;
        // The fetch starts before the toolbar is set up, and its results arrive later through
        // setView.
        refresh();
        setSupportActionBar(binding.toolbar.maintoolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        binding.title.setText("Zoom Classes");
    }

    /**
     * Replaces the stored list, so every filter call below works on this result. Each call builds
     * new adapters for the sections that have entries. Statuses other than "1", "2" and "3" appear
     * in no section. For example, statuses 1, 3, 3 give one live row, no upcoming heading and two
     * recorded rows.
     */
    @Override
    public void setView(List<ZoomRecordModel> zoomRecordModels) {
        this.zoomRecordModelList = zoomRecordModels;
        Timber.e(zoomRecordModels.toString());
        int live = filterListByStatus("1").size();
        binding.liveHeading.setVisibility(live == 0 ? View.GONE : View.VISIBLE);
        int upcoming = filterListByStatus("2").size();
        binding.upcomingHeading.setVisibility(upcoming == 0 ? View.GONE : View.VISIBLE);
        int record = filterListByStatus("3").size();
        binding.recordHeading.setVisibility(record == 0 ? View.GONE : View.VISIBLE);
        if (filterListByStatus("1").size() > 0) {
            // The live and recorded sections share ZoomRecordAdapter, while the upcoming section
            // uses its own adapter type.
            zoomLiveAdapter = new ZoomRecordAdapter(this, filterListByStatus("1"));
            binding.liveList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            binding.liveList.setAdapter(zoomLiveAdapter);
            zoomLiveAdapter.notifyDataSetChanged();
            binding.liveHeading.setVisibility(View.VISIBLE);
        } else {
            binding.liveHeading.setVisibility(View.GONE);
        }
        if (filterListByStatus("2").size() > 0) {
            zoomUpcomingAdapter = new ZoomUpcomingAdapter(this, filterListByStatus("2"));
            binding.upcomingList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            binding.upcomingList.setAdapter(zoomUpcomingAdapter);
            zoomUpcomingAdapter.notifyDataSetChanged();
            binding.upcomingHeading.setVisibility(View.VISIBLE);
        } else {
            binding.upcomingHeading.setVisibility(View.GONE);
        }
        if (filterListByStatus("3").size() > 0) {
            zoomRecordAdapter = new ZoomRecordAdapter(this, filterListByStatus("3"));
            binding.recordList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            binding.recordList.setAdapter(zoomRecordAdapter);
            zoomRecordAdapter.notifyDataSetChanged();
            binding.recordHeading.setVisibility(View.VISIBLE);
        } else {
            binding.recordHeading.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        zoomRecordViewModel.fetchZoomRecord(activity);
    }

    /**
     * Returns a new list of the models whose status equals the given string, in input order. A
     * model with a null status never matches. Requires zoomRecordModelList to be set, which
     * setView does before calling this.
     */
    private ArrayList<ZoomRecordModel> filterListByStatus(String status){
        ArrayList<ZoomRecordModel> filteredList = new ArrayList<>();
        for (final ZoomRecordModel model : zoomRecordModelList) {
            if(status.equals(model.getStatus())) {
                filteredList.add(model);
            }
        }
        return filteredList;
    }
}
