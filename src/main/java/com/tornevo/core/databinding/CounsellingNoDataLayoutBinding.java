/*
 * Gives typed access to an empty-state panel: a LinearLayout root holding one text view found by
 * id. inflate builds the view tree and hands it to bind, which does the cast and the lookup. Code
 * that already holds the inflated view can call bind directly.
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

/** View binding of counselling_no_data_layout.xml, the counselling list's empty panel. */
public final class CounsellingNoDataLayoutBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView noDataText;

    private CounsellingNoDataLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView noDataText) {
        this.rootView = rootView;
        this.noDataText = noDataText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CounsellingNoDataLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CounsellingNoDataLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the inflater build layout params from it
        // without adding the view. The next line adds the view only when asked, and it needs a
        // non-null parent then.
        View root = inflater.inflate(R.layout.counselling_no_data_layout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static CounsellingNoDataLayoutBinding bind(@NonNull View rootView) {
        return new CounsellingNoDataLayoutBinding((LinearLayout) rootView, rootView.findViewById(R.id.no_data_text));
    }
}
