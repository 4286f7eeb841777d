/*
 * Gives typed access to a LinearLayout whose one referenced child is a RecyclerView of pricing
 * plans. Both inflate overloads end in bind. The one-argument form inflates with no parent, so the
 * root's layout_ attributes get no container to build params from.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;

/** View binding of course_pricing_plans_dialog_layout.xml (the pricing-plan sheet). */
public final class CoursePricingPlansDialogLayoutBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * The binding sets no adapter or layout manager on this view; it only exposes it.
     */
    @NonNull
    public final RecyclerView pricingPlanRecycler;

    private CoursePricingPlansDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView pricingPlanRecycler) {
        this.rootView = rootView;
        this.pricingPlanRecycler = pricingPlanRecycler;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoursePricingPlansDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoursePricingPlansDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.course_pricing_plans_dialog_layout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static CoursePricingPlansDialogLayoutBinding bind(@NonNull View rootView) {
        // The cast requires a LinearLayout root, otherwise it throws ClassCastException. The
        // recycler is looked up in the root's subtree, and findViewById returns null if the id is
        // missing.
        return new CoursePricingPlansDialogLayoutBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.pricing_plan_recycler));
    }
}
