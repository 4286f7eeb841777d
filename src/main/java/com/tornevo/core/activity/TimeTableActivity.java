/*
 * Shows a please-wait message and asks TimeTableViewModel for the time table, with this activity
 * as listener; setView then lists each class as a plain text row. A tap serializes the chosen
 * LiveVideoModel with Gson into the inherited sharedpreferences, and only after that starts
 * LiveInteractiveActivity.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.tornevo.core.R;
import com.tornevo.core.listener.TimeTableVideoListener;
import com.tornevo.core.model.LiveVideoModel;
import com.tornevo.core.viewmodel.TimeTableViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's time table (TimeTableViewModel); a tap on a class selects it
 * (SELECTED_LIVE_VIDEO_MODEL) and opens its live room (LiveInteractiveActivity).
 */
public class TimeTableActivity extends CustomAppCompatActivity implements TimeTableVideoListener {

    private TextView message;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        ((TextView) findViewById(R.id.list_title)).setText(R.string.time_table);
        message = findViewById(R.id.list_message);
        list = findViewById(R.id.list_items);
        // Stays until setView or setLayoutForNoResult replaces it.
        message.setText(R.string.please_wait_);
        new ViewModelProvider(this).get(TimeTableViewModel.class).fetchTimeTable(this);
    }

    @Override
    public void setView(List<LiveVideoModel> liveVideoModels) {
        message.setText(liveVideoModels.isEmpty() ? getString(R.string.no_data_available) : "");
        List<String> rows = new ArrayList<>();
        // Rows keep the order of liveVideoModels, so a list position indexes the same model: row 2
        // reads the start time, two spaces, then the title of liveVideoModels.get(2).
        for (LiveVideoModel model : liveVideoModels) rows.add(model.getStartTime() + "  " + model.getTitle());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the activity started next can already read the value.
            sharedpreferences.edit().putString("SELECTED_LIVE_VIDEO_MODEL", new Gson().toJson(liveVideoModels.get(position))).apply();
            startActivity(new Intent(this, LiveInteractiveActivity.class));
        });
    }

    @Override
    public void setLayoutForNoResult(String text) {
        message.setText(text);
    }
}
