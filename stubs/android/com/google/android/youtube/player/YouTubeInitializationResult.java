/*
 * Stand-in for the YouTube Android Player API (not served by any registry here): why a player could
 * not start. The stand-in player always starts.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
