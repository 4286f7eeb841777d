/*
 * Fetches counselling data and runs a purchase flow for it, reporting outcomes through a
 * CounsellingListener. A payment starts with startPaymentApi. It records a purchase request and,
 * on success, either asks createRazorPayApi for a RazorPay order or hands the item to the
 * listener's PayTM transaction. After the provider confirms payment, paymentSuccessAPI records the
 * purchase with the payment id and tells the listener it completed, or inserts a lead if recording
 * fails. State shared across calls lives in shared preferences: the RazorPay order id, the
 * discount read by the discount property, and the last purchase model.
 */
package com.tornevo.core.viewmodel

import android.app.Application
import android.widget.Toast
import com.tornevo.core.R
import com.tornevo.core.listener.CounsellingListener
import com.tornevo.core.model.CounsellingDataModel
import com.tornevo.core.model.CounsellingResponseModel
import com.tornevo.core.model.DiscountModel
import com.tornevo.core.model.PaymentResponse
import com.tornevo.core.model.PaymentType
import com.tornevo.core.model.PurchaseModel
import com.tornevo.core.model.PurchaseType
import com.tornevo.core.model.RazorPayOrderModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class CounsellingViewModel(application: Application) : CustomViewModel(application) {

    /**
     * Every path ends in setData or handleError. A successful response with a body goes to
     * setData, and a successful response without a body is passed on as 404. An error status
     * passes its own code, so a 401 reply reaches handleError as 401. A transport failure is
     * passed as 500, and being offline as 1001.
     */
    fun getCounsellingData(listener: CounsellingListener) {
        if (isOnline) {
            api
                .counsellingData
                .enqueue(object : Callback<CounsellingResponseModel?> {
                    override fun onResponse(
                        call: Call<CounsellingResponseModel?>,
                        response: Response<CounsellingResponseModel?>
                    ) {
                        if (response.isSuccessful && response.code() < 300) {
                            if (response.body() != null) {
                                listener.setData(response.body()!!.data)
                            } else {
                                handleError(listener, 404)
                            }
                        } else {
                            handleError(listener, response.code())
                        }
                    }

                    override fun onFailure(call: Call<CounsellingResponseModel?>, t: Throwable) {
                        handleError(listener, 500)
                    }
                })
        } else {
            handleError(listener, 1001)
        }
    }

    /**
     * When offline this returns without calling the listener or showing anything. The purchase
     * request carries "0" in the argument where paymentSuccessAPI later passes the payment id.
     * Only a successful response goes on to a provider. An error status gets no toast and no
     * listener call, and a type other than RAZORPAY or PAYTM stops after the toast.
     */
    fun startPaymentApi(
        listener: CounsellingListener,
        itemId: Int,
        itemType: Int,
        amount: String?,
        type: PaymentType
    ) {
        if (!isOnline) {
            return
        }
        api.postPurchase(
            loginManager.userId!!.toInt(),
            itemId,
            "0",
            itemType,
            amount,
            "0",
            "0",
            "-1"
        ).enqueue(object : Callback<PaymentResponse?> {
            override fun onFailure(call: Call<PaymentResponse?>, t: Throwable) {
                Toast.makeText(
                    getApplication<Application>(),
                    getApplication<Application>().resources.getString(R.string.transaction_initiation_failed),
                    Toast.LENGTH_LONG
                ).show()
                Timber.e("onFailure : callPaymentApi")
            }

            override fun onResponse(call: Call<PaymentResponse?>, response: Response<PaymentResponse?>) {
                if (response.isSuccessful) {
                    Toast.makeText(
                        getApplication<Application>(),
                        getApplication<Application>().resources.getString(R.string.transaction_initiated),
                        Toast.LENGTH_LONG
                    ).show()
                    if (type === PaymentType.RAZORPAY) {
                        createRazorPayApi(listener, itemId, itemType)
                    } else if (type === PaymentType.PAYTM) {
                        listener.startPayTMTransaction(itemId, amount, 1, 0, 0)
                    }
                }
            }
        })
    }

    /**
     * Asks the server for a RazorPay order for this item, sending the stored discount's coupon
     * code, or an empty string when no discount is saved.
     */
    fun createRazorPayApi(listener: CounsellingListener, itemId: Int, itemType: Int) {
        // The old order id is blanked first, so if this request fails the preference no longer
        // holds a previous order's id.
        editor.putString("RAZORPAY_ORDER_ID", "")
        editor.commit()
        api
            .createRazorPayOrderV2(
                loginManager.userId,
                itemId,
                itemType,
                if (discount == null) "" else discount?.couponCode,
                "0", "0",
                "-1"
            )
            .enqueue(object : Callback<RazorPayOrderModel?> {
                override fun onResponse(
                    call: Call<RazorPayOrderModel?>,
                    response: Response<RazorPayOrderModel?>
                ) {
                    Timber.e("createRazorPayOrder onResponse %s", response.code())
                    if (response.isSuccessful) {
                        Timber.e("Body : %s", response.body().toString())
                        editor.putString("RAZORPAY_ORDER_ID", response.body()!!.orderId)
                        // commit writes synchronously, so the new order id is already saved when
                        // initiatePayment runs.
                        editor.commit()
                        listener.initiatePayment()
                    }
                }

                override fun onFailure(call: Call<RazorPayOrderModel?>, t: Throwable) {
                    Timber.e("createRazorPayOrder onFailure %s", t.message)
                    Toast.makeText(getApplication<Application>(), t.message, Toast.LENGTH_LONG).show()
                }
            })
    }

    /**
     * Called with the default retries of 0, repeated network failures send up to three requests,
     * at retries 0, 1 and 2, before insertLead. An HTTP error status is not retried and goes
     * straight to insertLead. When offline the method returns with no listener call.
     */
    fun paymentSuccessAPI(listener: CounsellingListener, model: CounsellingDataModel, paymentId: String?, retries: Int = 0) {
        if (!isOnline) {
            return
        }
        api
            .postPurchase(
                loginManager.userId!!.toInt(),
                model.cId.toInt(),
                paymentId,
                PurchaseType.Counselling.key,
                model.cPrice,
                "0", "0",
                "-1"
            ).enqueue(object : Callback<PaymentResponse?> {
                override fun onFailure(call: Call<PaymentResponse?>, t: Throwable) {
                    Timber.e("onFailure : onPaymentSuccess")
                    // A network failure re-sends the purchase at most twice; then it is recorded as a lead.
                    if (retries < 2) paymentSuccessAPI(listener, model, paymentId, retries + 1)
                    else listener.insertLead("Purchase Table not Updated")
                }

                override fun onResponse(
                    call: Call<PaymentResponse?>,
                    response: Response<PaymentResponse?>
                ) {
                    if (response.isSuccessful) listener.paymentCompleted() else listener.insertLead("Purchase Table not Updated")
                }
            })
    }

    /**
     * Parsed afresh from the DISCOUNT_MODEL preference on each read, and null when that key has no
     * value, since Gson returns null for null input.
     */
    val discount: DiscountModel?
        get() {
            val type = object : TypeToken<DiscountModel>() {
            }.type
            return Gson().fromJson(sharedPreferences.getString("DISCOUNT_MODEL", null), type)
        }

    fun resetPurchaseModel() {
        // A null string through the editor removes the LAST_PURCHASE_MODEL key, as
        // SharedPreferences treats it like remove.
        editor.putString("LAST_PURCHASE_MODEL", null)
        editor.commit()
    }

    fun savePurchaseModel(purchaseModel: PurchaseModel?) {
        editor.putString("LAST_PURCHASE_MODEL", Gson().toJson(purchaseModel))
        editor.commit()
    }
}
