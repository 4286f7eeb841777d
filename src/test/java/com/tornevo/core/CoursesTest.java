/*
 * Exercises the course screens, the catalogue CourseActivity and the category, Exampur-style,
 * instructor and MyCourse activities, through the start helper inherited from TestScreens. Lists
 * are read by course title and opened with each row's explore button. Buying tests first register
 * a Razorpay key in the package metadata, then click through the plan or combo dialog and use
 * checkout to capture the options JSON that the screen hands to Razorpay's CheckoutActivity; those
 * options are compared with the purchase rows in the backend. Payment results come from calling
 * onPaymentError and onPaymentSuccess directly, and deep links are fed through the IS_DEEP_LINK
 * preferences together with the isdeeplink extra.
 */
package com.tornevo.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.activity.CourseActivity;
import com.tornevo.core.activity.ExampurStyleCourseActivity;
import com.tornevo.core.activity.MyCourseActivity;
import com.tornevo.core.activity.SplashActivity;
import com.tornevo.core.activity.TeacherDetailsActivity;
import com.tornevo.core.activity.TeachersActivity;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.PaymentFailedDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course screens: catalogue, course detail, buying, coupons, combos, categories, instructors, deep links. */
public class CoursesTest extends TestScreens {

    /**
     * The Robolectric application, shared by the preference reads and by razorpayKey's metadata
     * edit.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theCatalogueListsTheCoursesItIsStartedFor() {
        // Course 3 is recorded as bought before the catalogue opens; with no extras, first_list
        // then holds only Chemistry Complete while second_list holds all five courses.
        backend.recordPurchase(signIn().get("userid").getAsString(), 3, 1, "pay_test", "69900");
        CourseActivity all = start(CourseActivity.class, new Intent());
        waitFor(() -> titles(all, R.id.second_list).size() == 5 && titles(all, R.id.first_list).size() == 1);
        assertEquals(List.of("Chemistry Complete"), titles(all, R.id.first_list));

        // The category extra narrows the lists to that category's courses.
        CourseActivity school = start(CourseActivity.class, new Intent().putExtra("category", "School"));
        waitFor(() -> titles(school, R.id.first_list).equals(List.of("Foundation Maths", "English Grammar")));
        // The class filter is passed as an int extra, and the bought course 3 still appears in
        // first_list.
        CourseActivity class12 = start(CourseActivity.class, new Intent().putExtra("class", 12));
        waitFor(() -> titles(class12, R.id.second_list).equals(List.of("Physics Crash Course", "Chemistry Complete", "Biology with Notes Book")));
        assertEquals(List.of("Chemistry Complete"), titles(class12, R.id.first_list));
        CourseActivity freePaid = start(CourseActivity.class, new Intent().putExtra("is_paid_free_course", true));
        // is_paid_free_course splits the courses into one free course in first_list and four paid
        // ones in second_list.
        waitFor(() -> titles(freePaid, R.id.first_list).equals(List.of("Foundation Maths")) && titles(freePaid, R.id.second_list).size() == 4);
        assertEquals("Paid Courses", text(freePaid, R.id.second_title));
    }

    @Test
    public void aBoughtCourseOpensItsContentAndAPaidOneOffersBuying() {
        backend.recordPurchase(signIn().get("userid").getAsString(), 2, 1, "pay_test", "49900");
        // Course 2 is recorded as bought before the detail opens, so its action reads View Course.
        CourseActivity screen = openCourse("Physics Crash Course");
        assertEquals("\u20B9499", text(screen, R.id.detail_price));
        assertTrue(text(screen, R.id.detail_features).startsWith("Live classes twice a week\n40 recorded lessons"));
        assertEquals("View Course", text(screen, R.id.detail_action));
        // Earlier started intents are cleared before the click so that the intent checked next
        // comes from it.
        drainStarted();
        screen.findViewById(R.id.detail_action).performClick();
        Intent intent = started();
        // The three extras are joined so that one assertion checks courseid 2, testid 3 and
        // isPurchased 1.
        assertEquals("2 3 1", intent.getStringExtra("courseid") + " " + intent.getStringExtra("testid") + " " + intent.getStringExtra("isPurchased"));
        // Starting the captured intent checks that MyCourseActivity accepts it and shows the
        // course's title.
        MyCourseActivity course = start(MyCourseActivity.class, intent);
        waitFor(() -> "Physics Crash Course".equals(text(course, R.id.screen_title)));

        // Back returns from the detail to the catalogue, where the unbought English Grammar offers
        // Buy Now.
        screen.onBackPressed();
        open(screen, R.id.second_list, "English Grammar");
        waitFor(() -> screen.findViewById(R.id.detail_name) != null && "English Grammar".equals(text(screen, R.id.detail_name)));
        assertEquals("Buy Now", text(screen, R.id.detail_action));
    }

    @Test
    public void buyingWithAPlanOpensTheCheckoutWhichNeverPays() throws Exception {
        String user = signIn().get("userid").getAsString();
        // The key must be registered before the checkout is opened.
        razorpayKey();
        CourseActivity screen = openCourse("Physics Crash Course");
        screen.findViewById(R.id.detail_action).performClick();
        // Row 1 is the second plan, which is expected to store plan id 22.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.pricing_plan_recycler), 1).performClick();
        JSONObject options = checkout(screen);
        assertEquals("22", AppUtil.getAppPreferences(app).getString("COURSE_SELECTED_PRICE_PLAN_ID", ""));
        // The options carry order_1, the amount in paise (499 rupees × 100 = 49900) and the plan
        // id in notes.
        assertEquals("order_1 49900 22", options.getString("order_id") + " " + options.getInt("amount") + " " + options.getJSONObject("notes").getString("pricing_plan_id"));
        JsonObject purchase = backend.table("purchases").get(0);
        // item_id is joined as a JsonElement, so it prints as 2 only if the row stores it as a
        // JSON number rather than a quoted string.
        assertEquals("2 0 22", purchase.get("item_id") + " " + purchase.get("transaction_id").getAsString() + " " + purchase.get("pricing_plan_id").getAsString());
        assertFalse(backend.isBought(user, 2, 1));

        screen.onPaymentError(0, "Payment cancelled");
        // A gateway error must show PaymentFailedDialog and record a lead.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentFailedDialog && !backend.table("leads").isEmpty());
        assertEquals("Payment Gateway Error", backend.table("leads").get(0).get("remarks").getAsString());

        // The purchase is recorded directly; the new catalogue then lists course 2 in first_list,
        // so bought state is read when the screen starts.
        backend.recordPurchase(user, 2, 1, "pay_test", "49900");
        CourseActivity again = start(CourseActivity.class, new Intent());
        waitFor(() -> titles(again, R.id.first_list).equals(List.of("Physics Crash Course")));
    }

    @Test
    public void studyMaterialAndABookAreAddedToThePurchase() throws Exception {
        signIn();
        razorpayKey();
        CourseActivity screen = openCourse("Chemistry Complete");
        screen.findViewById(R.id.detail_action).performClick();
        // Proceeding from the combo dialog without a book is expected to select the study
        // material.
        ShadowDialog.getLatestDialog().findViewById(R.id.combo_book_proceed).performClick();
        JSONObject options = checkout(screen);
        // The options amount is in paise: 898 rupees × 100 = 89800, while the purchase row keeps
        // 898.
        assertEquals(89800, options.getInt("amount"));
        assertEquals(1, options.getJSONObject("notes").getInt("is_studymaterial_selected"));
        assertEquals("898 1", backend.table("purchases").get(0).get("amount").getAsString() + " " + backend.table("purchases").get(0).get("is_study_material_selected").getAsString());

        screen.onBackPressed();
        open(screen, R.id.second_list, "Biology with Notes Book");
        waitFor(() -> screen.findViewById(R.id.detail_name) != null && "Biology with Notes Book".equals(text(screen, R.id.detail_name)));
        screen.findViewById(R.id.detail_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.combo_book_proceed).performClick();
        // For a course with a book, proceeding opens an address form instead of going straight to
        // checkout.
        waitFor(() -> screen.findViewById(R.id.book_address) != null);
        type(screen, R.id.book_address, "12 Park Road");
        type(screen, R.id.book_city, "Pune");
        type(screen, R.id.book_state, "Maharashtra");
        type(screen, R.id.book_pincode, "411001");
        type(screen, R.id.book_quantity, "1");
        screen.findViewById(R.id.book_proceed).performClick();
        options = checkout(screen);
        assertEquals(84900, options.getInt("amount"));
        // The notes hold the typed values in the exact forms the screen builds: an address ending
        // in ";;", and the quantity as "1&&1".
        assertEquals("12 Park Road;; Pune 1&&1", options.getJSONObject("notes").getString("address") + " " + options.getJSONObject("notes").getString("city") + " " + options.getJSONObject("notes").getString("quantity"));
        // The book purchase is stored as 849 rupees and sent as 84900 paise.
        assertEquals("849 1", backend.table("purchases").get(1).get("amount").getAsString() + " " + backend.table("purchases").get(1).get("is_book_selected").getAsString());

        // That book purchase is left; a course with no book is then paid for (test code stands in for the gateway).
        screen.onBackPressed();
        open(screen, R.id.second_list, "Chemistry Complete");
        waitFor(() -> screen.findViewById(R.id.detail_name) != null && "Chemistry Complete".equals(text(screen, R.id.detail_name)));
        screen.findViewById(R.id.detail_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.combo_book_proceed).performClick();
        checkout(screen);
        screen.onPaymentSuccess("pay_test");
        // Rows 0 to 2 come from the three checkouts; the success adds a fourth row, index 3,
        // rather than changing row 2.
        waitFor(() -> backend.table("purchases").size() == 4);
        assertEquals("pay_test 0", backend.table("purchases").get(3).get("transaction_id").getAsString() + " " + backend.table("purchases").get(3).get("is_book_selected").getAsString());
        // A second success on the same screen, with another payment id, is expected to fail with
        // this message.
        assertEquals("3 Purchase Table not Updated", failedPurchase(() -> screen.onPaymentSuccess("pay_2")));
    }

    @Test
    public void theCouponOnThePaymentSheetIsChecked() {
        signIn();
        // The stored configuration turns discounts on, so the payment sheet offers a coupon field.
        AppUtil.getAppPreferences(app).edit().putString("CONFIGURATION_MODEL", "{\"discount_enabled\":true}").commit();
        CourseActivity screen = openCourse("English Grammar");
        screen.findViewById(R.id.detail_action).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView message = sheet.findViewById(R.id.coupon_message);
        sheet.findViewById(R.id.apply_coupon).performClick();
        sheet.findViewById(R.id.submit_coupon).performClick();
        // An empty code is refused with a toast before any request is made.
        assertEquals("Please enter a coupon code", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.coupon_text)).setText("save10");
        sheet.findViewById(R.id.submit_coupon).performClick();
        waitFor(() -> message.getText().length() > 0);
        // The message must match exactly, including both rupee amounts for the ₹299 course.
        assertEquals("Coupon applied successfully - 10% off your purchase: pay \u20B9270 instead of \u20B9299", message.getText().toString());

        // The coupon field is opened again, and an unknown code replaces the message with Invalid
        // coupon.
        sheet.findViewById(R.id.apply_coupon).performClick();
        ((EditText) sheet.findViewById(R.id.coupon_text)).setText("NOPE");
        sheet.findViewById(R.id.submit_coupon).performClick();
        waitFor(() -> message.getText().toString().equals("Invalid coupon"));
    }

    @Test
    public void theCatalogueListsCombosAndATapRecordsItsStartAndOpensTheCheckoutWithTheOrder() throws Exception {
        String user = signIn().get("userid").getAsString();
        razorpayKey();
        CourseActivity screen = start(CourseActivity.class, new Intent());
        // Each combo row reads as name, a middle dot, and the price in rupees, in the order the
        // backend lists them.
        waitFor(() -> rows(screen, R.id.combo_list).equals(List.of("Science Combo: Physics and Chemistry · \u20B9999", "School Combo: Maths and English · \u20B9249")));
        tapRow(screen, R.id.combo_list, "Science Combo");
        JSONObject options = checkout(screen);
        // The combo goes to checkout as item_type 4 and item_id 7, for 999 rupees × 100 = 99900
        // paise, under the first order.
        assertEquals("order_1 99900 4 7", options.getString("order_id") + " " + options.getInt("amount") + " " + options.getJSONObject("notes").getInt("item_type") + " " + options.getJSONObject("notes").getInt("item_id"));
        JsonObject purchase = backend.table("purchases").get(0);
        assertEquals("7 4 0 999", purchase.get("item_id") + " " + purchase.get("item_type") + " " + purchase.get("transaction_id").getAsString() + " " + purchase.get("amount").getAsString());
        // Starting the checkout records the combo purchase with transaction id 0, but the combo is
        // not marked bought.
        assertFalse(backend.isBought(user, 7, 4));
    }

    @Test
    public void categorizedCoursesGoFromCategoryToCourse() {
        signIn();
        // With a category extra the screen skips the category list and shows that category's
        // courses.
        CategorizedCourseActivity entrance = start(CategorizedCourseActivity.class, new Intent().putExtra("category", "Entrance"));
        waitFor(() -> titles(entrance, R.id.first_list).equals(List.of("Physics Crash Course", "Chemistry Complete", "Biology with Notes Book")));

        CategorizedCourseActivity screen = start(CategorizedCourseActivity.class, new Intent());
        ListView categories = screen.findViewById(R.id.category_list);
        waitFor(() -> categories.getCount() == 2);
        assertEquals("School", categories.getItemAtPosition(0));
        // performItemClick with a null view, position 0 and id 0 is enough to run the list's click
        // listener for School.
        categories.performItemClick(null, 0, 0);
        waitFor(() -> screen.findViewById(R.id.first_list) != null && titles(screen, R.id.first_list).equals(List.of("Foundation Maths", "English Grammar")));
        open(screen, R.id.first_list, "Foundation Maths");
        waitFor(() -> screen.findViewById(R.id.detail_action) != null);
        assertEquals("View Course", text(screen, R.id.detail_action));
        drainStarted();
        screen.findViewById(R.id.detail_action).performClick();
        Intent intent = started();
        // A free course that was not bought is opened with isPurchased 0.
        assertEquals("1 0", intent.getStringExtra("courseid") + " " + intent.getStringExtra("isPurchased"));
        assertEquals("3 Purchase Table not Updated", failedPurchase(() -> screen.onPaymentSuccess("pay_3")));
    }

    @Test
    public void exampurStyleListsCoursesAndOpensADeepLinkedOne() {
        signIn();
        ExampurStyleCourseActivity screen = start(ExampurStyleCourseActivity.class, new Intent());
        waitFor(() -> titles(screen, R.id.first_list).size() == 5);
        // The deep-linked course id goes into the IS_DEEP_LINK preferences under "course", and the
        // screen reads it when started with isdeeplink set to true.
        app.getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE).edit().putString("course", "3").commit();
        ExampurStyleCourseActivity linked = start(ExampurStyleCourseActivity.class, new Intent().putExtra("isdeeplink", true));
        waitFor(() -> linked.findViewById(R.id.detail_name) != null);
        assertEquals("Chemistry Complete", text(linked, R.id.detail_name));
        assertEquals("3 Purchase Table not Updated", failedPurchase(() -> linked.onPaymentSuccess("pay_test")));
    }

    @Test
    public void instructorsOpenTheirDetails() {
        signIn();
        TeachersActivity teachers = start(TeachersActivity.class, new Intent());
        waitFor(() -> rows(teachers, R.id.teacherRecycler).equals(List.of("Meera Iyer", "Rohan Kapoor", "Sana Qureshi")));
        drainStarted();
        tapRow(teachers, R.id.teacherRecycler, "Rohan Kapoor");
        Intent intent = started();
        // Rohan Kapoor, the second row, opens details with teacher_id 2.
        assertEquals("2", intent.getStringExtra("teacher_id"));
        TeacherDetailsActivity details = start(TeacherDetailsActivity.class, intent);
        waitFor(() -> "Rohan Kapoor".equals(text(details, R.id.instructor_name)));

        CourseActivity courses = start(CourseActivity.class, new Intent());
        waitFor(() -> rows(courses, R.id.instructor_list).size() == 3);
        tapRow(courses, R.id.instructor_list, "Sana Qureshi");
        waitFor(() -> courses.findViewById(R.id.instructor_name) != null && "Sana Qureshi".equals(text(courses, R.id.instructor_name)));
        // Tapping Sana Qureshi stores her id, 3, under CURRENT_INSTRUCTOR.
        assertEquals("3", AppUtil.getAppPreferences(app).getString("CURRENT_INSTRUCTOR", ""));
    }

    @Test
    public void aDeepLinkOpensItsCourseAndBackGoesToTheStart() {
        signIn();
        app.getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE).edit().putString("course", "2").commit();
        CourseActivity screen = start(CourseActivity.class, new Intent().putExtra("isdeeplink", true));
        waitFor(() -> screen.findViewById(R.id.detail_name) != null);
        assertEquals("Physics Crash Course", text(screen, R.id.detail_name));
        drainStarted();
        screen.onBackPressed();
        // Back from a deep-linked course starts SplashActivity and finishes the screen, rather
        // than returning to the catalogue.
        assertEquals(SplashActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** CourseActivity's catalogue with the course's detail opened. */
    private CourseActivity openCourse(String title) {
        CourseActivity screen = start(CourseActivity.class, new Intent());
        // All five course cards must be shown before the title is searched for, otherwise open may
        // find no row.
        waitFor(() -> titles(screen, R.id.second_list).size() == 5);
        open(screen, R.id.second_list, title);
        waitFor(() -> screen.findViewById(R.id.detail_name) != null);
        assertEquals(title, text(screen, R.id.detail_name));
        return screen;
    }

    /** The Razorpay checkout needs a key to open (it never pays here). */
    private void razorpayKey() {
        // Robolectric's mutable package info lets the test add metadata; metaData can be null, so
        // a Bundle is created first.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putString("com.razorpay.ApiKey", "rzp_test_stand_in");
    }

    /** Runs until the screen opens the Razorpay checkout; returns the checkout's options. */
    private JSONObject checkout(Activity screen) throws Exception {
        // The lambda can't assign a local variable, so a one-element array holds the intent that
        // ends the wait.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        assertEquals("com.razorpay.CheckoutActivity", next[0].intent.getComponent().getClassName());
        // The checkout's options arrive as a JSON string in the OPTIONS extra.
        return new JSONObject(next[0].intent.getStringExtra("OPTIONS"));
    }

    /** The titles of the course cards a list shows. */
    private static List<String> titles(Activity screen, int list) {
        List<String> titles = new ArrayList<>();
        // Each row must have a course_title TextView, or the cast fails.
        for (View row : rowViews(screen, list)) titles.add(((TextView) row.findViewById(R.id.course_title)).getText().toString());
        return titles;
    }

    private static void open(Activity screen, int list, String title) {
        // Every row whose title matches is clicked; if no title matches, nothing happens.
        for (View row : rowViews(screen, list))
            if (((TextView) row.findViewById(R.id.course_title)).getText().toString().equals(title)) row.findViewById(R.id.course_explore).performClick();
    }

    private static View row(RecyclerView list, int position) {
        // The width is fixed at 1080 and the height capped at 4000 so that the rows are created;
        // the layout then uses the measured height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Returns null if the position is past the rows that were laid out.
        return list.getChildAt(position);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
