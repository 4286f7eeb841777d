/*
 * Callbacks for the free-class screen. Three setters deliver exam lists, study items and live or
 * upcoming classes, and noData signals an empty result.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.FreeClassModel;
import com.tornevo.core.model.YoutubeClassExamListModel;
import com.tornevo.core.model.YoutubeClassStudyModel;

import java.util.List;

/**
 * Free YouTube classes from FreeCoursesViewModel.
 */
public interface FreeCoursesListener extends CommonListener {

    void setFreeCourses(List<YoutubeClassExamListModel> exams);

    void setStudyData(List<YoutubeClassStudyModel> studyModels);

    void setLiveAndUpcomingData(List<FreeClassModel> classes);

    void noData();
}
