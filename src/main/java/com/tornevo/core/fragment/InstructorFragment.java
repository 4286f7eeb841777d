/*
 * Inflates a layout whose root is a TextView and asks the activity-scoped DashboardViewModel for
 * the instructors. When the TeacherListener callback arrives, it writes the name of the matching
 * instructor into that view.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.listener.TeacherListener;
import com.tornevo.core.model.InstructorDataItem;
import com.tornevo.core.viewmodel.DashboardViewModel;

import java.util.List;

/** One instructor (argument Teacher_ID), found in the instructor list. */
public class InstructorFragment extends CustomFragment implements TeacherListener {

    private TextView name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must be a TextView, because the inflated view is cast and also
        // returned as the fragment's view.
        name = (TextView) inflater.inflate(R.layout.fragment_instructor, container, false);
        new ViewModelProvider(requireActivity()).get(DashboardViewModel.class).getInstructors(this);
        return name;
    }

    @Override
    public void setInstructors(List<InstructorDataItem> instructors) {
        // Compares each id with the Teacher_ID argument, which is read again for each item. With
        // several matches the last one wins; with none, the text stays as inflated.
        for (InstructorDataItem instructor : instructors)
            if (instructor.getId().equals(requireArguments().getString("Teacher_ID"))) name.setText(instructor.getName());
    }
}
