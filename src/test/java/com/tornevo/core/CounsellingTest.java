/*
 * Tests the counselling purchase and page, the EMI request form and code redeeming, starting
 * screens as the home tiles do. The purchase test plays the payment gateway's callbacks by hand,
 * calling onPaymentError and onPaymentSuccess on the screen. It then checks what the backend
 * recorded: the pending purchase, a lead for each failure, and the bought item once the purchase
 * succeeds. Seed data that a test edits is put back in a finally block, so later tests see it
 * unchanged.
 */
package com.tornevo.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.tornevo.core.activity.CounsellingActivity;
import com.tornevo.core.activity.CounsellingWebViewActivity;
import com.tornevo.core.activity.EmiActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.QRScannerActivity;
import com.tornevo.core.utils.PaymentFailedDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Counselling sessions and their page, the EMI request and code redeeming. */
public class CounsellingTest extends TestScreens {

    @Test
    public void counsellingIsBoughtThroughTheCheckoutAndItsPageOpensOnlyAfterTheRecordedPurchase() throws Exception {
        String user = signIn().get("userid").getAsString();
        // Razorpay reads its key from the app's manifest metadata, so one is set there before the
        // checkout starts.
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putString("com.razorpay.ApiKey", "rzp_test_stand_in");
        CounsellingActivity screen = start(CounsellingActivity.class, homeTile("Counselling"));
        waitFor(() -> rows(screen, R.id.counselling_recycler).size() == 2);
        assertEquals(List.of("Career Guidance Session | \u20B9499", "College Admission Counselling | \u20B9999"), rows(screen, R.id.counselling_recycler));

        tapRow(screen, R.id.counselling_recycler, "Career");
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Tapping a row records a purchase and starts the checkout. The test waits until the
        // started activity is the checkout and keeps its request to read the options.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null && next[0].intent.getComponent().getClassName().equals("com.razorpay.CheckoutActivity"));
        JSONObject options = new JSONObject(next[0].intent.getStringExtra("OPTIONS"));
        // The order id comes from the backend, and the amount is the 499 price times 100, giving
        // 49900.
        assertEquals("order_1 49900", options.getString("order_id") + " " + options.getInt("amount"));
        // The purchase is recorded before payment with transaction id "0", and the item does not
        // yet count as bought.
        assertEquals("1 7 0", backend.table("purchases").get(0).get("item_id") + " " + backend.table("purchases").get(0).get("item_type") + " " + backend.table("purchases").get(0).get("transaction_id").getAsString());
        assertFalse(backend.isBought(user, 1, 7));
        // Clears earlier starts, so started() afterwards shows only what the payment callbacks
        // start.
        drainStarted();

        // A gateway error records a lead and shows the payment-failed dialog, and no page is
        // started.
        screen.onPaymentError(0, "cancelled");
        waitFor(() -> backend.table("leads").size() == 1 && ShadowDialog.getLatestDialog() instanceof PaymentFailedDialog);
        // remarks is compared in its JSON form, so the quotes are part of the expected text.
        assertEquals("\"Payment Gateway Error\"", backend.table("leads").get(0).get("remarks").toString());
        assertNull(started());

        // The purchase is refused (its user is unknown to the server): a lead, no page.
        backend.reset();
        // The success callback still tries to record the purchase; the refused record produces a
        // lead with its own remark and no page.
        screen.onPaymentSuccess("pay_test");
        waitFor(() -> backend.table("leads").size() == 1);
        assertEquals("\"Purchase Table not Updated\"", backend.table("leads").get(0).get("remarks").toString());
        assertNull(started());

        // Test code stands in for the gateway's success (the checkout never pays here).
        signIn();
        // signIn recreates the user in the emptied backend, again as its first user, so the id
        // matches the one stored earlier and the purchase is now accepted.
        screen.onPaymentSuccess("pay_test");
        Intent page = waitForStarted();
        assertEquals(CounsellingWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:8765/counselling/page?id=1", page.getStringExtra("url"));
        assertTrue(backend.isBought(user, 1, 7));
    }

    @Test
    public void anEmptyCounsellingListShowsTheNoDataLayout() {
        signIn();
        // The seed array is emptied in place, so the screen receives an empty list; saved keeps a
        // copy to restore.
        JsonArray items = backend.seed("counselling").getAsJsonArray();
        JsonArray saved = items.deepCopy();
        while (items.size() > 0) items.remove(0);
        try {
            CounsellingActivity screen = start(CounsellingActivity.class, new Intent());
            waitFor(() -> screen.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
            assertEquals("No counselling sessions available", text(screen, R.id.no_data_text));
            assertEquals(View.GONE, screen.findViewById(R.id.counselling_recycler).getVisibility());
        } finally {
            // Restores the seed so later tests see both sessions again.
            items.addAll(saved);
        }
    }

    @Test
    public void theCounsellingPageAsksBeforeItCloses() {
        // Built directly with the page URL; the web view is expected to load exactly that URL.
        CounsellingWebViewActivity page = start(CounsellingWebViewActivity.class, new Intent().putExtra("url", "http://localhost:8765/counselling/page?id=1"));
        assertEquals("http://localhost:8765/counselling/page?id=1", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // A back press alone does not close the page.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        Toolbar toolbar = page.findViewById(R.id.maintoolbar);
        // The toolbar's navigation button is its ImageButton child; clicking it asks for
        // confirmation instead of closing.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(ask).getMessage().toString());
        // The negative button keeps the page open; only the positive one finishes it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(page.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(page::isFinishing);
    }

    @Test
    public void anEmiRequestNeedsEveryFieldAndATenDigitPhone() {
        String user = signIn().get("userid").getAsString();
        // itemId is the only extra, and the stored request carries it as item_id.
        EmiActivity screen = start(EmiActivity.class, new Intent().putExtra("itemId", "3"));
        View send = screen.findViewById(R.id.emi_button);
        send.performClick();
        assertEquals("Please enter your full name", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.userName, "Asha Rao");
        send.performClick();
        assertEquals("Please enter the complete email id", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.userEmail, "asha@example.com");
        // A 5-digit phone is refused. The name and email checks come before it, one toast each.
        type(screen, R.id.userPhone, "98765");
        send.performClick();
        assertEquals("Please enter your phone number to continue", ShadowToast.getTextOfLatestToast());
        // A refused form sends nothing and changes nothing visible, so the test lets the looper
        // run for a while and then checks that no request was stored.
        settle();
        assertTrue(backend.table("emi_requests").isEmpty());

        type(screen, R.id.userPhone, "9876543210");
        send.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The stored request holds exactly these fields, in this order, with the signed-in user's
        // id.
        assertEquals("{\"user_id\":\"" + user + "\",\"item_id\":\"3\",\"email\":\"asha@example.com\",\"phone\":\"9876543210\",\"name\":\"Asha Rao\"}", backend.table("emi_requests").get(0).toString());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Your EMI request has been sent. We will call you soon.", ((android.widget.TextView) done.findViewById(R.id.emi_message)).getText().toString());
        // Pressing OK on the confirmation dialog finishes the screen.
        done.findViewById(R.id.ok).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void everyTypedCodeIsRefusedWithTheServersMessage() {
        signIn();
        QRScannerActivity screen = start(QRScannerActivity.class, homeTile("Redeem Code"));
        // The backend refuses every code. Its message is shown on the screen, which stays open,
        // and nothing is bought.
        type(screen, R.id.qr_code, "FREE-2026");
        screen.findViewById(R.id.qr_redeem).performClick();
        waitFor(() -> text(screen, R.id.screen_message).length() > 0);
        assertEquals("The code FREE-2026 is not valid", text(screen, R.id.screen_message));
        assertFalse(screen.isFinishing());
        assertTrue(backend.table("purchases").isEmpty());
    }

    /** The screen the home's tile of that name starts. */
    private Intent homeTile(String name) {
        // Opens home, waits for its tiles and clears earlier starts, so started() returns the
        // tapped tile's intent.
        MainActivity home = start(MainActivity.class, new Intent());
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.tiles)) != null && ((ViewGroup) home.findViewById(R.id.tiles)).getChildCount() > 0);
        drainStarted();
        tapRow(home, R.id.tiles, name);
        return started();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
