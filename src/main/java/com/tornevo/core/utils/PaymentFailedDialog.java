/*
 * A dialog built in code rather than from a layout: a vertical, centred column holding a "Payment
 * failed" message and an OK button. The listener passed at construction is kept so that the button
 * can close this dialog and also ask the screen to dismiss its own please-wait dialog.
 */
package com.tornevo.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornevo.core.listener.CommonListener;

/**
 * Tells the user a payment failed; its button closes it and the screen's please-wait dialog.
 */
public class PaymentFailedDialog extends Dialog {

    private final CommonListener listener;

    public PaymentFailedDialog(Context context, CommonListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 24 dp to pixels using the screen density. For example, 24 × 2.0 gives 48 px on
        // a density-2 screen, and the cast drops any fraction.
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(getContext());
        message.setText("Payment failed");
        message.setTextSize(18);
        layout.addView(message);

        Button close = new Button(getContext());
        close.setText("OK");
        // The listener is called here without a check, so it must be non-null whenever OK can be
        // tapped.
        close.setOnClickListener(v -> {
            dismiss();
            listener.dismissPleaseWaitDialog();
        });
        layout.addView(close);

        setContentView(layout);
    }
}
