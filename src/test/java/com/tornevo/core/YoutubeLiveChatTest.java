/*
 * Checks how the live view model filters one video's chat, with entries written through the
 * database manager. Comments pushed to vid1 must all reach the open-chat list, while only user 7's
 * own comment reaches the closed-chat list. The pinned message must follow the latest pinned
 * comment, and a vid2 comment must stay out. All three observers are attached before any push, so
 * every update is caught.
 */
package com.tornevo.core;

import com.google.firebase.database.ServerValue;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.viewmodel.YoutubePlayerLiveViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class YoutubeLiveChatTest extends AppTest {

    /**
     * Builds a chat entry for userId with display name "User " plus the id and a server timestamp;
     * pinFlag "1" is what the pinned-message check below relies on, "0" an ordinary comment.
     */
    private static LiveUserModel comment(String userId, String text, String pinFlag) {
        return new LiveUserModel(userId, "User " + userId, text, "0", "10:00 AM", ServerValue.TIMESTAMP, pinFlag);
    }

    /**
     * Reduces comments to their texts so both order and content can be compared with List.of in
     * one assertion.
     */
    private static List<String> texts(List<LiveUserModel> comments) {
        List<String> texts = new ArrayList<>();
        for (LiveUserModel c : comments) texts.add(c.getUserComment());
        return texts;
    }

    @Test
    public void openChatShowsAllClosedChatOnlyOwnAndPinnedIsLatest() {
        YoutubePlayerLiveViewModel viewModel = new YoutubePlayerLiveViewModel(RuntimeEnvironment.getApplication());
        AtomicReference<List<LiveUserModel>> open = new AtomicReference<>();
        AtomicReference<List<LiveUserModel>> closed = new AtomicReference<>();
        // Seeded with a non-null placeholder so the assertNull below proves the observer really
        // delivered null while vid1 has no pinned message.
        AtomicReference<LiveUserModel> pinned = new AtomicReference<>(comment("x", "none yet", "0"));
        // The second argument picks open ("1") or closed ("0") chat and the third is the viewer's
        // id; in closed chat only user 7's own comments are expected.
        viewModel.getLiveChatData("vid1", "1", "7").observeForever(open::set);
        viewModel.getLiveChatData("vid1", "0", "7").observeForever(closed::set);
        viewModel.getPinnedMessages("vid1").observeForever(pinned::set);
        waitFor(() -> open.get() != null);
        assertNull(pinned.get());

        FireBaseDatabaseManager db = FireBaseDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        db.pushToAllLiveData(comment("7", "mine", "0"), "vid1");
        db.pushToAllLiveData(comment("9", "welcome all", "1"), "vid1");
        db.pushToAllLiveData(comment("8", "theirs", "0"), "vid1");
        db.pushToAllLiveData(comment("9", "read chapter 2", "1"), "vid1");
        db.pushToAllLiveData(comment("8", "other video", "0"), "vid2");
        // Waits for four entries, not five, because the vid2 push must never reach vid1's list.
        waitFor(() -> open.get().size() == 4);

        assertEquals(List.of("mine", "welcome all", "theirs", "read chapter 2"), texts(open.get()));
        assertEquals(List.of("mine"), texts(closed.get()));
        // Two pinned comments exist; the later push, "read chapter 2", is the one expected.
        assertEquals("read chapter 2", pinned.get().getUserComment());
    }
}
