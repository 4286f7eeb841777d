/*
 * Checks the rules that stop a user from taking a test: attempt limits on a first attempt and on a
 * reattempt, a paid series that is not bought, and phone validation on the offline exam form. The
 * attempted helper seeds earlier attempts straight into the fake backend's test_attempts table.
 * Each test then opens the titles screen for a series and taps a row, and asserts that no screen
 * is started and that the backend tables stay unchanged.
 */
package com.tornevo.core;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.tornevo.core.activity.NewTestTitleActivity;
import com.tornevo.core.activity.OfflineTestFormActivity;
import com.tornevo.core.activity.TestSectionActivity;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TestRulesTest extends TestScreens {

    /**
     * Adds one attempt row, in the shape the backend keeps, linking the user to a test title id.
     */
    private void attempted(String userId, String titleId) {
        JsonObject attempt = new JsonObject();
        attempt.addProperty("user_id", userId);
        attempt.addProperty("test_title_id", titleId);
        backend.table("test_attempts").add(attempt);
    }

    @Test
    public void attemptsBeyondTheLimitShowTheLimitMessage() {
        String userId = signIn().get("userid").getAsString();
        // Title 32 is Paper 2022; one recorded attempt already reaches its limit, so tapping it
        // must be refused.
        attempted(userId, "32");
        NewTestTitleActivity titles = start(NewTestTitleActivity.class, new Intent().putExtra("testid", 3));
        waitFor(() -> rows(titles, R.id.test_titles).size() == 2);
        // Drops the intents started while loading, so that the null check below shows the tap
        // itself started nothing.
        drainStarted();
        tapRow(titles, R.id.test_titles, "Paper 2022");
        waitFor(() -> text(titles, R.id.screen_message).equals("You have reached the attempt limit for this test"));
        assertNull(started());
        // Still one row: the refused tap records no new attempt.
        assertEquals(1, backend.table("test_attempts").size());
    }

    @Test
    public void reattemptBeyondTheLimitIsRefused() {
        String userId = signIn().get("userid").getAsString();
        attempted(userId, "31");
        attempted(userId, "31");
        TestPaperModel paper = new TestPaperModel();
        paper.setId("31");
        // Saving the paper locally marks Paper 2023 as taken, so the tap is handled as a reattempt
        // and checked against the two attempts above.
        new TestSeriesViewModel(RuntimeEnvironment.getApplication()).saveTestPaper(paper);
        NewTestTitleActivity titles = start(NewTestTitleActivity.class, new Intent().putExtra("testid", 3));
        waitFor(() -> rows(titles, R.id.test_titles).size() == 2);
        drainStarted();
        tapRow(titles, R.id.test_titles, "Paper 2023");
        // On the reattempt path the refusal comes as a toast rather than in the screen message.
        waitFor(() -> "You have reached the attempt limit for this test".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started());
        assertTrue(backend.table("test_reattempts").isEmpty());
    }

    @Test
    public void aPaidSeriesNotBoughtListsItsTestsWithoutQuestionsAndDoesNotStartThem() {
        String userId = signIn().get("userid").getAsString();
        NewTestTitleActivity titles = start(NewTestTitleActivity.class, new Intent().putExtra("testid", 1));
        waitFor(() -> rows(titles, R.id.test_titles).equals(List.of("Banking Mock 1")));
        // For a series that is not bought, the titles come without their sections, so no questions
        // are held on the device.
        assertNull(new TestSeriesViewModel(RuntimeEnvironment.getApplication()).getTestTitles().get(0).getSections());
        tapRow(titles, R.id.test_titles, "Banking Mock 1");
        assertEquals("Buy this test series to take its tests", text(titles, R.id.screen_message));
        assertTrue(backend.table("test_attempts").isEmpty());

        // Once the purchase is recorded and the isPurchased extra is set to "1", the same title
        // opens its sections.
        backend.recordPurchase(userId, 1, 1, "pay_2", "999");
        NewTestTitleActivity viaCourse = start(NewTestTitleActivity.class, new Intent().putExtra("testid", 1).putExtra("isPurchased", "1"));
        waitFor(() -> rows(viaCourse, R.id.test_titles).size() == 1);
        tapRow(viaCourse, R.id.test_titles, "Banking Mock 1");
        TestSectionActivity sections = start(TestSectionActivity.class, waitForStarted());
        assertEquals(List.of("English (1)"), rows(sections, R.id.test_section_list));
    }

    @Test
    public void anOfflineFormWithABadPhoneIsNotTaken() {
        signIn();
        OfflineTestFormActivity form = start(OfflineTestFormActivity.class, new Intent().putExtra("test_series_id", "3"));
        LinearLayout fields = form.findViewById(R.id.form_fields);
        ((EditText) fields.getChildAt(0)).setText("Asha Rao");
        ((EditText) fields.getChildAt(1)).setText("12345");
        ((EditText) fields.getChildAt(2)).setText("asha@example.com");
        form.findViewById(R.id.submit).performClick();
        settle();
        // An empty message and no posted row show that the form was refused before any request.
        assertEquals("", text(form, R.id.screen_message));
        assertTrue(backend.table("offline_forms").isEmpty());
    }
}
