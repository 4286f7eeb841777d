/*
 * Wraps an AppBarLayout root that contains a Toolbar with the maintoolbar id. bind only casts the
 * root, and the constructor does the lookup, so every binding resolves the Toolbar immediately,
 * however it was created.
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

/** View binding of toolbar_layout.xml, the screens' included toolbar. */
public final class ToolbarLayoutBinding {

    @NonNull
    private final AppBarLayout rootView;

    @NonNull
    public final Toolbar maintoolbar;

    /**
     * The lookup searches from the AppBarLayout down, and if no view in that tree has the id,
     * maintoolbar is null.
     */
    private ToolbarLayoutBinding(@NonNull AppBarLayout rootView) {
        this.rootView = rootView;
        maintoolbar = rootView.findViewById(R.id.maintoolbar);
    }

    @NonNull
    public AppBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Unattached inflation lets the parent supply layout params. With attachToParent true, the
        // next line needs a non-null parent.
        View root = inflater.inflate(R.layout.toolbar_layout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ToolbarLayoutBinding bind(@NonNull View rootView) {
        return new ToolbarLayoutBinding((AppBarLayout) rootView);
    }
}
