/*
 * Drives the search and current affairs screens, mostly opened from home tiles, against the
 * backend, checking rows shown and the screen each tap opens. A course opens as a listing before
 * purchase and as the user's own course after it, and current affairs pop-ups route by type.
 * Helpers find a tile by scanning the home grid, type a query and press search, and locate a
 * course row nested inside its category section.
 */
package com.tornevo.core;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.activity.CourseActivity;
import com.tornevo.core.activity.CurrentAffairsActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.MyCourseActivity;
import com.tornevo.core.activity.SearchActivity;
import com.tornevo.core.activity.SliderCourseActivity;
import com.tornevo.core.activity.SliderTestSeriesActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.activity.YoutubePlayerActivity;
import com.tornevo.core.utils.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (issue 6, job 7) and current affairs with its pop-ups (issue 8, job 4), from their home tiles. */
public class SearchAndCurrentAffairsTest extends TestScreens {

    /** Taps the home tile with that name; returns the intent it starts. */
    private Intent openTile(String name) {
        // setup() runs the home screen through create, start and resume, so its tile loading
        // begins right away.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tiles arrive asynchronously, so the grid is polled until it exists and has laid out at
        // least one child.
        waitFor(() -> home.findViewById(R.id.tiles) != null && ((RecyclerView) home.findViewById(R.id.tiles)).getChildCount() > 0);
        // Called before any click, so the intent read after the tap is the tile's and not one
        // started while home loaded.
        drainStarted();
        RecyclerView tiles = home.findViewById(R.id.tiles);
        for (int p = 0; p < tiles.getAdapter().getItemCount(); p++) {
            // Scrolling to p and idling lays that position out; a position off screen has no view
            // holder and would give null on the next lines.
            tiles.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            TextView tile = (TextView) tiles.findViewHolderForAdapterPosition(p).itemView;
            if (name.equals(tile.getText().toString())) {
                tile.performClick();
                return started();
            }
        }
        // Reached only after every position was checked without a title equal to name.
        throw new AssertionError("no tile " + name);
    }

    private void search(SearchActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.search_text)).setText(text);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per looper turn
        screen.findViewById(R.id.search).performClick();
    }

    private static boolean shows(SearchActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The course row (inside its category section) whose title is given. */
    private static View courseRow(SearchActivity screen, String title) {
        // Each category section holds its course rows as direct children, so the search is two
        // levels deep.
        for (View section : rowViews(screen, R.id.course_list))
            for (int i = 1; i < ((android.view.ViewGroup) section).getChildCount(); i++) {
                View row = ((android.view.ViewGroup) section).getChildAt(i);
                if (title.equals(((TextView) row.findViewById(R.id.item_title)).getText().toString())) return row;
            }
        throw new AssertionError("no course " + title);
    }

    @Test
    public void searchFindsCoursesSeriesAndClassesAndOpensThem() {
        String userId = signIn().get("userid").getAsString();
        Intent intent = openTile("Search");
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity screen = start(SearchActivity.class, intent);

        search(screen, "grammar");
        waitFor(() -> shows(screen, R.id.course_layout));
        assertEquals(List.of("School | English Grammar | \u20B9299"), rows(screen, R.id.course_list));
        assertTrue(rows(screen, R.id.free_record_list).get(0).startsWith("Grammar - class 1"));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.free_record_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.test_series_layout).getVisibility());
        drainStarted();
        courseRow(screen, "English Grammar").performClick();
        Intent course = started();
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("SEARCH", course.getStringExtra("screenName"));
        assertTrue(AppUtil.getAppPreferences(screen).getString("SELECTED_COURSE", "").contains("English Grammar"));

        // Once bought, the course opens as the user's own.
        backend.recordPurchase(userId, 5, 1, "pay_search1", "299");
        // The rows were built from the earlier reply, so the search is run again to see the
        // purchase; the price cell now reads "Open".
        search(screen, "grammar");
        waitFor(() -> rows(screen, R.id.course_list).equals(List.of("School | English Grammar | Open")));
        courseRow(screen, "English Grammar").performClick();
        Intent mine = started();
        assertEquals(MyCourseActivity.class.getName(), mine.getComponent().getClassName());
        // "5" is the course id given to recordPurchase, and isPurchased "1" marks the user's own
        // copy.
        assertEquals("5", mine.getStringExtra("courseid"));
        assertEquals("1", mine.getStringExtra("isPurchased"));

        search(screen, "series");
        // Both conditions are awaited because a series-only result must also hide the course
        // section left from the previous query.
        waitFor(() -> shows(screen, R.id.test_series_layout) && !shows(screen, R.id.course_layout));
        // Both series are expected in this order, each row as title and price joined by " | ".
        assertEquals(List.of("Banking Mock Test Series | \u20B9499", "SSC Practice Series | \u20B9299"), rows(screen, R.id.test_series_list));
        tapRow(screen, R.id.test_series_list, "Banking Mock Test Series");
        Intent series = started();
        assertEquals(TestSeriesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("SEARCH", series.getStringExtra("screenName"));
    }

    @Test
    public void searchWithoutTextOrMatchesSaysSo() {
        signIn();
        SearchActivity screen = start(SearchActivity.class, new Intent().putExtra("ScreenName", "HOME"));
        search(screen, "");
        assertEquals("Please enter text to search", ShadowToast.getTextOfLatestToast());
        search(screen, "zzz");
        waitFor(() -> shows(screen, R.id.no_data_layout));
        assertEquals("Nothing matches your search.", text(screen, R.id.no_data_text));
        assertEquals(View.GONE, screen.findViewById(R.id.course_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.free_record_list).getVisibility());
    }

    @Test
    public void currentAffairsShowsItemsAndAPopUp() {
        signIn();
        Intent intent = openTile("Current Affairs");
        CurrentAffairsActivity screen = start(CurrentAffairsActivity.class, intent);
        // Three current affairs rows are expected; the first starts with its headline and a date
        // joined by " | ".
        waitFor(() -> rowViews(screen, R.id.screen_list).size() == 3);
        assertTrue(rows(screen, R.id.screen_list).get(0).startsWith("New national highway corridor approved | 2026-12-17"));
        // A pop-up opens by itself once the items load, and any of the four titles is accepted
        // because which one shows is not fixed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String title = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
        assertTrue(title, List.of("New batch: Quantitative aptitude", "Mock test series for bank exams",
                "Free class: Current affairs of the week", "All courses on sale").contains(title));
    }

    @Test
    public void popUpTapRoutesByType() {
        signIn();
        CurrentAffairsActivity screen = start(CurrentAffairsActivity.class, new Intent());
        // popUpCount reaching 4 means every pop-up is loaded, so openpopup has all types to pick
        // from.
        waitFor(() -> screen.popUpCount == 4);
        Map<String, Intent> opened = new HashMap<>();
        // openpopup is called up to 200 times until all four titles were seen; a repeated title
        // just replaces its intent. A type never shown leaves a null entry, and the assertions
        // below then throw.
        for (int i = 0; i < 200 && opened.size() < 4; i++) {
            screen.openpopup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            String title = ((TextView) dialog.findViewById(R.id.title)).getText().toString();
            // Tapping the pop-up's layout must start its target and also dismiss the dialog, which
            // the next lines check.
            dialog.findViewById(R.id.layout).performClick();
            opened.put(title, started());
            assertTrue(!dialog.isShowing());
        }
        Intent course = opened.get("New batch: Quantitative aptitude");
        assertEquals(SliderCourseActivity.class.getName(), course.getComponent().getClassName());
        // Course and series pop-ups both pass their item id "1" as the "id" extra.
        assertEquals("1", course.getStringExtra("id"));
        Intent series = opened.get("Mock test series for bank exams");
        assertEquals(SliderTestSeriesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("1", series.getStringExtra("id"));
        Intent video = opened.get("Free class: Current affairs of the week");
        assertEquals(YoutubePlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("vid00000001", video.getStringExtra("url"));
        // The video pop-up passes the video id as "url" and marks the launch with is_slider.
        assertTrue(video.getBooleanExtra("is_slider", false));
        // The sale pop-up opens the course list, and no extra is checked for it.
        assertEquals(CourseActivity.class.getName(), opened.get("All courses on sale").getComponent().getClassName());
    }
}
