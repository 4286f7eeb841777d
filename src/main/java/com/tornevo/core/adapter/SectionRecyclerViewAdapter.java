/*
 * A two-level list of free-class exams. The outer adapter gives one row per section, holding a
 * heading and a nested RecyclerView. The nested ExamAdapter lists that section's exams. Each outer
 * bind creates a fresh LinearLayoutManager and a fresh ExamAdapter over the section's item list,
 * so a recycled section row never keeps the previous section's exams. An exam row shows the exam
 * name with its video count, and a tap starts FreeCourseActivity2 with the exam's id and name.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.FreeCourseActivity2;
import com.tornevo.core.model.SectionModel;
import com.tornevo.core.model.YoutubeClassExamListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The free-class exams, one section per exam category (YoutubeClassActivity2): a heading and the
 * category's exams; a tap on an exam opens its subjects (FreeCourseActivity2).
 */
public class SectionRecyclerViewAdapter extends RecyclerView.Adapter<SectionRecyclerViewAdapter.SectionHolder> {

    private final Context context;
    private final ArrayList<SectionModel> sections;

    public SectionRecyclerViewAdapter(Context context, ArrayList<SectionModel> sections) {
        this.context = context;
        this.sections = sections;
    }

    @NonNull
    @Override
    public SectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SectionHolder(LayoutInflater.from(context).inflate(R.layout.video_section_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SectionHolder holder, int position) {
        SectionModel section = sections.get(position);
        holder.title.setText(section.getHeaderTitle());
        // A new layout manager and nested adapter are made on every bind rather than once per
        // holder, so each bind costs more but starts a fresh nested list.
        holder.exams.setLayoutManager(new LinearLayoutManager(context));
        // The section's item list is passed by reference, and the nested adapter reads it
        // directly.
        holder.exams.setAdapter(new ExamAdapter(context, section.getItemArrayList()));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Holds the heading and the nested list found in video_section_item.
     */
    static class SectionHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView exams;

        SectionHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.section_title);
            exams = itemView.findViewById(R.id.section_list);
        }
    }

    /** One section's exams. */
    static class ExamAdapter extends RecyclerView.Adapter<VideoItemHolder> {
        /**
         * Passed down from the outer adapter so exam rows can format strings and start activities.
         */
        private final Context context;
        private final List<YoutubeClassExamListModel> exams;

        ExamAdapter(Context context, List<YoutubeClassExamListModel> exams) {
            this.context = context;
            this.exams = exams;
        }

        @NonNull
        @Override
        public VideoItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return VideoItemHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoItemHolder holder, int position) {
            YoutubeClassExamListModel exam = exams.get(position);
            // The second line carries the exam's total video count, formatted through the
            // free_class_videos string.
            holder.bind(exam.getExam_name(), context.getString(R.string.free_class_videos, exam.getTotalvideos()));
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, FreeCourseActivity2.class);
                // The extra keys are fixed literals, and any reader must match them exactly,
                // including the mixed case of "examName".
                intent.putExtra("examid", exam.getId());
                intent.putExtra("examName", exam.getExam_name());
                context.startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return exams.size();
        }
    }
}
