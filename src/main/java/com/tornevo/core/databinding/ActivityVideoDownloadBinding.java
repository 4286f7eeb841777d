/*
 * Gives the video download screen typed access to its pinned-message section. bind finds the
 * pinned_layout subtree, wraps it in its own binding, and passes that with the cast root to a
 * constructor that only stores both.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;

/** View binding of activity_video_download.xml. */
public final class ActivityVideoDownloadBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final PinnedMessageLayoutBinding pinnedLayout;

    private ActivityVideoDownloadBinding(@NonNull LinearLayout rootView, @NonNull PinnedMessageLayoutBinding pinnedLayout) {
        this.rootView = rootView;
        this.pinnedLayout = pinnedLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent gives the root its layout params; false keeps the single attach in the
        // addView below, which needs a non-null parent when requested.
        View root = inflater.inflate(R.layout.activity_video_download, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityVideoDownloadBinding bind(@NonNull View rootView) {
        // The nested binding is built before the root cast on the next line is checked.
        PinnedMessageLayoutBinding pinnedLayout = PinnedMessageLayoutBinding.bind(rootView.findViewById(R.id.pinned_layout));
        return new ActivityVideoDownloadBinding((LinearLayout) rootView, pinnedLayout);
    }
}
