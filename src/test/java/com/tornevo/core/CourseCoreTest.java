/*
 * Drives CourseViewModel directly, with no activity, against the backend provided by AppTest, and
 * checks results in two places: the callbacks recorded by the inner Screen and the rows the
 * backend keeps in its tables. Each test signs in, calls a view-model method, and waits for a
 * callback that shows the asynchronous request has finished before it reads tables or preferences.
 * The three tests cover confirming a demo OTP, the purchase row and order written when a payment
 * starts, and whether a course fetched by id is marked paid.
 */
package com.tornevo.core;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.tornevo.core.listener.CourseDetailListener;
import com.tornevo.core.listener.CourseListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.CourseViewModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** CourseViewModel against the backend stand-in: the demo OTP, the payment start and the paid mark. */
public class CourseCoreTest extends AppTest {

    @Test
    public void demoRequestIsConfirmedOnlyWithTheSentOtp() {
        signIn();
        CourseViewModel viewModel = new CourseViewModel(RuntimeEnvironment.getApplication());
        Screen screen = new Screen();
        viewModel.requestDemo(screen, "5", "9876543210");
        // Any recorded callback means course 5's request has finished, so the empty demo_otps
        // table that follows shows that no OTP row was stored for it.
        waitFor(() -> !screen.calls.isEmpty());
        assertEquals("[]", backend.table("demo_otps").toString());

        viewModel.requestDemo(screen, "2", "9876543210");
        waitFor(() -> screen.calls.contains("openOTPDialog"));
        // The course 2 request is the first to store an OTP, so row 0 holds the code that was
        // actually sent.
        String otp = backend.table("demo_otps").get(0).get("otp").getAsString();

        // The wrong code always differs from the sent one: a sent 000000 gives 111111, and any
        // other code gives 000000, so the first verification can't match by chance.
        viewModel.requestDemoVerification(screen, "2", otp.equals("000000") ? "111111" : "000000");
        // A rejected code produces no callback to wait for, so the test settles and then checks
        // that hideOTPDialog was not recorded.
        settle();
        assertFalse(screen.calls.contains("hideOTPDialog"));
        viewModel.requestDemoVerification(screen, "2", otp);
        waitFor(() -> screen.calls.contains("hideOTPDialog"));
    }

    @Test
    public void paymentRecordsAnInitiatedPurchaseAndStartsTheCheckoutWithAnOrder() {
        String userId = signIn().get("userid").getAsString();
        CourseViewModel viewModel = new CourseViewModel(RuntimeEnvironment.getApplication());
        // The stored plan id becomes the purchase row's pricing_plan_id, asserted below as 22, so
        // it must be saved before callPaymentApi runs.
        AppUtil.getAppPreferences(RuntimeEnvironment.getApplication()).edit().putString("COURSE_SELECTED_PRICE_PLAN_ID", "22").commit();
        Screen screen = new Screen();
        viewModel.callPaymentApi(screen, 2, 1, "Physics Crash Course", "49900", null, 0, 0, 0);
        // Screen records item id, item type and amount, so this exact string confirms that course
        // 2, type 1 and 49900 reached the checkout callback.
        waitFor(() -> screen.calls.contains("startPayment 2 1 49900"));

        JsonObject purchase = backend.table("purchases").get(0);
        // A transaction id of "0" with isBought false is how the test tells an initiated purchase
        // from a paid one.
        assertEquals("0", purchase.get("transaction_id").getAsString());
        assertEquals("22", purchase.get("pricing_plan_id").getAsString());
        assertFalse(backend.isBought(userId, 2, 1));
        assertTrue(screen.calls.contains("setPurchaseId " + purchase.get("purchase_id").getAsInt()));
        // Each payment start creates a new order in the backend: order_1 here, and order_2 for the
        // second payment below.
        assertEquals("order_1", AppUtil.getAppPreferences(RuntimeEnvironment.getApplication()).getString("RAZORPAY_ORDER_ID", ""));

        // The course page's form: course 4 with its book, 599 + 250 in paise.
        viewModel.fetchCourseById(null, "4", screen);
        waitFor(() -> screen.calls.contains("moveToCourseDetailFragment"));
        // The cast sets the static type of screen, which implements both listener interfaces, to
        // CourseDetailListener for this overload.
        viewModel.callPaymentApi((CourseDetailListener) screen, viewModel.getSelectedCourse(), 0, 0, 1);
        // List.contains compares whole strings, so the earlier "startPayment 2 1 49900" entry
        // can't end this wait; only the no-argument startPayment callback can.
        waitFor(() -> screen.calls.contains("startPayment"));
        // The second purchase row's amount is 599 + 250 = 849 rupees, which is 84900 paise.
        assertEquals("84900", backend.table("purchases").get(1).get("amount").getAsString());
        assertEquals("order_2", AppUtil.getAppPreferences(RuntimeEnvironment.getApplication()).getString("RAZORPAY_ORDER_ID", ""));
    }

    @Test
    public void courseByIdIsPaidOnlyForItsBuyer() {
        String userId = signIn().get("userid").getAsString();
        // The purchase is recorded before the fetch, so the course 3 returned for this user must
        // carry it.
        backend.recordPurchase(userId, 3, 1, "pay_123", "69900");
        CourseViewModel viewModel = new CourseViewModel(RuntimeEnvironment.getApplication());
        Screen screen = new Screen();
        viewModel.fetchCourseById(null, "3", screen);
        waitFor(() -> screen.calls.contains("moveToCourseDetailFragment"));
        CourseModel course = viewModel.getSelectedCourse();
        assertEquals("1", course.getIsPaid());

        viewModel.fetchCourseById(null, "99", screen);
        waitFor(() -> screen.calls.contains("setLayoutForNoResult"));
        // An unknown id 99 only reports no result and leaves course 3 as the selected course.
        assertEquals("3", viewModel.getSelectedCourse().getId());
        viewModel.clearBookUserModel();
        // clearBookUserModel leaves no selected book user model.
        assertNull(viewModel.getSelectedBookUserModel());
    }

    /** A course screen that records which callbacks it got. */
    private static class Screen implements CourseListener, CourseDetailListener {
        /**
         * Callback names are stored in arrival order, with arguments appended where Screen records
         * them.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void moveToCourseDetailFragment() { calls.add("moveToCourseDetailFragment"); }
        @Override public void startPayment(int itemId, int itemType, String title, String amount, Activity activity, int sm, int book) { calls.add("startPayment " + itemId + " " + itemType + " " + amount); }
        @Override public void startPayTMTransaction(int itemId, String amount, int mode, int sm, int book) { calls.add("startPayTMTransaction"); }
        @Override public void setPurchaseId(int purchaseId) { calls.add("setPurchaseId " + purchaseId); }
        @Override public void openOTPDialog() { calls.add("openOTPDialog"); }
        @Override public void hideOTPDialog() { calls.add("hideOTPDialog"); }
        @Override public void setView(CourseModel courseModel) { }
        @Override public void startPayment() { calls.add("startPayment"); }
        @Override public void startPayTMTransaction() { calls.add("startPayTMTransaction"); }
        @Override public void showMainLayout() { }
        @Override public void showBottomPaymentDialog(int itemId, int itemType, String description, Integer amount, Activity activity, int sm, int book) { }
        @Override public void showPleaseWaitDialog() { }
        @Override public void dismissPleaseWaitDialog() { }
        @Override public void setLayoutForNoResult(String message) { calls.add("setLayoutForNoResult"); }
        @Override public void startPayment(Activity activity, int itemId, int itemType, String description, double amount, int sm, int book) { }
        @Override public void startPayment(Activity activity, int itemId, int itemType, String description, double amount, JSONObject notes, String email, String phone, int sm, int book) { }
        @Override public void checkResult(String title, String message, int type) { }
        @Override public void logout() { }
    }
}
