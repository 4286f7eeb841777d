/*
 * Shows a titled screen for a video link passed in the "url" and "title" extras, under a toolbar
 * whose back arrow closes the activity. Screenshots are blocked while the developer switch is on.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.google.android.youtube.player.YouTubePlayer;

public class YoutubePlayerWORedirect extends CustomAppCompatActivity {

    /**
     * Holds the "url" extra, or null if the launch did not supply one.
     */
    String url;
    private float playerTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_youtube_player_woredirect);

        Toolbar shareToolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(shareToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else {
            Log.e("TOOLBAR", "NULL");
        }

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        TextView titleTv = findViewById(R.id.title_tv);
        // TextView treats a null title as empty text, so a missing extra leaves the view blank.
        titleTv.setText(title);

        initYouTubePlayerView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home arrow finishes this activity instead of going to a parent screen, and the
            // item is still passed on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadVideo(YouTubePlayer youTubePlayer, String videoId) {
        getLifecycle().getCurrentState();
        Lifecycle.State state = Lifecycle.State.RESUMED;
    }

    private void initYouTubePlayerView() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
