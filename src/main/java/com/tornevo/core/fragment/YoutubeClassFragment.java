/*
 * Inflates the view in onCreateView and does all setup in onViewCreated. There it reads the exam
 * arguments, shows a wait message and starts two FreeCoursesViewModel requests, with this fragment
 * as the listener. The two replies arrive independently through setStudyData and
 * setLiveAndUpcomingData and fill separate ListViews with plain titles. noData and
 * setLayoutForNoResult only change the message text. Every callback checks getView() first,
 * because a reply can come back after the view is destroyed. Subclasses change where a subject tap
 * leads by overriding topicScreen().
 */
package com.tornevo.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.activity.FreeCourseTopicActivity;
import com.tornevo.core.listener.FreeCoursesListener;
import com.tornevo.core.model.FreeClassModel;
import com.tornevo.core.model.YoutubeClassExamListModel;
import com.tornevo.core.model.YoutubeClassStudyModel;
import com.tornevo.core.viewmodel.FreeCoursesViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One free-class exam (arguments "examid", "examName"): its subjects (the exam's study data) and
 * its live and upcoming classes. A tap on a subject opens the subject's topics.
 */
public class YoutubeClassFragment extends CustomFragment implements FreeCoursesListener {

    private TextView message;
    private ListView subjectList;
    private ListView liveList;
    /**
     * Kept from the arguments so that a subject tap can pass it on to the topic screen.
     */
    private String examId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_youtube_class, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        message = view.findViewById(R.id.class_message);
        subjectList = view.findViewById(R.id.subject_list);
        liveList = view.findViewById(R.id.live_list);
        examId = requireArguments().getString("examid");
        ((TextView) view.findViewById(R.id.exam_name)).setText(requireArguments().getString("examName"));
        message.setText(R.string.please_wait_);
        // Fragment-scoped, so each fragment instance gets its own view model and requests both
        // lists again.
        FreeCoursesViewModel viewModel = new ViewModelProvider(this).get(FreeCoursesViewModel.class);
        viewModel.getYoutubeClassStudy(examId, this);
        viewModel.getLiveAndUpcomingVideos(examId, this);
    }

    /** The screen that lists a subject's topics. */
    protected Class<?> topicScreen() {
        return FreeCourseTopicActivity.class;
    }

    @Override
    public void setFreeCourses(List<YoutubeClassExamListModel> exams) {
    }

    @Override
    public void setStudyData(List<YoutubeClassStudyModel> studyModels) {
        if (getView() == null) return;
        // Clears the wait text once subjects arrive, or shows no-data for an empty list. The live
        // list never touches the message.
        message.setText(studyModels.isEmpty() ? getString(R.string.no_data_available) : "");
        List<String> titles = new ArrayList<>();
        for (YoutubeClassStudyModel model : studyModels) titles.add(model.getTitle());
        subjectList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
        // position indexes studyModels directly, because titles was built in the same order with
        // one entry per model. For example, tapping row 2 sends the id of studyModels.get(2) as
        // subjectid, together with examid.
        subjectList.setOnItemClickListener((parent, v, position, id) -> {
            Intent intent = new Intent(requireContext(), topicScreen());
            intent.putExtra("examid", examId);
            intent.putExtra("subjectid", studyModels.get(position).getId());
            startActivity(intent);
        });
    }

    @Override
    public void setLiveAndUpcomingData(List<FreeClassModel> classes) {
        if (getView() == null) return;
        List<String> titles = new ArrayList<>();
        for (FreeClassModel model : classes) titles.add(model.getTitle());
        // Shows titles only; these rows have no click handling.
        liveList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void noData() {
        if (getView() != null) message.setText(R.string.no_data_available);
    }

    @Override
    public void setLayoutForNoResult(String text) {
        // Overrides the base forwarding, so a no-result message from the view model shows in this
        // fragment instead of on the host.
        if (getView() != null) message.setText(text);
    }
}
