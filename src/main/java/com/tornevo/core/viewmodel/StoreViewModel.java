/*
 * Wraps the store's Retrofit calls and reports their results to a StoreListener. A purchase starts
 * with callPaymentApi, which posts an initiated purchase and then, by mode, either goes straight
 * to the Paytm path or calls createRazorPayOrder. That method reads the coupon from DISCOUNT_MODEL
 * and stores the new order id under RAZORPAY_ORDER_ID before it asks the listener to start the
 * checkout. The other calls fetch all products or one product, post a delivery order, or keep the
 * last purchase under LAST_PURCHASE_MODEL.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.activity.StoreActivity;
import com.tornevo.core.listener.StoreListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.PaymentResponse;
import com.tornevo.core.model.ProductResponseModel;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.RazorPayOrderModel;
import com.tornevo.core.model.StatusResponseModel;
import com.tornevo.core.model.StoreOrderModel;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The store: products, a product asked for by id and type, the purchase start (initiated purchase,
 * then the Razorpay order or Paytm) and the delivery order of a recorded purchase.
 */
public class StoreViewModel extends CustomViewModel {

    /**
     * A single Gson instance serves both the coupon JSON and the purchase JSON.
     */
    private final Gson gson = new Gson();

    public StoreViewModel(Application application) {
        super(application);
    }

    /** All products, handed to setProducts (nothing is handed on without a listener). */
    public void fetchProducts(StoreListener listener) {
        // A null listener is allowed; the loading state is only shown when there is one.
        if (listener != null) listener.loadingData(true);
        getApi().getProducts().enqueue(new Callback<ProductResponseModel>() {
            @Override
            public void onResponse(@NotNull Call<ProductResponseModel> call, @NotNull Response<ProductResponseModel> response) {
                // Without a listener the reply is dropped and nothing else happens.
                if (listener == null) return;
                listener.loadingData(false);
                // The reply's data goes to setProducts as it is; an unsuccessful reply goes to
                // handleError with its HTTP code.
                if (response.isSuccessful() && response.body() != null) listener.setProducts(response.body().getData());
                else handleError(listener, response.code());
            }

            @Override
            public void onFailure(@NotNull Call<ProductResponseModel> call, @NotNull Throwable t) {
                Timber.e("fetchProducts onFailure %s", t.getMessage());
                // A transport failure only ends the loading state; the listener gets no error.
                if (listener != null) listener.loadingData(false);
            }
        });
    }

    /** Shows the product on the store screen, or closes the screen when there is no such product. */
    public void fetchNotificationProduct(Activity activity, String id, String type, StoreListener listener) {
        getApi().getProduct(id, type).enqueue(new Callback<ProductResponseModel>() {
            @Override
            public void onResponse(@NotNull Call<ProductResponseModel> call, @NotNull Response<ProductResponseModel> response) {
                // Only the first product of a non-empty list is shown, and the activity must be a
                // StoreActivity or the cast throws ClassCastException.
                if (response.isSuccessful() && response.body() != null && !response.body().getData().isEmpty()) {
                    ((StoreActivity) activity).moveToProductInfoFragment(response.body().getData().get(0));
                } else {
                    handleError(listener, response.code());
                    // The error is reported first, then the screen is closed.
                    listener.kill();
                }
            }

            @Override
            public void onFailure(@NotNull Call<ProductResponseModel> call, @NotNull Throwable t) {
                Timber.e("fetchNotificationProduct onFailure %s", t.getMessage());
                Toast.makeText(getApplication(), R.string.server_error, Toast.LENGTH_SHORT).show();
                // A transport failure shows the server error toast and closes the screen too.
                listener.kill();
            }
        });
    }

    /**
     * Records the purchase as initiated (transaction "0"); then mode 0 creates a Razorpay order and
     * calls startPayment, mode 1 calls startPayTMTransaction.
     */
    public void callPaymentApi(StoreListener listener, int itemId, int itemType, String desc, String price, Activity activity, int mode) {
        // The user id is parsed as an int below, so a non-numeric id throws NumberFormatException
        // before any request is sent.
        String userId = getLoginManager().getUserId();
        // The purchase is recorded before any payment service is contacted, so a failed post stops
        // both payment paths.
        getApi().postPurchase(Integer.parseInt(userId), itemId, "0", itemType, price, "0", "0", "-1").enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(@NotNull Call<PaymentResponse> call, @NotNull Response<PaymentResponse> response) {
                // An unsuccessful reply shows the failure toast and starts no payment.
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplication(), R.string.transaction_initiation_failed, Toast.LENGTH_LONG).show();
                    handleErrorAuth(listener, response.code());
                } else if (mode == 1) {
                    // Any mode other than 1, not only 0, takes the Razorpay branch below.
                    listener.startPayTMTransaction(itemId, price, 0);
                } else {
                    createRazorPayOrder(listener, userId, itemId, itemType, desc, price, activity);
                }
            }

            @Override
            public void onFailure(@NotNull Call<PaymentResponse> call, @NotNull Throwable t) {
                Timber.e("callPaymentApi onFailure %s", t.getMessage());
                // A transport failure only shows the toast; the listener is not told.
                Toast.makeText(getApplication(), R.string.transaction_initiation_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void createRazorPayOrder(StoreListener listener, String userId, int itemId, int itemType, String desc, String price, Activity activity) {
        // Clearing the id first means a failed order leaves "" for
        // PaymentViewModel.getRazorPayOrderId to read, not the id of an earlier purchase.
        getEditor().putString("RAZORPAY_ORDER_ID", "").commit();
        // With no stored coupon this is null, and the order is created with an empty coupon code.
        DiscountModel discount = gson.fromJson(getSharedPreferences().getString("DISCOUNT_MODEL", null), DiscountModel.class);
        getApi().createRazorPayOrderV2(userId, itemId, itemType, discount != null ? discount.getCouponCode() : "", "0", "0", "-1")
                .enqueue(new Callback<RazorPayOrderModel>() {
                    @Override
                    public void onResponse(@NotNull Call<RazorPayOrderModel> call, @NotNull Response<RazorPayOrderModel> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // commit writes synchronously, so the new id is stored before
                            // startPayment runs.
                            getEditor().putString("RAZORPAY_ORDER_ID", response.body().getOrderId()).commit();
                            listener.startPayment(itemId, itemType, desc, price, activity);
                        } else {
                            // An unsuccessful reply reaches handleError and no checkout starts.
                            handleError(listener, response.code());
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<RazorPayOrderModel> call, @NotNull Throwable t) {
                        Timber.e("createRazorPayOrder onFailure %s", t.getMessage());
                        // A transport failure shows the throwable's message; the listener is not
                        // called.
                        Toast.makeText(getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /** Sends the delivery details of a recorded purchase (its purchase and product ids set). */
    public void postOrder(StoreListener listener, StoreOrderModel storeOrderModel) {
        getApi().postOrder(getLoginManager().getUserId(), storeOrderModel).enqueue(new Callback<StatusResponseModel>() {
            @Override
            public void onResponse(@NotNull Call<StatusResponseModel> call, @NotNull Response<StatusResponseModel> response) {
                // The body of a successful reply is ignored; only unsuccessful HTTP codes reach
                // the listener.
                if (!response.isSuccessful()) handleError(listener, response.code());
            }

            @Override
            public void onFailure(@NotNull Call<StatusResponseModel> call, @NotNull Throwable t) {
                Timber.e("postOrder onFailure %s", t.getMessage());
                // A transport failure only shows the server error toast.
                Toast.makeText(getApplication(), R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void savePurchaseModel(PurchaseModel purchaseModel) {
        // commit returns only once the write is done, so the purchase is stored when this method
        // returns.
        getEditor().putString("LAST_PURCHASE_MODEL", gson.toJson(purchaseModel)).commit();
    }

    public void resetPurchaseModel() {
        // After removal, reading LAST_PURCHASE_MODEL gives the caller's default value.
        getEditor().remove("LAST_PURCHASE_MODEL").commit();
    }
}
