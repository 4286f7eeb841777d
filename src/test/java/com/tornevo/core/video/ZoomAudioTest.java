/*
 * Robolectric tests of the Zoom and audio screens. Zoom classes from the backend are split by
 * status into live, upcoming and recorded lists, and a section's heading is hidden when that
 * section is empty. The audio list reloads when the swipe-refresh listener fires. With no active
 * network, the audio and free-course topic screens show their offline layouts, and a later refresh
 * brings the audio list back.
 */
package com.tornevo.core.video;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornevo.core.R;
import com.tornevo.core.activity.AudioActivity;
import com.tornevo.core.activity.FreeCourseTopicActivity2;
import com.tornevo.core.activity.ZoomRecordActivity;
import com.tornevo.core.model.ZoomRecordModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ZoomAudioTest extends VideoScreenTest {

    @Test
    public void zoomClassesAreSplitIntoLiveUpcomingAndRecorded() {
        signIn();
        ZoomRecordActivity zoom = Robolectric.buildActivity(ZoomRecordActivity.class).setup().get();
        RecyclerView live = zoom.findViewById(R.id.live_list);
        RecyclerView upcoming = zoom.findViewById(R.id.upcoming_list);
        RecyclerView recorded = zoom.findViewById(R.id.record_list);
        // Only the recorded list is awaited. The live and upcoming adapters are read right after
        // it, so they must already be set by then.
        waitFor(() -> recorded.getAdapter() != null);
        assertEquals("Zoom Classes", ((TextView) zoom.findViewById(R.id.title)).getText().toString());
        // The loaded data is expected to give one live class, two upcoming classes and one
        // recorded class.
        assertEquals(1, live.getAdapter().getItemCount());
        assertEquals("Quant doubt clearing", rowTitle(live, 0));
        assertEquals(2, upcoming.getAdapter().getItemCount());
        assertEquals(1, recorded.getAdapter().getItemCount());
        assertEquals("Banking awareness revision", rowTitle(recorded, 0));
        for (int heading : new int[]{R.id.live_heading, R.id.upcoming_heading, R.id.record_heading})
            assertEquals(View.VISIBLE, zoom.findViewById(heading).getVisibility());
    }

    @Test
    public void emptyZoomSectionsHideTheirHeadings() {
        signIn();
        ZoomRecordActivity zoom = Robolectric.buildActivity(ZoomRecordActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) zoom.findViewById(R.id.record_list)).getAdapter() != null);
        // Only the entry with status "2" is expected in the upcoming list. The entry with status
        // "4" must not make the live or recorded heading show.
        List<ZoomRecordModel> onlyUpcoming = new Gson().fromJson("[{\"status\":\"2\",\"title\":\"Essay writing\"},{\"status\":\"4\"}]",
                new TypeToken<List<ZoomRecordModel>>() {}.getType());
        // setView is called directly with the parsed list, replacing what the screen loaded, so
        // the heading rules are checked without another fetch.
        zoom.setView(onlyUpcoming);
        assertEquals(View.GONE, zoom.findViewById(R.id.live_heading).getVisibility());
        assertEquals(View.VISIBLE, zoom.findViewById(R.id.upcoming_heading).getVisibility());
        assertEquals(View.GONE, zoom.findViewById(R.id.record_heading).getVisibility());
        assertEquals(1, ((RecyclerView) zoom.findViewById(R.id.upcoming_list)).getAdapter().getItemCount());
    }

    @Test
    public void audioListReloadsOnPullToRefresh() throws Exception {
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class).setup().get();
        RecyclerView list = audio.findViewById(R.id.audio_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Current affairs - episode 1", rowTitle(list, 0));

        // A refresh is expected to install a new adapter object, so keeping the first one lets the
        // wait below detect the reload.
        RecyclerView.Adapter<?> first = list.getAdapter();
        SwipeRefreshLayout refresh = audio.findViewById(R.id.audio_refresh);
        // SwipeRefreshLayout gives no getter for its listener, so it is read through reflection.
        // Calling onRefresh directly stands in for a pull without touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, so the check below proves the screen turns it off after
        // reloading.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> list.getAdapter() != first);
        assertFalse(refresh.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, audio.findViewById(R.id.no_internet).getVisibility());
    }

    @Test
    public void withoutAConnectionTheNoInternetLayoutShows() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is saved so it can be restored later in the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes both screens start offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class).setup().get();
        assertEquals(View.VISIBLE, audio.findViewById(R.id.no_internet).getVisibility());
        assertEquals(audio.getString(R.string.no_connection), ((TextView) audio.findViewById(R.id.txt_no_internet)).getText().toString());

        FreeCourseTopicActivity2 topics = Robolectric.buildActivity(FreeCourseTopicActivity2.class).setup().get();
        assertEquals(View.VISIBLE, topics.findViewById(R.id.ebookNoInternet).getVisibility());
        // The topic screen hides its list while it shows the offline message.
        assertEquals(View.GONE, topics.findViewById(R.id.eBook_rcv).getVisibility());

        // Back online, a pull to refresh shows the list in place of the message.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        audio.refresh();
        // The offline start is expected to leave no adapter, so a non-null adapter here marks the
        // reload after coming back online.
        waitFor(() -> ((RecyclerView) audio.findViewById(R.id.audio_list)).getAdapter() != null);
        assertEquals(View.GONE, audio.findViewById(R.id.no_internet).getVisibility());
    }
}
