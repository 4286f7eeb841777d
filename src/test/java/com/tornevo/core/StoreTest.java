/*
 * Robolectric tests of the store, purchase and deep-link flows, run against the backend that
 * AppTest exposes, each step waiting with waitFor for the effect the app should reach. The
 * checkout test takes one order from form to checkout, payment error, recorded purchase and order
 * list; the home test checks that a saved purchase is resent; the link tests open links through
 * DynamicLinksActivity and check the screen started and the id kept in the IS_DEEP_LINK
 * preferences.
 */
package com.tornevo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tornevo.core.activity.CourseActivity;
import com.tornevo.core.activity.DynamicLinksActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.MyPurchaseActivity;
import com.tornevo.core.activity.NewTestTitleActivity;
import com.tornevo.core.activity.OpeningActivity;
import com.tornevo.core.activity.StoreActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.utils.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends AppTest {

    private StoreActivity store(Intent intent) {
        StoreActivity page = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        // Returns only once the product title view can be found, so callers read a page whose
        // content is shown.
        waitFor(() -> page.findViewById(R.id.product_title) != null);
        return page;
    }

    @Test
    public void checkoutOpensTheCheckoutWithoutAnOrderAndARecordedPurchaseIsListed() {
        String userId = signIn().get("userid").getAsString();
        // Item 1 of type 5; the same pair is checked with isBought below.
        StoreActivity page = store(new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("id", "1").putExtra("type", "5"));
        assertTrue(Screens.text(page).contains("Quantitative Aptitude Workbook\n₹349"));
        String[][] form = {{"book_address", "12 Lake Road"}, {"book_city", "Pune"}, {"book_state", "Maharashtra"}, {"book_pincode", "411001"}, {"book_quantity", "2"}};
        // Fields are found by resource name; an unknown name gives id 0, a null view, and setText
        // then throws.
        for (String[] field : form)
            ((EditText) page.findViewById(page.getResources().getIdentifier(field[0], "id", page.getPackageName()))).setText(field[1]);
        page.findViewById(R.id.book_proceed).performClick();
        waitFor(() -> !backend.table("orders").isEmpty() && shadowOf(page).peekNextStartedActivity() != null);
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().startsWith("com.razorpay"));
        // Quantity 2 at ₹349 gives the recorded amount: 2 × 349 = 698.
        assertEquals("698", backend.table("purchases").get(0).get("amount").getAsString());
        // Opening checkout records the purchase attempt only: the item is not yet bought and no
        // store order exists.
        assertFalse(backend.isBought(userId, 1, 5));
        assertTrue(backend.table("store_orders").isEmpty());

        // The payment-error callback is called directly, as if the payment was cancelled; a lead
        // carrying the item type and a shown dialog are expected.
        page.onPaymentError(0, "cancelled");
        waitFor(() -> !backend.table("leads").isEmpty() && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Payment Gateway Error", backend.table("leads").get(0).get("remarks").getAsString());
        assertEquals("5", backend.table("leads").get(0).get("item_type").getAsString());

        // The payment is completed on the backend itself; handing its id to the page is what the
        // next wait expects to produce a store order.
        int purchaseId = backend.recordPurchase(userId, 1, 5, "pay_test_1", "698").get("purchase_id").getAsInt();
        page.setPurchaseId(purchaseId);
        waitFor(() -> !backend.table("store_orders").isEmpty());
        MyPurchaseActivity orders = Robolectric.buildActivity(MyPurchaseActivity.class).setup().get();
        // The order row joins the title, the quantity and the city entered in the form.
        waitFor(() -> Screens.text(orders).contains("Quantitative Aptitude Workbook × 2, Pune"));
    }

    @Test
    public void homeResendsTheStoredPurchaseAndClearsIt() {
        String userId = signIn().get("userid").getAsString();
        PurchaseModel last = new PurchaseModel(Integer.parseInt(userId), 2, "pay_retry_1", 5, "299");
        // commit() writes before MainActivity is built, so the saved purchase is present when the
        // home screen starts.
        AppUtil.getAppPreferences(RuntimeEnvironment.getApplication()).edit().putString("LAST_PURCHASE_MODEL", new Gson().toJson(last)).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The key's removal marks the resend as done; only then is the purchase of item 2, type 5
        // checked.
        waitFor(() -> AppUtil.getAppPreferences(RuntimeEnvironment.getApplication()).getString("LAST_PURCHASE_MODEL", null) == null);
        assertTrue(backend.isBought(userId, 2, 5));
    }

    private Intent follow(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity page = Robolectric.buildActivity(DynamicLinksActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    /** The title that the test-series page shows, as the catalogue opens it for a deep link. */
    private String linkedSeriesTitle(Intent intent) {
        TestSeriesActivity catalogue = Robolectric.buildActivity(TestSeriesActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(catalogue).peekNextStartedActivity() != null);
        // The catalogue itself opens the title page for a deep link; that intent builds the page
        // whose title is read.
        NewTestTitleActivity page = Robolectric.buildActivity(NewTestTitleActivity.class, shadowOf(catalogue).getNextStartedActivity()).setup().get();
        waitFor(() -> ((TextView) page.findViewById(R.id.screen_title)).length() > 0);
        return ((TextView) page.findViewById(R.id.screen_title)).getText().toString();
    }

    @Test
    public void deepLinksOpenTheirScreenForASignedInUser() {
        signIn();
        // Each row holds the link, the expected screen, the preference key, the stored id and, for
        // test series, the title shown; the query form ?type=test&test=4 must route like the path
        // form.
        String[][] links = {{"https://tornevo.page.link/courses/3", CourseActivity.class.getName(), "course", "3"},
                {"https://tornevo.page.link/test-series/2", TestSeriesActivity.class.getName(), "test", "2", "SSC Practice Series"},
                {"https://tornevo.page.link/?type=test&test=4", TestSeriesActivity.class.getName(), "test", "4", "Weekly Live Test"},
                {"https://tornevo.page.link/books/2", StoreActivity.class.getName(), "book", "2"}};
        // Kept after the loop: the last row's intent, for book 2, opens the store page below.
        Intent next = null;
        for (String[] link : links) {
            next = follow(link[0]);
            assertEquals(link[1], next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("isdeeplink", false));
            assertEquals(link[3], RuntimeEnvironment.getApplication().getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE).getString(link[2], ""));
            if (link.length > 4) assertEquals(link[4], linkedSeriesTitle(next));
        }
        StoreActivity page = store(next);
        assertTrue(Screens.text(page).contains("General Awareness Handbook"));
        // A link with no id, no type or an unknown type still leaves the splash.
        assertEquals(CourseActivity.class.getName(), follow("https://tornevo.page.link/courses").getComponent().getClassName());
        // The root link and an unknown type both fall back to the home screen.
        assertEquals(MainActivity.class.getName(), follow("https://tornevo.page.link/").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), follow("https://tornevo.page.link/?type=video").getComponent().getClassName());
    }

    @Test
    public void signedOutDeepLinkGoesToTheLandingButKeepsTheLink() {
        // No signIn here, so the link leads to the landing screen while the whole link is saved
        // under DEEP_LINK.
        Intent next = follow("https://tornevo.page.link/books/2");
        assertEquals(OpeningActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://tornevo.page.link/books/2", RuntimeEnvironment.getApplication().getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE).getString("DEEP_LINK", ""));
    }
}
