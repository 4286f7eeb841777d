/*
 * Gives the streaming screen typed access to two nested sections, a watermark layout and a
 * pinned-message layout, each wrapped in its own binding class. bind casts the root, and the
 * constructor hands each subtree found by id to that class's bind.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;

/** View binding of activity_streaming.xml. */
public final class ActivityStreamingBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final WatermarkLayoutBinding watermarkLayout;

    @NonNull
    public final PinnedMessageLayoutBinding pinnedLayout;

    private ActivityStreamingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Any view in activity_streaming outside these two subtrees has no field here and must be
        // found from getRoot().
        watermarkLayout = WatermarkLayoutBinding.bind(rootView.findViewById(R.id.watermark_layout));
        pinnedLayout = PinnedMessageLayoutBinding.bind(rootView.findViewById(R.id.pinned_layout));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStreamingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStreamingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.activity_streaming, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityStreamingBinding bind(@NonNull View rootView) {
        return new ActivityStreamingBinding((LinearLayout) rootView);
    }
}
