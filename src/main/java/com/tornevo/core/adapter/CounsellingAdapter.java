/*
 * Keeps its own list of counselling sessions, filled by addData, and shows each in Android's
 * built-in two-line row, title over price. A row tap passes the session to the owning
 * CounsellingActivity's showBottomPaymentDialog, so the activity runs the purchase.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.activity.CounsellingActivity;
import com.tornevo.core.model.CounsellingDataModel;

import java.util.ArrayList;
import java.util.List;

/** Counselling sessions, title and price; a tap buys the session. */
public class CounsellingAdapter extends RecyclerView.Adapter<CounsellingAdapter.Holder> {

    private final CounsellingActivity activity;
    /**
     * Owned by the adapter and only grows: addData appends, so a second call adds to the first,
     * and the same list passed twice shows each session twice.
     */
    private final List<CounsellingDataModel> items = new ArrayList<>();

    public CounsellingAdapter(CounsellingActivity activity) {
        this.activity = activity;
    }

    public void addData(List<CounsellingDataModel> list) {
        items.addAll(list);
        // Redraws every row, since the appended range is not reported.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CounsellingDataModel item = items.get(position);
        holder.title.setText(item.getCTitle());
        // A fixed currency sign is prefixed to the raw price, e.g. 500 shows as that sign then
        // 500; CoursePricingPlanAdapter uses AppUtil.getPriceSymbol instead.
        holder.price.setText("\u20B9" + item.getCPrice());
        holder.itemView.setOnClickListener(v -> activity.showBottomPaymentDialog(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;

        Holder(View row) {
            super(row);
            // text1 and text2 are the two lines of android.R.layout.simple_list_item_2.
            title = row.findViewById(android.R.id.text1);
            price = row.findViewById(android.R.id.text2);
        }
    }
}
