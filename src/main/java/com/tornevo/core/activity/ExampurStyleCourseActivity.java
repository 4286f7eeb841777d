/*
 * Runs the course storefront screen: it hosts a course list fragment and stacks detail and
 * book-order fragments over it, then takes the chosen course through add-on, pricing-plan, coupon
 * and gateway choices to a payment. startPayment records the item, title and amount in fields, and
 * the payment callbacks read those fields back to post the purchase or record a lead. The
 * ViewModels carry the state that several steps share: the selected course, the book delivery form
 * and the applied discount. The two selection flags and the stored price-plan id are set before
 * payment and sent with the purchase, so they must be set before the gateway returns.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.tornevo.core.fragment.CourseDetailFragment;
import com.tornevo.core.fragment.ExampurStyleCourseFragment;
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

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Acts as the listener for course, payment, discount and pricing-plan callbacks, so fragments,
 * ViewModels and the payment SDK all report back into this one instance and its fields.
 */
public class ExampurStyleCourseActivity extends CustomAppCompatActivity implements CourseListener, PaymentResultListener, PaymentListener, PaymentDiscountListener, CoursePricingPlanAdapter.CoursePricingPlanListener {

    /**
     * Log tag; the body of the class logs through Timber or literal tags and does not read it.
     */
    private static final String TAG = "ExampurStyleCourseActivity";
    /**
     * The list fragment placed under the "COURSE" tag; onBackPressed calls into it when the back
     * stack is empty.
     */
    private ExampurStyleCourseFragment courseFragment;
    private FragmentManager myFragmentManager;
    private FragmentTransaction fragmentTransaction;
    private CourseViewModel courseViewModel;
    /**
     * Created once in onCreate, and that one instance is what each call to
     * moveToCourseDetailFragment adds.
     */
    private CourseDetailFragment courseDetailFragment;
    private ProgressDialog progressDialog;
    /**
     * Set from the "isdeeplink" intent extra; it changes back navigation and is passed on to
     * MyCourseActivity.
     */
    private boolean isDeepLink;
    private Dialog requestDialog;
    /**
     * Holds whichever request-demo dialog was opened last, because OpenPopup and
     * openRequestDemoDialog both assign it.
     */
    Dialog request_dialog;
    /**
     * Private preferences named "IS_DEEP_LINK"; the course id for a deep link is read from its
     * "course" key.
     */
    private SharedPreferences deepLinkSharedPrefs;
    /**
     * Item id and item type of the purchase in progress, written by startPayment and read by
     * onPaymentSuccess, callPurchaseApi and insertLead.
     */
    private int itemId;
    private int itemType;
    private PaymentFailedDialog failedDialog;
    private LoginManager loginManager;
    private PaymentViewModel paymentViewModel;
    private Bundle bundle;
    /**
     * Alias for this, used inside anonymous callbacks where this would refer to the callback
     * object.
     */
    private ExampurStyleCourseActivity courseActivity;
    private EditText couponText;

    /**
     * These coupon views are bound only by the CourseModel overload of showBottomPaymentDialog;
     * showCouponMessage writes to them, so a coupon reply can only be shown after that sheet has
     * been built.
     */
    private TextView applyCoupon, couponMessage;
    private LinearLayout couponLayout, submitCoupon, couponMessageLayout;
    private ImageView couponIcon;
    private String purchaseTitle;
    /**
     * Amount in hundredths of the entered price (the price times 100), as set in startPayment.
     */
    private double purchaseAmount;
    private ComboViewModel comboViewModel;
    /**
     * True for two seconds after a back press that did not pop a fragment; a second press in that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * 0 or 1 flags for the study-material and printed-book add-ons; callPurchaseApi sends both as
     * strings.
     */
    private int isStudyMaterialSelected = 0, isBookSelected = 0;
    /**
     * Counts network-failure resends of the current purchase; onPaymentSuccess sets it back to 0.
     */
    private int purchaseRetries = 0;
    private BottomSheetDialog pricingPlansDialog;
    /**
     * The payment sheet currently in use; each showBottomPaymentDialog call replaces it, and
     * hideDialog dismisses whichever one it holds.
     */
    private BottomSheetDialog bottomSheetDialog;
    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a new deep link that reaches an activity that is already running: it reads the
        // flag again and fetches the linked course the same way onCreate does.
        super.onNewIntent(intent);
        try{
            // A missing extra yields false. The catch only logs, so a bad intent leaves the
            // previous flag value in place.
            isDeepLink=intent.getBooleanExtra("isdeeplink",false);
        } catch (Exception e){
            e.printStackTrace();
        }
        if(isDeepLink){
            showPleaseWaitDialog();
            String id = deepLinkSharedPrefs.getString("course","");
            Log.d("Id",id);
            // The id falls back to an empty string when nothing is stored; the fetch reports back
            // through this listener.
            courseViewModel.fetchCourseById(null,id,this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window when the constant is
        // on.
        if(DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_course);
        try{
            isDeepLink=getIntent().getBooleanExtra("isdeeplink",false);
        } catch (Exception e){
            e.printStackTrace();
        }
        // These objects are created before any code that may show a dialog, because showDialog and
        // hideDialog use them straight away.
        progressDialog = new ProgressDialog(this);
        courseActivity = this;
        bottomSheetDialog = new BottomSheetDialog(this);
        deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK",MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else Log.e("TOOLBAR","NULL");
        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        comboViewModel = new ViewModelProvider(this).get(ComboViewModel.class);
        showDialog();
        // The wait dialog is shown for a fixed two seconds no matter when fetchAllCourses
        // finishes; dismissDialog checks isShowing, so an earlier dismissal does no harm.
        new Handler().postDelayed(this::dismissDialog, 2000);
        courseViewModel.fetchAllCourses(null);
        myFragmentManager = getSupportFragmentManager();
        courseFragment = new ExampurStyleCourseFragment();
        courseDetailFragment = new CourseDetailFragment();
        fragmentTransaction = myFragmentManager.beginTransaction();
        // The list fragment gets the same extras that launched the activity.
        courseFragment.setArguments(getIntent().getExtras());

        fragmentTransaction.replace(R.id.layout, courseFragment, "COURSE");

        // commitAllowingStateLoss lets the commit go ahead even after state has been saved, at the
        // cost of possibly losing this transaction if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
        bundle = getIntent().getExtras();
        // A launch from search opens the detail fragment at once, on top of the list that was just
        // placed.
        if((bundle != null) && "SEARCH".equals(bundle.getString("screenName"))) {
            moveToCourseDetailFragment();
        }
        if(isDeepLink){
            String id = deepLinkSharedPrefs.getString("course","");
            Log.d("Id",id);
            showPleaseWaitDialog();
            courseViewModel.fetchCourseById(null,id,this);
        }
        // LoginManager is only read later, in the payment and purchase paths.
        loginManager = new LoginManager(courseActivity);
        // Any non-null "detail" extra, whatever its value, opens the detail fragment as well.
        if(getIntent().getStringExtra("detail") != null) {
            moveToCourseDetailFragment();
        }
    }
    /**
     * Public with a View parameter, so it has the shape of a layout onClick handler. It shows the
     * demo request form with its window background made transparent.
     */
    public void OpenPopup(View view) {
        request_dialog = new Dialog(this);
        request_dialog.setContentView(R.layout.dialog_request_demo);
        EditText number = request_dialog.findViewById(R.id.number);
        Button submit_request = request_dialog.findViewById(R.id.submit_request);
        Button cancel_request = request_dialog.findViewById(R.id.cancel_request);
        Objects.requireNonNull(request_dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        request_dialog.show();
        cancel_request.setOnClickListener(v -> request_dialog.dismiss());
        // Validation checks only the text length: empty shows the prompt toast; exactly 10
        // characters (for example "9876543210") shows success and closes; any other length, such
        // as 9 or 11, asks for 10 digits. A valid submit only shows a toast and closes the dialog.
        submit_request.setOnClickListener(v -> {
            if(number.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.enter_phone_number),Toast.LENGTH_LONG).show();
            }else {
                if(number.getText().toString().length() == 10) {
                    Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.request_success),Toast.LENGTH_LONG).show();
                    request_dialog.dismiss();
                }else {
                    Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.enter_10_digits),Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public void showCouponMessage(DiscountModel discount) {
        dismissDialog();
        if(null == discount) {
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
            // Gives text like "<applied text> - <coupon message from server>".
            couponMessage.setText(String.format("%s - %s", getResources().getString(R.string.coupon_applied_successfully), discount.getCouponMessage()));
        }

    }

    @Override
    public void showDialog() {
        progressDialog.setMessage(getResources().getString(R.string.please_wait_));
        // The wait dialog cannot be cancelled, so only dismissDialog or hideDialog can close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Does the same as OpenPopup, with hard-coded English messages in place of string resources.
     */
    public void openRequestDemoDialog() {
        request_dialog = new Dialog(this);
        request_dialog.setContentView(R.layout.dialog_request_demo);
        EditText number = request_dialog.findViewById(R.id.number);
        Button submit_request = request_dialog.findViewById(R.id.submit_request);
        Button cancel_request = request_dialog.findViewById(R.id.cancel_request);
        Objects.requireNonNull(request_dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        request_dialog.show();
        cancel_request.setOnClickListener(v -> request_dialog.dismiss());
        submit_request.setOnClickListener(v -> {
            if(number.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(),"Please Enter your phone number to continue",Toast.LENGTH_LONG).show();
            }else {
                if(number.getText().toString().length() == 10) {
                    Toast.makeText(getApplicationContext(),"Your Request is successfully Submitted",Toast.LENGTH_LONG).show();
                    request_dialog.dismiss();
                }else {
                    Toast.makeText(getApplicationContext(),"Please Enter 10 digit number",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void hideDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if(bottomSheetDialog != null && bottomSheetDialog.isShowing()) bottomSheetDialog.dismiss();
    }

    @Override
    public void showTransactionFailedDialog() {
        // Built new on each call and made non-dismissable; the 200 ms delay shows it after the
        // current dialogs have had time to close.
        failedDialog = new PaymentFailedDialog(this, this);
        failedDialog.setCancelable(false);
        failedDialog.setCanceledOnTouchOutside(false);
        new Handler().postDelayed(() -> failedDialog.show(), 200);
    }

    @Override
    public void setPurchaseId(final int id) {
        if (courseViewModel.getSelectedCourse().getBookId() != null && Integer.parseInt(courseViewModel.getSelectedCourse().getBookId()) > 0 && courseViewModel.getSelectedBookUserModel() != null) {
            StoreOrderModel model = courseViewModel.getSelectedBookUserModel();
            model.setPurchaseId(id);
            model.setProductId(courseViewModel.getSelectedCourse().getBookId());
            courseViewModel.submitOrder(courseActivity, model);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // hideDialog is repeated in onStop and onDestroy; each check uses isShowing, so calling it
        // again does nothing.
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

    @Override
    public void moveToCourseDetailFragment() {
        dismissPleaseWaitDialog();
        fragmentTransaction = myFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.layout, courseDetailFragment, "COURSE_DETAIL");
        fragmentTransaction.addToBackStack("COURSE_DETAIL");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Adds the given fragment under the "BOOK_ORDER_DETAIL" tag and back-stack name, whatever its
     * type, so back returns to the screen beneath it.
     */
    public void moveToNextFragment(Fragment fragment) {
        dismissPleaseWaitDialog();
        fragmentTransaction = myFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.layout, fragment,"BOOK_ORDER_DETAIL");
        fragmentTransaction.addToBackStack("BOOK_ORDER_DETAIL");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Opens MyCourseActivity with the course id, the test series id and the purchase flag. The
     * deep-link flag is added only when it is true, so a receiver reading it with a false default
     * gets the same result.
     */
    public void nextActivity(String courseId, String testSeriesId, String isPurchased) {
        Intent intent = new Intent(this, MyCourseActivity.class);
        intent.putExtra("courseid", courseId);
        intent.putExtra("testid", testSeriesId);
        intent.putExtra("isPurchased",isPurchased);
        if(isDeepLink){
            intent.putExtra("isdeeplink",isDeepLink);
        }
        startActivity(intent);
    }

    @Override
    public void startPayment(int id, int itemType, String title, String amount, Activity activity, int isMaterial, int isBook) {
        this.itemId = id;
        this.itemType = itemType;
        // AppUtil.getTrimmedDescription shortens the course title, which follows a fixed "Buying a
        // Course : " prefix.
        this.purchaseTitle = "Buying a Course : " + AppUtil.getTrimmedDescription(title);
        // Converts to hundredths: "499" becomes 49900.0. A value that is not a number throws
        // NumberFormatException before anything else happens.
        this.purchaseAmount = Double.parseDouble(amount) * 100;
        Timber.e(courseViewModel.getSelectedCourse().toString());
        // The form-based overload is used only when the course has a book with id above 0, a
        // delivery form exists and the book was chosen (isBook == 1). Otherwise the plain overload
        // runs with no address data.
        if (courseViewModel.getSelectedCourse().getBookId() != null && Integer.parseInt(courseViewModel.getSelectedCourse().getBookId()) > 0 && courseViewModel.getSelectedBookUserModel() != null && isBook == 1) {
            JSONObject options = new JSONObject();
            StoreOrderModel model = courseViewModel.getSelectedBookUserModel();
            try {
                options.put("base_url", "https://backend.example/");
                options.put("user_id", loginManager.getUserId());
                options.put("item_type", itemType);
                options.put("item_id", itemId);
                options.put("amount", this.purchaseAmount);
                options.put("email", model.getEmail());
                options.put("phone", model.getPhone());
                options.put("city", model.getCity());
                options.put("state", model.getState());
                // Several values are packed into the existing keys: address and landmark are
                // joined by ";;", and quantity and the book flag by "&&", so a quantity of 2 with
                // a book gives "2&&1".
                options.put("address", model.getAddress() + ";;" + model.getLandmark());
                options.put("pincode", model.getPinCode());
                options.put("quantity", model.getQuantity() + "&&" + isBook);
                options.put("phone_number_2", model.getPhone2());
                options.put("post_office", model.getPost());
                // care_of always ends in "&&", followed by the applied coupon code when a discount
                // exists, for example "<careOf>&&SAVE10" or "<careOf>&&".
                if (paymentViewModel.getDiscount() == null) {
                    options.put("care_of", model.getCareOf() + "&&");
                } else {
                    options.put("care_of", model.getCareOf() + "&&" + paymentViewModel.getDiscount().getCouponCode());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Timber.e(options.toString());
            startPayment(courseActivity, id, itemType, purchaseTitle, purchaseAmount, options, model.getEmail(),model.getPhone(), isMaterial, isBook);
        } else startPayment(courseActivity, id, itemType, purchaseTitle, purchaseAmount, isMaterial, isBook);
    }

    @Override
    public void onPaymentSuccess(String s) {
        Timber.e(Integer.parseInt(loginManager.getUserId()) + " " + itemId + " " + s + " " + itemType);
        // An applied coupon is attached to the transaction id, so "abc" with coupon "SAVE10"
        // becomes "abc_SAVE10". This suffixed value is what gets stored and posted.
        if(paymentViewModel.getDiscount() != null) s = s + "_" + paymentViewModel.getDiscount().getCouponCode();
        // The amount is cut to an int string, so 49900.0 becomes "49900". loginManager.getUserId
        // must be numeric or parseInt throws.
        PurchaseModel model = new PurchaseModel(Integer.parseInt(loginManager.getUserId()), itemId, s, itemType, String.valueOf((int) purchaseAmount));
        Timber.e(model.toString());
        courseViewModel.savePurchaseModel(model);
        // The retry count is cleared before the post, so each successful payment gets its own two
        // network retries.
        purchaseRetries = 0;
        callPurchaseApi(s);
        courseViewModel.resetBookCourseModel();
    }

    @Override
    public void onPaymentError(int i, String s) {
        try {
            Timber.e("onPaymentError : " + s + " - i " + i);
            courseViewModel.clearBookUserModel();
            Toast.makeText(courseActivity, getResources().getString(R.string.transaction_failed), Toast.LENGTH_LONG).show();
            insertLead("Payment Gateway Error");
        } catch (Exception e) {
            Timber.e("onPaymentError : " + e.getMessage());
        }
    }

    @Override
    public void startPayTMTransaction(int id, String amount, int type, int isMaterial, int isBook) {
        paymentViewModel.generateChecksum(this, this, amount, id, itemType, type, isMaterial, isBook);
    }

    /**
     * Asks whether the course's study material should be added. Skip pays for the course alone;
     * proceed adds the material's offer price to the course price, so "999" plus "199" is sent as
     * "1198". Both prices must be integer strings.
     */
    public void showEBookSelectionPopup(CourseModel courseModel) {
        CourseEBookLayoutBinding binding = CourseEBookLayoutBinding.inflate(getLayoutInflater());
        BottomSheetDialog eBookSelectionDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        eBookSelectionDialog.setContentView(binding.getRoot());
        eBookSelectionDialog.setCanceledOnTouchOutside(true);
        binding.comboBookTitle.setText(courseModel.getStudyMaterial().getTitle());
        binding.comboBookPrice.setText(courseModel.getStudyMaterial().getPrice());
        // Strikes through the list price so that only the offer price beside it reads as the
        // charge.
        binding.comboBookPrice.setPaintFlags(binding.comboBookPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.comboBookOfferPrice.setText(courseModel.getStudyMaterial().getDiscountPrice());
        Glide.with(this).load(courseModel.getStudyMaterial().getImage()).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme())).error(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme())).into(binding.comboBookImage);
        binding.comboBookSkip.setOnClickListener(v -> {
            eBookSelectionDialog.dismiss();
            isStudyMaterialSelected = 0;
            showBottomPaymentDialog(Integer.parseInt(courseModel.getId()), 1, courseModel.getCourseName(), courseModel.getPrice(), this, isStudyMaterialSelected, 0);
        });
        binding.comboBookProceed.setOnClickListener(v -> {
            eBookSelectionDialog.dismiss();
            isStudyMaterialSelected = 1;
            showBottomPaymentDialog(Integer.parseInt(courseModel.getId()), 1, courseModel.getCourseName(), String.valueOf(Integer.parseInt(courseModel.getPrice()) + Integer.parseInt(courseModel.getStudyMaterial().getDiscountPrice())), this, isStudyMaterialSelected, 0);
        });
        if(!eBookSelectionDialog.isShowing()) eBookSelectionDialog.show();
    }

    /**
     * Asks whether the printed book should be added. It uses the same layout as the e-book popup,
     * with the offer price and its image hidden, because a book has only one price.
     */
    public void showNormalBookSelectionPopup(CourseModel courseModel) {
        CourseEBookLayoutBinding binding = CourseEBookLayoutBinding.inflate(getLayoutInflater());
        BottomSheetDialog bookSelectionDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        bookSelectionDialog.setContentView(binding.getRoot());
        bookSelectionDialog.setCanceledOnTouchOutside(true);
        binding.comboBookTitle.setText(courseModel.getBookModel().getTitle());
        binding.comboBookPrice.setText(courseModel.getBookModel().getPrice());
        binding.comboBookOfferPrice.setVisibility(View.GONE);
        binding.comboBookPriceImage2.setVisibility(View.GONE);
        Glide.with(this).load(courseModel.getBookModel().getImage()).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme())).error(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme())).into(binding.comboBookImage);
        binding.comboBookSkip.setOnClickListener(v -> {
            isBookSelected = 0;
            bookSelectionDialog.dismiss();
            showBottomPaymentDialog(Integer.parseInt(courseModel.getId()), 1, courseModel.getCourseName(), courseModel.getPrice(), this, 0, isBookSelected);
        });
        // Choosing the book goes to the delivery form instead of payment.
        // AppUtil.getPriceWithCourseBook works out the combined amount, and
        // BookOrderDetailFragment receives this activity's name in its arguments.
        binding.comboBookProceed.setOnClickListener(v -> {
            isBookSelected = 1;
            bookSelectionDialog.dismiss();
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.parseInt(courseModel.getId()));
            bundle.putInt("itemType", 1);
            bundle.putInt("isBookSelected",isBookSelected);
            bundle.putString("courseName",courseModel.getCourseName());
            bundle.putString("amount", AppUtil.getPriceWithCourseBook(courseModel));
            bundle.putString("activity", "ExampurStyleCourseActivity");
            BookOrderDetailFragment fragment = new BookOrderDetailFragment();
            fragment.setArguments(bundle);
            moveToNextFragment(fragment);
        });
        if(!bookSelectionDialog.isShowing()) bookSelectionDialog.show();
    }
    /**
     * Builds a new payment sheet but never shows it, sets itemType to 1, and goes straight to
     * callPaymentApi with gateway flag 0. The amount first passes through getTransactionPrice.
     */
    public void showBottomPaymentDialog(int id, int type, String desc, String amount, Activity activity, int isMaterial, int isBook) {
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        itemType = 1;
        courseViewModel.callPaymentApi(courseActivity, id, type, desc, paymentViewModel.getTransactionPrice(amount), activity, 0, isMaterial, isBook);
    }

    /**
     * Same call as onProceedPaymentClicked except that it passes gateway flag 0 instead of 1,
     * after closing the sheet.
     */
    private void onSkipPaymentClicked(int id, int type, String desc, String amount, Activity activity, int isMaterial, int isBook, View v) {
        bottomSheetDialog.dismiss();
        courseViewModel.callPaymentApi(courseActivity, id, type, desc, paymentViewModel.getTransactionPrice(amount), activity, 0, isMaterial, isBook);
    }

    private void onProceedPaymentClicked(int id, int type, String desc, String amount, Activity activity, int isMaterial, int isBook, View v) {
        bottomSheetDialog.dismiss();
        courseViewModel.callPaymentApi(courseActivity, id, type, desc, paymentViewModel.getTransactionPrice(amount), activity, 1, isMaterial, isBook);
    }

    private void onApplyCouponClicked(View v) {
        couponLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty coupon field only shows a toast. Otherwise the code is sent with an empty second
     * field, the type and the id as strings, and the reply arrives through showCouponMessage.
     */
    private void onSubmitCouponClicked(int type, int id, View v) {
        if(couponText.getText().toString().isEmpty()) {
            Toast.makeText(courseActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
        } else {
            paymentViewModel.discount(courseActivity, new DiscountRequestModel(couponText.getText().toString(), "", String.valueOf(type), String.valueOf(id)));
        }
    }
    public void setIsStudyMaterialSelected(int selected) {
        this.isStudyMaterialSelected = selected;
    }

    public void setIsBookSelected(int selected) {
        this.isBookSelected = selected;
    }

    /**
     * Shows the payment sheet for a course. The two gateway rows differ only in the flag they pass
     * to callPaymentApi (0 for the Razorpay row, 1 for the other), and the price comes from
     * getTotalPrice, which depends on the add-on flags.
     */
    public void showBottomPaymentDialog(int id, int type, String desc, CourseModel selectedCourse, Activity activity, int isMaterial, int isBook) {
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        itemType = 1;
        LinearLayout paytm_layout = bottomSheetDialog.findViewById(R.id.paytm_layout);
        LinearLayout razorpay_layout = bottomSheetDialog.findViewById(R.id.razorpay_layout);
        // findViewById on the sheet can return null if the layout lacks an id; these rows and the
        // coupon views are used without checks.
        razorpay_layout.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            courseViewModel.callPaymentApi(courseActivity, id, type, desc, getTotalPrice(selectedCourse), activity, 0, isMaterial, isBook);
        });
        paytm_layout.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            courseViewModel.callPaymentApi(courseActivity, id, type, desc, getTotalPrice(selectedCourse), activity, 1, isMaterial, isBook);
        });
        applyCoupon = bottomSheetDialog.findViewById(R.id.apply_coupon);
        couponLayout = bottomSheetDialog.findViewById(R.id.coupon_layout);
        couponText = bottomSheetDialog.findViewById(R.id.coupon_text);
        submitCoupon = bottomSheetDialog.findViewById(R.id.submit_coupon);
        couponMessageLayout = bottomSheetDialog.findViewById(R.id.coupon_message_layout);
        couponIcon = bottomSheetDialog.findViewById(R.id.coupon_icon);
        couponMessage = bottomSheetDialog.findViewById(R.id.coupon_message);
        // When discounts are on, text from an earlier attempt is cleared so a new sheet does not
        // show an old coupon result; when they are off, only the apply link is hidden.
        if(paymentViewModel.isDiscountEnabled()) {
            couponMessage.setText("");
            couponText.setText("");
            couponMessageLayout.setVisibility(View.GONE);
            applyCoupon.setVisibility(View.VISIBLE);
        } else {
            applyCoupon.setVisibility(View.GONE);
        }
        applyCoupon.setOnClickListener(v -> {
            couponLayout.setVisibility(View.VISIBLE);
        });
        submitCoupon.setOnClickListener(v -> {
            if(couponText.getText().toString().isEmpty()) {
                Toast.makeText(courseActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
            } else {
                paymentViewModel.discount(courseActivity, new DiscountRequestModel(couponText.getText().toString(), "", String.valueOf(type), String.valueOf(id)));
            }
        });
        if(!bottomSheetDialog.isShowing()) bottomSheetDialog.show();
    }

    /**
     * Combo purchase path: it goes through ComboViewModel with gateway flag 0 and shows no sheet.
     */
    public void showBottomPaymentDialog(int id, String amount, Activity activity, int isMaterial, int isBook) {
        comboViewModel.callPaymentApi(courseActivity, id, paymentViewModel.getTransactionPrice(amount), activity, 0, isMaterial, isBook);
    }

    /**
     * Records a completed payment on the server using the purchase fields, the add-on flags and
     * the stored price-plan id, or "-1" when none was chosen. A successful reply resets the stored
     * plan and the cached models; an HTTP error reply records a lead.
     */
    public void callPurchaseApi(final String transactionId) {
        showDialog();
        Timber.e("callPurchaseApi : " + transactionId + " " + itemType + " " + purchaseAmount);
        RetrofitClient.getInstance().getApi().postPurchase(Integer.parseInt(loginManager.getUserId()), itemId, transactionId, itemType, String.valueOf((int) purchaseAmount), String.valueOf(isStudyMaterialSelected), String.valueOf(isBookSelected),sharedpreferences.getString("COURSE_SELECTED_PRICE_PLAN_ID","-1")).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                hideDialog();
                Timber.e("postPurchase");
                if(response.isSuccessful()) {
                    // The plan id goes back to "-1" only after the server accepts, so a retry or a
                    // lead still sees the chosen plan.
                    sharedpreferences.edit().putString("COURSE_SELECTED_PRICE_PLAN_ID","-1").apply();
                    courseViewModel.resetPurchaseModel();
                    courseViewModel.clearBookUserModel();
                    Toast.makeText(ExampurStyleCourseActivity.this, "Transaction Successful", Toast.LENGTH_LONG).show();
                    // AppUtil.getNotificationModel builds the notification content from this
                    // activity's context.
                    createPurchaseNotification(AppUtil.getNotificationModel(ExampurStyleCourseActivity.this));
                } else {
                    insertLead("Purchase Table not Updated");
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("onFailure : onPaymentSuccess");
                hideDialog();
                // A network failure re-sends the purchase at most twice; then it is recorded as a lead.
                if (purchaseRetries++ < 2) callPurchaseApi(transactionId);
                else insertLead("Purchase Table not Updated");
            }
        });
    }

    /**
     * Shows the failure dialog at once, whatever the server does, then posts the user, item and
     * remark. The reply is only logged, and a network failure shows its message in a toast.
     */
    public void insertLead(final String remark) {
        Timber.e("insertLead : " + loginManager.getUserId() + " " + itemId + " " + itemType + " " + remark);
        showTransactionFailedDialog();
        RetrofitClient.getInstance().getApi().insertLeads(loginManager.getUserId(), itemId, itemType, remark).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                Timber.e("insertLead onResponse " + response.code());

            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable error) {
                Timber.e("insertLead onFailure " + error.getMessage());
                Toast.makeText(courseActivity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume clears the discount state held by the payment ViewModel, the state whose
        // coupon code startPayment and onPaymentSuccess attach.
        paymentViewModel.resetDiscountModel();
    }

    @Override
    public void onBackPressed() {
        // Leave fullscreen landscape mode before handling back navigation
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getSupportActionBar() != null) getSupportActionBar().show();
            this.getWindow().getDecorView().setSystemUiVisibility(0);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // A stacked detail or book-order fragment is popped first, and return skips the
        // double-press timer.
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.getSupportFragmentManager().popBackStack();
            return;
        } else if(isDeepLink){
            finishAffinity();
            startActivity(new Intent(this, SplashActivity.class));
        }
        else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        else {
            // First back press on the list: the fragment goes back to its home course view instead
            // of leaving, and the flag set below makes a press within 2000 ms exit.
            courseFragment.switchToHomeCourse();
        }
        this.doubleBackToExitPressedOnce = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce=false, 2000);
    }

    /**
     * Study material takes precedence over the book: if both flags were 1, only the material price
     * would be added. Course "999" with book "350" gives "1349" before getTransactionPrice.
     */
    private String getTotalPrice(CourseModel selectedCourse) {
        if(isStudyMaterialSelected == 1) return paymentViewModel.getTransactionPrice(String.valueOf(Integer.parseInt(selectedCourse.getPrice()) + Integer.parseInt(selectedCourse.getStudyMaterial().getDiscountPrice())));
        else if(isBookSelected == 1) return paymentViewModel.getTransactionPrice(String.valueOf(Integer.parseInt(selectedCourse.getPrice()) + Integer.parseInt(selectedCourse.getBookModel().getPrice())));
        else return paymentViewModel.getTransactionPrice(selectedCourse.getPrice());
    }

    public void showPricingPlansDialog(CourseModel model) {
        // The adapter reports the chosen plan back through selectedPlan on this activity.
        CoursePricingPlanAdapter adapter = new CoursePricingPlanAdapter(model, this);
        pricingPlansDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        CoursePricingPlansDialogLayoutBinding binding = CoursePricingPlansDialogLayoutBinding.inflate(getLayoutInflater());
        pricingPlansDialog.setContentView(binding.getRoot());
        binding.pricingPlanRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.pricingPlanRecycler.setAdapter(adapter);
        if(!pricingPlansDialog.isShowing()) pricingPlansDialog.show();
    }

    /**
     * The plan id is stored before branching so that callPurchaseApi later sends it. Study
     * material is checked before the book, and a compulsory add-on ("1") skips its popup: the
     * material is added to the price straight away, or the book goes straight to the delivery
     * form.
     */
    public void proceedToPayment(CourseModel model, String id) {
        sharedpreferences.edit().putString("COURSE_SELECTED_PRICE_PLAN_ID", id).apply();
        if(AppUtil.isStudyMaterialPresent(model)) {
            if(model.getStudyMaterialCompulsory() != null && model.getStudyMaterialCompulsory().equals("1")) {
                setIsStudyMaterialSelected(1);
                showBottomPaymentDialog(Integer.parseInt(model.getId()), PurchaseType.Course.getKey(), model.getCourseName(), String.valueOf(Integer.parseInt(model.getPrice()) + Integer.parseInt(model.getStudyMaterial().getDiscountPrice())), this,1, 0);
            } else showEBookSelectionPopup(model);
        } else if(AppUtil.isCourseBookPresent(model)) {
            if(model.getBookCompulsory() != null && model.getBookCompulsory().equals("1")) {
                setIsBookSelected(1);
                Bundle bundle = new Bundle();
                bundle.putInt("id", Integer.parseInt(model.getId()));
                bundle.putInt("itemType", PurchaseType.Course.getKey());
                bundle.putInt("isBookSelected", 1);
                bundle.putString("courseName", model.getCourseName());
                bundle.putString("amount", AppUtil.getPriceWithCourseBook(model));
                bundle.putString("activity", "ExampurStyleCourseActivity");
                BookOrderDetailFragment fragment = new BookOrderDetailFragment();
                fragment.setArguments(bundle);
                moveToNextFragment(fragment);
            } else showNormalBookSelectionPopup(model);
        } else showBottomPaymentDialog(Integer.parseInt(model.getId()), PurchaseType.Course.getKey(), model.getCourseName(), model.getPrice(), this,0, 0);
    }
    @Override
    public void selectedPlan(CourseModel model, CoursePricingPlansModel plans) {
        if(pricingPlansDialog != null && pricingPlansDialog.isShowing()) pricingPlansDialog.dismiss();
        proceedToPayment(model, plans.getId());
    }

}
