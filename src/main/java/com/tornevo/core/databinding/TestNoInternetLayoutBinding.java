/*
 * Wraps a no-connection panel: a FrameLayout root holding a LinearLayout and a text view, both
 * found by id. Its field names match VideoNoInternetLayoutBinding, but here noNetworkLayout is a
 * child looked up inside the root, while that class points it at the root itself.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;

/** View binding of test_no_internet_layout.xml. */
public final class TestNoInternetLayoutBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout noNetworkLayout;

    @NonNull
    public final TextView txtNoInternet;

    private TestNoInternetLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout noNetworkLayout, @NonNull TextView txtNoInternet) {
        this.rootView = rootView;
        this.noNetworkLayout = noNetworkLayout;
        this.txtNoInternet = txtNoInternet;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TestNoInternetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TestNoInternetLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params without the view being added. The next line adds it
        // when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.test_no_internet_layout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static TestNoInternetLayoutBinding bind(@NonNull View rootView) {
        // Needs a FrameLayout root. findViewById returns null for an id absent from the layout,
        // and it also matches the root itself if the root carries the id.
        return new TestNoInternetLayoutBinding((FrameLayout) rootView, rootView.findViewById(R.id.no_network_layout),
                rootView.findViewById(R.id.txt_no_internet));
    }
}
