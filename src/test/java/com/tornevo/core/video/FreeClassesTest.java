/*
 * Walks both free-class flows with Robolectric, building each screen from the intent the previous
 * one started. The "2" flow goes from the exam list to subjects, topics and recorded classes,
 * whose rows open the YouTube watch URL in an outside viewer. The other flow goes from the course
 * list to subjects and live classes, then topics and records, whose rows open the streaming
 * screen. That screen gets the clip URL, the class id and quiz id "-1". A last test checks how the
 * exam list groups exams by category, largest first, dropping exams without videos and any
 * category left empty.
 */
package com.tornevo.core.video;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.FreeCourseActivity;
import com.tornevo.core.activity.FreeCourseActivity2;
import com.tornevo.core.activity.FreeCourseRecordActivity;
import com.tornevo.core.activity.FreeCourseRecordActivity2;
import com.tornevo.core.activity.FreeCourseTopicActivity;
import com.tornevo.core.activity.FreeCourseTopicActivity2;
import com.tornevo.core.activity.FreeCoursesActivity;
import com.tornevo.core.activity.StreamingActivity;
import com.tornevo.core.activity.YoutubeClassActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FreeClassesTest extends VideoScreenTest {

    @Test
    public void examListLeadsToSubjectsTopicsAndRecordedClasses() {
        YoutubeClassActivity2 exams = Robolectric.buildActivity(YoutubeClassActivity2.class).setup().get();
        RecyclerView sections = exams.findViewById(R.id.recycle_examlist);
        waitFor(() -> sections.getAdapter() != null);
        // Exams sit in nested lists: the first section row holds its own section_list, whose first
        // row is the Staff Selection Tier 1 exam.
        row(row(sections, 0).findViewById(R.id.section_list), 0).performClick();
        Intent intent = started(FreeCourseActivity2.class);
        // The exam id and name travel as string extras to the subject screen.
        assertEquals("1", intent.getStringExtra("examid"));
        assertEquals("Staff Selection Tier 1", intent.getStringExtra("examName"));

        FreeCourseActivity2 course = Robolectric.buildActivity(FreeCourseActivity2.class, intent).setup().get();
        ListView subjects = course.findViewById(R.id.subject_list);
        waitFor(() -> subjects.getAdapter() != null);
        assertEquals("Quantitative Aptitude", subjects.getAdapter().getItem(0));
        // performItemClick with a null view is enough to fire the list's click listener for
        // position 0.
        subjects.performItemClick(null, 0, 0);
        intent = started(FreeCourseTopicActivity2.class);
        // Quantitative Aptitude carries subject id "11", which the topic screen uses to load that
        // subject's topics.
        assertEquals("11", intent.getStringExtra("subjectid"));

        FreeCourseTopicActivity2 topicScreen = Robolectric.buildActivity(FreeCourseTopicActivity2.class, intent).setup().get();
        RecyclerView topics = topicScreen.findViewById(R.id.eBook_rcv);
        waitFor(() -> topics.getAdapter() != null);
        assertEquals(2, topics.getAdapter().getItemCount());
        assertEquals("Percentages", rowTitle(topics, 0));
        row(topics, 0).performClick();
        intent = started(FreeCourseRecordActivity2.class);
        // The record screen needs both the exam id carried from the first screen and the topic id
        // "111".
        assertEquals("1", intent.getStringExtra("examid"));
        assertEquals("111", intent.getStringExtra("topicid"));

        FreeCourseRecordActivity2 recordScreen = Robolectric.buildActivity(FreeCourseRecordActivity2.class, intent).setup().get();
        RecyclerView records = recordScreen.findViewById(R.id.eBook_rcv);
        waitFor(() -> records.getAdapter() != null);
        assertEquals(2, records.getAdapter().getItemCount());
        assertEquals("Percentages - class 2", rowTitle(records, 1));
        // The second record is clicked so the test proves each row keeps its own video rather than
        // the first one's.
        row(records, 1).performClick();
        // Recorded classes here leave the app: the click starts an ACTION_VIEW intent for the
        // watch URL, read from the application.
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=vid00000016", intent.getDataString());
    }

    @Test
    public void freeCoursesShowSubjectsLiveClassesAndTopicsWhoseClassesPlayInTheStreamingScreen() {
        FreeCoursesActivity courses = Robolectric.buildActivity(FreeCoursesActivity.class).setup().get();
        ListView list = courses.findViewById(R.id.list_items);
        waitFor(() -> list.getAdapter() != null);
        // Five exams are listed; position 0 is the one with exam id "1".
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent intent = started(FreeCourseActivity.class);
        assertEquals("1", intent.getStringExtra("examid"));

        FreeCourseActivity course = Robolectric.buildActivity(FreeCourseActivity.class, intent).setup().get();
        ListView subjects = course.findViewById(R.id.subject_list);
        ListView live = course.findViewById(R.id.live_list);
        // Subjects and live classes fill two separate lists, so both adapters must exist before
        // either is checked.
        waitFor(() -> subjects.getAdapter() != null && live.getAdapter() != null);
        assertEquals("Staff Selection Tier 1", ((TextView) course.findViewById(R.id.exam_name)).getText().toString());
        assertEquals(2, subjects.getAdapter().getCount());
        assertEquals(2, live.getAdapter().getCount());
        // Live classes are listed by title, in the order asserted here.
        assertEquals("Percentages doubt session", live.getAdapter().getItem(0));
        assertEquals("Reasoning marathon", live.getAdapter().getItem(1));
        // Position 1 is picked so the topic screen gets the second subject, whose only topic is
        // Puzzles.
        subjects.performItemClick(null, 1, 1);
        intent = started(FreeCourseTopicActivity.class);

        FreeCourseTopicActivity topicScreen = Robolectric.buildActivity(FreeCourseTopicActivity.class, intent).setup().get();
        RecyclerView topics = topicScreen.findViewById(R.id.eBook_rcv);
        waitFor(() -> topics.getAdapter() != null);
        assertEquals(1, topics.getAdapter().getItemCount());
        assertEquals("Puzzles", rowTitle(topics, 0));
        row(topics, 0).performClick();
        intent = started(FreeCourseRecordActivity.class);

        FreeCourseRecordActivity recordScreen = Robolectric.buildActivity(FreeCourseRecordActivity.class, intent).setup().get();
        RecyclerView records = recordScreen.findViewById(R.id.eBook_rcv);
        waitFor(() -> records.getAdapter() != null);
        assertEquals("Puzzles - class 1", rowTitle(records, 0));
        row(records, 0).performClick();
        // The streaming screen is started only after asynchronous work following the click, so the
        // test waits until a started activity is queued.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        intent = started(StreamingActivity.class);
        assertEquals("http://localhost:8765/media/clip.wav", intent.getStringExtra("url"));
        assertEquals("1004", intent.getStringExtra("id"));
        // "-1" keeps the streaming screen's quiz button hidden, as StreamingTest checks for any
        // quiz id not above zero.
        assertEquals("-1", intent.getStringExtra("quizTitleId"));
    }

    @Test
    public void examsAreGroupedByCategoryLargestFirstWithoutExamsThatHaveNoVideos() {
        YoutubeClassActivity2 exams = Robolectric.buildActivity(YoutubeClassActivity2.class).setup().get();
        RecyclerView sections = exams.findViewById(R.id.recycle_examlist);
        waitFor(() -> sections.getAdapter() != null);
        // Teaching has only an exam without videos; Banking keeps one of its two exams.
        assertEquals(2, sections.getAdapter().getItemCount());
        assertEquals("Staff Selection", ((TextView) row(sections, 0).findViewById(R.id.section_title)).getText().toString());
        // Staff Selection, the larger group, comes first with two exams.
        assertEquals(2, ((RecyclerView) row(sections, 0).findViewById(R.id.section_list)).getAdapter().getItemCount());
        assertEquals("Banking", ((TextView) row(sections, 1).findViewById(R.id.section_title)).getText().toString());
        RecyclerView banking = row(sections, 1).findViewById(R.id.section_list);
        assertEquals(1, banking.getAdapter().getItemCount());
        // Only the banking exam that has videos remains.
        assertEquals("Bank Probationary Officer", rowTitle(banking, 0));
    }
}
