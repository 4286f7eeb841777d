/*
 * Covers the channel and exam-special video screens. The channel test first has the view model
 * store the "YOUTUBE_RESPONSE" preference. It then checks that the screen lists those 50 cached
 * videos, opens the player with a video id on tap, and grows to 55 when scrolled to the end.
 * Without that cache the screen shows its no-data layout instead of the list. The exam-special
 * test opens a video from its list and checks that the player shows recommendations.
 */
package com.tornevo.core.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.AppTest;
import com.tornevo.core.R;
import com.tornevo.core.activity.ExamSpecialActivtiy;
import com.tornevo.core.activity.YoutubeChannelActivity;
import com.tornevo.core.activity.YoutubePlayerActivity;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.YoutubeChannelViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChannelAndExamSpecialTest extends AppTest {

    @Test
    public void channelListsTheCachedVideosAndLoadsTheNextPageAtTheEnd() {
        // SplashActivity caches the first page this way.
        new YoutubeChannelViewModel(RuntimeEnvironment.getApplication()).getYoutubeVideos();
        // The screen is built from this cached preference, so it must exist before the activity is
        // created.
        waitFor(() -> AppUtil.getAppPreferences(RuntimeEnvironment.getApplication()).contains("YOUTUBE_RESPONSE"));

        Activity activity = Robolectric.buildActivity(YoutubeChannelActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.youtube_video_display);
        assertEquals(50, list.getAdapter().getItemCount());
        // A RecyclerView makes no view holders until measured and laid out; the 480x800 box gives
        // position 0 a holder that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), played.getComponent().getClassName());
        assertTrue(played.getStringExtra("videoId").length() > 0);
        // Scrolling to the last of the 50 rows asks for the next page, which adds five more
        // videos.
        list.scrollToPosition(49);
        waitFor(() -> list.getAdapter().getItemCount() == 55);

    }

    @Test
    public void channelWithoutCacheShowsNoData() {
        // Nothing wrote the preference in this test, so there is no cache to list.
        Activity activity = Robolectric.buildActivity(YoutubeChannelActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.youtube_video_display).getVisibility());
    }

    @Test
    public void examSpecialShowsItsHeadingAndVideosThatOpenThePlayerWithRecommendations() {
        Activity activity = Robolectric.buildActivity(ExamSpecialActivtiy.class).setup().get();
        // Only the prefix is fixed; the rest of the heading may vary.
        assertTrue(((TextView) activity.findViewById(R.id.tv_exam_special)).getText().toString().startsWith("Exam special by"));
        RecyclerView list = activity.findViewById(R.id.exam_special_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        // A 2000-pixel height makes sure the first row and its watch_video button get laid out.
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.watch_video).performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), played.getComponent().getClassName());

        // The intent the list started is replayed to build the player, so recommendations come
        // from those same extras.
        Activity player = Robolectric.buildActivity(YoutubePlayerActivity.class, played).setup().get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.recommended).getVisibility());
        RecyclerView recommended = player.findViewById(R.id.recommeded_recycler);
        assertTrue(recommended.getAdapter().getItemCount() > 0);
    }
}
