package com.tornevo.core.adapter;

import com.tornevo.core.activity.SliderCourseActivity;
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
 * The eligibility result rows: courses (type 1) and test series (type 2). A tap on a course opens
 * its page.
 */
public class EligibilityResultAdapter extends RecyclerView.Adapter<EligibilityResultAdapter.ViewHolder> {

    private final Context context;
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
        holder.type.setText(model.getType() == 1 ? R.string.elig_type_course : R.string.elig_type_test_series);
        holder.title.setText(model.getTitle());
        holder.eligibilityName.setText(model.getEligibilityName());
        if (model.getType() == 1) {
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, SliderCourseActivity.class);
                intent.putExtra("id", model.getId());
                intent.putExtra("previous", "Eligibility");
                // The context is the application's, so the page starts in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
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
