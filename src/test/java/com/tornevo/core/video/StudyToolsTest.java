/*
 * Robolectric tests of three study screens, each driven through its views. The time table opens a
 * live class whose URL carries a token saved in the backend's live_tokens table. The concept
 * search lists the concepts for a typed course, subject and topic, or shows a no-data message. The
 * tutor screen posts requests to the courseInteractiveRequests node of the Firebase database, with
 * an optional picked image copied into storage. Screens load asynchronously, so each test polls
 * with the inherited waitFor before asserting.
 */
package com.tornevo.core.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.tornevo.core.R;
import com.tornevo.core.activity.AllConceptActivity;
import com.tornevo.core.activity.CourseInteractiveActivity;
import com.tornevo.core.activity.LiveInteractiveActivity;
import com.tornevo.core.activity.TimeTableActivity;
import com.tornevo.core.model.CourseInteractiveModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyToolsTest extends VideoScreenTest {

    @Test
    public void timeTableOpensTheLiveClassWithItsToken() {
        signIn();
        TimeTableActivity timeTable = Robolectric.buildActivity(TimeTableActivity.class).setup().get();
        ListView list = timeTable.findViewById(R.id.list_items);
        // The list is filled asynchronously, so reading the adapter before it exists would fail on
        // null.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Each row is one string: date and time, two spaces, then the class title.
        assertEquals("2026-01-05 10:00  Quantitative Aptitude live", list.getAdapter().getItem(0));
        // The click passes a null view and id 0, so the screen's handler is expected to depend
        // only on the position.
        list.performItemClick(null, 0, 0);

        // started() takes the intent the click launched and asserts its target class; building the
        // live screen with that intent gives it the clicked row's extras.
        LiveInteractiveActivity live = Robolectric.buildActivity(LiveInteractiveActivity.class, started(LiveInteractiveActivity.class)).setup().get();
        TextView url = live.findViewById(R.id.live_url);
        // The token is fetched asynchronously, so the test waits until the URL shows the token
        // prefix.
        waitFor(() -> url.getText().toString().startsWith("https://class.example?token="));
        JsonObject token = backend.table("live_tokens").get(0);
        assertEquals("room-quant-1", token.get("room").getAsString());
        assertEquals("Asha Rao", token.get("username").getAsString());
        assertEquals("https://class.example?token=" + token.get("token").getAsString() + "&accessKey=YOUR_ACCESS_KEY", url.getText().toString());
    }

    @Test
    public void conceptsOfTheTypedTopicOrNoData() {
        // No sign-in here, so the concept search is expected to work without a user.
        AllConceptActivity concepts = Robolectric.buildActivity(AllConceptActivity.class).setup().get();
        ((EditText) concepts.findViewById(R.id.concept_course)).setText("1");
        ((EditText) concepts.findViewById(R.id.concept_subject)).setText("11");
        EditText topic = concepts.findViewById(R.id.concept_topic);
        topic.setText("111");
        // Course 1, subject 11 and topic 111 are expected to match two concepts, with the second
        // titled as asserted below.
        concepts.findViewById(R.id.concept_search).performClick();
        ListView list = concepts.findViewById(R.id.concept_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Successive percentages", list.getAdapter().getItem(1));

        // Searching again on the same screen with an unknown topic must show the no-data message
        // and also remove the earlier two-row adapter, not just leave it in place.
        topic.setText("999");
        concepts.findViewById(R.id.concept_search).performClick();
        TextView message = concepts.findViewById(R.id.concept_message);
        waitFor(() -> message.getText().toString().equals(concepts.getString(R.string.no_data_found)));
        assertNull(list.getAdapter());
    }

    @Test
    public void tutorRequestIsPostedWithThePickedImageAndTheNextOneWithout() throws Exception {
        // The returned sign-in object supplies the user id that the first posted request must
        // carry.
        String userId = signIn().get("userid").getAsString();
        CourseInteractiveActivity screen = Robolectric.buildActivity(CourseInteractiveActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.tutor_text)).setText("How do successive discounts add up?");
        screen.findViewById(R.id.tutor_pick_image).performClick();
        // The pending result entry keeps the picker intent, so receiveResult below can route the
        // reply back to this request.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = new File(screen.getCacheDir(), "question.png");
        // Four bytes are written, so the stored copy is later checked for the same length of 4.
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // This delivers RESULT_OK with a file Uri, as if the user had chosen the file in a picker.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TextView image = screen.findViewById(R.id.tutor_image);
        waitFor(() -> image.getText().toString().startsWith("Image attached"));
        screen.findViewById(R.id.tutor_send).performClick();
        // The confirmation text is checked at once, with no wait, so it must be set synchronously
        // on send.
        assertEquals(screen.getString(R.string.tutor_request_sent), ((TextView) screen.findViewById(R.id.tutor_message)).getText().toString());
        ((EditText) screen.findViewById(R.id.tutor_text)).setText("And successive increases?");
        screen.findViewById(R.id.tutor_send).performClick();

        List<CourseInteractiveModel> requests = new ArrayList<>();
        // This reads the node once. onCancelled does nothing, so a failed read leaves the list
        // empty and the wait below never sees two requests.
        FirebaseDatabase.getInstance().getReference("courseInteractiveRequests").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) requests.add(child.getValue(CourseInteractiveModel.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> requests.size() == 2);
        // Index 1 is read as the second request sent, so the children must come back in posting
        // order.
        assertEquals("And successive increases?", requests.get(1).getText());
        assertEquals("", requests.get(1).getImageUrl());
        CourseInteractiveModel request = requests.get(0);
        assertEquals(userId, request.getUserId());
        assertEquals("How do successive discounts add up?", request.getText());
        assertTrue(request.getImageUrl().startsWith("/genius_academy/interactiveClass/"));
        // The stored object is looked up under firebase-storage in the app's files directory, at
        // the image URL's path. Its length of 4 matches the bytes written above.
        File stored = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage"), request.getImageUrl());
        assertEquals(4, stored.length());
    }
}
