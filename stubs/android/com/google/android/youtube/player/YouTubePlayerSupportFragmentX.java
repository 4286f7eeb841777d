/*
 * Stand-in for the YouTube Android Player API's androidx player fragment (not served by any
 * registry here; the real player is a Google app service that cannot run here): initialize() hands
 * the listener a plain player that records the loaded video id and shows it as "Video: <id>".
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {

    private final Handler main = new Handler(Looper.getMainLooper());
    private TextView label;
    private Player player;

    public YouTubePlayerSupportFragmentX() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        label = new TextView(inflater.getContext());
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.BLACK);
        label.setTextColor(Color.WHITE);
        showVideo();
        return label;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        label = null;
    }

    /** Reports success on the main thread, with a new player. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        Player newPlayer = new Player();
        player = newPlayer;
        main.post(() -> listener.onInitializationSuccess(this, newPlayer, false));
    }

    /** Drops the player; the app calls this directly when it stops, and initializes again later. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        player = null;
    }

    private void showVideo() {
        if (label != null) label.setText(player == null || player.videoId == null ? "" : "Video: " + player.videoId);
    }

    private class Player implements YouTubePlayer {
        String videoId;
        private PlaybackEventListener listener;

        @Override
        public void loadVideo(String id) {
            videoId = id;
            if (player == this) showVideo();
            play();
        }

        /** Playback events arrive later on the main thread, as with the real player. */
        @Override
        public void play() {
            if (videoId == null) return;
            main.post(() -> {
                if (listener != null) listener.onPlaying();
            });
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            this.listener = listener;
        }
    }
}
