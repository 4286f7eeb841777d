/*
 * Drives SliderCourseActivity, the single-course page opened with an "id" extra, through
 * Robolectric against the backend provided by AppTest. Each test signs in, opens the page, reads
 * its text views and clicks its buttons and dialogs, then checks the next started activity, the
 * backend's tables or the app preferences. The tests cover a free course, a paid course taken from
 * plans to the Razorpay checkout and through the error and success callbacks, an unknown or empty
 * course, and the demo request with its OTP.
 */
package com.tornevo.core;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornevo.core.activity.MyCourseActivity;
import com.tornevo.core.activity.SliderCourseActivity;
import com.tornevo.core.utils.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoursePageTest extends AppTest {

    private SliderCourseActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SliderCourseActivity.class).putExtra("id", id);
        // setup() takes the activity through create, start and resume, and settle then lets the
        // course fetch finish before the caller reads any view.
        SliderCourseActivity page = Robolectric.buildActivity(SliderCourseActivity.class, intent).setup().get();
        settle();
        return page;
    }

    private String text(SliderCourseActivity page, int id) {
        // The id must belong to a TextView, or the cast fails.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void freeCourseShowsViewCourseAndOpensIt() {
        signIn();
        SliderCourseActivity page = open("1");
        assertEquals("Foundation Maths", text(page, R.id.name));
        assertEquals("View Course", text(page, R.id.buyBtnText));
        page.findViewById(R.id.exo_fullscreen_icon).performClick();
        // With full screen on, back only leaves full screen, so the page must not be finishing.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.buy_course).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MyCourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("courseid"));
        // A free course that was not bought opens MyCourseActivity with isPurchased "0".
        assertEquals("0", next.getStringExtra("isPurchased"));
    }

    @Test
    public void paidCourseGoesThroughPlansToTheCheckoutAndBuysNothing() {
        String userId = signIn().get("userid").getAsString();
        SliderCourseActivity page = open("2");
        assertEquals("Physics Crash Course", text(page, R.id.name));
        assertEquals("999", text(page, R.id.mrp));
        assertEquals(View.VISIBLE, page.findViewById(R.id.discount_range).getVisibility());
        assertFalse(text(page, R.id.feature_1).isEmpty());
        page.findViewById(R.id.buy_course).performClick();
        RecyclerView plans = ShadowDialog.getLatestDialog().findViewById(R.id.pricing_plan_recycler);
        // A RecyclerView has no child rows until it is measured and laid out; measure(0, 0) passes
        // an UNSPECIFIED spec of size 0, and the 1000 by 1000 layout creates the rows.
        plans.measure(0, 0);
        plans.layout(0, 0, 1000, 1000);
        // Row 1, the second plan, is the one whose id is expected to be stored as 22.
        plans.getChildAt(1).performClick();
        // The order row and the started checkout activity show that payment has begun.
        waitFor(() -> !backend.table("orders").isEmpty() && shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("22", AppUtil.getAppPreferences(page).getString("COURSE_SELECTED_PRICE_PLAN_ID", ""));
        assertEquals("0", backend.table("purchases").get(0).get("transaction_id").getAsString());
        assertFalse(backend.isBought(userId, 2, 1));
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().startsWith("com.razorpay"));

        // The gateway callbacks are called directly; an error is expected to record a lead with
        // remarks and show a dialog.
        page.onPaymentError(0, "cancelled");
        waitFor(() -> !backend.table("leads").isEmpty() && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Payment Gateway Error", backend.table("leads").get(0).get("remarks").getAsString());

        // Test code stands in for the gateway's success: the purchase is recorded and notified.
        page.onPaymentSuccess("pay_test");
        NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> backend.isBought(userId, 2, 1) && shadowOf(notifications).size() == 1);
        // A second success on the same page, with another payment id, is expected to fail with
        // this message.
        assertEquals("3 Purchase Table not Updated", failedPurchase(() -> page.onPaymentSuccess("pay_2")));
    }

    @Test
    public void unknownCourseShowsNothing() {
        signIn();
        SliderCourseActivity page = open("99");
        assertEquals("", text(page, R.id.name));
        page.findViewById(R.id.buy_course).performClick();
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        // route returns the handler it replaces, so it can be put back in finally even if the
        // assertion fails.
        BackendServer.Handler real = backend.route("course/by-id", request -> BackendServer.ok(new JsonArray()));
        try {
            // An empty array from course/by-id leaves the name blank, just as the unknown id 99
            // does.
            assertEquals("", text(open("2"), R.id.name));
        } finally {
            backend.route("course/by-id", real);
        }
    }

    @Test
    public void demoRequestIsVerifiedWithTheLoggedOtp() {
        signIn();
        SliderCourseActivity page = open("2");
        page.findViewById(R.id.request_demo).performClick();
        Dialog request = ShadowDialog.getLatestDialog();
        ((EditText) request.findViewById(R.id.number)).setText("98765");
        request.findViewById(R.id.submit_request).performClick();
        // The five-digit number is not submitted, so the request dialog stays open.
        assertTrue(request.isShowing());
        ((EditText) request.findViewById(R.id.number)).setText("9876543210");
        request.findViewById(R.id.submit_request).performClick();
        // The OTP dialog counts as open only when a dialog other than the request dialog is
        // showing and contains otp_view.
        waitFor(() -> ShadowDialog.getLatestDialog() != request && ShadowDialog.getLatestDialog().findViewById(R.id.otp_view) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        JsonObject sent = backend.table("demo_otps").get(0);
        // The code is typed into the first child of otp_view.
        EditText otpInput = (EditText) ((ViewGroup) otp.findViewById(R.id.otp_view)).getChildAt(0);
        // The same trick as in CourseCoreTest picks a wrong code that can never equal the sent
        // one.
        otpInput.setText("000000".equals(sent.get("otp").getAsString()) ? "111111" : "000000");
        otp.findViewById(R.id.otp_submit).performClick();
        settle();
        assertFalse(page.isFinishing());
        otpInput.setText(sent.get("otp").getAsString());
        otp.findViewById(R.id.otp_submit).performClick();
        // Only the correct OTP ends the flow by finishing the page.
        waitFor(page::isFinishing);
        assertNotNull(sent);
    }
}
