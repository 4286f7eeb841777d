/*
 * Binds test series to rows of title and action text, with two behaviours chosen by the screen
 * tag. The "SEARCH" tag shows the price as the action and sends taps to a SearchListener. That
 * listener is given the series before being told to open its test titles. Any other tag, including
 * null, leaves both the action text and the tap to the context as a TestSeriesClickListener, the
 * nested interface.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.listener.SearchListener;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.utils.AppUtil;

import java.util.List;

/**
 * Test series rows: title and an action. From search ("SEARCH", the context a SearchListener) a
 * tap selects the series and opens its tests; elsewhere the context, a TestSeriesClickListener,
 * names the action and handles the tap.
 */
public class TestSeriesAdapter extends RecyclerView.Adapter<TestSeriesAdapter.SeriesHolder> {

    /**
     * Implemented by hosts outside search: actionFor supplies each row's action text at bind time,
     * and openTestSeries handles the tap.
     */
    public interface TestSeriesClickListener {
        String actionFor(TestSeriesModel testSeriesModel);

        void openTestSeries(TestSeriesModel testSeriesModel);
    }

    private final Context context;
    /**
     * Compared with "SEARCH".equals, so a null screen takes the non-search branch.
     */
    private final String screen;
    private final List<TestSeriesModel> testSeriesModelList;

    public TestSeriesAdapter(Context context, String screen, List<TestSeriesModel> testSeriesModelList) {
        this.context = context;
        this.screen = screen;
        this.testSeriesModelList = testSeriesModelList;
    }

    @NonNull
    @Override
    public SeriesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.test_series_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SeriesHolder holder, int position) {
        TestSeriesModel model = testSeriesModelList.get(position);
        holder.title.setText(model.getTitle());
        if ("SEARCH".equals(screen)) {
            holder.action.setText(AppUtil.getPriceSymbol(model.getPrice()));
            holder.itemView.setOnClickListener(v -> {
                // This cast waits for a tap, so in search the context only has to be a
                // SearchListener once a row is tapped.
                SearchListener listener = (SearchListener) context;
                // The series is stored first and the fragment move requested second, so the
                // selection exists before the switch.
                listener.setSelectedTestSeries(model);
                listener.moveToTestTitleFragment();
            });
        } else {
            // This cast runs at bind time, so a context that is not a TestSeriesClickListener
            // throws as soon as the first row binds, not only on a tap.
            TestSeriesClickListener listener = (TestSeriesClickListener) context;
            holder.action.setText(listener.actionFor(model));
            holder.itemView.setOnClickListener(v -> listener.openTestSeries(model));
        }
    }

    @Override
    public int getItemCount() {
        return testSeriesModelList.size();
    }

    static class SeriesHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView action;

        SeriesHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_title);
            action = view.findViewById(R.id.item_action);
        }
    }
}
