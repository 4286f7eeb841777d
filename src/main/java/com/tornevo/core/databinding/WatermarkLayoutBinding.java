/*
 * Binds a RelativeLayout root and one text view that the constructor finds by id. There is no
 * inflate method, so the class only wraps a view tree that was inflated elsewhere and passed to
 * bind.
 */
package com.tornevo.core.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tornevo.core.R;

/** View binding of watermark_layout.xml (the watermark_layout include of the video screens). */
public final class WatermarkLayoutBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView emailWatermark;

    private WatermarkLayoutBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
        emailWatermark = rootView.findViewById(R.id.email_watermark);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WatermarkLayoutBinding bind(@NonNull View rootView) {
        // A root that is not a RelativeLayout makes the cast throw ClassCastException.
        return new WatermarkLayoutBinding((RelativeLayout) rootView);
    }
}
