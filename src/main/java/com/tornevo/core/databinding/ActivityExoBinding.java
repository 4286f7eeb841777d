/*
 * Gives the video player screen typed access to its toolbar, PlayerView, a resolution label and a
 * MaterialSpinner. bind casts the root, and the constructor resolves each child once. The binding
 * only holds references, so nothing here creates a player or attaches one to playerView.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.PlayerView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.tornevo.core.R;

/** View binding of activity_exo.xml. */
public final class ActivityExoBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ToolbarLayoutBinding toolbar;

    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final TextView resolutionTextView;

    @NonNull
    public final MaterialSpinner spinner;

    /**
     * All four lookups run after rootView is set; an id absent from activity_exo leaves its field
     * null.
     */
    private ActivityExoBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        toolbar = ToolbarLayoutBinding.bind(rootView.findViewById(R.id.toolbar));
        playerView = rootView.findViewById(R.id.player_view);
        resolutionTextView = rootView.findViewById(R.id.resolution_text_view);
        spinner = rootView.findViewById(R.id.spinner);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityExoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityExoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but with false defers attaching to the addView below, which
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_exo, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityExoBinding bind(@NonNull View rootView) {
        return new ActivityExoBinding((LinearLayout) rootView);
    }
}
