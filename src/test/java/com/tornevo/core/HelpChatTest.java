/*
 * Tests of the help chat between the signed-in user and the admin, read back from the Firebase
 * node adminUserChats/<userId>. The openChat method signs in, records userId, opens the chat
 * activity and waits for the welcome message. The chat and stored helpers depend on userId, so
 * openChat has to run first. The send method types into the chat's MessageInput and clicks one of
 * its children. The tests cover the stored fields of each message, image messages, chats restored
 * from preferences, blocked users, and a failed upload.
 */
package com.tornevo.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stfalcon.chatkit.messages.MessageInput;
import com.tornevo.core.activity.AdminUserChatActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.model.AUUIChatModel;
import com.tornevo.core.model.AdminUserChatModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.AdminUserChatViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HelpChatTest extends AppTest {

    private static final String WELCOME = "Hello! How can we help you?";

    private String userId;

    /**
     * Returns the stored messages in the order the snapshot lists its children, so index 2 below
     * is the third message written.
     */
    private List<AdminUserChatModel> chat() {
        List<AdminUserChatModel> chat = new ArrayList<>();
        DataSnapshot snapshot = Screens.read("adminUserChats/" + userId);
        for (DataSnapshot child : snapshot.getChildren()) chat.add(child.getValue(AdminUserChatModel.class));
        return chat;
    }

    /**
     * Returns the first stored message whose comment text equals the given text, or null if there
     * is none.
     */
    private AdminUserChatModel stored(String text) {
        for (AdminUserChatModel m : chat()) if (text.equals(m.getUserComment())) return m;
        return null;
    }

    private AdminUserChatActivity openChat() {
        userId = signIn().get("userid").getAsString();
        AdminUserChatActivity chat = Robolectric.buildActivity(AdminUserChatActivity.class).setup().get();
        waitFor(() -> Screens.text(chat).contains(WELCOME));
        return chat;
    }

    private void send(AdminUserChatActivity chat, String text) {
        MessageInput input = chat.findViewById(R.id.input);
        input.getInputEditText().setText(text);
        // Clicking the input's child at index 2 sends the typed text, as the stored message
        // checked right after shows.
        input.getChildAt(2).performClick();
    }

    @Test
    public void chatWelcomesStoresMessagesAndImagesAndMarksRepliesRead() throws Exception {
        AdminUserChatActivity chat = openChat();
        // The welcome is the admin's (sender -1), so opening the chat marks it read.
        waitFor(() -> "1".equals(stored(WELCOME).getReadStatus()));
        assertEquals("-1", stored(WELCOME).getUserId());

        send(chat, "When does the next batch start?");
        // The message is read without waiting, so the test expects the write to be visible as soon
        // as send returns.
        AdminUserChatModel sent = stored("When does the next batch start?");
        assertEquals(userId, sent.getUserId());
        // A normal user's message gets userFlag "0"; the blocked-user test below expects "1". It
        // also starts unread, with readStatus "0".
        assertEquals("0", sent.getUserFlag());
        assertEquals("0", sent.getReadStatus());
        waitFor(() -> Screens.text(chat).contains("When does the next batch start?"));

        ((ViewGroup) chat.findViewById(R.id.input)).getChildAt(0).performClick();
        Screens.pick(chat, Screens.png());
        // Three entries: the welcome, the text message and the image message.
        waitFor(() -> chat().size() == 3);
        AdminUserChatModel image = chat().get(2);
        assertTrue(image.getImage().startsWith("/demo_institute/helpChat/"));
        assertTrue(Screens.stored(image.getImage()).isFile());
        // An image message carries an empty comment. Its content is the path under the helpChat
        // folder, which maps to a stored file.
        assertEquals("", image.getUserComment());
        ViewGroup list = chat.findViewById(R.id.messages_list);
        waitFor(() -> hasShownImage(list));
    }

    /**
     * Searches the view tree depth first for a visible ImageView that has a drawable, and returns
     * true at the first match.
     */
    private static boolean hasShownImage(View view) {
        if (view instanceof ImageView && view.getVisibility() == View.VISIBLE && ((ImageView) view).getDrawable() != null) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (hasShownImage(((ViewGroup) view).getChildAt(i))) return true;
        return false;
    }

    @Test
    public void savedChatLoadsWithItsPostingTimes() {
        // Saves one message as Gson JSON under ADMIN_USER_CHAT. getSavedChat turns it into UI
        // models, and the epoch-millisecond time 1700000000000 must come back unchanged from
        // getCreatedAt().getTime().
        List<AdminUserChatModel> saved = List.of(new AdminUserChatModel("7", "Asha Rao", "Hi", "0", "10:00 AM", 1700000000000L, "", "", "0", null));
        AppUtil.getAppPreferences(RuntimeEnvironment.getApplication()).edit().putString("ADMIN_USER_CHAT", new Gson().toJson(saved)).commit();
        List<AUUIChatModel> chat = new AdminUserChatViewModel(RuntimeEnvironment.getApplication()).getSavedChat();
        assertEquals("Hi", chat.get(0).getText());
        assertEquals(1700000000000L, chat.get(0).getCreatedAt().getTime());
    }

    @Test
    public void blockedUsersMessagesAreStoredFlaggedAndNotShown() {
        JsonObject blocked = new JsonObject();
        blocked.addProperty("user_blocked", true);
        // A configuration row with user_blocked set to true marks the signed-in user as blocked.
        backend.table("configuration").add(blocked);
        signIn();
        // The home caches the configuration.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The chat is opened only after the home screen has cached the configuration in
        // preferences.
        waitFor(() -> AppUtil.getAppPreferences(RuntimeEnvironment.getApplication()).getString("CONFIGURATION_MODEL", null) != null);
        AdminUserChatActivity chat = openChat();
        send(chat, "Anyone there?");
        assertEquals("1", stored("Anyone there?").getUserFlag());
        settle();
        assertFalse(Screens.text(chat).contains("Anyone there?"));
        assertTrue(Screens.text(chat).contains(WELCOME));
        // Two stored entries, the welcome and the flagged message: the blocked message is saved
        // but not displayed.
        assertEquals(2, chat().size());
    }

    @Test
    public void failedImageUploadSendsNothing() {
        AdminUserChatActivity chat = openChat();
        ((ViewGroup) chat.findViewById(R.id.input)).getChildAt(0).performClick();
        // Points the picker at a file that does not exist, so the upload fails.
        Screens.pick(chat, android.net.Uri.fromFile(new File("/nonexistent/picked.png")));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error Uploading Image", ShadowToast.getTextOfLatestToast());
        settle();
        // Only the welcome remains, so nothing was written for the failed image.
        assertEquals(1, chat().size());
    }
}
