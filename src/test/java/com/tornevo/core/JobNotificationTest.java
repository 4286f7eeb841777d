/*
 * Tests of the job notifications screen. It loads one category's jobs a page at a time through a
 * load-more button and reloads when the category spinner changes. It shows a message in the
 * no-data view when a category is empty or the device is offline. The shown helper counts adapter
 * items rather than laid-out rows, so it also covers rows that are off screen.
 */
package com.tornevo.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.activity.JobNotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JobNotificationTest extends AppTest {

    private JobNotificationActivity jobs;

    private int shown() {
        return ((RecyclerView) jobs.findViewById(R.id.job_list)).getAdapter().getItemCount();
    }

    private TextView noData() {
        return jobs.findViewById(R.id.no_data);
    }

    @Test
    public void listsACategoryPageByPage() {
        signIn();
        jobs = Robolectric.buildActivity(JobNotificationActivity.class).setup().get();
        // The first page holds 10 jobs from the default category; loading more adds one, for 11.
        waitFor(() -> shown() == 10);
        String first = Screens.text(jobs.findViewById(R.id.job_list));
        assertTrue(first.contains("Postal assistant recruitment 2024: 420 posts"));
        assertFalse(first.contains("Probationary officer"));
        jobs.findViewById(R.id.load_more).performClick();
        waitFor(() -> shown() == 11);
        // The page after the last one is empty: nothing more to load.
        jobs.findViewById(R.id.load_more).performClick();
        // The extra page request returns nothing, so load more is hidden and the count stays at
        // 11.
        waitFor(() -> jobs.findViewById(R.id.load_more).getVisibility() == View.GONE);
        assertEquals(11, shown());

        ((Spinner) jobs.findViewById(R.id.job_category)).setSelection(1);
        waitFor(() -> shown() == 2);
        assertTrue(Screens.text(jobs.findViewById(R.id.job_list)).contains("Probationary officer exam: 1,200 vacancies"));
        ((Spinner) jobs.findViewById(R.id.job_category)).setSelection(2);
        waitFor(() -> noData().getVisibility() == View.VISIBLE);
        assertEquals("No job notifications in this category", noData().getText().toString());
        assertEquals(0, shown());
    }

    @Test
    public void offlineShowsNoConnection() {
        signIn();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set before the activity starts, the screen treats the device as
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        jobs = Robolectric.buildActivity(JobNotificationActivity.class).setup().get();
        waitFor(() -> noData().getVisibility() == View.VISIBLE);
        assertEquals("No internet connection", noData().getText().toString());
    }
}
