/*
 * Gives typed access to a payment sheet with two provider rows, a coupon section, and a message
 * row. The coupon section has a text prompt, an input field and a submit row, and the message row
 * has an icon and text. bind resolves the views once and holds them in final fields. The binding
 * itself sets no listeners, text or visibility.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;

/** View binding of dialog_payments.xml (the payment sheet). */
public final class DialogPaymentsBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout razorpayLayout;

    @NonNull
    public final LinearLayout paytmLayout;

    @NonNull
    public final TextView applyCoupon;

    @NonNull
    public final LinearLayout couponLayout;

    @NonNull
    public final EditText couponText;

    /**
     * Typed as a LinearLayout rather than a Button, so any click handling is set on the container.
     */
    @NonNull
    public final LinearLayout submitCoupon;

    @NonNull
    public final LinearLayout couponMessageLayout;

    @NonNull
    public final ImageView couponIcon;

    @NonNull
    public final TextView couponMessage;

    /**
     * The ten arguments come in the order bind passes them. Reordering one side without the other
     * would silently swap views of the same type, such as the five LinearLayouts, with no compile
     * error.
     */
    private DialogPaymentsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout razorpayLayout, @NonNull LinearLayout paytmLayout, @NonNull TextView applyCoupon, @NonNull LinearLayout couponLayout, @NonNull EditText couponText, @NonNull LinearLayout submitCoupon, @NonNull LinearLayout couponMessageLayout, @NonNull ImageView couponIcon, @NonNull TextView couponMessage) {
        this.rootView = rootView;
        this.razorpayLayout = razorpayLayout;
        this.paytmLayout = paytmLayout;
        this.applyCoupon = applyCoupon;
        this.couponLayout = couponLayout;
        this.couponText = couponText;
        this.submitCoupon = submitCoupon;
        this.couponMessageLayout = couponMessageLayout;
        this.couponIcon = couponIcon;
        this.couponMessage = couponMessage;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPaymentsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPaymentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_payments, parent, false);
        // Inflated unattached so the parent only supplies layout params. Attaching needs a
        // non-null parent.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static DialogPaymentsBinding bind(@NonNull View rootView) {
        // The root cast needs a LinearLayout. findViewById searches the whole tree, and an id
        // missing from dialog_payments gives null for its field.
        return new DialogPaymentsBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.razorpay_layout),
                rootView.findViewById(R.id.paytm_layout),
                rootView.findViewById(R.id.apply_coupon),
                rootView.findViewById(R.id.coupon_layout),
                rootView.findViewById(R.id.coupon_text),
                rootView.findViewById(R.id.submit_coupon),
                rootView.findViewById(R.id.coupon_message_layout),
                rootView.findViewById(R.id.coupon_icon),
                rootView.findViewById(R.id.coupon_message));
    }
}
