/*
 * Handles a tap on the coupon submit button in the payment sheet. It reads the coupon text from
 * the owning activity and either warns that the field is empty or asks the activity's payment view
 * model to check the discount for this item.
 */
package com.tornevo.core.activity;

import android.view.View;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.model.DiscountRequestModel;

// Listener class for apply coupon button.
class ApplyCouponClickListener implements View.OnClickListener {

    final StudyMaterialActivity activity;
    final int itemType;
    final int itemId;

    ApplyCouponClickListener(final StudyMaterialActivity activity, final int itemType, final int itemId) {
        this.activity = activity;
        this.itemType = itemType;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        // An empty field shows the coupon alert toast and sends no request; the type and id are
        // sent to the server as strings.
        if (activity.couponText.getText().toString().isEmpty()) {
            Toast.makeText(activity.studyMaterialActivity, activity.getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
        } else {
            activity.paymentViewModel.discount(activity.studyMaterialActivity, new DiscountRequestModel(activity.couponText.getText().toString(), "", String.valueOf(itemType), String.valueOf(itemId)));
        }
    }

}
