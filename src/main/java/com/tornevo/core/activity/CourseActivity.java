/*
 * Hosts the course screens inside the R.id.layout container and runs the course purchase flow from
 * plan choice to the server record. onCreate picks the first fragment from the launch extras, and
 * later fragments are added on top with back-stack entries. A purchase passes through
 * proceedToPayment, an optional study-material or book popup, a payment view model, the Razorpay
 * callbacks and then callPurchaseApi, which posts the purchase and falls back to insertLead. The
 * purchase methods share itemId, itemType, purchaseAmount and the two selection flags as fields,
 * and they share the chosen plan id through the "COURSE_SELECTED_PRICE_PLAN_ID" preference.
 * Deep-link launches reload one course by the id stored in the "IS_DEEP_LINK" preferences.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tornevo.core.R;
import com.tornevo.core.adapter.CoursePricingPlanAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.CourseEBookLayoutBinding;
import com.tornevo.core.databinding.CoursePricingPlansDialogLayoutBinding;
import com.tornevo.core.fragment.BookOrderDetailFragment;
import com.tornevo.core.fragment.CategoryCourseFragment;
import com.tornevo.core.fragment.ClassCourseFragment;
import com.tornevo.core.fragment.CourseDetailFragment;
import com.tornevo.core.fragment.CourseFragment;
import com.tornevo.core.fragment.CourseFreePaidFragment;
import com.tornevo.core.fragment.InstructorFragment;
import com.tornevo.core.listener.CourseListener;
import com.tornevo.core.listener.InstructorListener;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.CourseCategoryItem;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.CoursePricingPlansModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.InstructorDataItem;
import com.tornevo.core.model.PaymentResponse;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.PurchaseType;
import com.tornevo.core.model.StoreOrderModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.ComboViewModel;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.razorpay.PaymentResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Activity that acts as the listener for course, instructor, payment, discount and pricing-plan
 * callbacks, so fragments, adapters and view models call back into it rather than into each other.
 */
public class CourseActivity extends CustomAppCompatActivity
        implements CourseListener, PaymentResultListener, PaymentListener,
        PaymentDiscountListener, InstructorListener, CoursePricingPlanAdapter.CoursePricingPlanListener {

    private static final String TAG = "CourseActivity";
    /**
     * Class filter read from the "class" extra; -1 means no class was given, and the general
     * course list is loaded instead.
     */
    private int classNumber;
    private BottomSheetDialog bottomSheetDialog;
    private LoginManager loginManager;
    private CourseActivity courseActivity;
    private FragmentTransaction fragmentTransaction;
    private ProgressDialog progressDialog;
    /**
     * Id and type of the item being bought, as recorded by startPayment; onPaymentSuccess,
     * callPurchaseApi and insertLead read them after the gateway returns.
     */
    private int itemId;
    private int itemType;
    /**
     * 0/1 flag for whether the study material is bought with the course; it is sent to the server
     * as a string and decides which price getTotalPrice adds.
     */
    private int isStudyMaterialSelected = 0;
    /**
     * 0/1 flag for whether the printed book is bought with the course; it is sent with the
     * purchase and appended to the order quantity.
     */
    private int isBookSelected = 0;
    /**
     * Count of re-sent purchase posts after network failures, reset to 0 on each new successful
     * payment.
     */
    private int purchaseRetries = 0;
    /**
     * Launch extras, kept so the "screenName" check can run after the first fragment is placed.
     */
    private Bundle bundle;

    private PaymentViewModel paymentViewModel;
    private CourseViewModel courseViewModel;
    private ComboViewModel comboViewModel;

    private TextView applyCoupon;
    private LinearLayout couponLayout;
    private EditText couponText;
    private LinearLayout submitCoupon;
    private LinearLayout couponMessageLayout;
    private ImageView couponIcon;
    private TextView couponMessage;

    /**
     * Amount in hundredths of the displayed price, for example "499" becomes 49900.0; this same
     * value goes into the purchase record and the post.
     */
    private Double purchaseAmount;
    private String purchaseTitle;

    /**
     * Set from the "is_paid_free_course" extra, and it takes priority over every other way of
     * choosing the first fragment.
     */
    private boolean isPaidFreeCourse = false;

    /**
     * True when the screen was opened from a deep link; back then restarts the app at the splash
     * screen, and the flag is forwarded to MyCourseActivity.
     */
    private boolean isDeepLink;
    /**
     * Private preferences where the deep-linked course id is stored under "course".
     */
    private SharedPreferences deepLinkSharedPrefs;

    private PaymentFailedDialog failedDialog;

    /**
     * Detail fragment instance; moveToCourseDetailFragment makes a new one each time it runs, so
     * this field holds the latest one.
     */
    private CourseDetailFragment courseDetailFragment;
    private CourseFragment courseFragment;

    /**
     * Category name from the "category" extra; when present it wins over the JSON categoryItem.
     */
    private String category;
    /**
     * Category parsed by Gson from the "categoryItem" JSON extra; a missing extra yields null, and
     * onCreate then falls through to the class or all-courses branch.
     */
    private CourseCategoryItem categoryItem;

    private FragmentManager myFragmentManager;


    /**
     * Handles a new intent delivered to this running instance; only a deep-link flag leads to any
     * work, which loads the course stored in preferences.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // The flag is read from the intent passed in, not from getIntent(), so it reflects the
            // newest launch.
            isDeepLink = intent.getBooleanExtra("isdeeplink", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isDeepLink) {
            showPleaseWaitDialog();
            // A missing id gives an empty string, which is still passed to fetchCourseById.
            String courseId = deepLinkSharedPrefs.getString("course", "");
            Log.d("Id", courseId);
            courseViewModel.fetchCourseById(null, courseId, this);
        }
    }

    /**
     * Sets up the toolbar and view models, places one starting fragment chosen from the extras,
     * and then handles the search and deep-link entry cases.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window when the build
        // constant is on.
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_course);

        try {
            // Reads the deep-link flag and the class number; an exception here leaves them at
            // false and 0, not -1.
            isDeepLink = getIntent().getBooleanExtra("isdeeplink", false);
            classNumber = getIntent().getIntExtra("class", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressDialog = new ProgressDialog(this);
        courseActivity = CourseActivity.this;
        deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE);
        // Course fragment toolbar
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else {
            Log.e("TOOLBAR", "NULL");
        }

        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        comboViewModel = new ViewModelProvider(this).get(ComboViewModel.class);

        isPaidFreeCourse = getIntent().getBooleanExtra("is_paid_free_course", false);

        // A JSON string that Gson cannot parse throws here, and the catch leaves categoryItem null
        // so the later branches still run.
        try {
            category = getIntent().getStringExtra("category");
            String jsonCategoryItem = getIntent().getStringExtra("categoryItem");
            Type type = new TypeToken<CourseCategoryItem>() {}.getType();
            categoryItem = new Gson().fromJson(jsonCategoryItem, type);
        } catch (Exception e){
            e.printStackTrace();
        }

        myFragmentManager = getSupportFragmentManager();
        courseFragment = new CourseFragment();
        courseDetailFragment = new CourseDetailFragment();

        // Only the all-courses branch below uses courseFragment, so only that fragment receives
        // the launch extras.
        courseFragment.setArguments(getIntent().getExtras());

        // The branches are tried in order: paid-free flag, category name, category item, class
        // number, then the full list. Each one replaces the container, so exactly one starting
        // fragment is shown.
        if (isPaidFreeCourse) {
            fragmentTransaction = myFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.layout, new CourseFreePaidFragment(), "COURSE_FREE_PAID_FRAGMENT");
            // commitAllowingStateLoss lets the commit go through even if the state is already
            // saved, at the cost of losing the transaction if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        } else if(category != null) {
            fragmentTransaction = myFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.layout, new CategoryCourseFragment(category), "COURSE_CATEGORY");
            fragmentTransaction.commitAllowingStateLoss();
        } else if(categoryItem != null) {
            fragmentTransaction = myFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.layout, new CategoryCourseFragment(categoryItem), "COURSE_CATEGORY");
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            if(classNumber!=-1){
                /* CLASS CODE BLOCK */
                courseViewModel.fetchAllCoursesByClass(classNumber,null);
                courseViewModel.fetchMyCoursesByClass(classNumber,null);
                Timber.e("Class %s",classNumber);
                fragmentTransaction = myFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.layout, new ClassCourseFragment(classNumber), "CLASS_COURSE");
                fragmentTransaction.commitAllowingStateLoss();
            }else{
                /* NORMAL CODE BLOCK */
                courseViewModel.fetchAllCourses(null);
                courseViewModel.fetchMyCourses(null);
                fragmentTransaction = myFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.layout, courseFragment, "COURSE");
                fragmentTransaction.commitAllowingStateLoss();
            }
        }

        bundle = getIntent().getExtras();
        if (bundle != null) {
            // A search launch shows the detail view at once on top of the list fragment placed
            // above.
            if ("SEARCH".equals(bundle.getString("screenName"))) {
                moveToCourseDetailFragment();
            }
        }

        // The login manager is created after the fragments, and the payment callbacks later use it
        // for the user id.
        loginManager = new LoginManager(courseActivity);

        // Same deep-link handling as onNewIntent, for a fresh start; the wait dialog opened here
        // is closed later by moveToNextFragment or by code outside this activity.
        if (isDeepLink) {
            showPleaseWaitDialog();
            String courseId = deepLinkSharedPrefs.getString("course", "");
            Log.d("Id", courseId);
            courseViewModel.fetchCourseById(null, courseId, this);
        }
    }

    /**
     * Shows the coupon result in the payment sheet. A null model means the coupon was rejected, so
     * the message is red with a cross; otherwise it is green with a check and includes the
     * server's coupon message. The coupon views are found only in
     * showBottomPaymentDialog(CourseModel), so that sheet must have been built first.
     */
    @Override
    public void showCouponMessage(DiscountModel discountModel) {
        dismissDialog();
        if (discountModel == null) {
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_red));
            couponMessage.setTextColor(getResources().getColor(R.color.red_900));
            couponMessage.setText(getResources().getString(R.string.invalid_coupon));
        } else {
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green));
            couponMessage.setTextColor(getResources().getColor(R.color.success));
            couponMessage.setText(String.format("%s - %s", getResources().getString(R.string.coupon_applied_successfully), discountModel.getCouponMessage()));
        }
    }

    /**
     * Shows a modal progress dialog that the user cannot cancel; hideDialog or dismissDialog must
     * close it.
     */
    @Override
    public void showDialog() {
        progressDialog.setMessage(getResources().getString(R.string.please_wait_));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Closes the progress dialog and the payment sheet held in bottomSheetDialog. The popups made
     * in showEBookSelectionPopup and showNormalBookSelectionPopup use local variables, so this
     * method does not close them.
     */
    @Override
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
            bottomSheetDialog.dismiss();
    }

    /**
     * Each of pause, stop and destroy closes the dialogs, so none stays attached to a window that
     * is going away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog();
    }

    /**
     * Adds rather than replaces, so the list underneath stays alive, and the back-stack entry lets
     * onBackPressed return to it.
     */
    @Override
    public void moveToCourseDetailFragment() {
        courseDetailFragment = new CourseDetailFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout, courseDetailFragment, "COURSE_DETAIL");
        transaction.addToBackStack("COURSE_DETAIL");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Closes the wait dialog, then stacks the given fragment under the tag "BOOK_ORDER_DETAIL";
     * both book-order paths in this activity arrive here.
     */
    public void moveToNextFragment(Fragment fragment) {
        dismissPleaseWaitDialog();
        fragmentTransaction = myFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.layout, fragment, "BOOK_ORDER_DETAIL");
        fragmentTransaction.addToBackStack("BOOK_ORDER_DETAIL");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Opens MyCourseActivity for a course after storing it as the selected course in the view
     * model; the other overload skips that step.
     */
    public void nextActivity(CourseModel course, String courseId, String testSeriesId, String productType) {
        courseViewModel.setSelectedCourse(course);
        Intent intent = new Intent(this, MyCourseActivity.class);
        intent.putExtra("courseid", courseId);
        intent.putExtra("testid", testSeriesId);
        intent.putExtra("isPurchased", productType);
        if (isDeepLink)
            intent.putExtra("isdeeplink", isDeepLink);
        startActivity(intent);
    }

    public void nextActivity(String courseId, String testSeriesId, String productType) {
        Intent intent = new Intent(this, MyCourseActivity.class);
        intent.putExtra("courseid", courseId);
        intent.putExtra("testid", testSeriesId);
        intent.putExtra("isPurchased", productType);
        if (isDeepLink)
            intent.putExtra("isdeeplink", isDeepLink);
        startActivity(intent);
    }

    /**
     * Records the purchase fields and starts the gateway. A course with a positive book id and
     * saved delivery details goes through a branch that can build an order JSON. That JSON is
     * built only when the book is selected; all other cases use the plain overload.
     * Integer.parseInt on the book id throws for text that is not a number.
     */
    @Override
    public void startPayment(
            int id, int itemType, String title, String price, Activity activity, int isStudyMaterialSelected,
            int isBookSelected) {
        this.itemId = id;
        this.itemType = itemType;
        this.isStudyMaterialSelected = isStudyMaterialSelected;
        this.isBookSelected = isBookSelected;
        this.purchaseTitle = "Buying a Course : " + AppUtil.getTrimmedDescription(title);
        // Converts to hundredths: "249.5" gives 24950.0. parseDouble throws on a blank or
        // non-numeric price.
        this.purchaseAmount = (Double.parseDouble(price)) * 100.00;

        if (courseViewModel.getSelectedCourse().getBookId() != null &&
                Integer.parseInt(courseViewModel.getSelectedCourse().getBookId()) > 0 &&
                courseViewModel.getSelectedBookUserModel() != null) {

            if (isBookSelected == 1) {
                JSONObject params = new JSONObject();
                StoreOrderModel storeOrderModel = courseViewModel.getSelectedBookUserModel();
                try {
                    params.put("base_url", "https://storeapi.example/");
                    params.put("user_id", loginManager.getUserId());
                    params.put("item_type", itemType);
                    params.put("item_id", id);
                    params.put("amount", purchaseAmount);
                    params.put("email", storeOrderModel.getEmail());
                    params.put("phone", storeOrderModel.getPhone());
                    params.put("city", storeOrderModel.getCity());
                    params.put("state", storeOrderModel.getState());
                    // Several fields pack two values into one string: address and landmark joined
                    // by ";;", quantity and book flag by "&&", care-of and coupon code by "&&".
                    // For example, quantity 2 with the book selected becomes "2&&1".
                    params.put("address", storeOrderModel.getAddress() + ";;" + storeOrderModel.getLandmark());
                    params.put("pincode", storeOrderModel.getPinCode());
                    params.put("quantity", storeOrderModel.getQuantity() + "&&" + isBookSelected);
                    params.put("phone_number_2", storeOrderModel.getPhone2());
                    params.put("post_office", storeOrderModel.getPost());
                    // With no discount applied, care_of still ends with "&&", so the server always
                    // sees the separator even when the coupon part is empty.
                    if (paymentViewModel.getDiscount() == null) {
                        params.put("care_of", storeOrderModel.getCareOf() + "&&");
                    } else {
                        params.put("care_of", storeOrderModel.getCareOf() + "&&" + paymentViewModel.getDiscount().getCouponCode());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Timber.e(params.toString());
                // Uses the overload that takes the order JSON and the delivery email and phone, so
                // the book order travels with the payment.
                startPayment(courseActivity, id, itemType, purchaseTitle, purchaseAmount, params, storeOrderModel.getEmail(), storeOrderModel.getPhone(), isStudyMaterialSelected, isBookSelected);
            } else {
                startPayment(courseActivity, id, itemType, purchaseTitle, purchaseAmount, isStudyMaterialSelected, isBookSelected);
            }
        } else {
            startPayment(courseActivity, id, itemType, purchaseTitle, purchaseAmount, isStudyMaterialSelected, isBookSelected);
        }


    }

    /**
     * Starts a Paytm checksum request. The item type comes from the itemType field set by an
     * earlier startPayment or showBottomPaymentDialog, and the type argument is passed separately.
     */
    @Override
    public void startPayTMTransaction(int id, String price, int type, int isStudyMaterialSelected, int isBookSelected) {
        paymentViewModel.generateChecksum(this, this, price, id, itemType, type, isStudyMaterialSelected, isBookSelected);
    }

    /**
     * Bottom sheet that offers the study material with the course, showing the original price
     * struck through beside the discount price. Skip pays for the course alone, and proceed pays
     * the sum of the course price and the study-material discount price.
     */
    public void showEBookSelectionPopup(CourseModel course) {
        CourseEBookLayoutBinding layoutBinding = CourseEBookLayoutBinding.inflate(getLayoutInflater());
        // This local sheet shadows the bottomSheetDialog field, so hideDialog and the lifecycle
        // callbacks do not dismiss it.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        bottomSheetDialog.setContentView(layoutBinding.getRoot());
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        layoutBinding.comboBookTitle.setText(course.getStudyMaterial().getTitle());
        layoutBinding.comboBookPrice.setText(course.getStudyMaterial().getPrice());
        layoutBinding.comboBookPrice.setPaintFlags(layoutBinding.comboBookPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        layoutBinding.comboBookOfferPrice.setText(course.getStudyMaterial().getDiscountPrice());

        Glide.with(this)
                .load(course.getStudyMaterial().getImage())
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme()))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme()))
                .into(layoutBinding.comboBookImage);

        layoutBinding.comboBookSkip.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            // The field is updated before the payment call, so a later getTotalPrice uses the same
            // choice.
            isStudyMaterialSelected = 0;
            showBottomPaymentDialog(Integer.parseInt(course.getId()), 1, course.getCourseName(), course.getPrice(), this, isStudyMaterialSelected, 0);
        });
        layoutBinding.comboBookProceed.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            isStudyMaterialSelected = 1;
            showBottomPaymentDialog(
                    Integer.parseInt(course.getId()),
                    1,
                    course.getCourseName(),
                    String.valueOf(Integer.parseInt(course.getPrice()) + Integer.parseInt(course.getStudyMaterial().getDiscountPrice())),
                    this,
                    isStudyMaterialSelected,
                    0
            );
        });

        if (!bottomSheetDialog.isShowing())
            bottomSheetDialog.show();
    }

    /**
     * Bottom sheet that offers the printed book. Skip pays for the course alone; proceed opens the
     * order form, which gathers delivery details before any payment. The offer price and its icon
     * are hidden because books show a single price.
     */
    public void showNormalBookSelectionPopup(CourseModel course) {
        CourseEBookLayoutBinding layoutBinding = CourseEBookLayoutBinding.inflate(getLayoutInflater());
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        bottomSheetDialog.setContentView(layoutBinding.getRoot());
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        layoutBinding.comboBookTitle.setText(course.getBookModel().getTitle());
        layoutBinding.comboBookPrice.setText(course.getBookModel().getPrice());
        layoutBinding.comboBookOfferPrice.setVisibility(View.GONE);
        layoutBinding.comboBookPriceImage2.setVisibility(View.GONE);

        Glide.with(this)
                .load(course.getBookModel().getImage())
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme()))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme()))
                .into(layoutBinding.comboBookImage);

        layoutBinding.comboBookSkip.setOnClickListener(v -> {
            isBookSelected = 0;
            bottomSheetDialog.dismiss();
            showBottomPaymentDialog(Integer.parseInt(course.getId()), 1, course.getCourseName(), course.getPrice(), this, 0, isBookSelected);
        });
        layoutBinding.comboBookProceed.setOnClickListener(v -> {
            isBookSelected = 1;
            bottomSheetDialog.dismiss();
            // Arguments for the order form: the course id, item type 1, the book flag, the course
            // name, the price including the book, and the calling activity name.
            Bundle args = new Bundle();
            args.putInt("id", Integer.parseInt(course.getId()));
            args.putInt("itemType", 1);
            args.putInt("isBookSelected", isBookSelected);
            args.putString("courseName", course.getCourseName());
            args.putString("amount", AppUtil.getPriceWithCourseBook(course));
            args.putString("activity", "CourseActivity");
            BookOrderDetailFragment bookOrderDetailFragment = new BookOrderDetailFragment();
            bookOrderDetailFragment.setArguments(args);
            moveToNextFragment(bookOrderDetailFragment);
        });

        if (!bottomSheetDialog.isShowing())
            bottomSheetDialog.show();
    }

    public void setIsStudyMaterialSelected(int isStudyMaterialSelected) {
        this.isStudyMaterialSelected = isStudyMaterialSelected;
    }

    public void setIsBookSelected(int isBookSelected) {
        this.isBookSelected = isBookSelected;
    }

    /**
     * Sends a course payment straight to the course view model with gateway code 0 and no gateway
     * sheet. The price is first passed through getTransactionPrice. The itemType field is set to
     * 1, while the itemType argument is what reaches callPaymentApi.
     */
    public void showBottomPaymentDialog(
            int id, int itemType, String title, String price, Activity activity, int isStudyMaterialSelected,
            int isBookSelected) {
        this.itemType = 1;
        courseViewModel.callPaymentApi(courseActivity, id, itemType, title, paymentViewModel.getTransactionPrice(price), activity, 0, isStudyMaterialSelected, isBookSelected);
    }

    private void onRazorpayOptionClicked(
            int itemId, int itemType, String title, String price, Activity activity, int isStudyMaterialSelected,
            int isBookSelected, View v) {
        bottomSheetDialog.dismiss();
        courseViewModel.callPaymentApi(courseActivity,itemId, itemType, title, paymentViewModel.getTransactionPrice(price), activity, 0, isStudyMaterialSelected, isBookSelected);
    }

    private void onPaytmOptionClicked(
            int itemId, int itemType, String title, String price, Activity activity, int isStudyMaterialSelected,
            int isBookSelected, View v) {
        bottomSheetDialog.dismiss();
        courseViewModel.callPaymentApi(courseActivity,itemId, itemType, title, paymentViewModel.getTransactionPrice(price), activity, 1, isStudyMaterialSelected, isBookSelected);
    }

    private void showCouponLayout(View view) {
        couponLayout.setVisibility(View.VISIBLE);
    }

    private void submitCouponCode(int itemType, int itemId, View view) {
        if (couponText.getText().toString().isEmpty()) {
            Toast.makeText(courseActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
        } else {
            paymentViewModel.discount(courseActivity, new DiscountRequestModel(couponText.getText().toString(), "", String.valueOf(itemType), String.valueOf(itemId)));
        }
    }

    /**
     * Builds the payment sheet with Razorpay and Paytm choices and the coupon entry. Both choices
     * close the sheet and send getTotalPrice(course) with gateway code 0 for Razorpay or 1 for
     * Paytm. The coupon views found here are the ones showCouponMessage updates later.
     */
    public void showBottomPaymentDialog(
            int id, int itemType, String title, CourseModel course, Activity activity, int isStudyMaterialSelected) {

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        this.itemType = 1;
        LinearLayout paytmLayout = bottomSheetDialog.findViewById(R.id.paytm_layout);
        LinearLayout razorpayLayout = bottomSheetDialog.findViewById(R.id.razorpay_layout);

        razorpayLayout.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            // The selection flags are read when the click happens, so a change made after the
            // sheet opened is still used.
            courseViewModel.callPaymentApi(courseActivity, id, itemType, title, getTotalPrice(course), activity, 0, isStudyMaterialSelected, isBookSelected);
        });

        paytmLayout.setOnClickListener(v->{
            bottomSheetDialog.dismiss();
            courseViewModel.callPaymentApi(courseActivity, id, itemType, title, getTotalPrice(course), activity, 1, isStudyMaterialSelected, isBookSelected);
        });

        applyCoupon = bottomSheetDialog.findViewById(R.id.apply_coupon);
        couponLayout = bottomSheetDialog.findViewById(R.id.coupon_layout);
        couponText = bottomSheetDialog.findViewById(R.id.coupon_text);
        submitCoupon = bottomSheetDialog.findViewById(R.id.submit_coupon);
        couponMessageLayout = bottomSheetDialog.findViewById(R.id.coupon_message_layout);
        couponIcon = bottomSheetDialog.findViewById(R.id.coupon_icon);
        couponMessage = bottomSheetDialog.findViewById(R.id.coupon_message);

        // Discount Enabled
        if (paymentViewModel.isDiscountEnabled()) {
            applyCoupon.setVisibility(View.VISIBLE);
        } else {
            applyCoupon.setVisibility(View.GONE);
        }

        applyCoupon.setOnClickListener(v -> couponLayout.setVisibility(View.VISIBLE));
        // An empty coupon shows a toast and sends nothing; otherwise the code, item type and item
        // id go to the discount request, whose result comes back through showCouponMessage.
        submitCoupon.setOnClickListener(v -> {
            if (couponText.getText().toString().isEmpty()) {
                Toast.makeText(courseActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
            } else {
                paymentViewModel.discount(courseActivity, new DiscountRequestModel(couponText.getText().toString(), "", String.valueOf(itemType), String.valueOf(id)));
            }
        });

        if (!bottomSheetDialog.isShowing())
            bottomSheetDialog.show();

    }

    /**
     * Combo purchase path: the combo view model is used instead of the course one, with gateway
     * code 0 and no title or item type.
     */
    public void showBottomPaymentDialog(int id, String price, Activity activity, int isStudyMaterialSelected, int isBookSelected) {
        comboViewModel.callPaymentApi(courseActivity, id,paymentViewModel.getTransactionPrice(price), activity,0, isStudyMaterialSelected, isBookSelected);
    }

    /**
     * Razorpay success callback. It saves a local purchase record from the fields set in
     * startPayment, then posts the purchase to the server.
     */
    @Override
    public void onPaymentSuccess(String paymentId) {
        // Integer.parseInt on the stored user id throws if the id is not numeric, and the purchase
        // record is then never saved.
        Timber.e(Integer.parseInt(loginManager.getUserId()) + " " + itemId + " " + paymentId + " " + itemType);
        PurchaseModel purchaseModel = new PurchaseModel(
                Integer.parseInt(loginManager.getUserId()),
                itemId,
                paymentId,
                itemType,
                String.valueOf(purchaseAmount)
        );
        Timber.e(purchaseModel.toString());
        // The record is saved before the network call, so it still exists if the post fails.
        courseViewModel.savePurchaseModel(purchaseModel);
        // The counter is reset for each new payment, so retries from an earlier payment do not use
        // up this one's attempts.
        purchaseRetries = 0;
        callPurchaseApi(paymentId);
    }

    /**
     * Posts the purchase with the plan id from preferences, or "-1" when none was chosen. An HTTP
     * error goes straight to insertLead without a retry; only onFailure retries.
     */
    public void callPurchaseApi(String paymentId) {
        showDialog();

        Timber.e("callPurchaseApi : " + paymentId + " " + itemType + " " + purchaseAmount);

        // The study-material and book flags are sent as the strings "0" or "1".
        RetrofitClient.getInstance()
                .getApi()
                .postPurchase(
                        Integer.parseInt(loginManager.getUserId()),
                        itemId,
                        paymentId,
                        itemType,
                        String.valueOf(purchaseAmount),
                        String.valueOf(isStudyMaterialSelected),
                        String.valueOf(isBookSelected),
                        sharedpreferences.getString("COURSE_SELECTED_PRICE_PLAN_ID", "-1"))
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {
                        hideDialog();
                        Timber.e("postPurchase");
                        if (response.isSuccessful()) {
                            // After a success, the stored plan id, the local purchase record and
                            // the book delivery details are cleared, so the next purchase starts
                            // clean.
                            sharedpreferences.edit().putString("COURSE_SELECTED_PRICE_PLAN_ID", "-1").apply();

                            courseViewModel.resetPurchaseModel();
                            courseViewModel.clearBookUserModel();

                            Toast.makeText(CourseActivity.this, "Transaction Successful", Toast.LENGTH_LONG).show();
                            createPurchaseNotification(AppUtil.getNotificationModel(CourseActivity.this));
                        } else {
                            insertLead("Purchase Table not Updated");
                        }
                    }
                    // Trace of the counter: it is 0, then 1, then 2 across the retries, and on the
                    // third failure 2 < 2 is false, so the lead is recorded after three attempts
                    // in all.
                    @Override
                    public void onFailure(@NonNull Call<PaymentResponse> call, @NonNull Throwable t) {
                        Timber.e("onFailure : onPaymentSuccess");
                        hideDialog();
                        // A network failure re-sends the purchase at most twice; then it is recorded as a lead.
                        if (purchaseRetries++ < 2) callPurchaseApi(paymentId);
                        else insertLead("Purchase Table not Updated");
                    }
                });
    }

    /**
     * Shows the failed-transaction dialog first, then reports the unfinished purchase to the
     * server with a remark. The reply is only logged; a network error is logged and shown as a
     * toast.
     */
    public void insertLead(String remarks) {
        Timber.e("insertLead : " + loginManager.getUserId() + " " + itemId  + " " + itemType + " " + remarks);
        showTransactionFailedDialog();
        RetrofitClient.getInstance()
                .getApi()
                .insertLeads(
                        loginManager.getUserId(),
                        itemId,
                        itemType,
                        remarks)
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {
                        Timber.e("insertLead onResponse " + response.code());
                    }
                    @Override
                    public void onFailure(@NonNull Call<PaymentResponse> call, @NonNull Throwable t) {
                        Timber.e("insertLead onFailure " + t.getMessage());
                        Toast.makeText(courseActivity, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Razorpay failure callback. It clears the book delivery details, tells the user, and records
     * a gateway-error lead. Any exception inside is caught and logged, so it does not escape the
     * gateway callback.
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {
            Timber.e("onPaymentError : " + s + " - i " + i);
            courseViewModel.clearBookUserModel();
            Toast.makeText(courseActivity, getResources().getString(R.string.transaction_failed), Toast.LENGTH_LONG)
                    .show();
            insertLead("Payment Gateway Error");
        } catch (Exception e) {
            Timber.e("onPaymentError : " + e.getMessage());
        }
    }

    /**
     * The toolbar's home button is sent to onBackPressed. false is returned in every case,
     * including after home was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Back first leaves landscape full screen. It shows the toolbar again, clears the system UI
     * flags and releases the orientation lock, and then continues with navigation in the same
     * press.
     */
    @Override
    public void onBackPressed() {
        // Exit Full Screen
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        /* Finish All Activities When Directing to Main Screen*/
        if (isDeepLink) {
            // A deep-link session finishes every activity in the task and restarts at the splash
            // screen, instead of returning to whatever was behind it.
            finishAffinity();
            startActivity(new Intent(this, SplashActivity.class));
        } else if (myFragmentManager.getBackStackEntryCount() >= 1) {
            // Pops one stacked detail or order fragment at a time before the activity itself is
            // allowed to close.
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A coupon applied before the activity was paused is dropped when it comes back, so
        // startPayment and the payment sheet begin with no discount.
        paymentViewModel.resetDiscountModel();
    }

    /**
     * Builds a failure dialog that cannot be cancelled by back or by touching outside. Showing it
     * is posted 200 ms later on the calling thread's looper.
     */
    @Override
    public void showTransactionFailedDialog() {
        failedDialog = new PaymentFailedDialog(this, this);
        failedDialog.setCancelable(false);
        failedDialog.setCanceledOnTouchOutside(false);
        new Handler().postDelayed(() -> failedDialog.show(), 200);
    }

    /**
     * Returns the transaction price for the course plus any selected add-on. Study material is
     * checked first, so if both flags are 1 only the study material is added. For example, course
     * "499" with book "150" and only the book flag set gives getTransactionPrice("649").
     */
    private String getTotalPrice(CourseModel course) {
        if (isStudyMaterialSelected == 1) {
            return paymentViewModel.getTransactionPrice(String.valueOf(Integer.parseInt(course.getPrice()) + Integer.parseInt(course.getStudyMaterial().getDiscountPrice())));
        } else if (isBookSelected == 1) {
            return paymentViewModel.getTransactionPrice(String.valueOf(Integer.parseInt(course.getPrice()) + Integer.parseInt(course.getBookModel().getPrice())));
        } else {
            return paymentViewModel.getTransactionPrice(course.getPrice());
        }
    }

    private String getTotalPriceInDouble(CourseModel course) {
        double amount = Double.parseDouble(getTotalPrice(course));
        return String.valueOf(amount * 100.00);
    }


    /**
     * Stacks the instructor screen with the teacher id as its argument, so back returns to the
     * course screen underneath.
     */
    @Override
    public void moveToInstructorDetailsFragment(String teacherid) {
        InstructorFragment instructorFragment = new InstructorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Teacher_ID", teacherid);
        instructorFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout, instructorFragment, "INSTRUCTOR_DETAIL");
        transaction.addToBackStack("INSTRUCTOR_DETAIL");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Stores the instructor id in app preferences under "CURRENT_INSTRUCTOR" and keeps the full
     * item in the view model for fragments to read.
     */
    @Override
    public void setSelectedInstructor(InstructorDataItem instructorDataItem) {
        AppUtil.getAppPreferences(this).edit().putString("CURRENT_INSTRUCTOR", instructorDataItem.getId()).apply();
        courseViewModel.setSelectedInstructor(instructorDataItem);
    }

    @Override public void setPurchaseId(int purchaseId) {
    }

    /**
     * Lists the course's pricing plans in a bottom sheet; a tap on a plan reaches selectedPlan
     * through the adapter listener. The sheet is kept in a field so selectedPlan can close it.
     */
    public void showPricingPlansDialog(CourseModel course) {
        CoursePricingPlanAdapter adapter = new CoursePricingPlanAdapter(course, this);
        pricingPlansDialog = new BottomSheetDialog (this, R.style.SheetDialog);
        CoursePricingPlansDialogLayoutBinding binding = CoursePricingPlansDialogLayoutBinding.inflate(getLayoutInflater());
        pricingPlansDialog.setContentView(binding.getRoot());
        binding.pricingPlanRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.pricingPlanRecycler.setAdapter(adapter);
        if (!pricingPlansDialog.isShowing())
            pricingPlansDialog.show();

    }

    /**
     * Stores the chosen plan id first, because callPurchaseApi reads it after payment. It then
     * takes one of three paths: study material, printed book, or the course alone. Study material
     * is checked first, so a course that has both never offers the book here.
     */
    public void proceedToPayment(CourseModel course, String pricingPlanId) {
        sharedpreferences.edit().putString("COURSE_SELECTED_PRICE_PLAN_ID", pricingPlanId).apply();
        if (AppUtil.isStudyMaterialPresent(course)) {
            // A study material marked compulsory with "1" skips the choice popup, and the user
            // pays the course price plus the study-material discount price.
            if (course.getStudyMaterialCompulsory() != null &&
                    course.getStudyMaterialCompulsory().equals("1")) {
                setIsStudyMaterialSelected(1);
                showBottomPaymentDialog(
                        Integer.parseInt(course.getId()),
                        PurchaseType.Course.getKey(),
                        course.getCourseName(),
                        String.valueOf(Integer.parseInt(course.getPrice()) + Integer.parseInt(course.getStudyMaterial().getDiscountPrice())),
                        this,
                        1, 0);
            } else {
                showEBookSelectionPopup(course);
            }
        } else if (AppUtil.isCourseBookPresent(course)) {
            // A compulsory book goes straight to the order form with the book flag set, since the
            // delivery details are needed before payment.
            if (course.getBookCompulsory() != null && course.getBookCompulsory().equals("1")) {
                setIsBookSelected(1);
                Bundle args = new Bundle();
                args.putInt("id", Integer.parseInt(course.getId()));
                args.putInt("itemType", PurchaseType.Course.getKey());
                args.putString("courseName", course.getCourseName());
                args.putString("amount", AppUtil.getPriceWithCourseBook(course));
                args.putInt("isBookSelected", 1);
                args.putString("activity", "CourseActivity");

                BookOrderDetailFragment bookOrderDetailFragment = new BookOrderDetailFragment();
                bookOrderDetailFragment.setArguments(args);
                moveToNextFragment(bookOrderDetailFragment);
            } else {
                showNormalBookSelectionPopup(course);
            }
        } else {
            // A course with no add-on pays its own price with both flags 0.
            showBottomPaymentDialog(
                    Integer.parseInt(course.getId()),
                    PurchaseType.Course.getKey(),
                    course.getCourseName(),
                    course.getPrice(),
                    this,
                    0, 0);
        }
    }

    /**
     * The pricing-plan sheet currently open; showPricingPlansDialog replaces it each time.
     */
    private BottomSheetDialog pricingPlansDialog;

    /**
     * Adapter callback for a plan tap. It closes the plan sheet if it is showing, then starts the
     * purchase flow with that plan's id.
     */
    @Override
    public void selectedPlan(CourseModel course, CoursePricingPlansModel pricingPlansModel) {
        if (pricingPlansDialog != null && pricingPlansDialog.isShowing())
            pricingPlansDialog.dismiss();
        proceedToPayment(course, pricingPlansModel.getId());
    }


}
