/*
 * Drives the study material screen under Robolectric: reaching it from the home tile, listing
 * items per tab, opening the payment sheet, starting the checkout, the per-type cache in shared
 * preferences, and coupons. Each test signs in first and reads or seeds the same preferences the
 * app uses, while the base class's fake backend serves lists and records purchases. The checkout
 * helper polls the activities started for result until the checkout screen appears, then parses
 * its options.
 */
package com.tornevo.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.StudyMaterialActivity;
import com.tornevo.core.utils.AppUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study material: lists by type from the home's tile, the payment sheet, the checkout, the cache and coupons. */
public class StudyMaterialTest extends TestScreens {

    /**
     * These are the app's own preferences, so keys such as STUDY_MATERIAL_2 written here are what
     * the screen reads as its cache.
     */
    private final SharedPreferences prefs = AppUtil.getAppPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void theTileListsMaterialsByTypeAndBuyingOpensTheSheetThenTheCheckout() throws Exception {
        String user = signIn().get("userid").getAsString();
        // The key must be in the application metadata before the home screen is built, or the
        // checkout has no key to start with.
        razorpayKey();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.tiles) != null && !rows(home, R.id.tiles).isEmpty());
        // Clears intents started while the home loaded, so that started() next returns the tile's
        // intent.
        drainStarted();
        row(home, R.id.tiles, "Study Material").performClick();
        StudyMaterialActivity screen = start(StudyMaterialActivity.class, started());
        // The default tab shows two items; waiting on the count avoids reading the list before the
        // fetch lands.
        waitFor(() -> screen.findViewById(R.id.study_list) != null && rows(screen, R.id.study_list).size() == 2);
        assertEquals("Study Material", text(screen, R.id.textStudyMaterial));
        assertEquals(List.of("Algebra Notes - Buy \u20B949", "Organic Chemistry Notes - Buy \u20B959"), rows(screen, R.id.study_list));
        // Index 3 is the fourth tab, whose type holds only the printed guide.
        tab(screen, 3);
        assertEquals(List.of("Printed Maths Guide - Buy \u20B9399"), rows(screen, R.id.study_list));

        row(screen, R.id.study_list, "Printed Maths Guide").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.razorpay_layout).performClick();
        JSONObject options = checkout(screen);
        // The amount is the ₹399 price times 100 (399 × 100 = 39900); the notes carry item 205 of
        // type 2 so the payment can be tied back to the item.
        assertEquals("order_1 39900 205 2", options.getString("order_id") + " " + options.getInt("amount") + " "
                + options.getJSONObject("notes").getInt("item_id") + " " + options.getJSONObject("notes").getInt("item_type"));
        JsonObject purchase = backend.table("purchases").get(0);
        // Starting the checkout already records the purchase, with transaction id 0 and the plain
        // price of 399.
        assertEquals("205 2 0 399", purchase.get("item_id") + " " + purchase.get("item_type") + " " + purchase.get("transaction_id").getAsString() + " " + purchase.get("amount").getAsString());
        // The checkout never returns a result here, so the item must still count as unbought.
        assertFalse(backend.isBought(user, 205, 2));
    }

    @Test
    public void eachTypeIsFetchedOnlyWhenItsCacheIsEmpty() {
        signIn();
        String cached = "[{\"id\":\"9\",\"title\":\"Cached Notes\",\"price\":\"5\"}]";
        // commit() rather than apply() writes at once, so the screen finds this cached list for
        // type 2 when it starts.
        prefs.edit().putString("STUDY_MATERIAL_2", cached).commit();
        StudyMaterialActivity screen = start(StudyMaterialActivity.class, new Intent());
        // Type 4 being cached shows the fetches have run; waiting on the list alone could pass
        // before them.
        waitFor(() -> screen.findViewById(R.id.study_list) != null && prefs.getString("STUDY_MATERIAL_4", "").contains("Printed Maths Guide"));
        assertEquals(List.of("Cached Notes - Buy \u20B95"), rows(screen, R.id.study_list));
        // The type 2 entry is unchanged, which proves a type with a cache is not fetched again.
        assertEquals(cached, prefs.getString("STUDY_MATERIAL_2", ""));
        // Types 1 and 11 had no cache, so they were fetched and stored under their own keys.
        assertTrue(prefs.getString("STUDY_MATERIAL_1", "").contains("Physics E-Book") && prefs.getString("STUDY_MATERIAL_11", "").contains("Biology Study Pack"));
        tab(screen, 1);
        assertEquals(List.of("Physics E-Book - Buy \u20B9199"), rows(screen, R.id.study_list));
    }

    @Test
    public void anEmptyCouponAlertsAndAnAppliedOneLowersThePrice() throws Exception {
        signIn();
        // With discounts enabled in the cached configuration, the sheet offers a coupon.
        prefs.edit().putString("CONFIGURATION_MODEL", "{\"discount_enabled\":true}").commit();
        StudyMaterialActivity screen = start(StudyMaterialActivity.class, new Intent());
        waitFor(() -> screen.findViewById(R.id.study_list) != null && rows(screen, R.id.study_list).size() == 2);
        row(screen, R.id.study_list, "Algebra Notes").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.apply_coupon).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.coupon_layout).getVisibility());
        sheet.findViewById(R.id.submit_coupon).performClick();
        // Submitting with the field empty only raises a toast; no request goes to the backend.
        assertEquals("Please enter a coupon code", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.coupon_text)).setText("save10");
        sheet.findViewById(R.id.submit_coupon).performClick();
        TextView message = sheet.findViewById(R.id.coupon_message);
        waitFor(() -> message.getText().length() > 0);
        // The message pairs the discounted price of 45 with the list price of 49.
        assertEquals("Coupon applied successfully - 10% off your purchase: pay \u20B945 instead of \u20B949", message.getText().toString());

        sheet.findViewById(R.id.paytm_layout).performClick();
        waitFor(() -> backend.table("purchases").size() == 1);
        assertFalse(sheet.isShowing());
        // Choosing this payment option records the purchase and closes the sheet without starting
        // any activity for result, unlike the checkout path.
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
    }

    /**
     * getTabAt returns null for an index with no tab, so callers pass only indexes that exist.
     */
    private static void tab(Activity screen, int index) {
        ((TabLayout) screen.findViewById(R.id.study_tabs)).getTabAt(index).select();
    }

    private void razorpayKey() {
        // Robolectric's mutable package info is the one the app reads back, so metadata written
        // here reaches the app's lookup.
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        // When the manifest declares no metadata the bundle is null and has to be created first.
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putString("com.razorpay.ApiKey", "rzp_test_stand_in");
    }

    /** Runs until the Razorpay checkout opens (skipping screens started before); returns its options. */
    private JSONObject checkout(Activity screen) throws Exception {
        // The one-slot array lets the lambda keep the intent it polled.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Each poll consumes one started-for-result intent, so earlier screens are dropped until
        // the checkout activity's class turns up.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && "com.razorpay.CheckoutActivity".equals(next[0].intent.getComponent().getClassName()));
        // The checkout gets its options as JSON text in the OPTIONS extra.
        return new JSONObject(next[0].intent.getStringExtra("OPTIONS"));
    }
}
