/*
 * Binds EligibilityListModel rows, each showing a type label, a title and an eligibility name, and
 * on tap starts SliderCourseActivity or SliderTestSeriesActivity. The label and the target come
 * from the same type test, so a row labelled course always opens the course page. The started page
 * receives the item's id, plus previous set to Eligibility to name the list it came from.
 */
package com.tornevo.core.adapter;

import com.tornevo.core.activity.SliderCourseActivity;
import com.tornevo.core.activity.SliderTestSeriesActivity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.model.EligibilityListModel;

import java.util.List;

/**
 * The eligibility result rows: courses (type 1) and test series (type 2). A tap opens the course or
 * test series page.
 */
public class EligibilityResultAdapter extends RecyclerView.Adapter<EligibilityResultAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference; the caller owns it and must notify the adapter after changing it.
     */
    private final List<EligibilityListModel> list;

    public EligibilityResultAdapter(Context context, List<EligibilityListModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.eligibility_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EligibilityListModel model = list.get(position);
        // Only type 1 is a course; every other value, not just 2, is labelled test series.
        holder.type.setText(model.getType() == 1 ? R.string.elig_type_course : R.string.elig_type_test_series);
        holder.title.setText(model.getTitle());
        holder.eligibilityName.setText(model.getEligibilityName());
        holder.itemView.setOnClickListener(v -> {
            // Same split as the label: type 1 opens SliderCourseActivity, and type 2 opens
            // SliderTestSeriesActivity with that item's id.
            Intent intent = new Intent(context, model.getType() == 1 ? SliderCourseActivity.class : SliderTestSeriesActivity.class);
            intent.putExtra("id", model.getId());
            intent.putExtra("previous", "Eligibility");
            // The context is the application's, so the page starts in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView type, title, eligibilityName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.eligibility_type);
            title = itemView.findViewById(R.id.eligibility_title);
            eligibilityName = itemView.findViewById(R.id.eligibility_name);
        }
    }
}
