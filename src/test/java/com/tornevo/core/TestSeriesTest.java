/*
 * Covers the test series flow end to end under Robolectric: the catalogue tabs and buying, opening
 * a series from a course or a notification, taking a test with a minimum number of sections,
 * scoring and reattempting it, refreshing after being offline, posting the offline exam form, and
 * sharing. Screens are started from the intents that earlier screens start, read through the row
 * helpers of TestScreens, and checked against the fake backend's tables and the stored
 * TEST_PAPER_LIST. Purchases and attempts recorded in the backend decide which rows show Open, Buy
 * or Reattempt.
 */
package com.tornevo.core;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.MyCourseActivity;
import com.tornevo.core.activity.NewTestTitleActivity;
import com.tornevo.core.activity.OfflineTestFormActivity;
import com.tornevo.core.activity.SliderTestSeriesActivity;
import com.tornevo.core.activity.TestActivity;
import com.tornevo.core.activity.TestSectionActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.fragment.CourseTestSeriesFragment;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestSeriesTest extends TestScreens {

    @Test
    public void catalogueListsOwnPaidFreeLiveAndQuizSeriesAndOffersBuyingWhatIsNotBought() {
        String userId = signIn().get("userid").getAsString();
        // Item 2 of type 3 is the SSC series, which then counts as owned and shows Open.
        backend.recordPurchase(userId, 2, 3, "pay_1", "299");
        MainActivity home = start(MainActivity.class, new Intent());
        waitFor(() -> home.findViewById(R.id.tiles) != null && rows(home, R.id.tiles).contains("Test Series"));
        tapRow(home, R.id.tiles, "Test Series");
        TestSeriesActivity screen = start(TestSeriesActivity.class, started());
        // The first tab lists only the series the user owns.
        waitFor(() -> rows(screen, R.id.screen_list).equals(List.of("SSC Practice Series | Open")));

        screen.findViewById(R.id.tab_paid).performClick();
        waitFor(() -> rows(screen, R.id.screen_list).size() == 2);
        // The paid tab lists both, with the unbought one offering its price.
        assertEquals(List.of("Banking Mock Test Series | Buy \u20B9499", "SSC Practice Series | Open"), rows(screen, R.id.screen_list));
        drainStarted();
        tapRow(screen, R.id.screen_list, "Banking Mock");
        settle();
        Intent next = started();
        // The tap may start a payment screen or nothing at all, but never the titles of an
        // unbought series.
        assertTrue(next == null || !NewTestTitleActivity.class.getName().equals(next.getComponent().getClassName()));
        assertFalse(backend.isBought(userId, 1, 3));

        screen.findViewById(R.id.tab_free).performClick();
        waitFor(() -> rows(screen, R.id.screen_list).equals(List.of("PREVIOUS Year Papers | Open")));
        screen.findViewById(R.id.tab_live).performClick();
        waitFor(() -> rows(screen, R.id.screen_list).equals(List.of("Weekly Live Test | Open")));
        screen.findViewById(R.id.tab_quiz).performClick();
        // Quiz series rows carry no Open or price label.
        waitFor(() -> rows(screen, R.id.screen_list).equals(List.of("Daily Quiz Series")));
        tapRow(screen, R.id.screen_list, "Daily Quiz Series");
        NewTestTitleActivity quizTitles = start(NewTestTitleActivity.class, started());
        waitFor(() -> rows(quizTitles, R.id.test_titles).equals(List.of("Quiz Test 1")));
    }

    @Test
    public void aSeriesOpensItsTitlesPdfsAndSubjectivePapers() {
        signIn();
        // The course screen gets its ids as strings, with testid "0".
        MyCourseActivity course = start(MyCourseActivity.class, new Intent().putExtra("courseid", "1").putExtra("testid", "0").putExtra("isPurchased", "1"));
        waitFor(() -> rows(course, R.id.test_series_recycler).size() == 2);
        tapRow(course, R.id.test_series_recycler, "PREVIOUS Year Papers");
        Intent intent = started();
        // The series row passes testid as an int; the default of 0 tells a missing extra apart
        // from the -1 sent here.
        assertEquals(-1, intent.getIntExtra("testid", 0));
        NewTestTitleActivity titles = start(NewTestTitleActivity.class, intent);
        waitFor(() -> rows(titles, R.id.test_titles).size() == 2);
        assertEquals("PREVIOUS Year Papers", text(titles, R.id.screen_title));
        // Papers are listed newest first.
        assertEquals(List.of("Paper 2023", "Paper 2022"), rows(titles, R.id.test_titles));
        assertEquals(List.of("Answer key 2023"), rows(titles, R.id.test_pdfs));
        assertEquals(List.of("Essay writing 2023"), rows(titles, R.id.test_subjectives));

        SliderTestSeriesActivity slider = start(SliderTestSeriesActivity.class, new Intent().putExtra("id", "1").putExtra("type", "2").putExtra("is_notification", true));
        waitFor(() -> rows(slider, R.id.test_titles).equals(List.of("Banking Mock 1")));
        assertEquals("Banking Mock Test Series", text(slider, R.id.screen_title));
        assertEquals(List.of("Banking syllabus"), rows(slider, R.id.test_pdfs));
        drainStarted();
        // A screen opened from a notification goes back to the splash screen rather than just
        // closing.
        slider.onBackPressed();
        assertEquals("com.tornevo.core.activity.SplashActivity", started().getComponent().getClassName());
    }

    @Test
    public void takingATestNeedsTheMinimumSectionsScoresTheAnswersAndAReattemptStartsOver() {
        signIn();
        NewTestTitleActivity titles = start(NewTestTitleActivity.class, new Intent().putExtra("testid", 3));
        waitFor(() -> rows(titles, R.id.test_titles).size() == 2);
        tapRow(titles, R.id.test_titles, "Paper 2023");
        TestSectionActivity sections = start(TestSectionActivity.class, waitForStarted());
        // Opening a title already records the attempt, before any section is picked.
        assertEquals(1, backend.table("test_attempts").size());
        assertEquals("Please select at least 2 section(s) to continue", text(sections, R.id.minimum_section));
        assertEquals(List.of("Reasoning (2)", "Quantitative Aptitude (1)", "General Awareness (1)"), rows(sections, R.id.test_section_list));
        tapRow(sections, R.id.test_section_list, "Reasoning");
        sections.findViewById(R.id.next).performClick();
        // With one section chosen, below the minimum of 2, Next starts nothing.
        assertNull(started());
        tapRow(sections, R.id.test_section_list, "Quantitative");
        sections.findViewById(R.id.next).performClick();

        TestActivity test = start(TestActivity.class, started());
        assertEquals("PREVIOUS Year Papers: Paper 2023", text(test, R.id.screen_title));
        // Three questions: two from Reasoning plus one from Quantitative Aptitude.
        assertEquals(3, questions(test, R.id.questions).size());
        // Picks option 1, 0 and 2 for the three questions; two of them are right, hence 2 / 3.
        answer(test, R.id.questions, 1, 0, 2);
        test.findViewById(R.id.submit).performClick();
        assertEquals("Score: 2 / 3", text(test, R.id.screen_message));
        TestPaperModel paper = new TestSeriesViewModel(RuntimeEnvironment.getApplication()).getTestPaperList().get(0);
        assertEquals("31", paper.getId());
        assertEquals(2, paper.getScore());
        String stored = AppUtil.getAppPreferences(RuntimeEnvironment.getApplication()).getString("TEST_PAPER_LIST", null);
        // The stored paper keeps only the two chosen sections.
        assertEquals(2, JsonParser.parseString(stored).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("sections").size());

        NewTestTitleActivity again = start(NewTestTitleActivity.class, new Intent().putExtra("testid", 3));
        waitFor(() -> rows(again, R.id.test_titles).contains("Paper 2023 \u00B7 Score: 2 / 3 \u00B7 Reattempt"));
        tapRow(again, R.id.test_titles, "Paper 2023");
        TestSectionActivity resumed = start(TestSectionActivity.class, waitForStarted());
        // Opening a paper that is already taken records a reattempt rather than a new attempt.
        assertEquals(1, backend.table("test_reattempts").size());
        tapRow(resumed, R.id.test_section_list, "Reasoning");
        tapRow(resumed, R.id.test_section_list, "General");
        resumed.findViewById(R.id.next).performClick();
        TestActivity retaken = start(TestActivity.class, started());
        assertEquals("", text(retaken, R.id.screen_message));
        // getCheckedRadioButtonId gives -1 when nothing is checked, so earlier answers are not
        // carried over.
        assertEquals(-1, questions(retaken, R.id.questions).get(0).getCheckedRadioButtonId());
        retaken.findViewById(R.id.submit).performClick();
        assertEquals("Score: 0 / 3", text(retaken, R.id.screen_message));
        // The new score of 0 replaces the stored 2.
        assertEquals(0, new TestSeriesViewModel(RuntimeEnvironment.getApplication()).getTestPaperList().get(0).getScore());
    }

    @Test
    public void courseSeriesLoadedOfflineShowOnARefresh() throws Exception {
        signIn();
        ShadowConnectivityManager connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // Keeps the online network info so it can be restored after the offline start.
        NetworkInfo online = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network the screen shows its no-network layout instead of loading.
        connectivity.setActiveNetworkInfo(null);
        MyCourseActivity course = start(MyCourseActivity.class, new Intent().putExtra("courseid", "1").putExtra("isPurchased", "1"));
        assertEquals(View.VISIBLE, course.findViewById(R.id.no_network_layout).getVisibility());
        connectivity.setActiveNetworkInfo(online);
        // SwipeRefreshLayout has no getter for its listener, so the private field is read to
        // trigger a refresh the way a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(course.findViewById(R.id.swipe_refresh))).onRefresh();
        waitFor(() -> rows(course, R.id.test_series_recycler).size() == 2);
        assertEquals(View.VISIBLE, course.findViewById(R.id.test_series_recycler).getVisibility());
        assertEquals(View.GONE, course.findViewById(R.id.no_network_layout).getVisibility());
    }

    @Test
    public void offlineExamFormIsPostedAndConfirmed() {
        signIn();
        NewTestTitleActivity titles = start(NewTestTitleActivity.class, new Intent().putExtra("testid", 3));
        // The offline form button shows only once the series data has loaded.
        waitFor(() -> titles.findViewById(R.id.offline_form).getVisibility() == View.VISIBLE);
        titles.findViewById(R.id.offline_form).performClick();
        OfflineTestFormActivity form = start(OfflineTestFormActivity.class, started());
        // Fourteen answers, filled into the form's fields in the order they are laid out.
        String[] values = {"Asha Rao", "9876543210", "asha@example.com", "Ravi Rao", "2001-04-05", "SSC", "Hindi", "English",
                "Delhi", "New Delhi", "12 Park Road", "Saket", "yes", "Practice"};
        LinearLayout fields = form.findViewById(R.id.form_fields);
        for (int i = 0; i < values.length; i++) ((EditText) fields.getChildAt(i)).setText(values[i]);
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> text(form, R.id.screen_message).equals("Form submitted successfully"));
        JsonObject posted = backend.table("offline_forms").get(0);
        assertEquals("3", posted.get("test_series_id").getAsString());
        assertEquals("Asha Rao", posted.get("name").getAsString());
        assertEquals("1", posted.get("enrolled_in_course").getAsString());
    }

    @Test
    public void sharingACourseSeriesOpensTheChooserWithItsLink() throws Exception {
        signIn();
        // With storage already granted, sharing writes its picture without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyCourseActivity course = start(MyCourseActivity.class, new Intent().putExtra("courseid", "1").putExtra("isPurchased", "1"));
        waitFor(() -> rows(course, R.id.test_series_recycler).size() == 2);
        drainStarted();
        // The share action is a view inside the row, not the row itself.
        row(course, R.id.test_series_recycler, "PREVIOUS").findViewById(R.id.item_action).performClick();
        Intent chooser = waitForStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Get the test series \"PREVIOUS Year Papers\" Previous papers from Bright Learning Hub\nhttps://links.example"));
        // The series path sits URL-encoded inside the shared link.
        assertTrue(text, text.contains("share.example%2Ftest-series%2F3"));
        // The picture is attached as the stream of the send intent.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With no folder to write the picture to, the link is still shared.
        File downloads = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");
        for (File f : downloads.listFiles()) f.delete();
        // A plain file in place of the folder means the picture cannot be written.
        assertTrue(downloads.delete() && downloads.createNewFile());
        row(course, R.id.test_series_recycler, "PREVIOUS").findViewById(R.id.item_action).performClick();
        assertEquals(Intent.ACTION_CHOOSER, waitForStarted().getAction());

        // A permission request cut short gives no results and counts as refused.
        for (Fragment f : course.getSupportFragmentManager().getFragments())
            if (f instanceof CourseTestSeriesFragment) f.onRequestPermissionsResult(9, new String[0], new int[0]);
        assertEquals("Storage permission required", ShadowToast.getTextOfLatestToast());
    }
}
