package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.listener.LiveInteractiveListener;
import com.tornevo.core.viewmodel.LiveInteractiveViewModel;

/**
 * The live room of the class selected in the time table: LiveInteractiveViewModel gets a token for
 * it and the screen shows the room's address.
 */
public class LiveInteractiveActivity extends CustomAppCompatActivity implements LiveInteractiveListener {

    private TextView url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_interactive);
        ((TextView) findViewById(R.id.live_title)).setText(R.string.live_class);
        url = findViewById(R.id.live_url);
        new ViewModelProvider(this).get(LiveInteractiveViewModel.class).generateUrl(this);
    }

    @Override
    public void setUrl(String address) {
        url.setText(address);
    }

    @Override
    public void setLayoutForNoResult(String text) {
        url.setText(text);
    }
}
