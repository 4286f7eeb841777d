/*
 * The signIn method returns the backend's user JSON, and the tests read it again after each
 * action, expecting it to carry the values the app sent. Local session state is checked through
 * AccountsTest.session, and AccountsTest also supplies the type and click helpers. The nextScreen
 * helper waits on the application's queue of started activities.
 */
package com.tornevo.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.OpeningActivity;
import com.tornevo.core.activity.PreferenceCategoryActivity;
import com.tornevo.core.activity.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, app category, and the ways a session ends: a 401 and another device. */
public class ProfileTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The class name of the next screen started, waiting for it. */
    private String nextScreen() {
        // peek leaves the intent queued and get removes it, so each call uses up exactly one
        // started screen.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileTileShowsDetailsAndUpdatesName() {
        JsonObject user = signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // Repeats the search until the home tiles include a Profile tile. found is never cleared,
        // but the condition only checks that it is non-empty.
        waitFor(() -> {
            RecyclerView tiles = home.findViewById(R.id.tiles);
            if (tiles != null) tiles.findViewsWithText(found, "Profile", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        found.get(0).performClick();
        assertEquals(ProfileActivity.class.getName(), nextScreen());

        // The tile click only records the intent, so the profile screen is built here directly.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView details = profile.findViewById(R.id.profile_details);
        waitFor(() -> details.getText().toString().contains("asha@example.com"));
        assertTrue(details.getText().toString().contains("Asha Rao"));

        AccountsTest.type(profile, R.id.profile_name, "Asha R. Rao");
        AccountsTest.click(profile, R.id.update_name);
        waitFor(() -> "Name updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The new name must reach both the backend user and the local session.
        assertEquals("Asha R. Rao", user.get("name").getAsString());
        assertEquals("Asha R. Rao", AccountsTest.session().getName());
    }

    @Test
    public void pickedPhotoIsUploadedAndSavedToProfile() throws IOException {
        JsonObject user = signIn();
        // A four-byte file serves as the picked photo; the final assertion checks that the
        // uploaded file has the same length.
        File photo = new File(app().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        AccountsTest.click(profile, R.id.change_photo);
        // Change photo must start an ACTION_GET_CONTENT picker for a result. The file URI is then
        // returned to it as the picked item.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> user.has("image") && !AccountsTest.session().getPhoto().isEmpty());
        String url = user.get("image").getAsString();
        assertEquals(url, AccountsTest.session().getPhoto());
        assertEquals(4, new File(Uri.parse(url).getPath()).length());
    }

    @Test
    public void categoryChoiceIsPostedAndOpensHome() {
        JsonObject user = signIn();
        PreferenceCategoryActivity screen = Robolectric.buildActivity(PreferenceCategoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.category_list);
        // The category list is complete once it holds four entries.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("Staff Selection Exams", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertEquals(MainActivity.class.getName(), nextScreen());
        // Picking position 1 stores category id "2" in both the session and the backend user.
        assertEquals("2", AccountsTest.session().getAppCategory());
        assertEquals("2", user.get("app_category").getAsString());
    }

    @Test
    public void unknownSessionIsLoggedOutOn401() {
        signIn();
        // User id "42" does not match the signed-in account, so the profile request is refused
        // with a 401.
        AccountsTest.session().setUserId("42");
        Robolectric.buildActivity(ProfileActivity.class).setup();
        assertEquals(OpeningActivity.class.getName(), nextScreen());
        assertEquals("Your session has expired. Please sign in again.", ShadowToast.getTextOfLatestToast());
        // After the forced logout the session's user id is "-1", while isLoggedIn still reports
        // true.
        assertEquals("-1", AccountsTest.session().getUserId());
        assertTrue(AccountsTest.session().isLoggedIn());
    }

    @Test
    public void signInOnAnotherDeviceLogsThisOneOut() {
        JsonObject user = signIn();
        // Fixes the device id that the home screen records under userLogins for this user.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        Robolectric.buildActivity(MainActivity.class).setup();
        DatabaseReference node = FirebaseDatabase.getInstance("https://sample-app-db.example/").getReference("userLogins").child(user.get("userid").getAsString());
        // A one-element array lets the listener pass the read value out to the waiting condition.
        Object[] value = new Object[1];
        // Registers a new single-read listener on each check. It waits until the node holds this
        // device's id and the backend user has an fcm_token.
        waitFor(() -> {
            node.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    value[0] = snapshot.getValue();
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
            return "device-a".equals(value[0]) && user.has("fcm_token");
        });

        // Writing another device's id to the node makes this device sign out with the toast below.
        node.setValue("device-b");
        assertEquals(OpeningActivity.class.getName(), nextScreen());
        assertEquals("This id has been logged into another device", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountsTest.session().isLoggedIn());
    }
}
