/*
 * Gives the player screen typed access to its pinned-message section only. bind locates
 * pinned_layout, binds it through its own class and stores it with the LinearLayout root; no other
 * child of activity_youtube_player gets a field.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;

/** View binding of activity_youtube_player.xml. */
public final class ActivityYoutubePlayerBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final PinnedMessageLayoutBinding pinnedLayout;

    private ActivityYoutubePlayerBinding(@NonNull LinearLayout rootView, @NonNull PinnedMessageLayoutBinding pinnedLayout) {
        this.rootView = rootView;
        this.pinnedLayout = pinnedLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's layout_ attributes are not applied, and the caller attaches
        // the view itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_youtube_player, parent, false);
        // Runs addView only when asked; parent must then be non-null.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityYoutubePlayerBinding bind(@NonNull View rootView) {
        PinnedMessageLayoutBinding pinnedLayout = PinnedMessageLayoutBinding.bind(rootView.findViewById(R.id.pinned_layout));
        // A root that is not a LinearLayout raises ClassCastException here, after the pinned
        // section has already been bound.
        return new ActivityYoutubePlayerBinding((LinearLayout) rootView, pinnedLayout);
    }
}
