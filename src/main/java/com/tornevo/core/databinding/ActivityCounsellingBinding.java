/*
 * Gives the counselling screen typed access to its toolbar, title, RecyclerView and a no-data
 * panel. bind casts the root to LinearLayout, and the constructor resolves the children. It wraps
 * the toolbar and no_data_layout subtrees in their own binding classes, so their inner views are
 * reachable as nested fields.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;

/** View binding of activity_counselling.xml. */
public final class ActivityCounsellingBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ToolbarLayoutBinding toolbar;

    @NonNull
    public final TextView counsellingTitle;

    @NonNull
    public final RecyclerView counsellingRecycler;

    @NonNull
    public final CounsellingNoDataLayoutBinding noDataLayout;

    private ActivityCounsellingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // The subtree found by id is passed straight to the nested binding's bind, so that id must
        // exist in this layout.
        toolbar = ToolbarLayoutBinding.bind(rootView.findViewById(R.id.toolbar));
        counsellingTitle = rootView.findViewById(R.id.counselling_title);
        counsellingRecycler = rootView.findViewById(R.id.counselling_recycler);
        noDataLayout = CounsellingNoDataLayoutBinding.bind(rootView.findViewById(R.id.no_data_layout));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCounsellingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCounsellingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false gives the root proper layout params without attaching it. The
        // next line attaches it once when requested and needs a non-null parent then.
        View root = inflater.inflate(R.layout.activity_counselling, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityCounsellingBinding bind(@NonNull View rootView) {
        return new ActivityCounsellingBinding((LinearLayout) rootView);
    }
}
