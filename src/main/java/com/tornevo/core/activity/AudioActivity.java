/*
 * Lists audio items fetched through AudioViewModel, which reports back through this activity's
 * AudioListener methods. A result either fills the list or shows the no-result layout with a
 * message, and pull-to-refresh repeats the fetch.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.adapter.AudioAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.ActivityAudioBinding;
import com.tornevo.core.listener.AudioListener;
import com.tornevo.core.model.AudioModel;
import com.tornevo.core.viewmodel.AudioViewModel;

import java.util.List;

public class AudioActivity extends CustomAppCompatActivity implements AudioListener {


    private ActivityAudioBinding binding;
    private AudioViewModel audioViewModel;
    private AudioActivity activity;
    private AudioAdapter audioAdapter;
    private List<AudioModel> audioModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAudioBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // FLAG_SECURE stops screenshots and screen recording of this window while the build
        // constant is set.
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        }
        audioViewModel = new ViewModelProvider(this).get(AudioViewModel.class);
        activity = this;
        // The first fetch starts before the toolbar is set up; its result only touches views that
        // are already bound above.
        refresh();
        setSupportActionBar(binding.toolbar.maintoolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        binding.audioRefresh.setOnRefreshListener(this::refresh);
    }

    @Override
    public void setView(List<AudioModel> audioModelList) {
        // Every callback stops the refresh spinner, whether the fetch ended in data or in a
        // no-result message.
        binding.audioRefresh.setRefreshing(false);
        binding.noInternet.noNetworkLayout.setVisibility(View.GONE);
        this.audioModelList = audioModelList;
        // A new adapter and layout manager are built for each result, which replaces the old list
        // instead of merging with it.
        audioAdapter = new AudioAdapter(this, audioModelList);
        binding.audioList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.audioList.setAdapter(audioAdapter);
        audioAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        // The activity is passed as the listener, so the result comes back through setView or
        // setLayoutForNoResult.
        audioViewModel.fetchAudioList(activity);
    }

    @Override
    public void setLayoutForNoResult(String message) {
        binding.audioRefresh.setRefreshing(false);
        // The no-result layout sits over the list and shows the message given by the view model.
        binding.noInternet.noNetworkLayout.setVisibility(View.VISIBLE);
        binding.noInternet.txtNoInternet.setText(message);
    }
}
