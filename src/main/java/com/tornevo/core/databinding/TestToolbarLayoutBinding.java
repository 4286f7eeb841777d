/*
 * Wraps a toolbar layout whose FrameLayout root surrounds a Toolbar, which bind finds by the
 * maintoolbar id. getRoot gives the FrameLayout, so code that needs the Toolbar itself, for
 * example to set it as the action bar, must use maintoolbar.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.tornevo.core.R;

/** View binding of test_toolbar_layout.xml. */
public final class TestToolbarLayoutBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Toolbar maintoolbar;

    private TestToolbarLayoutBinding(@NonNull FrameLayout rootView, @NonNull Toolbar maintoolbar) {
        this.rootView = rootView;
        this.maintoolbar = maintoolbar;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TestToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TestToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.test_toolbar_layout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static TestToolbarLayoutBinding bind(@NonNull View rootView) {
        // Unlike ChatToolbarBinding, this is a real lookup under the FrameLayout, and a missing id
        // gives null.
        return new TestToolbarLayoutBinding((FrameLayout) rootView, rootView.findViewById(R.id.maintoolbar));
    }
}
