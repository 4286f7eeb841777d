/*
 * Lists counselling items, takes payment for a chosen item, and opens that item's link once the
 * purchase completes. onCreate builds the screen and passes this activity to getCounsellingData,
 * which reports back through setData or noData. Picking an item stores it in selectedModel and
 * itemId, then calls startPaymentApi with Razorpay. The listener overrides below then drive the
 * flow: waiting dialogs, the checkout launch, coupon results and the final redirect. selectedModel
 * is lateinit, so any payment callback that arrives before an item has been picked throws.
 */
package com.tornevo.core.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tornevo.core.R
import com.tornevo.core.adapter.CounsellingAdapter
import com.tornevo.core.constant.DeveloperConstants
import com.tornevo.core.databinding.ActivityCounsellingBinding
import com.tornevo.core.databinding.DialogPaymentsBinding
import com.tornevo.core.listener.CounsellingListener
import com.tornevo.core.listener.PaymentDiscountListener
import com.tornevo.core.listener.PaymentListener
import com.tornevo.core.model.CounsellingDataModel
import com.tornevo.core.model.DiscountModel
import com.tornevo.core.model.DiscountRequestModel
import com.tornevo.core.model.PaymentType
import com.tornevo.core.model.PurchaseModel
import com.tornevo.core.model.PurchaseType
import com.tornevo.core.utils.AppUtil
import com.tornevo.core.utils.PaymentFailedDialog
import com.tornevo.core.viewmodel.CounsellingViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.razorpay.PaymentResultListener
import timber.log.Timber

class CounsellingActivity : CustomAppCompatActivity(), CounsellingListener, PaymentResultListener, PaymentListener,
    PaymentDiscountListener {

    private lateinit var binding: ActivityCounsellingBinding
    private lateinit var adapter: CounsellingAdapter
    private lateinit var viewModel: CounsellingViewModel
    /**
     * Set only in showBottomPaymentDialog. initiatePayment, paymentCompleted, onPaymentSuccess and
     * the coupon request all read it.
     */
    private lateinit var selectedModel: CounsellingDataModel
    private lateinit var failedDialog: PaymentFailedDialog

    /**
     * Stays 0 until an item is picked. It is sent with leads and purchases.
     */
    private var itemId: Int = 0
    /**
     * Never reassigned here, so every payment and lead from this screen uses the counselling
     * purchase type.
     */
    private var itemType: Int = PurchaseType.Counselling.key
    /**
     * Nullable. hideDialog dismisses it only when it is non-null and showing, while the pay
     * methods dereference it with !!.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Lateinit. The coupon methods use it directly, so it must be inflated before any of them run.
     */
    private lateinit var paymentsBinding: DialogPaymentsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and screen recording of this window while the constant is
        // enabled.
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        binding = ActivityCounsellingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbar()
        // The adapter must exist before the data request, because setData writes into it.
        viewModel = ViewModelProvider(this)[CounsellingViewModel::class.java]
        setAdapter()
        viewModel.getCounsellingData(this)
    }

    private fun setAdapter() {
        adapter = CounsellingAdapter(this)
        binding.counsellingRecycler.layoutManager = LinearLayoutManager(this)
        binding.counsellingRecycler.adapter = adapter
    }

    private fun setToolbar() {
        setSupportActionBar(binding.toolbar.maintoolbar)
        // Guards the !! calls below, since setSupportActionBar may leave no action bar.
        if (supportActionBar != null) {
            supportActionBar!!.title = ""
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_icons8_go_back)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * Converts cId with toInt() and starts the payment API right away with Razorpay and the item's
     * price.
     */
    fun showBottomPaymentDialog(model: CounsellingDataModel) {
        selectedModel = model
        itemId = model.cId.toInt()
        viewModel.startPaymentApi(this, itemId, itemType, selectedModel.cPrice, PaymentType.RAZORPAY)
    }

    private fun showCouponLayout(activity: CounsellingActivity, view: View) {
        activity.paymentsBinding.couponLayout.visibility = View.VISIBLE
    }

    /**
     * An empty coupon field only shows a toast. Otherwise it sends a discount request with the
     * coupon text, an empty second field, the counselling type key as a string, and the selected
     * item's cId.
     */
    private fun applyCoupon(activity: CounsellingActivity, view: View) {
        if (activity.paymentsBinding.couponText.text.toString().isEmpty()) Toast.makeText(
            activity, activity.resources.getString(R.string.coupon_alert), Toast.LENGTH_SHORT
        ).show()
        else activity.paymentViewModel.discount(
            activity, DiscountRequestModel(
                activity.paymentsBinding.couponText.text.toString(),
                "",
                PurchaseType.Counselling.key.toString(),
                activity.selectedModel.cId
            )
        )
    }

    /**
     * Dismisses the sheet with !!, so bottomSheetDialog must already be set. It then restarts the
     * payment API with the stored item through Razorpay.
     */
    private fun payWithRazorpay(activity: CounsellingActivity, view: View) {
        activity.bottomSheetDialog!!.dismiss()
        activity.viewModel.startPaymentApi(
            activity,
            activity.itemId,
            activity.itemType,
            activity.selectedModel.cPrice,
            PaymentType.RAZORPAY
        )
    }

    /**
     * Same as payWithRazorpay, but with PaymentType.PAYTM.
     */
    private fun payWithPaytm(activity: CounsellingActivity, view: View) {
        activity.bottomSheetDialog!!.dismiss()
        activity.viewModel.startPaymentApi(
            activity,
            activity.itemId,
            activity.itemType,
            activity.selectedModel.cPrice,
            PaymentType.PAYTM
        )
    }

    override fun setData(list: List<CounsellingDataModel>) {
        // A null or empty list falls through to noData, so the empty-state layout is shown instead
        // of the list.
        if (AppUtil.isNullOrEmpty(list)) noData()
        else {
            binding.counsellingTitle.visibility = View.VISIBLE
            binding.noDataLayout.root.visibility = View.GONE
            binding.counsellingRecycler.visibility = View.VISIBLE
            // Hands the whole list to the adapter in one call.
            adapter.addData(list)
        }
    }

    override fun noData() {
        binding.counsellingTitle.visibility = View.GONE
        binding.counsellingRecycler.visibility = View.GONE
        binding.noDataLayout.root.visibility = View.VISIBLE
        // Sets the empty-state text, which comes from a shared layout.
        binding.noDataLayout.noDataText.text = resources.getString(R.string.no_counselling_data)
    }

    override fun initiatePayment() {
        val moduleName = "Buying " + selectedModel.cTitle
        val moduleTitle: String = moduleName
        // price is sent in the smallest currency unit
        val amount: Double = selectedModel.cPrice.toDouble() * 100
        val offerId = 0
        // Passes 0 for the argument between amount and offerId.
        startPayment(this, itemId, itemType, moduleTitle, amount, 0, offerId)
    }

    override fun paymentCompleted() {
        Toast.makeText(this, resources.getString(R.string.transaction_successful), Toast.LENGTH_LONG).show()
        // After a successful purchase, opens the item's cLink in the web view activity under the
        // "url" extra.
        val intent = Intent(this, CounsellingWebViewActivity::class.java)
        intent.putExtra("url", selectedModel.cLink)
        startActivity(intent)
    }

    /**
     * Fills in this screen's type and item id, then calls the inherited three-argument insertLead.
     */
    override fun insertLead(message: String) = insertLead(message, itemType, itemId)

    override fun setPurchaseId(purchaseId: Int) {
    }

    override fun showCouponMessage(discountModel: DiscountModel?) {
        // Closes the waiting dialog first, since a coupon result ends the discount request.
        dismissDialog()
        // A null model means the coupon was rejected. The field is hidden and the red invalid
        // message is shown.
        if (discountModel == null) {
            paymentsBinding.couponLayout.visibility = View.GONE
            paymentsBinding.couponMessageLayout.visibility = View.VISIBLE
            paymentsBinding.couponIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_clear_red, theme
                )
            )
            paymentsBinding.couponMessage.setTextColor(ContextCompat.getColor(this, R.color.red_900))
            paymentsBinding.couponMessage.text = resources.getString(R.string.invalid_coupon)
        } else {
            paymentsBinding.couponLayout.visibility = View.GONE
            paymentsBinding.couponMessageLayout.visibility = View.VISIBLE
            paymentsBinding.couponIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources, com.tornevo.core.R.drawable.ic_check_green, theme
                )
            )
            paymentsBinding.couponMessage.setTextColor(ContextCompat.getColor(this, R.color.success))
            // Produces, for example, "<applied text> - <couponMessage>".
            paymentsBinding.couponMessage.text = String.format(
                "%s - %s",
                resources.getString(R.string.coupon_applied_successfully),
                discountModel.couponMessage
            )
        }
    }

    override fun showDialog() {
        super.showPleaseWaitDialog()
    }

    override fun dismissDialog() {
        super.dismissPleaseWaitDialog()
    }

    /**
     * Unlike dismissDialog, this also closes the payment sheet if it is showing.
     */
    override fun hideDialog() {
        bottomSheetDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        super.dismissPleaseWaitDialog()
    }

    override fun onPaymentSuccess(razorpayPaymentID: String?) {
        Timber.e("onPaymentSuccess")
        // Builds the purchase record from the logged-in user id, the item, the gateway payment id,
        // the type and the price, before the server confirmation.
        val model =
            PurchaseModel(loginManager.userId.toInt(), itemId, razorpayPaymentID, itemType, selectedModel.cPrice)
        viewModel.savePurchaseModel(model)
        // Shows the waiting dialog during the success API call.
        showDialog()
        viewModel.paymentSuccessAPI(this, selectedModel, razorpayPaymentID)
    }

    /**
     * The error code i is not used. Only the message is logged, and a "Payment Gateway Error" lead
     * is recorded.
     */
    override fun onPaymentError(i: Int, s: String?) {
        Timber.e("onPaymentError :$s")
        Toast.makeText(this, resources.getString(R.string.transaction_failed), Toast.LENGTH_LONG).show()
        insertLead("Payment Gateway Error", itemType, itemId)
    }

    override fun showTransactionFailedDialog() {
        // Creates a new non-cancellable dialog on each call, replacing the previous reference.
        failedDialog = PaymentFailedDialog(this, this)
        failedDialog.setCancelable(false)
        failedDialog.setCanceledOnTouchOutside(false)
        // Shows the dialog 200 ms later on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({ failedDialog.show() }, 200)
    }
}
