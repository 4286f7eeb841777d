/*
 * Gives typed access to a no-connection panel whose LinearLayout root is itself the
 * noNetworkLayout view, so both fields name one object. Only the text view is looked up by id. The
 * field names match TestNoInternetLayoutBinding, although there noNetworkLayout is a child of the
 * root.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;

/** View binding of video_no_internet_layout.xml, the no-connection panel included as "no_internet". */
public final class VideoNoInternetLayoutBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout noNetworkLayout;

    @NonNull
    public final TextView txtNoInternet;

    private VideoNoInternetLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView txtNoInternet) {
        this.rootView = rootView;
        // Aliases the root, so hiding noNetworkLayout hides the whole inflated panel, including
        // txtNoInternet.
        this.noNetworkLayout = rootView;
        this.txtNoInternet = txtNoInternet;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoNoInternetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoNoInternetLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_no_internet_layout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static VideoNoInternetLayoutBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, and a missing txt_no_internet id gives a null field.
        return new VideoNoInternetLayoutBinding((LinearLayout) rootView, rootView.findViewById(R.id.txt_no_internet));
    }
}
