/*
 * Shows a test's sections as check boxes, each labelled with its title and question count. The
 * selection itself lives in the TestSectionListener. Each bind asks the listener whether a section
 * is chosen, and each tap asks it to swap that section in or out. The adapter keeps no selection
 * state of its own.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.listener.TestSectionListener;
import com.tornevo.core.model.TestSectionServerModel;

import java.util.List;

/** A test's sections, each ticked when chosen; a tap adds or removes it from the choice. */
public class TestSectionAdapter extends RecyclerView.Adapter<TestSectionAdapter.SectionHolder> {

    private final List<TestSectionServerModel> testSectionServerModelList;
    private final TestSectionListener listener;

    public TestSectionAdapter(List<TestSectionServerModel> testSectionServerModelList, TestSectionListener listener) {
        this.testSectionServerModelList = testSectionServerModelList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout's root must be a CheckBox, or this cast throws.
        return new SectionHolder((CheckBox) LayoutInflater.from(parent.getContext()).inflate(R.layout.test_section_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SectionHolder holder, int position) {
        TestSectionServerModel model = testSectionServerModelList.get(position);
        // For example, a section titled Reasoning with 25 questions reads "Reasoning (25)".
        holder.check.setText(model.getSectionTitle() + " (" + model.getTotalQuestion() + ")");
        // The checked state is read again on every bind, because a recycled check box would
        // otherwise keep the tick of the section it showed before.
        holder.check.setChecked(listener.isSectionSelected(model));
        // An OnClickListener, not an OnCheckedChangeListener, so the setChecked call above during
        // binding reports no swap; a tap toggles the box itself and then tells the listener.
        holder.check.setOnClickListener(v -> listener.swapSelectedTestSectionModel(model));
    }

    @Override
    public int getItemCount() {
        return testSectionServerModelList.size();
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        final CheckBox check;

        SectionHolder(CheckBox check) {
            super(check);
            this.check = check;
        }
    }
}
