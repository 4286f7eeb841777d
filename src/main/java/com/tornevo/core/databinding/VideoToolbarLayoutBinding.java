/*
 * Wraps an AppBarLayout root and the Toolbar found under it by the maintoolbar id. Unlike
 * ToolbarLayoutBinding, which resolves the Toolbar in its constructor, this class looks it up in
 * bind and passes it in, so the constructor only stores what it is given.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.tornevo.core.R;

/** View binding of video_toolbar_layout.xml, the toolbar the video screens include as "toolbar". */
public final class VideoToolbarLayoutBinding {

    @NonNull
    private final AppBarLayout rootView;

    @NonNull
    public final Toolbar maintoolbar;

    private VideoToolbarLayoutBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar maintoolbar) {
        this.rootView = rootView;
        this.maintoolbar = maintoolbar;
    }

    @NonNull
    public AppBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_toolbar_layout, parent, false);
        // With attachToParent true, addView needs a non-null parent.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static VideoToolbarLayoutBinding bind(@NonNull View rootView) {
        // Requires an AppBarLayout root, otherwise it throws ClassCastException. If the tree has
        // no maintoolbar id, the Toolbar field is null.
        return new VideoToolbarLayoutBinding((AppBarLayout) rootView, rootView.findViewById(R.id.maintoolbar));
    }
}
