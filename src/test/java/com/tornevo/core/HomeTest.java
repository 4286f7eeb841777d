package com.tornevo.core;

import com.tornevo.core.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTest {

    @Test
    public void homeWithoutTilesToastsEmptyTiles() {
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Empty Tiles", ShadowToast.getTextOfLatestToast());
    }
}
