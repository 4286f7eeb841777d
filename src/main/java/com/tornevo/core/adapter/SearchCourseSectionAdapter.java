/*
 * Renders search results grouped by exam category, one RecyclerView row per group. Each row is a
 * plain vertical LinearLayout built in code. Every bind refills it with a bold category heading
 * followed by one inflated row per course. A course row shows the course name and then either the
 * open label, for a bought course, or the price text from AppUtil.getPriceSymbol. Taps are routed
 * to the hosting context, which is cast to SearchListener at tap time.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.listener.SearchListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.MyCourseModel;
import com.tornevo.core.utils.AppUtil;

import java.util.List;

/**
 * Course search results, one section per exam category. The context is a SearchListener: a
 * bought course (is_paid "1") opens as the user's course, any other its course page.
 */
public class SearchCourseSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<MyCourseModel> sections;

    public SearchCourseSectionAdapter(Context context, List<MyCourseModel> sections) {
        this.context = context;
        this.sections = sections;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout section = new LinearLayout(parent.getContext());
        section.setOrientation(LinearLayout.VERTICAL);
        section.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the holder
        // keeps no view references because every bind rebuilds the views.
        return new RecyclerView.ViewHolder(section) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout section = (LinearLayout) holder.itemView;
        // The container is recycled between groups, so the old heading and course rows must be
        // removed first; without this a reused row would show the previous group's courses above
        // the new ones.
        section.removeAllViews();
        TextView header = new TextView(context);
        header.setText(sections.get(position).getExamCategory());
        header.setTypeface(null, Typeface.BOLD);
        // setPadding takes raw pixels; with no bottom padding the first course row sits directly
        // under the heading.
        header.setPadding(24, 16, 24, 0);
        section.addView(header);
        for (CourseModel course : sections.get(position).getCourseModels()) {
            // Inflated against the section to get its layout params but not attached, then added
            // explicitly once its click listener is set.
            View row = LayoutInflater.from(context).inflate(R.layout.test_series_item_layout, section, false);
            // Comparing with "1".equals means a null is_paid counts as not bought instead of
            // throwing. For example, is_paid "1" shows the open label and opens the user's course,
            // while "0" or null shows the price and opens the course page.
            boolean bought = "1".equals(course.getIsPaid());
            ((TextView) row.findViewById(R.id.item_title)).setText(course.getCourseName());
            ((TextView) row.findViewById(R.id.item_action)).setText(bought ? context.getString(R.string.test_open) : AppUtil.getPriceSymbol(course.getPrice()));
            row.setOnClickListener(v -> {
                // The cast runs only when a row is tapped, so a host that is not a SearchListener
                // fails with ClassCastException on the first tap, not while binding.
                SearchListener listener = (SearchListener) context;
                if (bought) {
                    listener.paidCourseActivity(course.getId(), course.getTest_series_id(), course.getIsPaid());
                } else {
                    // The course is stored on the listener before moveToCourseDetailFragment is
                    // called, so the selection is in place when the fragment change begins.
                    listener.setSelectedCourse(course);
                    listener.moveToCourseDetailFragment();
                }
            });
            section.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }
}
