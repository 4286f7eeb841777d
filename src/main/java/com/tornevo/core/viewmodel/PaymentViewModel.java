package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.tornevo.core.listener.CommonListener;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.model.ConfigurationModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.StatusResponseModel;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Payment state shared by the purchase screens: the applied coupon (DISCOUNT_MODEL), the Razorpay
 * order id that the order-creating view models store (RAZORPAY_ORDER_ID) and the amount handed to
 * the checkout.
 */
public class PaymentViewModel extends CustomViewModel {

    public PaymentViewModel(Application application) {
        super(application);
    }

    /** Null when no coupon has been applied. */
    public DiscountModel getDiscount() {
        return new Gson().fromJson(getSharedPreferences().getString("DISCOUNT_MODEL", null), DiscountModel.class);
    }

    public void resetDiscountModel() {
        getEditor().remove("DISCOUNT_MODEL").commit();
    }

    public String getRazorPayOrderId() {
        return getSharedPreferences().getString("RAZORPAY_ORDER_ID", "");
    }

    /** The coupon entry shows only when the server configuration enables discounts. */
    public boolean isDiscountEnabled() {
        ConfigurationModel configurationModel = new Gson().fromJson(getSharedPreferences().getString("CONFIGURATION_MODEL", null), ConfigurationModel.class);
        return configurationModel != null && configurationModel.isDiscountEnabled();
    }

    /** The price the payment starts with, in rupees: the screens' startPayment turns it into paise. */
    public String getTransactionPrice(String price) {
        return price;
    }

    /**
     * Checks a coupon with the server. A valid one is stored and handed to the listener; a refused
     * one hands over null.
     */
    public void discount(PaymentDiscountListener listener, DiscountRequestModel discountRequestModel) {
        listener.showDialog();
        getApi().discount(discountRequestModel).enqueue(new Callback<DiscountModel>() {
            @Override
            public void onResponse(@NotNull Call<DiscountModel> call, @NotNull Response<DiscountModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    getEditor().putString("DISCOUNT_MODEL", new Gson().toJson(response.body())).commit();
                    listener.showCouponMessage(response.body());
                } else {
                    resetDiscountModel();
                    listener.showCouponMessage(null);
                    handleErrorAuth(listener, response.code());
                }
            }

            @Override
            public void onFailure(@NotNull Call<DiscountModel> call, @NotNull Throwable t) {
                listener.dismissDialog();
                Toast.makeText(getApplication(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server for the Paytm checksum of an order. The Paytm checkout itself is a payment
     * service that this build does not carry, so nothing is paid.
     */
    public void generateChecksum(Activity activity, CommonListener listener, String amount, int itemId, int itemType, int flag, int isStudyMaterialSelected, int isBookSelected) {
        listener.showPleaseWaitDialog();
        getApi().generateChecksum(getLoginManager().getUserId(), itemId, itemType, amount).enqueue(new Callback<StatusResponseModel>() {
            @Override
            public void onResponse(@NotNull Call<StatusResponseModel> call, @NotNull Response<StatusResponseModel> response) {
                listener.dismissPleaseWaitDialog();
                if (response.isSuccessful() && response.body() != null) {
                    Timber.e("Paytm checksum: %s", response.body().getMessage());
                } else {
                    handleError(listener, response.code());
                }
            }

            @Override
            public void onFailure(@NotNull Call<StatusResponseModel> call, @NotNull Throwable t) {
                listener.dismissPleaseWaitDialog();
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
