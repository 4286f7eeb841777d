/*
 * Reveals the coupon entry layout of the activity's payment sheet when the apply-coupon text is
 * tapped.
 */
package com.tornevo.core.activity;

import android.view.View;

class ShowCouponClickListener implements View.OnClickListener {

    private final StudyMaterialActivity activity;

    ShowCouponClickListener(final StudyMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.couponLayout.setVisibility(View.VISIBLE);
    }

}
