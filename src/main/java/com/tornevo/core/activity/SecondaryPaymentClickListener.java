/*
 * Follows the same flow as the default listener but passes transaction type 1 to startTransaction,
 * so the activity's payment API call can tell this row apart. The bottom sheet is dismissed before
 * the call.
 */
package com.tornevo.core.activity;

import android.view.View;

// Secondary payment click listener.
class SecondaryPaymentClickListener implements View.OnClickListener {

    final StudyMaterialActivity activity;
    final int itemId;
    final int itemType;
    final String desc;
    final String amount;

    SecondaryPaymentClickListener(final StudyMaterialActivity activity, final int itemId, final int itemType, final String desc, final String amount) {
        this.activity = activity;
        this.itemId = itemId;
        this.itemType = itemType;
        this.desc = desc;
        this.amount = amount;
    }

    @Override
    public void onClick(View v) {
        activity.bottomSheetDialog.dismiss();
        activity.startTransaction(itemId, itemType, desc, amount, 1);
    }

}
