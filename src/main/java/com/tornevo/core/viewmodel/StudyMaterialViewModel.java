/*
 * Loads study material lists from the server, hands them to a StudyMaterialListener and caches
 * them as JSON under "STUDY_MATERIAL_" plus the type, which the is...Empty checks read back later.
 * It also runs a purchase chain: callPaymentApi posts the purchase, and only if that succeeds does
 * it either call createRazorPayApi (mode 0) or the listener's startPayTMTransaction (mode 1).
 * createRazorPayApi takes its coupon from the discount stored under "DISCOUNT_MODEL" and stores
 * the returned order id before calling startPayment. All results arrive through Retrofit's
 * asynchronous callbacks, so callers learn of them only through listener methods or toasts.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.listener.StudyMaterialListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.MaterialResponse;
import com.tornevo.core.model.PaymentResponse;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.RazorPayOrderModel;
import com.tornevo.core.model.StudyModel;
import com.tornevo.core.utils.AppUtil;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class StudyMaterialViewModel extends CustomViewModel {

    private static final String TAG = "StudyMaterialViewModel";

    /**
     * Scratch field shared by getDiscount and the is...Empty checks; each of them overwrites it
     * before use, so it carries nothing from one call to the next.
     */
    private Type type;

    public StudyMaterialViewModel(Application application) {
        super(application);
    }

    /**
     * Returns null when no "DISCOUNT_MODEL" string is stored, because Gson's fromJson gives null
     * for null input.
     */
    public DiscountModel getDiscount() {
        type = new TypeToken<DiscountModel>() {}.getType();
        return new Gson().fromJson(getSharedPreferences().getString("DISCOUNT_MODEL", null) , type);
    }

    /**
     * The stored order id is blanked and committed first, so an id from an earlier attempt is gone
     * even if this request fails; the listener hears nothing unless a successful response arrives.
     */
    public void createRazorPayApi(TestSeriesListener testSeriesListener, int itemId,int itemType, String desc, String amount) {

        getEditor().putString("RAZORPAY_ORDER_ID","");
        getEditor().commit();

        // getDiscount parses the preferences twice here; with no stored discount the coupon sent
        // is the empty string.
        getApi().createRazorPayOrderV2(getLoginManager().getUserId(), itemId, itemType, getDiscount() != null ? getDiscount().getCouponCode() : "","0","0", "-1").enqueue(new Callback<RazorPayOrderModel>() {
            @Override
            public void onResponse(@NotNull final Call<RazorPayOrderModel> call, @NotNull final Response<RazorPayOrderModel> response) {
                Timber.e("createRazorPayOrder onResponse %s", response.code());
                if (response.isSuccessful()) {
                    Timber.e("Body : %s", response.body().toString());
                    // The order id is committed before startPayment runs, so it is already in
                    // preferences when the payment step begins.
                    getEditor().putString("RAZORPAY_ORDER_ID",response.body().getOrderId());
                    getEditor().commit();
                    testSeriesListener.startPayment(itemId, itemType, desc, amount);
                }
            }

            @Override
            public void onFailure(@NotNull final Call<RazorPayOrderModel> call, @NotNull final Throwable t) {
                Timber.e("createRazorPayOrder onFailure %s", t.getMessage());
                // Only transport failures show a toast; an unsuccessful HTTP response is logged
                // with its code and otherwise dropped.
                Toast.makeText(getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Nothing happens at all when no network is available. itemType and desc are only passed on to
     * createRazorPayApi; a mode other than 0 or 1 still shows the initiated toast but starts no
     * payment.
     */
    public void callPaymentApi(TestSeriesListener testSeriesListener, int itemId,int itemType, String desc, String amount,int mode){
        if (AppUtil.isNetworkAvailable(getApplication())) {
            // The user id is parsed with Integer.parseInt, which throws NumberFormatException if
            // the stored id is not numeric.
            getApi().postPurchase(Integer.parseInt(getLoginManager().getUserId()), itemId, "0", 2, amount, "0", "0", "-1")
                    .enqueue(new Callback<PaymentResponse>() {
                        @Override
                        public void onResponse(@NotNull Call<PaymentResponse> call, @NotNull Response<PaymentResponse> response) {
                            if (response.isSuccessful()) {
                                Toast.makeText(getApplication(),getApplication().getResources().getString(R.string.transaction_initiated), Toast.LENGTH_LONG).show();
                                if (mode == 0) {
                                    createRazorPayApi(testSeriesListener, itemId,itemType,desc,amount);
                                } else if (mode == 1){
                                    testSeriesListener.startPayTMTransaction(itemId,amount);
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<PaymentResponse> call, @NotNull Throwable t) {
                            Toast.makeText(getApplication(),getApplication().getResources().getString(R.string.transaction_initiation_failed), Toast.LENGTH_LONG).show();
                            Timber.e("onFailure : callPaymentApi");
                        }
                    });
        }
    }

    /**
     * Same request as getStudyMaterialsByType, but it writes no cache, calls the listener without
     * a null check and passes empty lists straight to setData.
     */
    public void getMockTestPdf(String type, StudyMaterialListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("start", "-1");
        map.put("type", type);
        getApi().getStudyMaterials(map).enqueue(new Callback<MaterialResponse>() {
            @Override
            public void onResponse(@NotNull Call<MaterialResponse> call, @NotNull Response<MaterialResponse> response) {
                if (response.isSuccessful()) {
                    listener.setData(response.body().getData());
                } else {
                    handleErrorAuth(listener, response.code());
                }
            }

            @Override
            public void onFailure(@NotNull Call<MaterialResponse> call, @NotNull Throwable t) {
                listener.noData();
                Timber.e("onFailure: %s", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Takes the same query map as the other fetches but calls the getPDF endpoint; a null listener
     * is allowed, and the cache is written regardless.
     */
    public void getPDF(String type, StudyMaterialListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("start", "-1");
        map.put("type", type);
        getApi().getPDF(map).enqueue(new Callback<MaterialResponse>() {
            @Override
            public void onResponse(final @NotNull Call<MaterialResponse> call, final @NotNull Response<MaterialResponse> response) {
                if ( response.isSuccessful()) {
                    if(listener != null) {
                        // An empty or null data list goes to noData rather than setData, so the
                        // listener never receives an empty list from here.
                        if (!AppUtil.isNullOrEmpty(response.body().getData())) listener.setData(response.body().getData());
                        else listener.noData();
                    }
                    // getPDF and getStudyMaterialsByType write the same key for a given type, so
                    // whichever response finishes last owns the cache.
                    getEditor().putString("STUDY_MATERIAL_" + type, new Gson().toJson(response.body().getData())).commit();
                } else {
                    handleErrorAuth(listener, response.code());
                }
            }

            @Override
            public void onFailure(@NotNull Call<MaterialResponse> call, @NotNull Throwable t) {
                if(listener != null) listener.noData();
                // On failure the cache becomes "", which Gson parses to null, so the matching
                // is...Empty check then sees no list.
                getEditor().putString("STUDY_MATERIAL_" + type, "").commit();
                Timber.e("onFailure: %s", t.getLocalizedMessage());
            }
        });
    }

    /**
     * Same flow as getPDF against the getStudyMaterials endpoint, with HTTP errors routed to
     * handleError instead of handleErrorAuth.
     */
    public void getStudyMaterialsByType(String type, StudyMaterialListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("start", "-1");
        map.put("type", type);
        getApi().getStudyMaterials(map).enqueue(new Callback<MaterialResponse>() {
            @Override
            public void onResponse(final @NotNull Call<MaterialResponse> call, final @NotNull Response<MaterialResponse> response) {
                if ( response.isSuccessful()) {
                    if(listener != null) {
                        if (!AppUtil.isNullOrEmpty(response.body().getData())) listener.setData(response.body().getData());
                        else listener.noData();
                    }
                    getEditor().putString("STUDY_MATERIAL_" + type, new Gson().toJson(response.body().getData())).commit();
                } else {
                    handleError(listener, response.code());
                }
            }

            @Override
            public void onFailure(@NotNull Call<MaterialResponse> call, @NotNull Throwable t) {
                if(listener != null) listener.noData();
                getEditor().putString("STUDY_MATERIAL_" + type, "").commit();
                Timber.e("onFailure: %s", t.getLocalizedMessage());
            }
        });
    }

    public void savePurchaseModel(PurchaseModel purchaseModel) {
        getEditor().putString("LAST_PURCHASE_MODEL", new Gson().toJson(purchaseModel));
        getEditor().commit();
    }

    public void resetPurchaseModel() {
        // A null value in SharedPreferences.Editor.putString removes the key.
        getEditor().putString("LAST_PURCHASE_MODEL",null);
        getEditor().commit();
    }

    /**
     * Reads the list cached under type "4"; a missing key defaults to "", which Gson turns into
     * null before the emptiness test.
     */
    public boolean isWebStoreEmpty() {
        type = new TypeToken<List<StudyModel>>() {}.getType();
        return AppUtil.isNullOrEmpty((List) new Gson().fromJson(getSharedPreferences().getString("STUDY_MATERIAL_4", ""), type));
    }

    public boolean isNotesEmpty() {
        type = new TypeToken<List<StudyModel>>() {}.getType();
        // Same check as isWebStoreEmpty against the list cached under type "2".
        return AppUtil.isNullOrEmpty((List) new Gson().fromJson(getSharedPreferences().getString("STUDY_MATERIAL_2", ""), type));
    }

    public boolean isEBooksEmpty() {
        type = new TypeToken<List<StudyModel>>() {}.getType();
        // Same check against the list cached under type "1".
        return AppUtil.isNullOrEmpty((List) new Gson().fromJson(getSharedPreferences().getString("STUDY_MATERIAL_1", ""), type));
    }

    public boolean isStudyMaterialEmpty() {
        type = new TypeToken<List<StudyModel>>() {}.getType();
        // Same check against the list cached under type "11".
        return AppUtil.isNullOrEmpty((List) new Gson().fromJson(getSharedPreferences().getString("STUDY_MATERIAL_11", ""), type));
    }
}
