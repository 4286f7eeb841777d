/*
 * Shows a list of channel videos loaded from a view model's stored copy, and asks the view model
 * for more whenever the user scrolls to the bottom. onCreate sets up the toolbar and views, then
 * either fills the list from the stored data or shows the empty layout. A scroll listener calls
 * isLastItem on each scroll and, once the final row is fully visible, requests the next batch with
 * this activity as listener. The view model reports back through setData, which appends to the
 * same list the adapter was built on and refreshes it.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.YoutubeChannelAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.listener.YoutubeChannelListener;
import com.tornevo.core.model.YoutubeChannelVideoItemModel;
import com.tornevo.core.model.YoutubeDataApiModel;
import com.tornevo.core.viewmodel.YoutubeChannelViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class YoutubeChannelActivity extends CustomAppCompatActivity implements YoutubeChannelListener {

    YoutubeChannelViewModel youtubeChannelViewModel;
    RecyclerView recyclerView;
    LinearLayout noDataLayout;
    YoutubeChannelAdapter channelAdapter;
    /**
     * Backing list of the adapter: setData appends to it in place, so it must remain the instance
     * handed to YoutubeChannelAdapter.
     */
    List<YoutubeChannelVideoItemModel> itemModels;
    ProgressBar loadData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_channel);
        // FLAG_SECURE stops screenshots and screen recording of this window while the build
        // constant is enabled.
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else Log.e("TOOLBAR", "NULL");
        recyclerView = findViewById(R.id.youtube_video_display);
        noDataLayout = findViewById(R.id.no_data_layout);
        loadData = findViewById(R.id.load_data);
        itemModels = new ArrayList<>();

        // A provider scoped to this activity returns the same view model instance across
        // configuration changes.
        youtubeChannelViewModel = new ViewModelProvider(YoutubeChannelActivity.this).get(YoutubeChannelViewModel.class);

        if(youtubeChannelViewModel.getFromSharedPreferences() != null) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // Replaces the empty list with the stored one, so the adapter and later appends in
            // setData share this instance.
            itemModels = youtubeChannelViewModel.getFromSharedPreferences().getYoutubeChannelVideoItemModels();
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            channelAdapter = new YoutubeChannelAdapter(getApplicationContext(), itemModels);
            recyclerView.setAdapter(channelAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires for every scroll step, so the request is made only while the
                // last row is completely on screen.
                if (isLastItem(recyclerView)) {
                    youtubeChannelViewModel.getNextYoutubeVideos(YoutubeChannelActivity.this);
                }
            }
        });
    }

    /**
     * True only when the adapter has rows and the last completely visible position is the final
     * index; for example, with 20 items a fully visible position 19 returns true and 18 returns
     * false.
     */
    private boolean isLastItem(RecyclerView recyclerView) {
        int totalItemCount = recyclerView.getAdapter().getItemCount();
        if (totalItemCount == 0) {
            return false;
        } else {
            // The cast relies on the LinearLayoutManager set in onCreate; requireNonNull throws if
            // no layout manager is attached.
            LinearLayoutManager layoutManager = (LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager());
            int position = layoutManager.findLastCompletelyVisibleItemPosition();
            // -1 means no row is completely visible, for example when one row is taller than the
            // list.
            if (position == -1) {
                return false;
            } else {
                return position == recyclerView.getAdapter().getItemCount() - 1;
            }
        }
    }

    @Override
    public void setData(YoutubeDataApiModel data) {
        // A null result is ignored and leaves the list unchanged.
        if (data != null) {
            loadData.setVisibility(View.VISIBLE);
            itemModels.addAll(data.getYoutubeChannelVideoItemModels());
            // Rebinds every row, since the adapter is not told which positions were appended.
            channelAdapter.notifyDataSetChanged();
            loadData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home, and it closes this screen just like
        // back.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
