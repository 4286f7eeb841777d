/*
 * Launches the splash screen under different sessions, notification extras and version records,
 * and checks where it routes. It opens the landing screen when signed out, and category choice
 * until the user has picked a listed category. Notification taps go to a screen chosen by item
 * type and are also stored in a local database. Maintenance or a required update opens a gate
 * screen instead. Another test checks that the channel's video list is cached with its next page
 * token.
 */
package com.tornevo.core;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;
import com.tornevo.core.activity.CheckActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.OpeningActivity;
import com.tornevo.core.activity.PreferenceCategoryActivity;
import com.tornevo.core.activity.SliderCourseActivity;
import com.tornevo.core.activity.SliderTestSeriesActivity;
import com.tornevo.core.activity.SplashActivity;
import com.tornevo.core.activity.WebViewActivity;
import com.tornevo.core.activity.YoutubePlayerActivity;
import com.tornevo.core.constant.Constants;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    /** Launches the splash and returns the screen it routed to (the last one started). */
    private Intent launch(Intent intent) {
        // Clearing first keeps intents from an earlier launch in the same test from being read as
        // this one's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // settle runs the looper for a fixed time, since the splash routes after delayed posts and
        // nothing visible marks the end.
        settle();
        // The splash must finish itself once it has routed.
        assertTrue(splash.get().isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The gate that the version check opened before the routing, or null. */
    private Intent gate() {
        Intent gate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Any other remaining intent, or none, gives null, so a missing gate is told apart from a
        // routed screen.
        return gate != null && gate.getComponent().getClassName().equals(CheckActivity.class.getName()) ? gate : null;
    }

    private Intent notification(String type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.putExtra("itemtype", type);
        intent.putExtra("itemid", id);
        intent.putExtra("title", "New course");
        intent.putExtra("body", "Now open");
        intent.putExtra("url", "https://www.youtube.com/watch?v=abcdefghijk");
        // The url is what a type "4" tap passes on to the web page screen.
        return intent;
    }

    @Test
    public void signedOutLaunchOpensTheLanding() {
        assertEquals(OpeningActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
    }

    @Test
    public void signedInLaunchOpensTheHomeOnceTheUserHasAListedCategory() {
        signIn();
        // A signed-in user without a chosen category goes to category choice, and setting "9"
        // still does, since that id is not one listed.
        assertEquals(PreferenceCategoryActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
        new LoginManager(RuntimeEnvironment.getApplication()).setAppCategory("9");
        assertEquals(PreferenceCategoryActivity.class.getName(), launch(new Intent()).getComponent().getClassName());

        PreferenceCategoryActivity categories = Robolectric.buildActivity(PreferenceCategoryActivity.class).setup().get();
        ListView list = categories.findViewById(R.id.category_list);
        waitFor(() -> list.getCount() == 4);
        // Tapping position 1 of the four listed categories opens home, and from then on a plain
        // launch goes straight to MainActivity.
        list.performItemClick(null, 1, 1);
        waitFor(() -> shadowOf(categories).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
    }

    @Test
    public void notificationTapIsStoredAndRoutedByType() {
        signIn();
        Map<String, Class<?>> routes = new HashMap<>();
        routes.put("1", SliderCourseActivity.class);
        routes.put("2", SliderTestSeriesActivity.class);
        routes.put("3", YoutubePlayerActivity.class);
        routes.put("4", WebViewActivity.class);
        routes.put("9", MainActivity.class);
        // Each of the five types is launched with item id "2"; type "9" goes to home.
        for (Map.Entry<String, Class<?>> route : routes.entrySet()) {
            Intent next = launch(notification(route.getKey(), "2"));
            assertEquals(route.getValue().getName(), next.getComponent().getClassName());
        }
        Intent course = launch(notification("1", "3"));
        assertEquals("3", course.getStringExtra("id"));
        assertTrue(course.getBooleanExtra("is_notification", false));
        Intent page = launch(notification("4", "3"));
        assertEquals("https://www.youtube.com/watch?v=abcdefghijk", page.getStringExtra("url"));
        Application app = RuntimeEnvironment.getApplication();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("notifications.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor stored = db.rawQuery("SELECT title, message FROM notifications", null)) {
            // Seven rows: the five routed launches plus the two below, since every notification
            // launch is stored; all share one title and body, so the first row shows them.
            assertEquals(7, stored.getCount());
            stored.moveToFirst();
            assertEquals("New course", stored.getString(0));
            assertEquals("Now open", stored.getString(1));
        }
    }

    @Test
    public void maintenanceAndRequiredUpdateOpenTheGate() {
        Map<String, Object> versions = new HashMap<>();
        versions.put("maintainence", 1);
        versions.put("appversion", 9);
        // maintainence 1 opens the gate with type 0 and the "Maintenance Break" title; with it at
        // 0, appversion 9 still gates with type 1.
        FirebaseDatabase.getInstance("https://sample-app-db.example/").getReference().child("versions").setValue(versions);
        launch(new Intent());
        Intent gate = gate();
        assertEquals("Maintenance Break", gate.getStringExtra("title"));
        assertEquals(0, gate.getIntExtra("type", -1));

        versions.put("maintainence", 0);
        FirebaseDatabase.getInstance("https://sample-app-db.example/").getReference().child("versions").setValue(versions);
        launch(new Intent());
        assertEquals(1, gate().getIntExtra("type", -1));

        // Lowering appversion to 7 with maintenance off lets the splash route normally, so no gate
        // is left behind.
        versions.put("appversion", 7);
        FirebaseDatabase.getInstance("https://sample-app-db.example/").getReference().child("versions").setValue(versions);
        assertEquals(OpeningActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
        assertEquals(null, gate());
    }

    @Test
    public void channelVideosAreCachedWithTheNextPageToken() {
        launch(new Intent());
        // The reply is cached after launch, so the preference is polled until written; the token
        // is a static field that the same fetch sets.
        waitFor(() -> AppUtil.getAppPreferences(RuntimeEnvironment.getApplication()).getString("YOUTUBE_RESPONSE", null) != null);
        assertNotNull(Constants.YOUTUBE_NEXT_PAGE_TOKEN);
        assertTrue(AppUtil.getAppPreferences(RuntimeEnvironment.getApplication()).getString("YOUTUBE_RESPONSE", "").contains("vid00000050"));
    }
}
