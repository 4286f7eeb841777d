/*
 * Drives the YouTube player screen through Robolectric in three cases: a notification tap routed
 * by the splash screen, a slider link carrying extra URL parameters, and an intent with no video
 * at all. Playback is confirmed by searching the window's views for the cued-video text. Each case
 * then checks the title, the started activities or the error toast.
 */
package com.tornevo.core;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornevo.core.activity.SplashActivity;
import com.tornevo.core.activity.YoutubePlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YoutubePlayerTest extends AppTest {

    /**
     * Depth-first search of the view tree for a TextView whose text matches exactly; any other
     * leaf returns false, and a group returns true as soon as one child matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void notificationVideoIsCuedWithItsTitleAndBackRestartsTheApp() {
        signIn();
        // Extras copy a notification payload; itemtype "3" is the value this test relies on to
        // reach the player, carrying the title and the watch URL.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("itemtype", "3").putExtra("itemid", "0").putExtra("title", "Daily quiz live")
                .putExtra("url", "https://www.youtube.com/watch?v=abcdefghijk");
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        settle();
        // The splash screen started the route from the application, so the intent is read there
        // and replayed to build the player.
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, route).setup().get();
        // "Video: abcdefghijk" shows the player was cued with the id taken from the URL's v
        // parameter.
        waitFor(() -> shows(player.getWindow().getDecorView(), "Video: abcdefghijk"));
        assertEquals("Daily quiz live", ((TextView) player.findViewById(R.id.name)).getText().toString());
        // Back from a player opened by a notification must start the splash screen again and
        // finish the player, not just return.
        player.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aSliderLinkWithMoreParametersPlaysAndSharesItsVideo() {
        // The trailing &t=42s checks that the id stops at the ampersand and that sharing uses the
        // bare watch URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubePlayerActivity.class).putExtra("title", "Weekly round-up")
                .putExtra("is_slider", true).putExtra("url", "https://www.youtube.com/watch?v=abcdefghijk&t=42s");
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        waitFor(() -> shows(player.getWindow().getDecorView(), "Video: abcdefghijk"));
        player.findViewById(R.id.share_layout).performClick();
        // Sharing goes through a chooser, so the real share intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Watch https://www.youtube.com/watch?v=abcdefghijk\n"));
    }

    @Test
    public void withoutAVideoIdTheVideoDoesNotLoad() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubePlayerActivity.class).putExtra("title", "No video");
        Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup();
        // The failure is reported by a toast that may come after asynchronous work, so the test
        // waits until one exists.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error Loading Video", ShadowToast.getTextOfLatestToast());
    }
}
