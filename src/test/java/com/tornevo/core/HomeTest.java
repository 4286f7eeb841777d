/*
 * Tests of the home tiles. When signed in, the home screen loads tiles from the backend, caches
 * them under HOME_TILES in preferences and shows each one as a TextView row that starts another
 * screen when clicked. When no tiles are stored, the developer access fragment shows an "Empty
 * Tiles" toast and an empty adapter.
 */
package com.tornevo.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.OpeningActivity;
import com.tornevo.core.fragment.DeveloperAccessContentFragment;
import com.tornevo.core.utils.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void homeStoresTheBackendTilesAndShowsThem() {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tiles view is checked for null before its children are counted.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.tiles)) != null
                && ((RecyclerView) home.findViewById(R.id.tiles)).getChildCount() > 0);
        RecyclerView tiles = home.findViewById(R.id.tiles);
        assertTrue(AppUtil.getAppPreferences(home).getString("HOME_TILES", "").contains("item_id"));
        View first = tiles.getChildAt(0);
        assertTrue(((TextView) first).getText().length() > 0);
        first.performClick();
        assertTrue(shadowOf(home).getNextStartedActivity() != null);
    }

    @Test
    public void noStoredTilesToastsEmptyTiles() {
        OpeningActivity host = Robolectric.buildActivity(OpeningActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so the toast and adapter can be checked
        // straight away. No sign-in happens here, so no tiles are stored.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DeveloperAccessContentFragment()).commitNow();
        assertEquals("Empty Tiles", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) host.findViewById(R.id.tiles)).getAdapter().getItemCount());
    }
}
