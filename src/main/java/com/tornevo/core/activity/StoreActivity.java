/*
 * Shows one store product and runs its checkout. The product comes from the launching intent or is
 * fetched through StoreViewModel, then shown in a single reused ProductInfoFragment. Checkout
 * first calls showBottomPaymentDialog, which stores the order, then startPayment, which builds the
 * gateway options from that order and any discount held by PaymentViewModel. A Razorpay success
 * saves the purchase, reports it to the server with retries, posts the order and opens
 * MyPurchaseActivity; failures are recorded as leads. The deep-link and notification flags read in
 * onCreate decide whether leaving restarts the app at SplashActivity or just finishes this screen.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.fragment.ProductInfoFragment;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.listener.StoreListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.PaymentResponse;
import com.tornevo.core.model.ProductDataItem;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.PurchaseType;
import com.tornevo.core.model.StoreOrderModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.tornevo.core.viewmodel.StoreViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.razorpay.PaymentResultListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class StoreActivity extends CustomAppCompatActivity implements StoreListener, PaymentResultListener, PaymentListener, PaymentDiscountListener {

    /**
     * The product being shown and charged; startPayment reads its title, so it must be set before
     * payment starts.
     */
    private ProductDataItem product;

    private ProductInfoFragment fragment;
    /**
     * Order details from checkout; set by showBottomPaymentDialog and read by startPayment and by
     * the purchase callbacks.
     */
    private StoreOrderModel storeOrderModel;

    private LoginManager loginManager;
    private StoreViewModel storeViewModel;
    private PaymentViewModel paymentViewModel;

    private int itemId;
    /**
     * Number of times the purchase call has been re-sent after network failures; set back to 0 on
     * each payment success.
     */
    private int purchaseRetries = 0;
    private int itemType;
    private String purchaseTitle;
    /**
     * Price scaled by 100 in startPayment; the same value is saved and sent to the purchase API as
     * a string.
     */
    private Double purchaseAmount;

    private LinearLayout couponLayout, submitCoupon, couponMessageLayout;

    private boolean isDeepLink;
    private boolean isNotification;
    private StoreActivity storeActivity;
    private String type, ID;

    /**
     * Preferences holding the deep-link product id under "book" and an "isdeeplink" flag string
     * that this class sets back to "false".
     */
    private SharedPreferences deepLinkSharedPrefs;

    private TextView applyCoupon, couponMessage;
    private ImageView couponIcon;

    private EditText couponText;

    private ProgressDialog progressDialog;

    public StoreActivity() {
        // One fragment instance lives as long as the activity; each product shown replaces its
        // arguments.
        this.fragment = new ProductInfoFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        storeActivity = this;
        progressDialog = new ProgressDialog(storeActivity);
        if (DeveloperConstants.DISABLE_SCREENSHOT) getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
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
        deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        // If the intent has no extras, the cast line throws and the catch leaves product,
        // isNotification, ID and type at their defaults, while isDeepLink has already been read.
        try {
            isDeepLink = intent.getBooleanExtra("isdeeplink", false);
            product = (ProductDataItem) getIntent().getExtras().get("data");
            isNotification = intent.getBooleanExtra("is_notification", false);
            ID = intent.getStringExtra("id");
            type = intent.getStringExtra("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginManager = new LoginManager(this);
        storeViewModel = new ViewModelProvider(this).get(StoreViewModel.class);
        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        // Deep links fetch by the id stored under "book" with a fixed type of "5". Notifications,
        // and launches without a product extra, fetch by the intent's id and type. Only a product
        // passed in the intent is shown without a fetch.
        if(isDeepLink){
            String id = deepLinkSharedPrefs.getString("book","");
            storeViewModel.fetchNotificationProduct(this,id,String.valueOf(5),this);
        } else if (isNotification) {
            storeViewModel.fetchNotificationProduct(this,ID,type,this);
        } else {
            if (product != null) {
                moveToProductInfoFragment(product);
            } else {
                storeViewModel.fetchNotificationProduct(this,ID,type,this);
            }
        }
        
    }

    public void moveToProductInfoFragment(ProductDataItem productDataItem) {
        Timber.e("onCreate: %s", productDataItem.toString());
        this.product = productDataItem;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", product);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go through even after the activity state is
        // saved, at the cost of losing that change if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it follows the same deep-link and
        // notification rules.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void moveToMainActivity() {
        startActivity(new Intent(StoreActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Deep-link and notification launches clear every activity in the task and restart at
        // SplashActivity. Other launches go to MainActivity when exactly one back-stack entry
        // remains, and otherwise use the default back behavior.
        if (isDeepLink){
            finishAffinity();
            startActivity(new Intent(StoreActivity.this, SplashActivity.class));
        }else if (isNotification) {
            finishAffinity();
            startActivity(new Intent(StoreActivity.this, SplashActivity.class));
        } else {
            if (fm.getBackStackEntryCount() == 1) {
                moveToMainActivity();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void validateAndCheckout() {

    }

    @Override
    public void startPayment(int itemId, int itemType, String desc, String totalPrice, Activity activity) {
        // Replaces the login manager with one built on the caller's activity before the user id is
        // read.
        loginManager = new LoginManager(activity);
        this.itemId = itemId;
        this.itemType = itemType;
        purchaseTitle = product.getTitle();
        // For example, totalPrice "499.50" gives 49950.0. A non-numeric string throws
        // NumberFormatException here, before any options are built.
        purchaseAmount = (Double.parseDouble(totalPrice)) * 100;

        JSONObject options = new JSONObject();

        try {
            options.put("base_url", "https://storeapi.example/");
            options.put("user_id", loginManager.getUserId());
            options.put("item_type", itemType);
            options.put("item_id", itemId);
            options.put("amount", purchaseAmount);
            options.put("email", storeOrderModel.getEmail());
            options.put("phone", storeOrderModel.getPhone());
            // An applied coupon code is sent appended to the city field
            if (paymentViewModel.getDiscount() == null){
                options.put("city", storeOrderModel.getCity());
            }else {
                // For city "Pune" and coupon "SAVE10", the field becomes "Pune&&SAVE10".
                options.put("city", storeOrderModel.getCity() + "&&" + paymentViewModel.getDiscount().getCouponCode());
            }
            options.put("state", storeOrderModel.getState());
            options.put("address", storeOrderModel.getAddress());
            options.put("pincode", storeOrderModel.getPinCode());
            options.put("care_of", storeOrderModel.getCareOf());
            options.put("phone_number_2", storeOrderModel.getPhone2());
            options.put("quantity", storeOrderModel.getQuantity());
            options.put("product_id", storeOrderModel.getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Timber.e(options.toString());
        // Hands the built options, contact details and two trailing zeros to the inherited
        // ten-argument startPayment.
        startPayment(storeActivity, itemId, itemType, purchaseTitle, purchaseAmount, options, storeOrderModel.getEmail(), storeOrderModel.getPhone(), 0, 0);
    }

    @Override
    public void startPayTMTransaction(int itemId, String totalPrice, int discount) {
        // Uses the itemType field, set by an earlier startPayment or showBottomPaymentDialog,
        // together with the given price and discount.
        paymentViewModel.generateChecksum(this, this, totalPrice, itemId, itemType, discount, 0, 0);
    }

    @Override
    public void showTransactionFailedDialog() {
        super.showTransactionFailedDialog();
    }

    @Override
    public void loadingData(boolean isLoading) {

    }

    @Override
    public void setProducts(List<ProductDataItem> products) {

    }

    @Override
    public void kill() {
        // Same exit rule as onBackPressed: deep-link or notification launches clear the task and
        // restart at SplashActivity, and all others just finish.
        if (isNotification || isDeepLink) {
            finishAffinity();
            startActivity(new Intent(StoreActivity.this, SplashActivity.class));
        } else {
            finish();
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        Timber.e(Integer.parseInt(loginManager.getUserId()) + " " + itemId + " " + s + " " + itemType);
        // The purchase is saved through StoreViewModel before the API call and reset only after a
        // successful response, so a report that never succeeds leaves it stored. Integer.parseInt
        // throws if the stored user id is not numeric.
        PurchaseModel purchaseModel = new PurchaseModel(Integer.parseInt(loginManager.getUserId()), itemId, s, itemType, String.valueOf(purchaseAmount));
        Timber.e(purchaseModel.toString());
        storeViewModel.savePurchaseModel(purchaseModel);
        // Resetting here gives each payment its own retry budget.
        purchaseRetries = 0;
        callPurchaseApi(s);
    }

    @Override
    public void onPaymentError(int i, String s) {
        Toast.makeText(this, getResources().getString(R.string.transaction_failed), Toast.LENGTH_LONG).show();
        Timber.e("onPaymentError");
        insertLead("Payment Gateway Error", itemType, itemId);
    }

    public void callPurchaseApi(String s) {
        Timber.e("callPurchaseApi : " + s + " " + itemType + " " + purchaseAmount);
        // Sends the user, item, payment id, type and amount, plus the fixed arguments "0", "0" and
        // "-1". Retrofit runs these callbacks on the main thread, so they can show toasts and
        // start activities.
        RetrofitClient.getInstance().getApi().postPurchase(Integer.parseInt(loginManager.getUserId()), itemId, s, itemType, String.valueOf(purchaseAmount),"0","0","-1").enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                Timber.e("postPurchase");
                if (response.isSuccessful()) {
                    // The deep-link flag is cleared on a successful response and on every network
                    // failure, but not on an error response.
                    if ("true".equalsIgnoreCase(deepLinkSharedPrefs.getString("isdeeplink", "false"))) {
                        deepLinkSharedPrefs.edit().putString("isdeeplink", "false").apply();
                    }
                    storeViewModel.resetPurchaseModel();
                    Toast.makeText(StoreActivity.this, getResources().getString(R.string.transaction_successful), Toast.LENGTH_LONG).show();
                    // The server returns the new purchase id in data, and it is attached to the
                    // order before the order is posted.
                    storeOrderModel.setPurchaseId(response.body().getData());
                    storeViewModel.postOrder(storeActivity,storeOrderModel);
                    startActivity(new Intent(StoreActivity.this, MyPurchaseActivity.class));
                } else {
                    // An error response is not retried; it goes straight to a lead.
                    insertLead("Purchase Table not Updated", itemType, itemId);
                }
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("onFailure :");
                if ("true".equalsIgnoreCase(deepLinkSharedPrefs.getString("isdeeplink", "false"))) {
                    deepLinkSharedPrefs.edit().putString("isdeeplink", "false").apply();
                }
                // A network failure re-sends the purchase at most twice; then it is recorded as a lead.
                if (purchaseRetries++ < 2) callPurchaseApi(s);
                else insertLead("Purchase Table not Updated", itemType, itemId);
            }
        });
    }

    @Override
    public void showCouponMessage(DiscountModel discountModel) {
        // Closes the progress dialog left by the coupon request, then swaps the coupon input for
        // the result row. A null model means the code was rejected.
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
            String msg = getResources().getString(R.string.coupon_applied_successfully);
            // The success text is followed by " - " and the coupon message from the server.
            couponMessage.setText(String.format("%s - %s", msg, discountModel.getCouponMessage()));
        }
    }

    @Override
    public void showDialog() {
        progressDialog.setMessage(getResources().getString(R.string.please_wait_));
        // Not cancelable, so the user cannot dismiss it while a request is running.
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
        // Like dismissDialog, but it also closes the payment bottom sheet when one is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) bottomSheetDialog.dismiss();
    }

    @Override
    public void setPurchaseId(int purchaseId) {
        // Attaches the purchase id it receives and posts the order straight away.
        storeOrderModel.setPurchaseId(purchaseId);
        storeViewModel.postOrder(storeActivity,storeOrderModel);
    }

    private BottomSheetDialog bottomSheetDialog;

    public void showBottomPaymentDialog(StoreOrderModel storeOrderModel,int itemId, int itemType, String desc, String totalPrice, Activity activity) {
        // The order must be stored here before startPayment runs, since startPayment reads every
        // contact and address field from it.
        this.storeOrderModel = storeOrderModel;
        // The field is fixed to the store purchase type. The call below passes the caller's
        // itemType argument instead, because that parameter shadows the field.
        this.itemType = PurchaseType.Store.getKey();
        // The price goes through getTransactionPrice first. The final 0 matches payFullAmount,
        // while payPartialAmount passes 1.
        storeViewModel.callPaymentApi(this.storeActivity,itemId, itemType, desc, paymentViewModel.getTransactionPrice(totalPrice),activity,0);
    }

    private void payFullAmount(int itemId, int itemType, String desc, String totalPrice, Activity activity, View v) {
        bottomSheetDialog.dismiss();
        storeViewModel.callPaymentApi(this.storeActivity,itemId, itemType, desc, paymentViewModel.getTransactionPrice(totalPrice),activity,0);
    }

    private void payPartialAmount(int itemId, int itemType, String desc, String totalPrice, Activity activity, View v) {
        bottomSheetDialog.dismiss();
        storeViewModel.callPaymentApi(this.storeActivity,itemId, itemType, desc, paymentViewModel.getTransactionPrice(totalPrice),activity,1);
    }


    private void showCouponLayout(View v) {
        couponLayout.setVisibility(View.VISIBLE);
    }

    private void applyCoupon(int itemId, int itemType, View view) {
        // An empty code shows an alert and sends no request. Otherwise the code, an empty second
        // field, and the item id and type as strings go to PaymentViewModel.discount.
        if (couponText.getText().toString().isEmpty()) {
            Toast.makeText(storeActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
        } else {
            paymentViewModel.discount(storeActivity,new DiscountRequestModel(couponText.getText().toString(),"",String.valueOf(itemId),String.valueOf(itemType)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the deep-link flag whenever the activity is destroyed, the same reset the
        // purchase callbacks perform.
        if ("true".equalsIgnoreCase(deepLinkSharedPrefs.getString("isdeeplink", "false"))) {
            deepLinkSharedPrefs.edit().putString("isdeeplink", "false").apply();
        }
    }
}
