/*
 * Lists instructor names as single-line rows and sends a tap to one of two hosts, chosen by the
 * inCourse flag. In a course, the context is used as an InstructorListener: it first stores the
 * instructor as selected, then is asked for the details fragment by id. Outside a course, the
 * context is used as TeachersActivity, which opens a details screen by id. Both casts happen at
 * tap time.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.activity.TeachersActivity;
import com.tornevo.core.listener.InstructorListener;
import com.tornevo.core.model.InstructorDataItem;

import java.util.List;

/**
 * Instructor names. A tap opens the instructor: on a course screen (inCourse, the context an
 * InstructorListener) as its instructor fragment, else TeachersActivity's details screen.
 */
public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.Holder> {

    private final Context context;
    private final List<InstructorDataItem> instructors;
    /**
     * Fixed for the adapter's lifetime; it decides which cast and call each tap uses.
     */
    private final boolean inCourse;

    public TeacherAdapter(Context context, List<InstructorDataItem> instructors, boolean inCourse) {
        this.context = context;
        this.instructors = instructors;
        this.inCourse = inCourse;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // simple_list_item_1's root is a TextView, so the same view is the whole row, the label
        // and the click target.
        return new Holder((TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        InstructorDataItem instructor = instructors.get(position);
        holder.name.setText(instructor.getName());
        holder.name.setOnClickListener(v -> {
            // The context must match the flag. An inCourse adapter on a screen that is not an
            // InstructorListener, or a non-course adapter outside TeachersActivity, throws
            // ClassCastException on the first tap.
            if (inCourse) {
                ((InstructorListener) context).setSelectedInstructor(instructor);
                ((InstructorListener) context).moveToInstructorDetailsFragment(instructor.getId());
            } else {
                ((TeachersActivity) context).openTeacherDetailsActivity(instructor.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return instructors.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
