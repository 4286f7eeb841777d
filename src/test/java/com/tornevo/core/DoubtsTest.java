/*
 * Robolectric tests of the doubts forum screen, run against the Firebase database that the tests
 * also read and seed directly. The first test posts a doubt with an attached image, answers it
 * twice and deletes it. The second seeds another user's doubt and comments, then checks what the
 * "all" and "my doubts" views show. The open method signs in and stores the built activity in the
 * forum field. The row, list and answer helpers all read that field, so open must run before any
 * of them.
 */
package com.tornevo.core;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tornevo.core.activity.DoubtsActivity;
import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DoubtsTest extends AppTest {

    private DoubtsActivity forum;

    /**
     * Looks only at the first child of the doubts list, so these tests expect a single doubt. It
     * returns null while the list has no laid-out row, which lets waitFor conditions call it
     * before rows appear.
     */
    private View row(int button) {
        View row = ((RecyclerView) forum.findViewById(R.id.doubts_list)).getChildAt(0);
        return row == null ? null : row.findViewById(button);
    }

    private String list() {
        return Screens.text(forum.findViewById(R.id.doubts_list));
    }

    private void answer(String text) {
        ((EditText) forum.findViewById(R.id.answer_text)).setText(text);
        forum.findViewById(R.id.submit_answer).performClick();
    }

    private DoubtsActivity open() {
        signIn();
        forum = Robolectric.buildActivity(DoubtsActivity.class).setup().get();
        return forum;
    }

    @Test
    public void postAnswerAndDeleteADoubt() throws Exception {
        open();
        // The empty-state view confirms that no doubts exist before one is posted.
        waitFor(() -> forum.findViewById(R.id.no_doubts).getVisibility() == View.VISIBLE);
        forum.findViewById(R.id.attach_image).performClick();
        Screens.pick(forum, Screens.png());
        waitFor(() -> Screens.text(forum).contains("Image attached"));
        ((EditText) forum.findViewById(R.id.doubt_text)).setText("How is compound interest computed?");
        forum.findViewById(R.id.post_doubt).performClick();
        waitFor(() -> list().contains("How is compound interest computed?"));
        // Only one doubt has been posted, so the first child of doubts is that doubt. Its key
        // names the comment node read below.
        DataSnapshot doubt = Screens.read("doubts").getChildren().iterator().next();
        // The image path stored on the doubt must resolve to a real file.
        assertTrue(Screens.stored(doubt.child("image").getValue(String.class)).isFile());
        assertEquals(View.VISIBLE, row(R.id.doubt_image).getVisibility());
        // Even the author's own doubt hides delete in this default list. Delete only shows after
        // switching to my doubts below.
        assertEquals(View.GONE, row(R.id.delete).getVisibility());

        row(R.id.answer).performClick();
        answer("Principal times (1 + r) to the n, minus the principal");
        // The answer counter on the row rises with each submitted answer, from 1 to 2 here.
        waitFor(() -> list().contains("1 answer(s)"));
        answer("See chapter 4");
        waitFor(() -> list().contains("2 answer(s)"));
        // A new answer is shown with the signed-in user's name and marked as awaiting approval.
        assertTrue(Screens.text(forum).contains("Asha Rao: See chapter 4 (awaiting approval)"));
        // Every comment stored for this doubt keeps approvalFlag 0, which the database reads back
        // as a Long.
        for (DataSnapshot c : Screens.read("doubtComments/" + doubt.getKey()).getChildren())
            assertEquals(0L, c.child("approvalFlag").getValue());

        forum.findViewById(R.id.my_doubts).performClick();
        waitFor(() -> row(R.id.delete) != null && row(R.id.delete).getVisibility() == View.VISIBLE);
        row(R.id.delete).performClick();
        waitFor(() -> forum.findViewById(R.id.no_doubts).getVisibility() == View.VISIBLE);
        // Deleting the only doubt leaves both the doubts node and the whole doubtComments node
        // absent.
        assertFalse(Screens.read("doubts").exists());
        assertFalse(Screens.read("doubtComments").exists());
    }

    /**
     * Pushes a comment for doubt d1 under a generated key. The display name is derived from the
     * id, so "78" gives "User 78", the text the test then looks for on screen.
     */
    private static void comment(DatabaseReference root, String text, int approvalFlag, String userId) {
        DoubtCommentModel comment = new DoubtCommentModel();
        comment.setComment(text);
        comment.setApprovalFlag(approvalFlag);
        comment.setUserId(userId);
        comment.setUserName("User " + userId);
        comment.setDoubtId("d1");
        root.child("doubtComments/d1").push().setValue(comment);
    }

    @Test
    public void othersDoubtsShowOnlyInAllWithApprovedAnswers() {
        // The data is seeded before open, so the activity finds it on its first load.
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        DoubtsModel doubt = new DoubtsModel();
        doubt.setDoubtId("d1");
        doubt.setDoubt("Is the exam online?");
        doubt.setTotalComments(2);
        root.child("doubts/d1").setValue(doubt);
        // Sets the doubt's author to user 77 as its own child, after the model is written.
        root.child("doubts/d1/userId").setValue("77");
        comment(root, "Yes, since last year", 1, "78");
        comment(root, "No idea", 0, "79");
        open();
        waitFor(() -> list().contains("Is the exam online?"));
        assertEquals(View.GONE, row(R.id.delete).getVisibility());
        row(R.id.answer).performClick();
        // Only the approved comment (flag 1, from user 78) is listed. The flag-0 comment from user
        // 79 must not appear.
        waitFor(() -> Screens.text(forum).contains("User 78: Yes, since last year"));
        assertFalse(Screens.text(forum).contains("No idea"));

        // Posting with the doubt box empty gives this toast instead of a new doubt.
        forum.findViewById(R.id.post_doubt).performClick();
        assertEquals("Please type your doubt", ShadowToast.getTextOfLatestToast());

        // The my doubts filter leaves out the seeded doubt, so the empty state returns.
        forum.findViewById(R.id.my_doubts).performClick();
        waitFor(() -> forum.findViewById(R.id.no_doubts).getVisibility() == View.VISIBLE);
        assertFalse(list().contains("Is the exam online?"));
    }
}
