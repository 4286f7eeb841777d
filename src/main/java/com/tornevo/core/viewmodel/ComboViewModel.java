/*
 * Loads the combo list from the backend, caches it in app preferences, and runs the purchase flow
 * for a chosen combo. fetchCombos writes the list as JSON under COMBO_LIST and the total under
 * COMBO_COUNT, and getCombo reads that list back. setSelectedCombo stores the chosen combo, and
 * getDiscount reads a DISCOUNT_MODEL entry that this class never writes. A purchase starts in
 * callPaymentApi, which posts a purchase record and then branches on mode: mode 0 goes through
 * createRazorPayApi to obtain and store a payment order id before the listener's startPayment
 * runs, and mode 1 calls the listener's startPayTMTransaction directly. Both entry points exist
 * for CourseListener and for GoogleDriveCourseListener, and the two versions differ only in which
 * listener methods and arguments receive control.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.listener.ComboListener;
import com.tornevo.core.listener.CourseListener;
import com.tornevo.core.listener.GoogleDriveCourseListener;
import com.tornevo.core.model.ComboModel;
import com.tornevo.core.model.ComboResponseModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.PaymentResponse;
import com.tornevo.core.model.RazorPayOrderModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ComboViewModel extends CustomViewModel {

    private static final String TAG = "ComboViewModel";

    /**
     * Scratch Gson Type holder that getCombo and getDiscount overwrite on every call, so it holds
     * no lasting state.
     */
    Type type;
    private Api api;
    private SharedPreferences sharedpreferences;
    /**
     * Single editor behind every preference write in this class; each write is followed by
     * commit(), which writes synchronously and returns only once the values are persisted.
     */
    private SharedPreferences.Editor editor;
    private LoginManager loginManager;

    public ComboViewModel(Application application) {
        super(application);
        api = RetrofitClient.getInstance().getApi();
        sharedpreferences = AppUtil.getAppPreferences(getApplication());
        editor = sharedpreferences.edit();
        loginManager = new LoginManager(getApplication());
    }

    /**
     * Offline, no request is made: the listener switches to its no-connection layout and a toast
     * is shown, which is the same result as a transport failure in onFailure.
     */
    public void fetchCombos(ComboListener comboListener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            this.api.getCombos(0, this.loginManager.getUserId()).enqueue(new Callback<ComboResponseModel>() {
                @Override
                public void onResponse(Call<ComboResponseModel> call, Response<ComboResponseModel> response) {
                    if (response.isSuccessful() && response.code() < 300) {
                        // A successful response with a null body leaves the cache untouched and
                        // never calls the listener.
                        if (response.body() != null) {
                            // The cache is written and committed before setCombos runs, so a
                            // listener that calls getCombo during setCombos already sees the new
                            // list.
                            ComboViewModel.this.editor.putString("COMBO_LIST", new Gson().toJson(response.body().getComboModelArrayList()));
                            ComboViewModel.this.editor.putString("COMBO_COUNT", response.body().getTotal());
                            ComboViewModel.this.editor.commit();
                            if (comboListener != null)
                                comboListener.setCombos(response.body().getComboModelArrayList());
                        }
                    } else{
                        // handleErrorAuth reacts only to 1001 and 401, so any other error status,
                        // such as 500, ends here with no message and no listener call.
                        handleErrorAuth(comboListener, response.code());
                    }
                }

                @Override
                public void onFailure(Call<ComboResponseModel> call, Throwable t) {
                    Timber.e("fetchCombos Failure : " + t.toString());
                    // Runs for transport-level failures such as a timeout or an unreachable host,
                    // not for HTTP error statuses.
                    if (comboListener != null) comboListener.setLayoutForNoConnection();
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Timber.e("fetchCombos No Network");
            if (comboListener != null) comboListener.setLayoutForNoConnection();
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the cached combos, or an empty list when nothing is cached. The default "" makes
     * Gson return null, and the next line turns that null into a new ArrayList.
     */
    public List<ComboModel> getCombo() {
        type = new TypeToken<List<ComboModel>>() {
        }.getType();
        List<ComboModel> comboModelList = new Gson().fromJson(this.sharedpreferences.getString("COMBO_LIST", ""), type);
        return comboModelList == null ? new ArrayList<>() : comboModelList;
    }

    public void setSelectedCombo(ComboModel comboModel) {
        // A null comboModel is serialised as the JSON text null, so a later read of SELECTED_COMBO
        // gets back null.
        this.editor.putString("SELECTED_COMBO", new Gson().toJson(comboModel));
        this.editor.commit();
    }

    /**
     * Returns null when no discount is stored: the default is a null string, and Gson returns null
     * for null input.
     */
    public DiscountModel getDiscount() {
        type = new TypeToken<DiscountModel>() {
        }.getType();
        return (DiscountModel) new Gson().fromJson(this.sharedpreferences.getString("DISCOUNT_MODEL", null), type);
    }

    /**
     * The stored order id is blanked and committed before the request is sent. If the call fails
     * or returns an error, readers of that key find an empty value rather than an id from an
     * earlier payment.
     */
    public void createRazorPayApi(final CourseListener courseListener, final int comboId, final String price, final Activity activity, final int isStudyMaterialSelected, final int isBookSelected) {
        this.editor.putString("RAZORPAY_ORDER_ID", "");
        this.editor.commit();
        // getDiscount is parsed twice here, once for the null check and once for the coupon code.
        // Without a stored discount, an empty coupon string is sent. The price plan id falls back
        // to "-1" when none has been chosen.
        this.api.createRazorPayOrderV2(this.loginManager.getUserId(), comboId, 4, getDiscount() != null ? getDiscount().getCouponCode() : "", String.valueOf(isStudyMaterialSelected), String.valueOf(isBookSelected), this.sharedpreferences.getString("COURSE_SELECTED_PRICE_PLAN_ID", "-1")).enqueue(new Callback<RazorPayOrderModel>() {
            @Override
            public void onResponse(Call<RazorPayOrderModel> call, Response<RazorPayOrderModel> response) {
                Timber.e("createRazorPayOrder onResponse " + response.code());
                // A non-2xx response falls through silently: the order id stays blank, nothing is
                // shown, and startPayment is not called.
                if (response.isSuccessful()) {
                    Timber.e("Body : " + response.body().toString());
                    ComboViewModel.this.editor.putString("RAZORPAY_ORDER_ID", response.body().getOrderId());
                    ComboViewModel.this.editor.commit();
                    // The new order id is committed before startPayment runs, so the payment
                    // screen can read it from preferences.
                    courseListener.startPayment(comboId, 4, "Combo", price, activity, isStudyMaterialSelected, isBookSelected);
                }
            }

            @Override
            public void onFailure(Call<RazorPayOrderModel> call, Throwable t) {
                Timber.e("createRazorPayOrder onFailure " + t.getMessage());
                Toast.makeText(ComboViewModel.this.getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same order request as the CourseListener version. Only the final call differs, because this
     * listener's startPayment takes no material or book flags.
     */
    public void createRazorPayApi(final GoogleDriveCourseListener courseListener, final int comboId, final String price, final Activity activity, int isStudyMaterialSelected, int isBookSelected) {
        this.editor.putString("RAZORPAY_ORDER_ID", "");
        this.editor.commit();
        this.api.createRazorPayOrderV2(this.loginManager.getUserId(), comboId, 4, getDiscount() != null ? getDiscount().getCouponCode() : "", String.valueOf(isStudyMaterialSelected), String.valueOf(isBookSelected), this.sharedpreferences.getString("COURSE_SELECTED_PRICE_PLAN_ID", "-1")).enqueue(new Callback<RazorPayOrderModel>() {
            @Override
            public void onResponse(Call<RazorPayOrderModel> call, Response<RazorPayOrderModel> response) {
                Timber.e("createRazorPayOrder onResponse " + response.code());
                if (response.isSuccessful()) {
                    Timber.e("Body : " + response.body().toString());
                    ComboViewModel.this.editor.putString("RAZORPAY_ORDER_ID", response.body().getOrderId());
                    ComboViewModel.this.editor.commit();
                    courseListener.startPayment(comboId, 4, "Combo", price, activity);
                }
            }

            @Override
            public void onFailure(Call<RazorPayOrderModel> call, Throwable t) {
                Timber.e("createRazorPayOrder onFailure " + t.getMessage());
                Toast.makeText(ComboViewModel.this.getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Records the purchase on the server first and starts a payment only after that succeeds.
     * Integer.parseInt throws NumberFormatException if the stored user id is not numeric.
     */
    public void callPaymentApi(final CourseListener courseListener, final int comboId, final String price, final Activity activity, final int mode, final int isStudyMaterialSelected, final int isBookSelected) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            this.api.postPurchase(Integer.parseInt(this.loginManager.getUserId()), comboId, "0", 4, price, String.valueOf(isStudyMaterialSelected), String.valueOf(isBookSelected), "-1").enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(ComboViewModel.this.getApplication(), ComboViewModel.this.getApplication().getResources().getString(R.string.transaction_initiated), Toast.LENGTH_LONG).show();
                        // Any mode other than 0 or 1 shows only the success toast and starts no
                        // payment.
                        if (mode == 0) {
                            // Runs the order step through the CourseListener overload of
                            // createRazorPayApi, because courseListener is declared as
                            // CourseListener.
                            createRazorPayApi(courseListener, comboId, price, activity, isStudyMaterialSelected, isBookSelected);
                        } else if (mode == 1) {
                            courseListener.startPayTMTransaction(comboId, price, 1, isStudyMaterialSelected, isBookSelected);
                        }
                    } else {
                        Toast.makeText(ComboViewModel.this.getApplication(), ComboViewModel.this.getApplication().getResources().getString(R.string.transaction_initiation_failed), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    Toast.makeText(ComboViewModel.this.getApplication(), ComboViewModel.this.getApplication().getResources().getString(R.string.transaction_initiation_failed), Toast.LENGTH_LONG).show();
                    Timber.e("onFailure : callPaymentApi");
                }
            });
        }
    }

    /**
     * Same purchase post as the CourseListener version. The PayTM hand-off here passes no material
     * or book flags.
     */
    public void callPaymentApi(final GoogleDriveCourseListener courseListener, final int comboId, final String price, final Activity activity, final int mode, final int isStudyMaterialSelected, final int isBookSelected) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            this.api.postPurchase(Integer.parseInt(this.loginManager.getUserId()), comboId, "0", 4, price, String.valueOf(isStudyMaterialSelected), String.valueOf(isBookSelected), "-1").enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(ComboViewModel.this.getApplication(), ComboViewModel.this.getApplication().getResources().getString(R.string.transaction_initiated), Toast.LENGTH_LONG).show();
                        if (mode == 0) {
                            createRazorPayApi(courseListener, comboId, price, activity, isStudyMaterialSelected, isBookSelected);
                        } else if (mode == 1) {
                            courseListener.startPayTMTransaction(comboId, price, 1);
                        }
                        // The early return keeps the failure toast below for unsuccessful
                        // responses only, which is the same branching as the if/else in the other
                        // overload.
                        return;
                    }
                    Toast.makeText(ComboViewModel.this.getApplication(), ComboViewModel.this.getApplication().getResources().getString(R.string.transaction_initiation_failed), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    Toast.makeText(ComboViewModel.this.getApplication(), ComboViewModel.this.getApplication().getResources().getString(R.string.transaction_initiation_failed), Toast.LENGTH_LONG).show();
                    Timber.e("onFailure : callPaymentApi");
                }
            });
        }
    }

    public boolean isComboPresent() {
        return false;
    }
}
