/*
 * Reads the plans straight from the CourseModel it was built with rather than keeping a copy, so
 * the row count and each row follow getPricingPlans at bind time. Each row formats the plan's
 * validity through a string resource and turns the price into display text with
 * AppUtil.getPriceSymbol. A tap is reported as the pair of course and plan.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.CoursePricingPlansModel;
import com.tornevo.core.utils.AppUtil;

/**
 * The pricing plans of one course: each row shows a plan's validity and price; a tap hands the
 * plan to the listener.
 */
public class CoursePricingPlanAdapter extends RecyclerView.Adapter<CoursePricingPlanAdapter.PlanHolder> {

    /** Told which plan of the course the user picked. */
    public interface CoursePricingPlanListener {
        /**
         * Receives the course together with the plan, so the listener needs no course reference of
         * its own.
         */
        void selectedPlan(CourseModel courseModel, CoursePricingPlansModel pricingPlansModel);
    }

    /**
     * Source of the rows: position n binds getPricingPlans().get(n).
     */
    private final CourseModel course;
    private final CoursePricingPlanListener listener;

    public CoursePricingPlanAdapter(CourseModel course, CoursePricingPlanListener listener) {
        this.course = course;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PlanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlanHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.course_pricing_plan_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlanHolder holder, int position) {
        CoursePricingPlansModel plan = course.getPricingPlans().get(position);
        // The validity fills the placeholder of course_plan_validity, so the wording around it
        // lives in the resource.
        holder.validity.setText(holder.itemView.getContext().getString(R.string.course_plan_validity, plan.getValidity()));
        holder.price.setText(AppUtil.getPriceSymbol(plan.getPrice()));
        // The tap carries the plan captured when this row was bound.
        holder.itemView.setOnClickListener(v -> listener.selectedPlan(course, plan));
    }

    @Override
    public int getItemCount() {
        // A null or empty plan list gives 0 rows, so onBindViewHolder never reads a null list; 3
        // plans give 3 rows.
        return AppUtil.isNullOrEmpty(course.getPricingPlans()) ? 0 : course.getPricingPlans().size();
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        final TextView validity;
        final TextView price;

        PlanHolder(View itemView) {
            super(itemView);
            validity = itemView.findViewById(R.id.plan_validity);
            price = itemView.findViewById(R.id.plan_price);
        }
    }
}
