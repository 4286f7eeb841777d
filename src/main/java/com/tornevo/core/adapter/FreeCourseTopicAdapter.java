/*
 * Shows a subject's topics as title-only video rows and, on tap, starts the screen of that topic's
 * recorded classes. The exam and subject ids given at construction are the same for every row.
 * Each intent carries them beside the tapped topic's own id, so every launch sends the examid,
 * subjectid and topicid extras together.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.activity.FreeCourseRecordActivity;
import com.tornevo.core.activity.FreeCourseRecordActivity2;
import com.tornevo.core.activity.FreeCourseTopicActivity2;
import com.tornevo.core.model.AllTopicYoutubeClassModel;

import java.util.List;

/**
 * The topics of a free-class subject (FreeCourseTopicActivity and FreeCourseTopicActivity2); a tap
 * opens the topic's recorded classes (FreeCourseRecordActivity, or FreeCourseRecordActivity2 from
 * FreeCourseTopicActivity2).
 */
public class FreeCourseTopicAdapter extends RecyclerView.Adapter<VideoItemHolder> {

    private final Context context;
    private final List<AllTopicYoutubeClassModel> topics;
    /**
     * Shared by all rows and passed on unchanged as the "examid" extra; subjectId below works the
     * same way as "subjectid".
     */
    private final String examId;
    private final String subjectId;

    public FreeCourseTopicAdapter(Context context, List<AllTopicYoutubeClassModel> topics, String examId, String subjectId) {
        this.context = context;
        this.topics = topics;
        this.examId = examId;
        this.subjectId = subjectId;
    }

    @NonNull
    @Override
    public VideoItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VideoItemHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoItemHolder holder, int position) {
        AllTopicYoutubeClassModel topic = topics.get(position);
        holder.bind(topic.getTitle(), null);
        holder.itemView.setOnClickListener(v -> {
            // The target screen is chosen from the hosting context's class, not from a flag. A
            // context that is a FreeCourseTopicActivity2 (or a subclass of it) opens
            // FreeCourseRecordActivity2; any other context opens FreeCourseRecordActivity.
            Intent intent = new Intent(context, context instanceof FreeCourseTopicActivity2 ? FreeCourseRecordActivity2.class : FreeCourseRecordActivity.class);
            intent.putExtra("examid", examId);
            intent.putExtra("subjectid", subjectId);
            // Taken from the topic captured for this row, so each row sends its own id even after
            // rows are recycled and rebound.
            intent.putExtra("topicid", topic.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }
}
