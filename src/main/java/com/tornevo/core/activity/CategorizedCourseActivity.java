/*
 * Hosts the course catalogue screens and runs the purchase flow for courses and combos. onCreate
 * picks the first fragment from the intent extras: a category list, the course detail when opened
 * from search, or the general course list. Later navigation swaps fragments in the same container.
 * A purchase starts in selectedPlan or proceedToPayment, which store the chosen price plan, offer
 * optional study material or a printed book, and then call a view model's payment API. The
 * startPayment and onPaymentSuccess callbacks record the item id, type and amount in fields that
 * callPurchaseApi reads later. A successful purchase clears the stored choices, returns RESULT_OK
 * and finishes, while failures are recorded as leads and shown in a failure dialog.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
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
import com.tornevo.core.fragment.CategorizedCategorizedCourseFragment;
import com.tornevo.core.fragment.CategoryCourseFragment2;
import com.tornevo.core.fragment.CourseDetailFragment;
import com.tornevo.core.listener.CourseListener;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.CoursePricingPlansModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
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
import com.razorpay.PaymentResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CategorizedCourseActivity extends CustomAppCompatActivity implements CourseListener, PaymentResultListener, PaymentListener, PaymentDiscountListener, CoursePricingPlanAdapter.CoursePricingPlanListener {

    private static final String TAG = "CCActivity";
    /**
     * Set to 1 when the buyer opts into the printed book and 0 otherwise. It is sent as a string
     * to postPurchase, so it must be set before payment completes.
     */
    private int isBookSelected = 0;
    private int purchaseRetries = 0;
    private PaymentViewModel paymentViewModel;
    /**
     * Holds the amount already multiplied by 100 in startPayment. It stays null until startPayment
     * runs, so onPaymentSuccess and callPurchaseApi rely on that call happening first.
     */
    private Double purchaseAmount;
    private String purchaseTitle;
    /**
     * itemId is written only in startPayment. itemType is forced to 1 by the course dialogs and to
     * 4 by the combo dialog, then set again from startPayment's argument. Both values are reported
     * with the purchase and with leads.
     */
    private int itemId, itemType;
    private CategorizedCategorizedCourseFragment courseFragment;
    /**
     * Points to this activity itself, assigned in onCreate. It is used wherever a context or
     * listener is needed from inside callbacks and lambdas.
     */
    private CategorizedCourseActivity CategorizedCourseActivity;
    /**
     * 1 when study material is bundled with the course. It is set by the e-book popup and by
     * setIsStudyMaterialSelected, and callPurchaseApi reads it.
     */
    private int isStudyMaterialSelected = 0;
    /**
     * Created once in onCreate and reused every time moveToCourseDetailFragment runs, so the same
     * instance is shown again rather than a new one.
     */
    private CourseDetailFragment courseDetailFragment;
    private PaymentFailedDialog failedDialog;
    private FragmentManager myFragmentManager;
    /**
     * Reassigned before every navigation, because a FragmentTransaction can be committed only
     * once.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Intent extras read in onCreate. This is null when the activity is started without extras.
     */
    private Bundle extras;
    private LoginManager loginManager;
    private ProgressDialog progressDialog;
    private CourseViewModel courseViewModel;
    private ComboViewModel comboViewModel;
    private SharedPreferences sharedPreferences;
    /**
     * Coupon views used by showCouponMessage and the apply handlers. They are dereferenced without
     * null checks, so they must reference inflated views before a coupon result arrives.
     */
    private LinearLayout submitCoupon, couponLayout, couponMessageLayout;
    private TextView applyCoupon;
    private ImageView couponIcon;
    private TextView couponMessage;
    private EditText couponText;
    /**
     * bottomSheetDialog is the sheet that hideDialog and the skip and proceed handlers dismiss;
     * the book popups use their own local sheet of the same name. pricingPlansDialog holds the
     * plan picker so that selectedPlan can dismiss it.
     */
    private BottomSheetDialog bottomSheetDialog, pricingPlansDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the build constant is on, FLAG_SECURE blocks screenshots and screen recording for
        // this window, and it is applied before any content is set.
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_categorized_courses);
        progressDialog = new ProgressDialog(this);
        CategorizedCourseActivity = this;
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);

        // If the theme provides no action bar, the toolbar stays unconfigured and only an error is
        // logged.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        } else {
            Log.e("TOOLBAR", "NULL");
        }

        sharedPreferences = AppUtil.getAppPreferences(this);
        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        comboViewModel = new ViewModelProvider(this).get(ComboViewModel.class);

        // Starts loading all courses with a null argument as soon as the view model exists, before
        // any fragment is attached.
        courseViewModel.fetchAllCourses(null);
        extras = getIntent().getExtras();
        String category = "";
        // If there are no extras, the bundle is null and getString throws. The exception is only printed
        // and category stays empty, which selects one of the non-category branches below.
        try {
            category = extras.getString("category");
        } catch (Exception e) {
            e.printStackTrace();
        }
        myFragmentManager = getSupportFragmentManager();
        courseFragment = new CategorizedCategorizedCourseFragment();
        courseDetailFragment = new CourseDetailFragment();
        fragmentTransaction = myFragmentManager.beginTransaction();

        // Chooses the first screen. A non-empty category shows CategoryCourseFragment2 for that
        // category, screenName SEARCH opens the course detail, and anything else shows the general
        // list. For example, extras with both a category and screenName SEARCH take the category
        // branch.
        if (!AppUtil.isNullOrEmpty(category)) {
            fragmentTransaction.replace(R.id.layout, new CategoryCourseFragment2(category), "COURSE_CATEGORY");
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // and any resulting state loss is accepted.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            if (extras != null && "SEARCH".equals(extras.getString("screenName"))) {
                // This path adds a back-stack entry, so the first back press pops the detail
                // instead of closing the activity.
                moveToCourseDetailFragment();
            } else {
                fragmentTransaction.replace(R.id.layout, courseFragment, "COURSE");
                fragmentTransaction.commitAllowingStateLoss();
            }
        }

        // LoginManager is created last, so every callback that reads the user id assumes onCreate
        // has completed.
        loginManager = new LoginManager(CategorizedCourseActivity);
    }

    /**
     * Receives the discount lookup result. Null means the coupon was rejected and shows the red
     * invalid message; otherwise it shows green success text followed by the coupon message from
     * the model. Both branches hide the entry row, show the message row and close the spinner.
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
     * Shows a non-cancellable please-wait spinner. It stays up until dismissDialog or hideDialog
     * runs, and callPurchaseApi calls hideDialog only when a response arrives.
     */
    @Override
    public void showDialog() {
        progressDialog.setMessage(getResources().getString(R.string.please_wait_));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismisses only the progress dialog, whereas hideDialog also closes the payment bottom sheet.
     */
    @Override
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses whichever of the progress dialog and the bottomSheetDialog field are showing. The
     * null and isShowing checks make repeated calls harmless, which matters because onPause,
     * onStop and onDestroy each call it.
     */
    @Override
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Closing dialogs when the activity leaves the foreground keeps them from holding a window
     * attached to a stopped activity.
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
     * In landscape, this restores the action bar and system UI and releases the orientation lock
     * before navigating. It then pops one back-stack entry if there is one; otherwise the activity
     * closes normally.
     */
    @Override
    public void onBackPressed() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getSupportActionBar() != null) getSupportActionBar().show();
            getWindow().getDecorView().setSystemUiVisibility(0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        if (myFragmentManager.getBackStackEntryCount() > 0) {
            // popBackStackImmediate runs synchronously, so the previous fragment is restored
            // before this method returns.
            myFragmentManager.popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces the container with the single courseDetailFragment instance and records it under
     * COURSE_DETAIL, so back returns to whatever was shown before.
     */
    @Override
    public void moveToCourseDetailFragment() {
        fragmentTransaction = myFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout, courseDetailFragment, "COURSE_DETAIL");
        fragmentTransaction.addToBackStack("COURSE_DETAIL");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Stores the chosen course in the view model before launching MyCourseActivity. The ids and
     * the purchased flag travel as string extras.
     */
    public void nextActivity(CourseModel model, String id, String testid, String isPurchased) {
        courseViewModel.setSelectedCourse(model);
        Intent intent = new Intent(CategorizedCourseActivity.this, MyCourseActivity.class);
        intent.putExtra("courseid", id);
        intent.putExtra("testid", testid);
        intent.putExtra("isPurchased", isPurchased);
        startActivity(intent);
    }

    /**
     * Does the same launch without touching the selected course, so the view model keeps whatever
     * course was selected last.
     */
    public void nextActivity(String id, String testid, String isPurchased) {
        Intent intent = new Intent(CategorizedCourseActivity.this, MyCourseActivity.class);
        intent.putExtra("courseid", id);
        intent.putExtra("testid", testid);
        intent.putExtra("isPurchased", isPurchased);
        startActivity(intent);
    }

    /**
     * Offers optional study material in a bottom sheet, with the list price struck through next to
     * the discount price. Skip continues with isStudyMaterialSelected 0 and proceed with 1. Both
     * go to showBottomPaymentDialog with item type 1, and getCourseAmount adds the material's
     * discount price only in the 1 case.
     */
    public void showEBookSelectionPopup(CourseModel courseModel) {
        CourseEBookLayoutBinding courseEBookLayoutBinding = CourseEBookLayoutBinding.inflate(getLayoutInflater());
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        bottomSheetDialog.setContentView(courseEBookLayoutBinding.getRoot());
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        courseEBookLayoutBinding.comboBookTitle.setText(courseModel.getStudyMaterial().getTitle());
        courseEBookLayoutBinding.comboBookPrice.setText(courseModel.getStudyMaterial().getPrice());
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the existing paint flags while drawing a line
        // through the original price.
        courseEBookLayoutBinding.comboBookPrice.setPaintFlags(courseEBookLayoutBinding.comboBookPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        courseEBookLayoutBinding.comboBookOfferPrice.setText(courseModel.getStudyMaterial().getDiscountPrice());
        Glide.with(this).load(courseModel.getStudyMaterial().getImage())
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme()))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme())).into(courseEBookLayoutBinding.comboBookImage);
        courseEBookLayoutBinding.comboBookSkip.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            isStudyMaterialSelected = 0;
            // Integer.parseInt on the course id throws a NumberFormatException if the id is not a
            // plain integer string.
            showBottomPaymentDialog(Integer.parseInt(courseModel.getId()), 1, courseModel.getCourseName(), courseModel, this,
                    isStudyMaterialSelected, 0);
        });
        courseEBookLayoutBinding.comboBookProceed.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            isStudyMaterialSelected = 1;
            showBottomPaymentDialog(Integer.parseInt(courseModel.getId()), 1, courseModel.getCourseName(), courseModel, this, isStudyMaterialSelected, 0);
        });
        if (!bottomSheetDialog.isShowing()) {
            bottomSheetDialog.show();
        }
    }

    /**
     * Uses the same sheet layout for a printed book, with the offer price and second price image
     * hidden. Skip pays for the course alone with the book flag 0. Proceed does not pay yet; it
     * opens BookOrderDetailFragment so delivery details can be collected first.
     */
    public void showNormalBookSelectionPopup(CourseModel courseModel) {
        CourseEBookLayoutBinding courseEBookLayoutBinding = CourseEBookLayoutBinding.inflate(getLayoutInflater());
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        bottomSheetDialog.setContentView(courseEBookLayoutBinding.getRoot());
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        courseEBookLayoutBinding.comboBookTitle.setText(courseModel.getBookModel().getTitle());
        courseEBookLayoutBinding.comboBookPrice.setText(courseModel.getBookModel().getPrice());
        courseEBookLayoutBinding.comboBookOfferPrice.setVisibility(View.GONE);
        courseEBookLayoutBinding.comboBookPriceImage2.setVisibility(View.GONE);
        Glide.with(this).load(courseModel.getBookModel().getImage())
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme()))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme())).into(courseEBookLayoutBinding.comboBookImage);
        courseEBookLayoutBinding.comboBookSkip.setOnClickListener(view -> {
            isBookSelected = 0;
            bottomSheetDialog.dismiss();
            showBottomPaymentDialog(Integer.parseInt(courseModel.getId()), 1, courseModel.getCourseName(), courseModel, this, 0, isBookSelected);
        });
        courseEBookLayoutBinding.comboBookProceed.setOnClickListener(view -> {
            isBookSelected = 1;
            bottomSheetDialog.dismiss();
            // These bundle keys are what BookOrderDetailFragment receives. proceedToPayment builds
            // the same bundle for compulsory books, with the amount from
            // AppUtil.getPriceWithCourseBook.
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.parseInt(courseModel.getId()));
            bundle.putInt("itemType", 1);
            bundle.putInt("isBookSelected", isBookSelected);
            bundle.putString("courseName", courseModel.getCourseName());
            bundle.putString("amount", AppUtil.getPriceWithCourseBook(courseModel));
            bundle.putString("activity", "CategorizedCourseActivity");
            final BookOrderDetailFragment fragment = new BookOrderDetailFragment();
            fragment.setArguments(bundle);
            moveToNextFragment(fragment);
        });
        if (!bottomSheetDialog.isShowing()) {
            bottomSheetDialog.show();
        }
    }

    /**
     * Adds the fragment on top of the current one instead of replacing it, so the course screen
     * stays underneath and back pops straight to it. Any please-wait dialog is dismissed first.
     */
    public void moveToNextFragment(Fragment fragment) {
        dismissPleaseWaitDialog();
        fragmentTransaction = myFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.layout, fragment, "BOOK_ORDER_DETAIL");
        fragmentTransaction.addToBackStack("BOOK_ORDER_DETAIL");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Listener callback that records the id, the type, a title prefixed with "Buying a Course : "
     * and the amount scaled by 100 (for example, "499" becomes 49900.0). If the selected course
     * has a positive book id, delivery details exist and isBookSelected is 1, the order goes out
     * with a notes object carrying those details. Otherwise it uses the overload without notes.
     */
    @Override
    public void startPayment(int id, int itemType, String title, String amount, final Activity activity, int isStudyMaterialSelected, int isBookSelected) {
        itemId = id;
        this.itemType = itemType;
        purchaseTitle = "Buying a Course : " + AppUtil.getTrimmedDescription(title);
        // Double.parseDouble throws on a null or non-numeric amount, so amount must already be a
        // numeric string when this callback arrives.
        purchaseAmount = Double.parseDouble(amount) * 100;

        // The null check only guards a missing book id; Integer.parseInt still throws if the id is
        // present but not numeric. The isBookSelected tested here is the parameter, not the field.
        if (courseViewModel.getSelectedCourse().getBookId() != null && (Integer.parseInt(courseViewModel.getSelectedCourse().getBookId())) > 0 && courseViewModel.getSelectedBookUserModel() != null && isBookSelected == 1) {
            JSONObject notes = new JSONObject();
            StoreOrderModel storeOrderModel = courseViewModel.getSelectedBookUserModel();
            try {
                notes.put("base_url", "https://backend.example/");
                notes.put("user_id", loginManager.getUserId());
                notes.put("item_type", itemType);
                notes.put("item_id", itemId);
                notes.put("amount", purchaseAmount);
                notes.put("email", storeOrderModel.getEmail());
                notes.put("phone", storeOrderModel.getPhone());
                notes.put("city", storeOrderModel.getCity());
                notes.put("state", storeOrderModel.getState());
                // Several values are packed into single note fields with separators. Address and
                // landmark are joined by ";;", quantity and the book flag by "&&", and care-of and
                // the coupon code by "&&"; for example, quantity 2 with the book selected gives
                // "2&&1".
                notes.put("address", storeOrderModel.getAddress() + ";;" + storeOrderModel.getLandmark());
                notes.put("pincode", storeOrderModel.getPinCode());
                notes.put("quantity", storeOrderModel.getQuantity() + "&&" + isBookSelected);
                notes.put("phone_number_2", storeOrderModel.getPhone2());
                notes.put("post_office", storeOrderModel.getPost());
                // With no discount applied, care_of still ends in "&&", so the field always has
                // two parts and the second one is empty.
                if (paymentViewModel.getDiscount() == null) {
                    notes.put("care_of", storeOrderModel.getCareOf() + "&&");
                } else {
                    notes.put("care_of", storeOrderModel.getCareOf() + "&&" + paymentViewModel.getDiscount().getCouponCode());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Timber.e(notes.toString());
            startPayment(CategorizedCourseActivity, id, this.itemType, purchaseTitle, purchaseAmount, notes, storeOrderModel.getEmail(), storeOrderModel.getPhone(), isStudyMaterialSelected, isBookSelected);
        } else {
            startPayment(CategorizedCourseActivity, id, this.itemType, purchaseTitle, purchaseAmount, isStudyMaterialSelected, isBookSelected);
        }

    }

    /**
     * Asks the payment view model to generate a checksum, passing this activity as both context
     * and listener. It uses the itemType field, which the matching showBottomPaymentDialog set
     * beforehand.
     */
    @Override
    public void startPayTMTransaction(int id, String amount, int mode, int isStudyMaterialSelected, int isBookSelected) {
        paymentViewModel.generateChecksum(this, this, amount, id, itemType, mode, isStudyMaterialSelected, isBookSelected);
    }

    /**
     * Course path of the payment flow. It fixes itemType to 1, takes the price from
     * getCourseAmount (adding study material when selected), lets paymentViewModel turn that into
     * the transaction price, and passes 0 in the argument slot where onCourseProceed passes 1.
     */
    public void showBottomPaymentDialog(int id, int type, String title, CourseModel courseModel, final Activity activity, int isStudyMaterialSelected, int isBookSelected) {
        itemType = 1;
        courseViewModel.callPaymentApi(CategorizedCourseActivity, id, type, title, paymentViewModel.getTransactionPrice(getCourseAmount(courseModel, isStudyMaterialSelected)), activity, 0, isStudyMaterialSelected, isBookSelected);
    }

    /**
     * The skip and proceed handlers differ only in that argument, 0 versus 1. Both dismiss the
     * bottomSheetDialog field first, so it must be non-null when they run.
     */
    private void onCourseSkip(int id, int type, String title, CourseModel courseModel, int isStudyMaterialSelected, Activity activity, int isBookSelected, View v) {
        bottomSheetDialog.dismiss();
        courseViewModel.callPaymentApi(CategorizedCourseActivity, id, type, title, paymentViewModel.getTransactionPrice(getCourseAmount(courseModel, isStudyMaterialSelected)), activity, 0, isStudyMaterialSelected, isBookSelected);
    }

    private void onCourseProceed(int id, int type, String title, CourseModel courseModel, int isStudyMaterialSelected, Activity activity, int isBookSelected, View v) {
        bottomSheetDialog.dismiss();
        courseViewModel.callPaymentApi(CategorizedCourseActivity, id, type, title, paymentViewModel.getTransactionPrice(getCourseAmount(courseModel, isStudyMaterialSelected)), activity, 1, isStudyMaterialSelected, isBookSelected);
    }

    private void onCourseShowCoupon(View v) {
        couponLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty coupon only shows a toast and sends nothing. Otherwise a discount request for this
     * item goes to the view model, whose answer comes back through showCouponMessage.
     */
    private void onCourseApplyCoupon(int id, int type, View v) {
        if (couponText.getText().toString().isEmpty()) {
            Toast.makeText(CategorizedCourseActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
        } else {
            // The request arguments are the coupon text, an empty string, the id and then the
            // type, all as strings.
            DiscountRequestModel discountRequestModel = new DiscountRequestModel(couponText.getText().toString(), "", String.valueOf(id), String.valueOf(type));
            paymentViewModel.discount(CategorizedCourseActivity, discountRequestModel);
        }
    }

    /**
     * Works like the course overload but takes a ready-made amount string instead of deriving one
     * from a CourseModel.
     */
    public void showBottomPaymentDialog(int id, int type, String title, final String amount, final Activity activity, int isStudyMaterialSelected, int isBookSelected) {
        itemType = 1;
        courseViewModel.callPaymentApi(CategorizedCourseActivity, id, type, title, paymentViewModel.getTransactionPrice(amount), activity, 0, isStudyMaterialSelected, isBookSelected);
    }

    private void onAmountSkip(int id, int type, String title, String amount, Activity activity, int isStudyMaterialSelected, int isBookSelected, View v) {
        bottomSheetDialog.dismiss();
        courseViewModel.callPaymentApi(CategorizedCourseActivity, id, type, title, paymentViewModel.getTransactionPrice(amount), activity, 0, isStudyMaterialSelected, isBookSelected);
    }

    private void onAmountProceed(int id, int type, String title, String amount, Activity activity, int isStudyMaterialSelected, int isBookSelected, View v) {
        bottomSheetDialog.dismiss();
        courseViewModel.callPaymentApi(CategorizedCourseActivity, id, type, title, paymentViewModel.getTransactionPrice(amount), activity, 1, isStudyMaterialSelected, isBookSelected);
    }

    private void onAmountShowCoupon(View v) {
        couponLayout.setVisibility(View.VISIBLE);
    }

    private void onAmountApplyCoupon(int id, int type, View v) {
        if (couponText.getText().toString().isEmpty()) {
            Toast.makeText(CategorizedCourseActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
        } else {
            DiscountRequestModel discountRequestModel = new DiscountRequestModel(couponText.getText().toString(), "", String.valueOf(id), String.valueOf(type));
            paymentViewModel.discount(CategorizedCourseActivity, discountRequestModel);
        }
    }

    /**
     * Callers set these before payment so callPurchaseApi reports the right flags, because
     * startPayment's parameters of the same names do not update the fields.
     */
    public void setIsStudyMaterialSelected(int isStudyMaterialSelected) {
        this.isStudyMaterialSelected = isStudyMaterialSelected;
    }

    public void setIsBookSelected(int isBookSelected) {
        this.isBookSelected = isBookSelected;
    }

    /**
     * Combo path: itemType becomes 4, and the combo view model starts payment for the given amount
     * with 0 in the slot where onComboProceed passes 1.
     */
    public void showBottomPaymentDialog(int id, final String amount, final Activity activity, int isStudyMaterialSelected, int isBookSelected) {
        itemType = 4;

        comboViewModel.callPaymentApi(CategorizedCourseActivity, id, paymentViewModel.getTransactionPrice(amount), activity, 0, isStudyMaterialSelected, isBookSelected);
    }

    private void onComboSkip(int id, String amount, Activity activity, int isStudyMaterialSelected, int isBookSelected, View v) {
        bottomSheetDialog.dismiss();
        comboViewModel.callPaymentApi(CategorizedCourseActivity, id, paymentViewModel.getTransactionPrice(amount), activity, 0, isStudyMaterialSelected, isBookSelected);
    }

    private void onComboProceed(int id, String amount, Activity activity, int isStudyMaterialSelected, int isBookSelected, View v) {
        bottomSheetDialog.dismiss();
        comboViewModel.callPaymentApi(CategorizedCourseActivity, id, paymentViewModel.getTransactionPrice(amount), activity, 1, isStudyMaterialSelected, isBookSelected);
    }

    private void onComboShowCoupon(View v) {
        couponLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the request from the itemType and itemId fields in that order, rather than from
     * method arguments, so those fields must already describe the current combo.
     */
    private void onComboApplyCoupon(View v) {
        if (couponText.getText().toString().isEmpty()) {
            Toast.makeText(CategorizedCourseActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
        } else {
            DiscountRequestModel discountRequestModel = new DiscountRequestModel(couponText.getText().toString(), "", String.valueOf(itemType), String.valueOf(itemId));
            paymentViewModel.discount(CategorizedCourseActivity, discountRequestModel);
        }
    }

    /**
     * Called with the payment id once the gateway reports success. The purchase is saved in the
     * view model first and then reported to the server; the user id from LoginManager must parse
     * as an integer or this throws.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        Timber.e(Integer.parseInt(loginManager.getUserId()) + " " + itemId + " " + razorpayPaymentID + " " + itemType);
        PurchaseModel purchaseModel = new PurchaseModel(Integer.parseInt(loginManager.getUserId()), itemId, razorpayPaymentID, itemType, String.valueOf(purchaseAmount));
        Timber.e(purchaseModel.toString());
        courseViewModel.savePurchaseModel(purchaseModel);
        purchaseRetries = 0;
        callPurchaseApi(razorpayPaymentID);
    }

    /**
     * Returns the course price alone when study material is not selected; otherwise it returns the
     * integer sum of the course price and the material's discount price, so "500" and "99" give
     * "599". Both must be whole-number strings or parseInt throws, and the discount lookup only
     * affects logging.
     */
    public String getCourseAmount(CourseModel course, int isStudyMaterialSelected) {
        Timber.e("getCourseAmount :" + course.toString());
        if (paymentViewModel.getDiscount() == null) {
            Timber.e("getCourseAmount : ok");
        } else {
            Timber.e("getCourseAmount :" + paymentViewModel.getDiscount().toString());
        }
        return isStudyMaterialSelected == 0 ? course.getPrice() : String.valueOf(Integer.parseInt(course.getPrice()) + Integer.parseInt(course.getStudyMaterial().getDiscountPrice()));
    }

    //itemType = 1 -> Course
    //itemType = 4 -> Combo
    //isStudyMaterialSelected = 0 -> Study Material Not Selected
    //isStudyMaterialSelected = 1 -> Study Material Selected
    public void callPurchaseApi(String razorpayPaymentID) {
        // Reports the completed payment with the user, item, payment id, type, scaled amount, both
        // selection flags and the stored price plan id, which defaults to "-1" when no plan was
        // chosen.
        showDialog();
        Timber.e("callPurchaseApi : " + razorpayPaymentID + " " + itemType + " " + purchaseAmount);
        RetrofitClient.getInstance().getApi().postPurchase(Integer.parseInt(loginManager.getUserId()),
                itemId, razorpayPaymentID, itemType, String.valueOf(purchaseAmount), String.valueOf(isStudyMaterialSelected), String.valueOf(isBookSelected), sharedPreferences.getString("COURSE_SELECTED_PRICE_PLAN_ID", "-1")).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(@NonNull Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {
                hideDialog();
                Timber.e("postPurchase");
                // On success, the stored plan id is reset to "-1" and the cached purchase and
                // delivery details are cleared, so the next purchase starts fresh. The activity
                // then returns RESULT_OK with navigateToMyCourse and finishes. A non-2xx response
                // is recorded as a lead instead.
                if (response.isSuccessful()) {
                    sharedPreferences.edit().putString("COURSE_SELECTED_PRICE_PLAN_ID", "-1").apply();
                    courseViewModel.resetPurchaseModel();
                    courseViewModel.clearBookUserModel();
                    Toast.makeText(CategorizedCourseActivity, "Transaction Successful", Toast.LENGTH_LONG).show();
                    createPurchaseNotification(AppUtil.getNotificationModel(CategorizedCourseActivity));
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("navigateToMyCourse", "navigateToMyCourse");
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    insertLead("Purchase Table not Updated");
                }
            }

            @Override
            public void onFailure(@NonNull Call<PaymentResponse> call, @NonNull Throwable t) {
                Timber.e("onFailure : onPaymentSuccess");
                hideDialog();
                // A network failure re-sends the purchase at most twice; then it is recorded as a lead.
                if (purchaseRetries++ < 2) callPurchaseApi(razorpayPaymentID);
                else insertLead("Purchase Table not Updated");
            }
        });
    }

    /**
     * Shows the failure dialog at once and posts the message, user, item and type to the leads
     * endpoint. A network failure there only logs the error and shows it in a toast.
     */
    public void insertLead(String message) {
        Timber.e("insertLead : " + loginManager.getUserId() + " " + itemId + " " + itemType + " " + message);
        showTransactionFailedDialog();
        RetrofitClient.getInstance().getApi().insertLeads(loginManager.getUserId(), itemId, itemType, message).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(@NonNull Call<PaymentResponse> call, @NonNull Response<PaymentResponse> response) {
                Timber.e("insertLead onResponse " + response.code());
            }

            @Override
            public void onFailure(@NonNull Call<PaymentResponse> call, @NonNull Throwable t) {
                Timber.e("insertLead onFailure " + t.getMessage());
                Toast.makeText(CategorizedCourseActivity, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On a gateway failure, delivery details are cleared so they are not reused, a toast is shown
     * and the failure is recorded through insertLead. Any exception inside is caught and logged.
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {
            Timber.e("onPaymentError : " + s + " - i " + i);
            courseViewModel.clearBookUserModel();
            Toast.makeText(CategorizedCourseActivity, getResources().getString(R.string.transaction_failed), Toast.LENGTH_LONG).show();
            insertLead("Payment Gateway Error");
        } catch (Exception e) {
            Timber.e("onPaymentError : " + e.getMessage());
        }
    }

    @Override
    public void setPurchaseId(int purchaseId) {

    }

    /**
     * The toolbar's navigation listener already routes to onBackPressed. This home-item path calls
     * finish directly and does not consult the back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing the discount on every resume means a coupon applied earlier does not carry over
     * when the user returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paymentViewModel.resetDiscountModel();
    }

    /**
     * Builds the dialog now but shows it 200 ms later through a Handler on the current thread's
     * looper. The dialog cannot be dismissed by back or by touches outside it.
     */
    @Override
    public void showTransactionFailedDialog() {
        failedDialog = new PaymentFailedDialog(this, this);
        failedDialog.setCancelable(false);
        failedDialog.setCanceledOnTouchOutside(false);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                failedDialog.show();
            }
        }, 200);
    }

    /**
     * Opens a bottom sheet listing the course's pricing plans. The adapter calls back into
     * selectedPlan, which dismisses this sheet and continues to payment.
     */
    public void showPricingPlansDialog(CourseModel item) {
        CoursePricingPlanAdapter coursePricingPlanAdapter = new CoursePricingPlanAdapter(item, this);
        pricingPlansDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        CoursePricingPlansDialogLayoutBinding coursePricingPlansDialogLayoutBinding = CoursePricingPlansDialogLayoutBinding.inflate(getLayoutInflater());
        pricingPlansDialog.setContentView(coursePricingPlansDialogLayoutBinding.getRoot());
        coursePricingPlansDialogLayoutBinding.pricingPlanRecycler.setLayoutManager(new LinearLayoutManager(this));
        coursePricingPlansDialogLayoutBinding.pricingPlanRecycler.setAdapter(coursePricingPlanAdapter);
        if (!pricingPlansDialog.isShowing()) {
            pricingPlansDialog.show();
        }
    }

    /**
     * Saves the plan id for callPurchaseApi, then chooses the next step, with study material
     * checked before a book. Compulsory material goes straight to payment with flag 1, and
     * optional material opens the selection sheet. A compulsory book opens the order-details
     * fragment, an optional book opens the book sheet, and otherwise the course alone is paid for.
     */
    public void proceedToPayment(CourseModel model, String pricingPlanId) {
        sharedpreferences.edit().putString("COURSE_SELECTED_PRICE_PLAN_ID", pricingPlanId).apply();

        if (AppUtil.isStudyMaterialPresent(model)) {
            // Only the exact string "1" counts as compulsory; null or any other value leads to the
            // optional popup.
            if (model.getStudyMaterialCompulsory() != null && model.getStudyMaterialCompulsory().equals("1")) {
                setIsStudyMaterialSelected(1);
                showBottomPaymentDialog(Integer.parseInt(model.getId()), PurchaseType.Course.getKey(), model.getCourseName(), model, this, 1, 0);
            } else {
                showEBookSelectionPopup(model);
            }
        } else if (AppUtil.isCourseBookPresent(model)) {
            // The same "1" rule applies to books, and in that case the book flag field is set
            // before the order-details fragment collects the delivery information.
            if (model.getBookCompulsory() != null && model.getBookCompulsory().equals("1")) {
                setIsBookSelected(1);
                Bundle bundle = new Bundle();
                bundle.putInt("id", Integer.parseInt(model.getId()));
                bundle.putInt("itemType", PurchaseType.Course.getKey());
                bundle.putInt("isBookSelected", 1);
                bundle.putString("courseName", model.getCourseName());
                bundle.putString("amount", AppUtil.getPriceWithCourseBook(model));
                bundle.putString("activity", "CategorizedCourseActivity");
                final BookOrderDetailFragment fragment = new BookOrderDetailFragment();
                fragment.setArguments(bundle);
                moveToNextFragment(fragment);
            } else {
                showNormalBookSelectionPopup(model);
            }
        } else {
            showBottomPaymentDialog(Integer.parseInt(model.getId()), PurchaseType.Course.getKey(), model.getCourseName(), model, this, 0, 0);
        }
    }

    /**
     * Closes the plan sheet if it is still showing before continuing, so it is not left over the
     * payment or book screens that follow.
     */
    @Override
    public void selectedPlan(CourseModel model, CoursePricingPlansModel pricingPlansModel) {
        if (pricingPlansDialog != null && pricingPlansDialog.isShowing()) pricingPlansDialog.dismiss();
        proceedToPayment(model, pricingPlansModel.getId());
    }
}
