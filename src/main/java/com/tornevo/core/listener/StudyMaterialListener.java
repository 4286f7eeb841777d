/*
 * Two study-material outcomes: a list to show, or noData when there is nothing to list.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.StudyModel;

import java.util.List;

/**
 * Study material lists from StudyMaterialViewModel.
 */
public interface StudyMaterialListener extends CommonListener {

    void setData(List<StudyModel> studyModels);

    void noData();
}
