/*
 * Lists free courses by exam name and opens the one tapped. onCreate shows a wait message and
 * calls FreeCoursesViewModel.getFreeCourses with this activity as the listener. setFreeCourses
 * fills the list and makes a tap open FreeCourseActivity with "examid" and "examName". Of the
 * listener's callbacks, this screen acts only on the course list, noData and setLayoutForNoResult.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.listener.FreeCoursesListener;
import com.tornevo.core.model.FreeClassModel;
import com.tornevo.core.model.YoutubeClassExamListModel;
import com.tornevo.core.model.YoutubeClassStudyModel;
import com.tornevo.core.viewmodel.FreeCoursesViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The free courses (FreeCoursesViewModel's exam list); a tap opens the course's subjects and live
 * and upcoming classes (FreeCourseActivity with YoutubeClassFragment).
 */
public class FreeCoursesActivity extends CustomAppCompatActivity implements FreeCoursesListener {

    private TextView message;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the shared list layout and sets its own title.
        setContentView(R.layout.activity_video_list);
        ((TextView) findViewById(R.id.list_title)).setText(R.string.free_courses);
        message = findViewById(R.id.list_message);
        list = findViewById(R.id.list_items);
        message.setText(R.string.please_wait_);
        new ViewModelProvider(this).get(FreeCoursesViewModel.class).getFreeCourses(this);
    }

    @Override
    public void setFreeCourses(List<YoutubeClassExamListModel> exams) {
        // An empty list shows the no-data text; otherwise the wait message is cleared.
        message.setText(exams.isEmpty() ? getString(R.string.no_data_available) : "");
        List<String> names = new ArrayList<>();
        for (YoutubeClassExamListModel exam : exams) names.add(exam.getExam_name());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The tap handler reads from the exams passed in this call, so each position matches the
        // name in the same row. A later call replaces both together.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, FreeCourseActivity.class);
            intent.putExtra("examid", exams.get(position).getId());
            intent.putExtra("examName", exams.get(position).getExam_name());
            startActivity(intent);
        });
    }

    @Override
    public void setStudyData(List<YoutubeClassStudyModel> studyModels) {
    }

    @Override
    public void setLiveAndUpcomingData(List<FreeClassModel> classes) {
    }

    @Override
    public void noData() {
        // Only the message changes; any list already shown stays.
        message.setText(R.string.no_data_available);
    }

    @Override
    public void setLayoutForNoResult(String text) {
        message.setText(text);
    }
}
