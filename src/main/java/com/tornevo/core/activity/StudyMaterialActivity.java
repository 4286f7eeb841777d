/*
 * Shows one of four study-material screens and runs the purchase flow for an item. On create it
 * starts the product and material fetches, then after a delay swaps in the fragment chosen by
 * intent flags. A payment starts either from the bottom sheet, whose click listeners call back
 * into startTransaction or the coupon check, or from startPayment. startPayment records itemId,
 * itemType and the scaled amount that the gateway callbacks later read. A gateway success is saved
 * in the view model and posted to the server with retries, and failures end in insertLead and the
 * failed-payment dialog.
 */
package com.tornevo.core.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.fragment.CategorizedBookFragment;
import com.tornevo.core.fragment.CombinedStudyFragment;
import com.tornevo.core.fragment.EBookFragment;
import com.tornevo.core.fragment.OnlyBooksFragment;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.PaymentResponse;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.tornevo.core.viewmodel.StoreViewModel;
import com.tornevo.core.viewmodel.StudyMaterialViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

// This activity fetches and displays study materials along with handling payment gateway responses through listeners.
public class StudyMaterialActivity extends CustomAppCompatActivity implements PaymentResultListener, TestSeriesListener, PaymentListener, PaymentDiscountListener {

    private static final String TAG = "StudyMaterialActivity";
    /**
     * Package-visible so the payment listeners can dismiss it; replaced by each
     * showBottomPaymentDialog call and closed by hideDialog.
     */
    BottomSheetDialog bottomSheetDialog;
    private StudyMaterialViewModel studyMaterialViewModel;
    private StoreViewModel storeViewModel;

    private ProgressDialog progressDialog;
    private LoginManager loginManager;
    /**
     * itemId and itemType hold whatever the last startPayment call stored; onPaymentSuccess,
     * insertLead and callPurchaseApi all read them.
     */
    private int itemId;
    /**
     * Counts re-sends of the purchase call and is reset to 0 in onPaymentSuccess. Trace: failures
     * seen at counts 0 and 1 retry, and the third failure sees 2 and records a lead, so there are
     * at most three posts.
     */
    private int purchaseRetries = 0;
    private int itemType;
    private String purchaseTitle;
    /**
     * Holds the price scaled by 100 in startPayment: an amount of "49.5" becomes 4950.0, and that
     * value is what gets posted with the purchase as "4950.0".
     */
    private Double purchaseAmount;
    private TextView title;
    private boolean isEBook;
    private boolean onlyBooks;
    private boolean categorizedBook;
    /**
     * The coupon views are rebound by each showBottomPaymentDialog call; couponText and
     * couponLayout are package-visible so the coupon listeners can reach them.
     */
    EditText couponText;
    LinearLayout couponLayout;
    /**
     * Self-reference set in onCreate; it is used as the Context by the coupon listener and as the
     * first argument to the seven-argument startPayment.
     */
    StudyMaterialActivity studyMaterialActivity;
    private TextView applyCoupon;
    private ImageView couponIcon;
    private TextView couponMessage;
    private LinearLayout couponMessageLayout;
    private LinearLayout submitCoupon;
    /**
     * Package-visible so ApplyCouponClickListener can request the discount check.
     */
    PaymentViewModel paymentViewModel;

    private PaymentFailedDialog failedDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view when
        // the build constant enables it.
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        studyMaterialActivity = this;
        progressDialog = new ProgressDialog(this);
        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        setContentView(R.layout.activity_study_material);
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        title = findViewById(R.id.textStudyMaterial);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        }
        studyMaterialViewModel = new ViewModelProvider(this).get(StudyMaterialViewModel.class);
        storeViewModel = new ViewModelProvider(this).get(StoreViewModel.class);

        // The three flags pick the fragment below: categorizedBook wins over onlyBook, which wins
        // over isEBook, and with none set the combined screen is shown.
        onlyBooks = getIntent().getBooleanExtra("onlyBook", false);
        isEBook = getIntent().getBooleanExtra("isEBook", false);
        categorizedBook = getIntent().getBooleanExtra("categorizedBook", false);

        Checkout.preload(this);
        loginManager = new LoginManager(this);

        // The wait dialog stays up until the delayed fragment swap dismisses it.
        showPleaseWaitDialog();

        fetchingAllData();
        // Give the data requests time to start before showing the matching fragment
        new Handler().postDelayed(() -> {
            Bundle args = new Bundle();
            // Default title, kept only by the combined screen; the other branches overwrite it.
            title.setText("Study Material");
            if (categorizedBook) {
                addFragment(new CategorizedBookFragment());
                title.setText("Books");
            } else if (onlyBooks) {
                addFragment(new OnlyBooksFragment());
                title.setText("Books");
            } else if (isEBook) {
                addFragment(new EBookFragment());
                title.setText("E-Books");
            } else {
                // Only this branch receives an arguments bundle, and that bundle is empty.
                Fragment fragment = new CombinedStudyFragment();
                fragment.setArguments(args);
                addFragment(fragment);
            }
            dismissPleaseWaitDialog();
        }, 2000);
    }

    /**
     * Always refreshes products, and requests each material type only when the view model reports
     * that list empty, so a return with cached lists sends just the product fetch.
     */
    private void fetchingAllData() {
        storeViewModel.fetchProducts(null);
        if (studyMaterialViewModel.isNotesEmpty()) {
            studyMaterialViewModel.getStudyMaterialsByType(String.valueOf(2), null);
        }
        if (studyMaterialViewModel.isEBooksEmpty()) {
            studyMaterialViewModel.getStudyMaterialsByType(String.valueOf(1), null);
        }
        if (studyMaterialViewModel.isStudyMaterialEmpty()) {
            studyMaterialViewModel.getStudyMaterialsByType(String.valueOf(11), null);
        }
        if (studyMaterialViewModel.isWebStoreEmpty()) {
            studyMaterialViewModel.getStudyMaterialsByType(String.valueOf(4), null);
        }
    }

    private void checkSingleFragment() {
        Timber.e("checkSingleFragment");
        title.setText("Notes");
        title.setText("E-Books");
    }

    /**
     * replace keeps at most one fragment in the container. commitAllowingStateLoss lets the
     * delayed runnable commit even after the activity's state has been saved, where a plain commit
     * would throw IllegalStateException.
     */
    private void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        Timber.e(Integer.parseInt(loginManager.getUserId()) + " " + itemId + " " + razorpayPaymentId + " " + itemType);

        // The purchase is saved in the view model before the server call and is cleared only when
        // the server accepts it.
        PurchaseModel purchaseModel = new PurchaseModel(Integer.parseInt(loginManager.getUserId()), itemId, razorpayPaymentId, itemType, String.valueOf(purchaseAmount));
        studyMaterialViewModel.savePurchaseModel(purchaseModel);

        // Each new gateway success starts a fresh retry budget before the first post.
        purchaseRetries = 0;
        callPurchaseApi(razorpayPaymentId);
    }

    /**
     * Records a failed or unconfirmed purchase on the server with the user id, the current itemId
     * and a reason, after showing the failure dialog. A response is ignored, while a network
     * failure shows its message as a toast.
     */
    public void insertLead(String reason) {
        showTransactionFailedDialog();
        RetrofitClient.getInstance().getApi().insertLeads(loginManager.getUserId(), itemId, 2, reason).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Toast.makeText(StudyMaterialActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void setPurchaseId(int purchaseId) {
    }

    @Override
    public void onPaymentError(int i, String s) {
        Toast.makeText(StudyMaterialActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
        insertLead("Payment Gateway Error");
    }

    @Override
    public void moveToTestSeriesFragment() {

    }

    @Override
    public void moveToTestTitleFragment() {
        Intent intent = new Intent(this, NewTestTitleActivity.class);
        intent.putExtra("testid", -1);
        startActivity(intent);
    }

    /**
     * Stores the item id and type for the later callbacks, builds the title from the trimmed
     * description and scales the amount by 100 before handing off with two trailing zeros. A
     * non-numeric amount throws NumberFormatException here.
     */
    @Override
    public void startPayment (int itemId, int itemType, String description, String amount) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.purchaseTitle = "Buying a PDF : " + AppUtil.getTrimmedDescription(description);
        this.purchaseAmount = Double.parseDouble(amount) * 100;
        startPayment(studyMaterialActivity, itemId, itemType, purchaseTitle, purchaseAmount, 0, 0);
    }

    @Override
    public void startTransaction(int courseId, int itemType, String desc, String amount, int transactionType) {
        // Unlike startPayment, this sets neither itemId, itemType nor purchaseAmount. The amount
        // goes through paymentViewModel.getTransactionPrice before the view model's payment call,
        // along with the transaction type the tapped listener chose.
        studyMaterialViewModel.callPaymentApi(this, courseId, itemType, desc, paymentViewModel.getTransactionPrice(amount), transactionType);
    }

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

    @Override
    public void showDialog() {
        // Non-cancelable, so the user cannot dismiss it while a request runs; dismissDialog or
        // hideDialog closes it.
        progressDialog.setMessage(getResources().getString(R.string.please_wait_));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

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
     * Builds a fresh sheet on every call and rebinds the coupon views to it, so the listeners read
     * the views of the sheet now shown. Apply-coupon is visible only when discounts are enabled.
     * Both payment rows carry the same item and price and differ only in the transaction type
     * their listener sends.
     */
    public void showBottomPaymentDialog(int itemId, int itemType, String desc, String amount) {
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.dialog_payments);
        couponText = bottomSheetDialog.findViewById(R.id.coupon_text);
        couponLayout = bottomSheetDialog.findViewById(R.id.coupon_layout);
        couponIcon = bottomSheetDialog.findViewById(R.id.coupon_icon);
        couponMessage = bottomSheetDialog.findViewById(R.id.coupon_message);
        couponMessageLayout = bottomSheetDialog.findViewById(R.id.coupon_message_layout);
        applyCoupon = bottomSheetDialog.findViewById(R.id.apply_coupon);
        applyCoupon.setVisibility(paymentViewModel.isDiscountEnabled() ? View.VISIBLE : View.GONE);
        applyCoupon.setOnClickListener(new ShowCouponClickListener(this));
        bottomSheetDialog.findViewById(R.id.submit_coupon).setOnClickListener(new ApplyCouponClickListener(this, itemType, itemId));
        bottomSheetDialog.findViewById(R.id.razorpay_layout).setOnClickListener(new DefaultPaymentClickListener(this, itemId, itemType, desc, amount));
        bottomSheetDialog.findViewById(R.id.paytm_layout).setOnClickListener(new SecondaryPaymentClickListener(this, itemId, itemType, desc, amount));
        bottomSheetDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing both dialogs here and in onStop and onDestroy keeps neither attached to a window
        // that is going away.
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
    protected void onResume() {
        super.onResume();
        // Every return to the screen asks the payment view model to reset its discount model.
        paymentViewModel.resetDiscountModel();
    }

    public void callPurchaseApi(String razorpayPaymentId) {
        // The wait dialog is shown for every attempt, retries included, and each callback hides it
        // before branching.
        showDialog();
        // Posts the gateway payment id with the current itemId and the scaled purchaseAmount as a
        // string; every retry reuses the same payment id.
        RetrofitClient.getInstance().getApi().postPurchase(Integer.parseInt(loginManager.getUserId()), itemId, razorpayPaymentId, 2, String.valueOf(purchaseAmount), "0", "0", "-1").enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                hideDialog();
                if (response.isSuccessful()) {
                    // Only a successful response clears the saved purchase and closes the
                    // activity; an HTTP error response is not retried and goes straight to a lead.
                    studyMaterialViewModel.resetPurchaseModel();
                    Toast.makeText(StudyMaterialActivity.this, getResources().getString(R.string.transaction_successful), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    insertLead("Purchase Table not Updated");
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("onFailure : onPaymentSuccess");
                hideDialog();
                // A network failure re-sends the purchase at most twice; then it is recorded as a lead.
                if (purchaseRetries++ < 2) callPurchaseApi(razorpayPaymentId);
                else insertLead("Purchase Table not Updated");
            }
        });
    }

    @Override
    public void startPayTMTransaction(int itemId, String amount) {
        // Passes this activity as both the context and the listener for the checksum request on
        // the given amount and item.
        paymentViewModel.generateChecksum(this, this, amount, itemId, 2, 0, 0, 0);
    }

    @Override
    public void showTransactionFailedDialog() {
        // A new non-cancelable dialog is built on each call and shown 200 ms later rather than at
        // once.
        failedDialog = new PaymentFailedDialog(this, this);
        failedDialog.setCancelable(false);
        failedDialog.setCanceledOnTouchOutside(false);
        new Handler().postDelayed(() -> failedDialog.show(), 200);
    }
}
